package com.brasazo.snac.barcode;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Shows the live picture of a camera for the QR code scanner. Once a camera is set, its frames go
 * to the preview callback; while the surface exists the preview runs, turned to the screen, and
 * an autofocus is started whose callback the scanner uses to focus again.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * The usual mounting of a back camera's sensor, used when the device reports none.
     */
    private static final int DEFAULT_CAMERA_ORIENTATION = 90;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.AutoFocusCallback mAutoFocusCallback;
    private boolean isSurfaceReady = false;

    public CameraPreview(Context context, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.mPreviewCallback = previewCallback;
        this.mAutoFocusCallback = autoFocusCallback;

        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Uses this camera from now on; null detaches the current one (its preview stops and its
     * frames are no longer delivered). The caller opens and releases the camera.
     */
    public void setCamera(Camera camera) {
        if (mCamera != null && mCamera != camera) {
            stopCameraPreview();
            try {
                mCamera.setPreviewCallback(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        mCamera = camera;
        if (mCamera != null) {
            // Frames are delivered once the preview runs, which needs the surface.
            mCamera.setPreviewCallback(mPreviewCallback);
            startCameraPreview();
        }
    }

    public void showSurfaceView() {
        mSurfaceView.setVisibility(VISIBLE);
    }

    /**
     * Hiding the surface destroys it, which stops the preview.
     */
    public void hideSurfaceView() {
        mSurfaceView.setVisibility(GONE);
    }

    /**
     * The rotation that turns the back camera's picture upright on the screen as it is turned
     * now: 90 in the usual portrait.
     */
    public int getDisplayOrientation() {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        return (getBackCameraOrientation() - degrees + 360) % 360;
    }

    private int getBackCameraOrientation() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return cameraInfo.orientation;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return DEFAULT_CAMERA_ORIENTATION;
    }

    private void startCameraPreview() {
        if (mCamera == null || !isSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setDisplayOrientation(getDisplayOrientation());
            choosePreviewSize();
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        try {
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (RuntimeException e) {
            // Autofocus failed to start; the preview still runs.
            e.printStackTrace();
        }
    }

    private void stopCameraPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the supported preview size whose shape is closest to this view's, read the way the
     * picture is turned. Keeps the camera's size while the view has not been measured.
     */
    private void choosePreviewSize() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (getDisplayOrientation() % 180 != 0) {
            // The sensor's width runs along the screen's height.
            int temp = width;
            width = height;
            height = temp;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        double targetRatio = (double) width / height;
        Camera.Size bestSize = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            int heightDiff = Math.abs(size.height - height);
            if (ratioDiff < bestRatioDiff - 0.01
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                bestSize = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        parameters.setPreviewSize(bestSize.width, bestSize.height);
        mCamera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is restarted so that it takes the new size and rotation.
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        stopCameraPreview();
    }
}
