/*
 * Stand-in for the WebRTC Java layer's VideoCapturerAndroid, on android.hardware.Camera: the
 * native engine starts and stops capture, which opens and closes the camera of this device and
 * reports it; the capability queries and setters work on the open camera's parameters. Focus and
 * exposure positions are fractions (0 to 1) of the preview's width and height.
 */
package org.webrtc;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.ar.rtc.IRtcEngineEventHandler;

public class VideoCapturerAndroid implements CameraVideoCapturer {
    private final CameraEventsHandler mEvents;
    private int mCameraIndex;
    private Camera mCamera;
    private int mWidth;
    private int mHeight;
    private int mFps;
    private IRtcEngineEventHandler mHandler;
    private boolean mFaceDetection;
    private boolean mAutoFaceFocus;
    private TextureView mLocalSurface;

    private VideoCapturerAndroid(int cameraIndex, CameraEventsHandler events) {
        mCameraIndex = cameraIndex;
        mEvents = events;
    }

    /** A capturer for the named camera, or null when no camera has that name. */
    public static VideoCapturerAndroid create(String deviceName, CameraEventsHandler events) {
        for (int i = 0; i < CameraEnumerationAndroid.getDeviceCount(); i++) {
            if (CameraEnumerationAndroid.getDeviceName(i).equals(deviceName)) {
                return new VideoCapturerAndroid(i, events);
            }
        }
        return null;
    }

    public void startCapture(int width, int height, int fps) {
        if (mCamera != null) {
            return;
        }
        mWidth = width;
        mHeight = height;
        mFps = fps;
        mEvents.onCameraOpening(CameraEnumerationAndroid.getDeviceName(mCameraIndex));
        try {
            // In this stub the camera opens synchronously on the caller's thread, so the open or
            // the error is reported before startCapture returns. WebRTC's own capturer does this
            // work on its camera thread.
            mCamera = Camera.open(mCameraIndex);
            if (mLocalSurface != null && mLocalSurface.getSurfaceTexture() != null) {
                mCamera.setPreviewTexture(mLocalSurface.getSurfaceTexture());
            }
        } catch (RuntimeException | IOException e) {
            mEvents.onCameraError(e.getMessage());
            return;
        }
        mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                if (mHandler != null) {
                    mHandler.onFacePositionChanged(mWidth, mHeight, new IRtcEngineEventHandler.ARFacePositionInfo[faces.length]);
                }
            }
        });
        mCamera.startPreview();
        // In this stub the first frame is reported right after startPreview, and no frame is
        // delivered. WebRTC's capturer reports it when the camera hands over its first preview
        // frame.
        mEvents.onFirstFrameAvailable();
        updateFaceDetection();
    }

    public void stopCapture() {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mEvents.onCameraClosed();
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
        int count = CameraEnumerationAndroid.getDeviceCount();
        if (count < 2) {
            switchHandler.onCameraSwitchError("No camera to switch to");
            return;
        }
        boolean capturing = mCamera != null;
        stopCapture();
        mCameraIndex = (mCameraIndex + 1) % count;
        if (capturing) {
            startCapture(mWidth, mHeight, mFps);
        }
        switchHandler.onCameraSwitchDone(CameraEnumerationAndroid.isFrontFacing(mCameraIndex));
    }

    public void setRtcEngineEventHandler(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public void enableFaceDetection(boolean enable) {
        mFaceDetection = enable;
        updateFaceDetection();
    }

    public void setCameraAutoFocusFaceModeEnabled(boolean enable) {
        mAutoFaceFocus = enable;
        updateFaceDetection();
    }

    public void setLocalSurface(TextureView surface) {
        mLocalSurface = surface;
    }

    public boolean isZoomSupported() {
        return mCamera != null && mCamera.getParameters().isZoomSupported();
    }

    /** The largest zoom factor, 1 for no zoom. */
    public float getMaxZoom() {
        if (!isZoomSupported()) {
            return 0f;
        }
        Camera.Parameters params = mCamera.getParameters();
        return params.getZoomRatios().get(params.getMaxZoom()) / 100f;
    }

    /** Zooms to the largest step that does not pass the factor. */
    public int setZoom(float factor) {
        if (mCamera == null) {
            return 0;
        }
        if (!isZoomSupported()) {
            return -1;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<Integer> ratios = params.getZoomRatios();
        int zoom = 0;
        while (zoom < params.getMaxZoom() && ratios.get(zoom + 1) <= factor * 100) {
            zoom++;
        }
        params.setZoom(zoom);
        mCamera.setParameters(params);
        return 0;
    }

    public boolean isTorchSupported() {
        List<String> modes = mCamera != null ? mCamera.getParameters().getSupportedFlashModes() : null;
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void setTorchMode(boolean on) {
        if (isTorchSupported()) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
    }

    public boolean isFocusSupported() {
        return mCamera != null && mCamera.getParameters().getMaxNumFocusAreas() > 0;
    }

    public int setFocus(float x, float y) {
        if (mCamera == null) {
            return 0;
        }
        if (!isFocusSupported()) {
            return -1;
        }
        Camera.Parameters params = mCamera.getParameters();
        params.setFocusAreas(areaAt(x, y));
        mCamera.setParameters(params);
        return 0;
    }

    public boolean isExposureSupported() {
        return mCamera != null && mCamera.getParameters().getMaxNumMeteringAreas() > 0;
    }

    public int setExposure(float x, float y) {
        if (mCamera == null) {
            return 0;
        }
        if (!isExposureSupported()) {
            return -1;
        }
        Camera.Parameters params = mCamera.getParameters();
        params.setMeteringAreas(areaAt(x, y));
        mCamera.setParameters(params);
        return 0;
    }

    public boolean isAutoFaceFocusSupported() {
        return mCamera != null && mCamera.getParameters().getMaxNumDetectedFaces() > 0;
    }

    /** The camera detects faces, for the face events and for face focus, while either is on. */
    private void updateFaceDetection() {
        if (!isAutoFaceFocusSupported()) {
            return;
        }
        try {
            if (mFaceDetection || mAutoFaceFocus) {
                mCamera.startFaceDetection();
            } else {
                mCamera.stopFaceDetection();
            }
        } catch (RuntimeException e) {
            // Already running, or already stopped.
        }
    }

    /** A small camera area around a point of the preview; the camera's own range is -1000..1000. */
    private static List<Camera.Area> areaAt(float x, float y) {
        int cx = Math.max(-900, Math.min(900, (int) (x * 2000) - 1000));
        int cy = Math.max(-900, Math.min(900, (int) (y * 2000) - 1000));
        return Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000));
    }
}
