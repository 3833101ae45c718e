/*
 * Defines the public contract of a real-time audio and video engine as an abstract class whose
 * operations mostly return int status codes, backed by one process-wide implementation instance.
 * The static create method first loads the native libraries, then either builds a single
 * RtcEngineImpl held in a private static field or reinitializes that same object. destroy tears
 * the instance down and clears the field, so the next create builds a fresh one.
 * CreateRendererView borrows that instance's EGL context, so views made before create succeeds are
 * returned uninitialized. Protected fields hold render canvases, render modes, ear-monitoring
 * flags and the current audio device for subclasses.
 */
package org.ar.rtc;

import android.content.Context;
import android.view.TextureView;

import java.util.concurrent.ConcurrentHashMap;

import org.ar.rtc.internal.LastmileProbeConfig;
import org.ar.rtc.live.LiveInjectStreamConfig;
import org.ar.rtc.live.LiveTranscoding;
import org.ar.rtc.mediaio.IVideoSink;
import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.ChannelMediaRelayConfiguration;
import org.ar.rtc.video.VideoCanvas;
import org.webrtc.ARAudioManager;
import org.webrtc.TextureViewRenderer;

public abstract class RtcEngine {
    /**
     * Remote canvases keyed by string; a ConcurrentHashMap lets different threads read and update
     * it without extra locking, and it rejects null keys and values.
     */
    protected ConcurrentHashMap<String, VideoCanvas> m_remote_render_list = new ConcurrentHashMap<String, VideoCanvas>();
    /**
     * Stays null until subclass code assigns the local canvas.
     */
    protected VideoCanvas m_local_video_canvas = null;
    /**
     * Starting local render mode, kept here so subclass code can read it when a local canvas is
     * set.
     */
    protected int m_localRenderMode = 1;
    protected int m_localRenderMirrorMode = 1;
    /**
     * Two separate ear-monitoring flags for subclass code, both false until set.
     */
    protected boolean isOpenEarMonitoring = false;
    protected boolean isOpeningEarMonitoring = false;
    protected ARAudioManager.AudioDevice curAudioDevice;

    /**
     * Sole engine instance shared by create, destroy and CreateRendererView; create returns it
     * typed as the abstract RtcEngine.
     */
    private static RtcEngineImpl mInstance = null;

    /**
     * Synchronized on the class so two concurrent calls cannot both see a null instance and build
     * two engines. It returns null when context is null or the native libraries fail to load, and
     * in that case it neither builds nor reinitializes an instance. A second call with a new appId
     * or handler reuses and reinitializes the existing object rather than allocating another, so
     * callers holding the earlier reference see the new settings.
     */
    public static synchronized RtcEngine create(Context context,
                                                String appId, IRtcEngineEventHandler event) {
        // The || short-circuits, so native libraries are only loaded once context is known to be
        // non-null.
        if ((context == null) || !RtcEngineImpl.initializeNativeLibs()) return null;

        if (mInstance == null) {
            mInstance = new RtcEngineImpl(context, appId, event);
        } else {
            mInstance.reinitialize(context, appId, event);
        }

        return mInstance;
    }

    public abstract int setClientRole(int role);

    public abstract int joinChannel(String token,String channel, String optionalInfo, String optionalUid);

    public abstract int switchChannel(String newToken, String channel);

    public abstract int leaveChannel();

    public abstract int setChannelProfile(int profile);

    public abstract int createDataStream(boolean reliable, boolean ordered);

    public abstract int sendStreamMessage(int streamId, byte[] message);

    public abstract int enableAudio();

    public abstract int disableAudio();

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int adjustRecordingSignalVolume(int volume);

    public abstract int adjustUserPlaybackSignalVolume(String uid, int volume);

    public abstract int adjustPlaybackSignalVolume(int volume);

    public abstract int enableLocalAudio(boolean enabled);

    public abstract int muteLocalAudioStream(boolean mute);

    public abstract int muteRemoteAudioStream(String uid, boolean mute);

    public abstract int muteAllRemoteAudioStreams(boolean muted);

    public abstract int setDefaultMuteAllRemoteAudioStreams(boolean muted);

    public abstract int enableInEarMonitoring(boolean isEnable);

    public abstract int setInEarMonitoringVolume(int volume);

    public abstract int startAudioRecording(String filePath, int sampleRate, int quality);

    public abstract int stopAudioRecording();

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract void setAudioMode(boolean mode);

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int setLocalRenderMode(int renderMode, int mirrorMode);

    public abstract int setRemoteRenderMode(String uid, int renderMode, int mirrorMode);

    public abstract int startPreview();

    public abstract int stopPreview();
    public abstract int muteRemoteVideoStream(String uid, boolean mute);

    public abstract int muteAllRemoteVideoStreams(boolean muted);

    public abstract int setDefaultMuteAllRemoteVideoStreams(boolean mute);

    public abstract int switchCamera();

    public abstract boolean isCameraZoomSupported();

    public abstract boolean isCameraTorchSupported();

    public abstract boolean isCameraFocusSupported();

    public abstract boolean isCameraExposurePositionSupported();

    public abstract boolean isCameraAutoFocusFaceModeSupported();

