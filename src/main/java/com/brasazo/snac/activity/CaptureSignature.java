package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brasazo.snac.R;
import com.brasazo.snac.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad started by PopupNotification with the extra "FileName". The user signs with a
 * finger; Cancel leaves without writing anything, and Save writes the
 * drawing as a PNG to CommonUtils.getFileCacheImage(context, FileName), which PopupNotification
 * reads back in its onResume, then finishes with RESULT_OK.
 */
public class CaptureSignature extends Activity {

    private Context context;
    private String fileName;
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
        context = CaptureSignature.this;

        fileName = getIntent().getStringExtra("FileName");

        FrameLayout flSignature = (FrameLayout) findViewById(R.id.fl_signature);
        signatureView = new SignatureView(context);
        flSignature.addView(signatureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Writes the pad as a PNG to the file PopupNotification reads. getFileCacheImage's folder is
     * made by getDir, so only the file is written here.
     */
    private void saveSignature() {
        File file = CommonUtils.getFileCacheImage(context, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drawing surface: each stroke follows the finger as a Path and is drawn onto a white bitmap
     * when the finger lifts, so the bitmap always holds the whole signature.
     */
    public static class SignatureView extends View {
        private Bitmap bitmap;
        private Canvas canvas;
        private Path path = new Path();
        private Paint paint = new Paint();
        private float lastX;
        private float lastY;

        public SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(CommonUtils.dpToPx(context, 3));
            setBackgroundColor(Color.WHITE);
        }

        /**
         * The signature on a white background, with any stroke still in progress.
         */
        public Bitmap getBitmap() {
            ensureBitmap(getWidth(), getHeight());
            canvas.drawPath(path, paint);
            return bitmap;
        }

        private void ensureBitmap(int width, int height) {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                canvas = new Canvas(bitmap);
            }
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            super.onDraw(viewCanvas);
            if (bitmap != null) {
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
            }
            viewCanvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    ensureBitmap(getWidth(), getHeight());
                    canvas.drawPath(path, paint);
                    path.reset();
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
