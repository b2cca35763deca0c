package com.brasazo.snac.barcode;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows the live picture of a camera for the QR code scanner. Once a camera is set, its frames go
 * to the preview callback; while the surface exists the preview runs, turned to portrait, and
 * an autofocus is started whose callback the scanner uses to focus again.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * The usual mounting of a back camera's sensor: turning its picture by 90 shows it upright in
     * portrait.
     */
    private static final int DISPLAY_ORIENTATION = 90;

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
            mCamera.setPreviewCallback(null);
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

    public int getDisplayOrientation() {
        return DISPLAY_ORIENTATION;
    }

    private void startCameraPreview() {
        if (mCamera == null || !isSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mCamera.setDisplayOrientation(DISPLAY_ORIENTATION);
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
        mCamera.autoFocus(mAutoFocusCallback);
    }

    private void stopCameraPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is restarted so that it takes the new size.
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        stopCameraPreview();
    }
}
