/*
 * Checks the engine's video path against cameras faked with Robolectric's ShadowCamera. It covers
 * which camera is chosen and opened, how local and remote views are set up, replaced, mirrored and
 * scaled, camera switching, and camera controls that work on the open camera's parameters. It also
 * covers the refusals that apply once an external source is set. addCameras registers fake cameras
 * in the given order. localView installs a TrackedView as the local canvas with a chosen mirror
 * mode and returns it, so tests can read its flip (scaleX) and its scaling type.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.ar.rtc.mediaio.IVideoSink;
import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.VideoCanvas;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.RendererCommon.ScalingType;

public class VideoTest extends EngineTest {
    private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    @Test
    public void videoPrefersTheFrontCameraAndDisablingDropsViewsAndCapture() throws Exception {
        // With no camera registered, enableVideo gives -1. With back at 0 and front at 1, the
        // preview opens index 1, so the front camera is preferred.
        assertEquals(-1, engine.enableVideo());
        addCameras(BACK, FRONT);
        assertEquals(0, engine.enableVideo());
        assertEquals(0, engine.startPreview());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue((Boolean) field(engine, "isCameraOpen"));
        TrackedView remote = new TrackedView();
        engine.setupRemoteVideo(new VideoCanvas(remote, 1, "r1"));

        // Disabling video releases remote views, closes the camera and clears the capturer field.
        // Each of these is checked directly below.
        assertEquals(0, engine.disableVideo());
        assertTrue(remote.released);
        assertFalse((Boolean) field(engine, "isCameraOpen"));
        assertEquals(null, field(engine, "mVideoCapturer"));
    }

    @Test
    public void backCameraIsTakenWithoutAFrontOne() {
        addCameras(BACK);
        assertEquals(0, engine.enableVideo());
        engine.joinChannel(null, "room", null, "u1");
        // With only a back camera at 0, index 0 is opened. Mirror mode 0 on a back camera leaves
        // scaleX at 1, unmirrored.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1f, localView(0).getScaleX(), 0);
        engine.leaveChannel();
    }

    @Test
    public void localViewMirrorsByModeAndIsRefusedForAPushedSource() {
        addCameras(FRONT);
        engine.enableVideo();
        // Trace on a front camera. Mirror mode 0 gives -1 (mirrored) and render mode 1 gives FILL.
        // A new local view releases the previous one. Mirror mode 2 gives 1. setLocalRenderMode(2,
        // 1) gives FIT and mirrored. Mirror mode 1 gives mirrored.
        TrackedView first = localView(0);
        assertEquals(-1f, first.getScaleX(), 0);
        assertEquals(ScalingType.SCALE_ASPECT_FILL, first.scaling);
        TrackedView view = localView(2);
        assertTrue(first.released);
        assertEquals(1f, view.getScaleX(), 0);
        engine.setLocalRenderMode(2, 1);
        assertEquals(-1f, view.getScaleX(), 0);
        assertEquals(ScalingType.SCALE_ASPECT_FIT, view.scaling);
        assertEquals(-1f, localView(1).getScaleX(), 0);
        // Unlike setupRemoteVideo, a canvas with a null view is refused here with -1.
        assertEquals(-1, engine.setupLocalVideo(null));
        assertEquals(-1, engine.setupLocalVideo(new VideoCanvas(null, 1, "u1")));
        assertEquals(0, engine.startPreview());
        assertEquals(0, engine.stopPreview());

        // After the first flag of setExternalVideoSource is set, the engine refuses a new local
        // view with -1 and refuses the preview with -4.
        engine.setExternalVideoSource(true, false, true);
        assertEquals(-1, engine.setupLocalVideo(new VideoCanvas(new TrackedView(), 1, "u1")));
        assertEquals(-4, engine.startPreview());
    }

    @Test
    public void remoteViewReplacesAndReleasesTheOldOne() {
        // A null canvas and an empty uid each give -1.
        assertEquals(-1, engine.setupRemoteVideo(null));
        assertEquals(-1, engine.setupRemoteVideo(new VideoCanvas(new TrackedView(), 1, "")));
        TrackedView first = new TrackedView();
        engine.setupRemoteVideo(new VideoCanvas(first, 1, "r1"));
        // A null view for a uid that already has a view gives 0 but keeps that view. Only a new
        // view replaces and releases it.
        assertEquals(0, engine.setupRemoteVideo(new VideoCanvas(null, 1, "r1")));
        assertFalse(first.released);
        VideoCanvas canvas = new VideoCanvas(new TrackedView(), 2, "r1");
        canvas.mirrorMode = 1;
        assertEquals(0, engine.setupRemoteVideo(canvas));
        assertTrue(first.released);
        TrackedView second = (TrackedView) canvas.view;
        // Render mode 2 gives FIT and mirror mode 1 gives mirrored on a remote view, the same as
        // the local mapping.
        assertEquals(ScalingType.SCALE_ASPECT_FIT, second.scaling);
        assertEquals(-1f, second.getScaleX(), 0);

        assertEquals(-1, engine.setRemoteRenderMode("", 1, 0));
        // An unknown uid still gives 0. Only an empty uid is refused.
        assertEquals(0, engine.setRemoteRenderMode("r2", 1, 0));
        engine.setRemoteRenderMode("r1", 1, 0);
        // setRemoteRenderMode("r1", 1, 0) changes the existing view to FILL and unmirrored.
        assertEquals(ScalingType.SCALE_ASPECT_FILL, second.scaling);
        assertEquals(1f, second.getScaleX(), 0);
    }

    @Test
    public void encoderConfigurationIsApplied() {
        VideoEncoderConfiguration config = new VideoEncoderConfiguration();
        assertEquals(0, engine.setVideoEncoderConfiguration(config));
        config.dimensions = new VideoEncoderConfiguration.VideoDimensions(1280, 720);
        config.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        assertEquals(0, engine.setVideoEncoderConfiguration(config));
    }

    @Test
    public void switchWithoutALocalViewStillReturns() {
        addCameras(BACK, FRONT);
        engine.enableVideo();
        engine.startPreview();
        // Switching with no local view set still gives 0. The capturer moves from the front
        // camera, 1, to index 0.
        assertEquals(0, engine.switchCamera());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void switchNeedsAnOpenCameraAndTwoDevicesAndMirrorFollowsFacing() {
        addCameras(BACK, FRONT);
        engine.enableVideo();
        TrackedView view = localView(0);
        // A switch while no camera is open does not change the choice: the preview below still
        // opens the front camera, 1.
        engine.switchCamera();
        engine.startPreview();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, engine.switchCamera());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Each switch moves to the next camera index. With mirror mode 0 the flip follows the new
        // facing: back is unmirrored, front is mirrored.
        assertEquals(1f, view.getScaleX(), 0);
        engine.switchCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(-1f, view.getScaleX(), 0);
        engine.setVideoSource(new IVideoSource() { });
        // Once an external IVideoSource is set, switching is refused with -1.
        assertEquals(-1, engine.switchCamera());
    }

    @Test
    public void cameraControlsAnswerFromTheOpenCamera() throws Exception {
        addCameras(FRONT);
        engine.enableVideo();
        // With no camera open, the engine reports no zoom and a max zoom factor of 0.
        assertFalse(engine.isCameraZoomSupported());
        assertEquals(0f, engine.getCameraMaxZoomFactor(), 0);
        engine.startPreview();
        // Two reflective reads reach the fake camera: first the engine's capturer, then that
        // capturer's mCamera.
        Camera camera = (Camera) field(field(engine, "mVideoCapturer"), "mCamera");
        Camera.Parameters params = camera.getParameters();
        // Android's key=value parameter string gives zoom ratios of 100, 150 and 200 percent,
        // torch flash, one focus and one metering area, and face detection support.
        params.unflatten("zoom-supported=true;max-zoom=2;zoom-ratios=100,150,200;flash-mode-values=off,torch;"
                + "max-num-focus-areas=1;max-num-metering-areas=1;max-num-detected-faces-hw=4");
        camera.setParameters(params);

        assertTrue(engine.isCameraZoomSupported() && engine.isCameraTorchSupported() && engine.isCameraFocusSupported()
                && engine.isCameraExposurePositionSupported() && engine.isCameraAutoFocusFaceModeSupported());
        // The max factor is the ratio at the max zoom index divided by 100: 200 / 100 = 2.
        assertEquals(2f, engine.getCameraMaxZoomFactor(), 0);
        assertEquals(0, engine.setCameraZoomFactor(1.6f));
        assertEquals(0, engine.setCameraTorchOn(true));
        assertEquals(0, engine.setCameraFocusPositionInPreview(0.5f, 0.5f));
        assertEquals(0, engine.setCameraExposurePosition(0.2f, 0.8f));
        assertEquals(0, engine.setCameraAutoFocusFaceModeEnabled(true));
        assertEquals(0, engine.enableFaceDetection(true));
        params = camera.getParameters();
        // A factor of 1.6 picks the largest ratio no greater than 160. That is 150, at zoom index
        // 1.
        assertEquals(1, params.getZoom());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params.getFlashMode());
        assertEquals(1, params.getFocusAreas().size());
        assertEquals(1, params.getMeteringAreas().size());
    }

    @Test
    public void videoStreamSwitchesReachTheEngine() {
        assertEquals(0, engine.enableLocalVideo(false));
        assertEquals(0, engine.muteLocalVideoStream(true));
        assertEquals(0, engine.muteRemoteVideoStream("r1", true));
        assertEquals(0, engine.muteAllRemoteVideoStreams(true));
        assertEquals(0, engine.setDefaultMuteAllRemoteVideoStreams(true));
        assertEquals(0, engine.enableDualStreamMode(true));
        assertEquals(0, engine.setRemoteVideoStreamType("r1", 1));
        assertEquals(0, engine.setRemoteDefaultVideoStreamType(1));
    }

    @Test
    public void framesArePushedOnlyInPushMode() {
        // Frames are refused until push mode is set, and after it is turned off again. A null
        // frame is refused even in push mode.
        assertFalse(engine.pushExternalVideoFrame(new ARVideoFrame()));
        engine.setExternalVideoSource(true, false, true);
        assertTrue(engine.pushExternalVideoFrame(new ARVideoFrame()));
        assertFalse(engine.pushExternalVideoFrame(null));
        engine.setExternalVideoSource(false, false, false);
        assertFalse(engine.pushExternalVideoFrame(new ARVideoFrame()));
        // A null source is refused with -1. Any non-null IVideoSource is accepted.
        assertEquals(-1, engine.setVideoSource(null));
        assertEquals(0, engine.setVideoSource(new IVideoSource() { }));
        assertFalse(engine.isTextureEncodeSupported());
        assertEquals(0, engine.setLocalVideoRenderer(new IVideoSink() { }));
        assertEquals(0, engine.setRemoteVideoRenderer("r1", new IVideoSink() { }));
    }

    @Test
    public void externalAudioIsPushed() {
        assertEquals(0, engine.setExternalAudioSource(true, 44100, 2));
        assertEquals(0, engine.pushExternalAudioFrame(new byte[441 * 4], 0));
        assertEquals(0, engine.registerAudioFrameObserver(new IAudioFrameObserver() { }));
    }

    private static void addCameras(int... facings) {
        // Camera i gets facings[i], so addCameras(BACK, FRONT) makes 0 the back camera and 1 the
        // front one.
        for (int i = 0; i < facings.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[i];
            ShadowCamera.addCameraInfo(i, info);
        }
    }

    private TrackedView localView(int mirrorMode) {
        // Always render mode 1 and uid "u1". The caller reads the returned view to check its
        // mirror flip and scaling.
        VideoCanvas canvas = new VideoCanvas(new TrackedView(), 1, "u1");
        canvas.mirrorMode = mirrorMode;
        engine.setupLocalVideo(canvas);
        return (TrackedView) canvas.view;
    }
}