    public abstract int setCameraZoomFactor(float factor);

    public abstract float getCameraMaxZoomFactor();

    public abstract int setCameraFocusPositionInPreview(float positionX, float positionY);

    public abstract int setCameraExposurePosition(float positionX, float positionY);

    public abstract int setCameraTorchOn(boolean isOn);

    public abstract int setCameraAutoFocusFaceModeEnabled(boolean enabled);

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int enableLocalVideo(boolean enabled);

    /**
     * Always returns a new TextureViewRenderer, but binds it to the engine's EGL context only when
     * an engine exists at call time. Views made before a successful create, or after destroy, come
     * back without that init call.
     */
    public static TextureView CreateRendererView(Context context) {
        TextureViewRenderer render = new TextureViewRenderer(context);

        if (mInstance != null)
            render.init(mInstance.getEglBase().getEglBaseContext(), null);

        return render;
    }

    public abstract int enableDualStreamMode(boolean enabled);

    public abstract int setRemoteVideoStreamType(String uid, int streamType);

    public abstract int setRemoteDefaultVideoStreamType(int streamType);

    public abstract int renewToken(String token);

    /**
     * Base implementation does nothing and reports 0; a subclass may override it.
     */
    public int enableWebSdkInteroperability() {
        return 0;
    }

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    public abstract boolean isSpeakerphoneEnabled();

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int enableAudioVolumeIndication(int interval,int smooth,boolean reportVad);

    /**
     * Static and read from BuildConfig, so it needs no engine and works before create or after
     * destroy.
     */
    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public abstract int setLogFile(String logFile);

    public abstract int setLogFilter(int filter);

    public abstract int setLogFileSize(int size);

    public abstract int getConnectionState();

    public abstract int setParameters(String parameters);

    public abstract String getErrorDescription(int errorCode);

    public abstract String getCallId();

    public abstract int enableFaceDetection(boolean enabled);

    @Deprecated
    public abstract int setLocalVoiceReverbPreset(int preset);

    public abstract int setAudioEffectPreset(int preset);

    public abstract int setVoiceBeautifierPreset(int preset);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    public abstract int stopAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int adjustAudioMixingVolume(int volume);

    public abstract int adjustAudioMixingPlayoutVolume(int volume);

    public abstract int adjustAudioMixingPublishVolume(int volume);

    public abstract int getAudioMixingPlayoutVolume();

    public abstract int getAudioMixingPublishVolume();

    public abstract IAudioEffectManager getAudioEffectManager();

    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean push);

    public abstract boolean pushExternalVideoFrame(ARVideoFrame frame);

    public abstract boolean isTextureEncodeSupported();

    public abstract int setVideoSource(IVideoSource source);

    public abstract int setExternalAudioSource(boolean enable, int sampleRate, int channels);

    public abstract int pushExternalAudioFrame(byte[] data, long timestamp);

    public abstract int registerAudioFrameObserver(IAudioFrameObserver observer);

    public abstract RtcChannel createRtcChannel(String channelId);

    public abstract int startEchoTest(int intervalInSeconds);

    public abstract int stopEchoTest();

    public abstract int enableLastmileTest();

    public abstract int disableLastmileTest();

    public abstract int startLastmileProbeTest(LastmileProbeConfig config);

    public abstract int stopLastmileProbeTest();

    public abstract int addInjectStreamUrl(String url, LiveInjectStreamConfig config);

    public abstract int removeInjectStreamUrl(String url);

    public abstract int addPublishStreamUrl(String url, boolean transcodingEnabled);

    public abstract int removePublishStreamUrl(String url);

    public abstract int setLiveTranscoding(LiveTranscoding transcoding);

    public abstract int startChannelMediaRelay(ChannelMediaRelayConfiguration config);

    public abstract int stopChannelMediaRelay();

    public abstract int updateChannelMediaRelay(ChannelMediaRelayConfiguration config);

    public abstract int setRemoteUserPriority(String uid, int userPriority);

    public abstract int setLocalPublishFallbackOption(int option);

    public abstract int setRemoteSubscribeFallbackOption(int option);

    public abstract int setLocalVideoRenderer(final IVideoSink render);

    public abstract int setRemoteVideoRenderer(String uid, final IVideoSink render);

    public abstract int setLocalVoiceEqualization(int bandFrequency, int bandGain);

    /**
     * Exposes a raw long from the implementation to callers.
     */
    public abstract long getNativehanlde();

    /** release the engine instance. */
    protected abstract int release();

    /**
     * Returns 0 when an instance existed and was torn down, and -1 when there was none, so calling
     * it twice in a row yields 0 then -1. Unlike create, this method is not synchronized.
     */
    public static int destroy() {
        if (mInstance != null) {
            // Teardown runs before the field is cleared, while the instance is still reachable
            // through mInstance.
            mInstance.doDestroy();
            // Clearing the field makes the next create build a new RtcEngineImpl instead of
            // reinitializing this one.
            mInstance = null;
            // Only asks the JVM for a collection once the static reference is gone; the JVM may
            // ignore the request.
            System.gc();

            return 0;
        } else {
            return -1;
        }
    }
}
