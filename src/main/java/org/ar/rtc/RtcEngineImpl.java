/*
 * Android implementation of the RTC engine: many public calls check or cache a few values in Java
 * and then hand off to the native library through the private native methods declared at the end.
 * Native events enter through engineEventHandler, which passes each one on to every handler in
 * mRtcHandlers; the audio-route listener and a network polling thread that runs once per second
 * report to the same handlers. Java keeps the camera capturer, the local and remote render views,
 * the EglBase shared with native rendering, and RtcChannelImpl wrappers for the default and extra
 * channels, whose state is guarded by synchronized(this). The expected order is
 * initializeNativeLibs before construction, joinChannel before the default channel or network
 * polling exist, enableVideo before the camera controls do anything, and release or doDestroy
 * last.
 */
package org.ar.rtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.ar.rtc.internal.ARDeviceUtil;
import org.ar.rtc.internal.LastmileProbeConfig;
import org.ar.rtc.internal.RtcChannelImpl;
import org.ar.rtc.live.LiveInjectStreamConfig;
import org.ar.rtc.live.LiveTranscoding;
import org.ar.rtc.mediaio.IVideoSink;
import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.net.ARNetUtil;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.ChannelMediaInfo;
import org.ar.rtc.video.ChannelMediaRelayConfiguration;
import org.ar.rtc.video.VideoCanvas;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ARAudioManager;
import org.webrtc.ARMainHandler;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.voiceengine.WebRtcAudioEffects;

/**
 * Implements IAudioEffectManager itself, so the effect methods below are the object that
 * getAudioEffectManager returns. It also implements ARDeviceUtil.LifecycleEvent, whose callback is
 * onBackGround.
 */
public class RtcEngineImpl extends RtcEngine implements IAudioEffectManager, ARDeviceUtil.LifecycleEvent {
    /**
     * Handle returned by nativeCreate in the constructor; doDestroy resets it to 0 after
     * nativeRelease.
     */
    private long fNativeAppId;
    /**
     * Process-wide flag guarded by the class lock in initializeNativeLibs. It becomes true only
     * after both System.loadLibrary calls return, so a failed load leaves it false and a later
     * call tries again.
     */
    private static boolean sLibLoaded = false;
    /**
     * Registered listeners, used as a concurrent set: addHandler stores 0 as every value and only
     * the keys matter. Iterating keySet while another thread adds or removes a handler does not
     * throw ConcurrentModificationException, so dispatch from native threads and from the network
     * thread can overlap with addHandler and removeHandler. Keys cannot be null.
     */
    private final ConcurrentHashMap<IRtcEngineEventHandler, Integer> mRtcHandlers = new ConcurrentHashMap<IRtcEngineEventHandler, Integer>();
    //java层私有变量
    private String appId = "";
    private int channelProfile = 0;
    private int role = 2;
    private List<MediaAddress> addressList = new ArrayList<>();
    //视频采集，渲染相关
    private EglBase mEglBase;
    /**
     * Camera capturer, built lazily by enableVideo and reused on later calls. disableVideo and
     * doDestroy drop the reference, so the next enableVideo builds a new one. While it is null,
     * the zoom, focus, exposure, torch and face-focus methods do nothing and return 0 or false.
     */
    private VideoCapturerAndroid mVideoCapturer;

    private static RtcEngineImpl mInstance = null;
    private ARAudioManager arAudioManager;
    /**
     * Held weakly so the engine does not keep the caller's Context alive. getContext and every
     * helper that calls mContext.get() require that context to still be reachable.
     */
    private WeakReference<Context> mContext;
    /**
     * Camera index where 1 means front, as read by isFrontCamera. enableVideo resets it to 1 or 0
     * from the cameras it finds, and switchCamera rotates it modulo the device count.
     */
    private int mCameraId = 1;
    // default channel init in joinChannel
    private RtcChannelImpl mDefaultRtcChannel = null;
    /**
     * Extra channels made by createRtcChannel, in creation order. The default channel is kept
     * separately in mDefaultRtcChannel. Both fields are read and written only inside
     * synchronized(this).
     */
    private final LinkedList<RtcChannelImpl> mRtcChannels = new LinkedList<RtcChannelImpl>();

    //网络
    private ARNetUtil.NetworkType mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
    /**
     * Current polling thread, started by joinChannel. leaveChannel and release ask it to stop
     * through its exit flag and then drop the reference, so a stopping thread finishes its current
     * sleep before it ends.
     */
    ARNetWorkThread arNetWorkThread;
    /**
     * Marks the disconnected state: getNetWorkStatus reports a loss of network only when this
     * changes from false to true, and a later connected poll sets it back to false.
     */
    private boolean isNoNet = false;
    /**
     * Written from the capturer's event callbacks and read by switchCamera, which does not switch
     * until the camera has reported opening or a first frame.
     */
    private boolean isCameraOpen = false;

    //性能检测
    ARDeviceUtil arDeviceUtil;
    //视频源
    private int mVideoSourceType = 1;
    //外部音频数据
    private int mExAudioSampleRate = 0;
    /**
     * Audio format set by setExternalAudioSource and sent with every pushExternalAudioFrame call;
     * both values stay 0 until that setter runs.
     */
    private int mExAudioChannels = 0;
    /**
     * Face-detection choice that outlives any one capturer, so enableFaceDetection called before
     * enableVideo still reaches the capturer created later.
     */
    private boolean enableFaceDetection;


    /**
     * Shared GL context; the constructor passes its context to nativeCreate, and release calls
     * release on it.
     */
    public EglBase getEglBase() {
        return mEglBase;
    }

    /**
     * Returns null once the Context given to the constructor has been garbage collected, because
     * only a WeakReference to it is kept.
     */
    public Context getContext() {
        return mContext.get();
    }

    /**
     * Order matters here. The handler is registered before nativeCreate, so every event the bridge
     * forwards from then on reaches it. The EglBase must exist first because its context is an
     * argument to nativeCreate. initializeNativeLibs must already have run, or the native call
     * throws UnsatisfiedLinkError.
     */
    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler handler) {
        mContext = new WeakReference<>(context);
        this.appId = appId;
        if (handler != null) addHandler(handler);
        this.mEglBase = EglBase.create();
        // ARNetUtil is set up before any polling can start, because getNetWorkStatus calls
        // ARNetUtil.getNetworkType.
        ARNetUtil.init(context.getApplicationContext());

        context.getExternalFilesDir(context.getPackageName());
        //性能检测
        arDeviceUtil = new ARDeviceUtil(mContext.get(), this);
        // The event bridge is created by a field initializer, and field initializers run before
        // the constructor body, so it is non-null here. Native callbacks arrive on this bridge,
        // which forwards them to every registered handler. The EglBase context is
        // passed in so native rendering can share the same GL context.
        fNativeAppId = nativeCreate(mContext.get(), mEglBase.getEglBaseContext(), appId, mContext.get().getPackageName(), this.engineEventHandler);
        // The audio manager uses the application context and is started at once, so route changes
        // are reported even before joinChannel. release stops it and sets the field to null, after
        // which the speakerphone setters and setAudioMode do nothing.
        arAudioManager = ARAudioManager.create(context.getApplicationContext());
        /**
         * 音频路由监听
         */
        arAudioManager.start(new ARAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(ARAudioManager.AudioDevice selectedAudioDevice,
                                             Set<ARAudioManager.AudioDevice> availableAudioDevices) {
                // Stored before the switch because setInEarMonitoring, called in the WIRED_HEADSET
                // branch, reads curAudioDevice to decide whether monitoring may be turned on.
                curAudioDevice = selectedAudioDevice;
                // Maps the selected device to the route code sent to handlers: speaker 3, wired
                // headset 0, Bluetooth 5, earpiece 1. nativeSetHead gets true only for the wired
                // headset. Any device not listed here only updates curAudioDevice.
                switch (selectedAudioDevice) {
                    case SPEAKER_PHONE: {
                        engineEventHandler.onAudioRouteChanged(3);
                        nativeSetHead(false);
                        break;
                    }
                    case WIRED_HEADSET: {
                        engineEventHandler.onAudioRouteChanged(0);
                        // Applies the stored in-ear choice again when a wired headset becomes the
                        // route, so an enableInEarMonitoring(true) made earlier without a headset
                        // takes effect when one is plugged in.
                        setInEarMonitoring(isOpenEarMonitoring);
                        nativeSetHead(true);
                        break;
                    }
                    case BLUETOOTH: {
                        engineEventHandler.onAudioRouteChanged(5);
                        nativeSetHead(false);
                        break;
                    }
                    case EARPIECE: {
                        engineEventHandler.onAudioRouteChanged(1);
                        nativeSetHead(false);
                        break;
                    }
                }
            }
        });
    }


    /**
     * This only registers the handler, which then gets the engine's events too. The context and
     * appId given here are not applied.
     */
    public void reinitialize(Context context, String appId, IRtcEngineEventHandler handler) {
        this.addHandler(handler);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        // Adding the same handler twice keeps a single entry, so it is still called once per
        // event. A null handler throws NullPointerException from ConcurrentHashMap; the
        // constructor checks for null, but reinitialize passes its argument straight through.
        mRtcHandlers.put(handler, 0);
    }

    /**
     * 加载So库文件
     */
    public static void loadNativeLibrary() {
        // Loads arrtc and then videv by name. System.loadLibrary throws UnsatisfiedLinkError if
        // either library cannot be found, and a library that is already loaded is not loaded a
        // second time.
        System.loadLibrary("arrtc");
        System.loadLibrary("videv");
    }

    public static synchronized boolean initializeNativeLibs() {
        // Synchronized on the class, so callers that arrive together on the first call load the
        // libraries only once. It returns true after a successful load; a load error propagates to
        // the caller and the flag is not set.
        if (!sLibLoaded) {
            loadNativeLibrary();
            sLibLoaded = true;
        }
        return sLibLoaded;
    }


    public void removeHandler(IRtcEngineEventHandler handler) {
        // Removing a handler that was never registered does nothing, and null throws
        // NullPointerException from containsKey. A handler removed while an event is being
        // dispatched may still get that one event, because dispatch iterates a weakly consistent
        // view of the keys.
        if (mRtcHandlers.containsKey(handler)) {
            mRtcHandlers.remove(handler);
        }
    }


    /**
     * Each IAudioEffectManager method here passes its arguments unchanged to the matching native
     * call and returns that call's result; Java checks none of the sound ids, paths or volumes.
     */
    @Override
    public double getEffectsVolume() {
        return nativeGetEffectsVolume();
    }

    @Override
    public int setEffectsVolume(double volume) {
        return nativeSetEffectsVolume(volume);
    }

    @Override
    public int setVolumeOfEffect(int soundId, double volume) {
        return nativeSetVolumeOfEffect(soundId, volume);
    }

    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return nativePlayEffect(soundId, filePath, loopCount, pitch, pan, gain, publish);
    }

    @Override
    public int stopEffect(int soundId) {
        return nativeStopEffect(soundId);
    }

    @Override
    public int stopAllEffects() {
        return nativeStopAllEffects();
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        return nativePreloadEffect(soundId, filePath);
    }

    @Override
    public int unloadEffect(int soundId) {
        return nativeUnloadEffect(soundId);
    }

    @Override
    public int pauseEffect(int soundId) {
        return nativePauseEffect(soundId);
    }

    @Override
    public int pauseAllEffects() {
        return nativePauseAllEffects();
    }

    @Override
    public int resumeEffect(int soundId) {
        return nativeResumeEffect(soundId);
    }

    @Override
    public int resumeAllEffects() {
        return nativeResumeAllEffects();
    }

    /**
     * Receives the background flag from the ARDeviceUtil that the constructor creates with this
     * engine as its listener; the engine does nothing with it.
     */
    @Override
    public void onBackGround(boolean back) {
    }

    //非UI线程,定时检测网络状态
    private class ARNetWorkThread extends Thread {
        /**
         * Volatile, so a write made by joinChannel, leaveChannel or release on another thread is
         * seen by the loop at its next check.
         */
        public volatile boolean exit = false;

        @Override
        public void run() {
            super.run();
            // Polls once per second until exit is set. Interrupting the thread only cuts the
            // current sleep short, since the InterruptedException is printed and the loop carries
            // on.
            while (!exit) {
                getNetWorkStatus();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs on the polling thread and compares the active network with mCurNetWorkType. Handlers
     * hear only about changes: a connected type whose name differs from the stored one, or the
     * first poll with no active network. Each reported change also goes to native through
     * notifyNetChanged. A network that exists but is not yet CONNECTED changes nothing.
     */
    private void getNetWorkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) { // connected to the internet
                isNoNet = false;
                ARNetUtil.NetworkType networkType = ARNetUtil.getNetworkType();
                if (mCurNetWorkType == null) {
                    mCurNetWorkType = networkType;
                    for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                        handler.onNetworkTypeChanged(mCurNetWorkType.type);
                    }
                    notifyNetChanged();

                }
                // Compares enum names. Example: after leaveChannel resets the type to NETWORK_NO,
                // the first poll on a connected network of some other type T finds a different
                // name, stores T and notifies every handler and native. Later polls on the same
                // network match and report nothing.
                if (!networkType.name().equals(mCurNetWorkType.name())) {
                    mCurNetWorkType = networkType;
                    for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                        handler.onNetworkTypeChanged(mCurNetWorkType.type);
                    }
                    notifyNetChanged();


                }

            }

        } else {
            // With no active network the type is set to NETWORK_NO on every poll, but handlers and
            // native are told only on the first such poll, through isNoNet. Reconnecting clears
            // isNoNet, so the next loss is reported again.
            mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
            // not connected to the internet
            if (!isNoNet) {
                isNoNet = true;
                for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                    handler.onNetworkTypeChanged(mCurNetWorkType.type);
                }
                notifyNetChanged();

            }

        }
    }

    /**
     * Tells native about the change through the same entry point as setParameters, as
     * {"Cmd":"LocalNetChanged","netType":<type code>}. A JSONException only prints its stack
     * trace, and native is not told.
     */
    private void notifyNetChanged() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Cmd", "LocalNetChanged");
            jsonObject.put("netType", mCurNetWorkType.type);
            nativeSetParameters(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 在 activity destroy 时调用的方法
     */
    @Override
    @MainThread
    public int release() {
        // Tears down the Java side in this order: audio routing, the local view, the EglBase, the
        // handler set, the remote views and the polling thread. The native engine is not released
        // here; doDestroy calls nativeRelease for that. The method returns 0 in every case.
        if (arAudioManager != null) {
            arAudioManager.stop();
            arAudioManager = null;
        }
        if (m_local_video_canvas != null && m_local_video_canvas.getView() != null) {

            m_local_video_canvas.getView().release();
            m_local_video_canvas.view = null;
            m_local_video_canvas = null;

        }
        if (mEglBase != null) {
            mEglBase.release();
        }

        // Handlers are cleared before the remote views are released, so events that still come
        // from native are no longer passed to the app.
        mRtcHandlers.clear();
        Iterator<Map.Entry<String, VideoCanvas>> entries = m_remote_render_list.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, VideoCanvas> entry = entries.next();
            if (entry.getValue().getView() != null) {
                entry.getValue().getView().release();
            }
        }
        m_remote_render_list.clear();

        // Only signals the thread, which may run one more poll after its current sleep.
        if (arNetWorkThread != null) {
            arNetWorkThread.exit = true;
            arNetWorkThread = null;
        }
        return 0;

    }

    /**
     * 销毁引擎：在主线程释放资源，并释放 native 引擎
     */
    public void doDestroy() {
        // release is posted to the main thread because it is marked @MainThread, so it runs
        // asynchronously; when doDestroy is itself on the main thread, nativeRelease and the field
        // resets below happen before release runs.
        ARMainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
        nativeRelease();

        // Cleared after nativeRelease so the Java object no longer holds the released native
        // handle. The capturer reference is dropped too, so enableVideo cannot reuse it.
        fNativeAppId = 0L;
        mVideoCapturer = null;

    }

    /**
     * 加入频道
     */
    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, String optionalUid) {
        // Checks run before any side effect: an empty appId or one longer than 32 characters
        // returns 101, and an empty channel name or one longer than 64 characters returns 102.
        // Example: a 65-character channel name returns 102 and no polling thread is started.
        if (TextUtils.isEmpty(appId)) {
            return 101;
        } else if (appId.length() > 32) {
            return 101;
        }
        if (TextUtils.isEmpty(channelName)) {
            return 102;
        } else if (channelName.length() > 64) {
            return 102;
        }
        // A null token or info becomes an empty string before it crosses to native; optionalUid is
        // passed as given, null included.
        if (null == token) token = "";
        if (null == optionalInfo) optionalInfo = "";

        //网络探测
        if (arNetWorkThread != null) arNetWorkThread.exit = true;
        // Any earlier polling thread is told to stop and a new one is started, so after the old
        // thread wakes from its sleep only the newest one keeps polling.
        arNetWorkThread = new ARNetWorkThread();
        arNetWorkThread.exit = false;
        arNetWorkThread.start();

        int ret = nativeJoinChannel(token, channelName, optionalInfo, optionalUid);
        // The default channel wrapper is created after the native join, whatever that call
        // returned, and only once; later joins reuse it until leaveChannel clears it. The lock is
        // shared with createRtcChannel and destroyRtcChannel, which both check this channel's id.
        synchronized (this) {
            if (mDefaultRtcChannel == null) {
                mDefaultRtcChannel = new RtcChannelImpl();
                mDefaultRtcChannel.initialize(this, nativeGetDefaultRtcChannel());
            }
        }
        return ret;
    }


    @Override
    public int leaveChannel() {
        // Clears the Java side before the native leave: remote views are released, polling stops,
        // the network type goes back to NETWORK_NO so that the next join reports the type again,
        // and the static music flag read by isMusicMode is cleared.
        Iterator<Map.Entry<String, VideoCanvas>> entries = m_remote_render_list.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, VideoCanvas> entry = entries.next();
            if (entry.getValue().getView() != null) {
                entry.getValue().getView().release();
            }
        }
        m_remote_render_list.clear();
        if (arNetWorkThread != null) {
            arNetWorkThread.exit = true;
            arNetWorkThread = null;
        }
        mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;

        b_audio_is_music_ = false;

        synchronized (this) {
            // Only the Java reference is dropped. The default channel's native handle came from
            // nativeGetDefaultRtcChannel and is not passed to nativeRtcChannelRelease. Extra
            // channels in mRtcChannels are left as they are.
            if (mDefaultRtcChannel != null) {
                mDefaultRtcChannel = null;
            }
        }

        return nativeLeaveChannle();
    }

    @Override
    public int setChannelProfile(int profile) {
        // Cached in Java before the native call. The native result is returned as it is, and the
        // cached value stays even if that call fails.
        channelProfile = profile;
        return nativeSetChannelProfile(profile);
    }

    @Override
    public int setClientRole(int role) {
        // Same pattern as setChannelProfile: the role is cached first, then the native result is
        // returned.
        this.role = role;
        return nativeSetClientRole(role);
    }

    @Override
    public int switchChannel(String token, String channelName) {
        // Uses the same channel-name rule as joinChannel (empty or longer than 64 characters
        // returns 102). The token is not checked, and the polling thread and default channel are
        // left as they are.
        if (TextUtils.isEmpty(channelName)) {
            return 102;
        } else if (channelName.length() > 64) {
            return 102;
        }
        return nativeSwitchChannel(token, channelName);
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        return nativeEnableDualStreamMode(enabled);
    }

    @Override
    public int setRemoteVideoStreamType(String uid, int streamType) {
        return nativeSetRemoteVideoStreamType(uid, streamType);

    }

    @Override
    public int setRemoteDefaultVideoStreamType(int streamType) {
        return nativeSetRemoteDefaultVideoStreamType(streamType);
    }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return nativeCreateDataStream(reliable, ordered);
    }

    /**
     * @param streamId 流id {@link RtcEngine#createDataStream(boolean, boolean)}
     */
    @Override
    public int sendStreamMessage(int streamId, byte[] message) {
        // The native call takes the message before the stream id, the reverse of this method's
        // parameter order.
        return nativeSendStreamMessage(message, streamId);
    }

    //--------------------audio------------------------
    @Override
    public int enableAudio() {
        return nativeEnableAudio();
    }

    @Override
    public int disableAudio() {
        return nativeDisableAudio();
    }

    @Override
    public int setAudioProfile(int profile, int scenario) {
        // Profiles 2 to 5 set the static music flag and every other value clears it. This happens
        // before the native call, whatever it returns. Example: setAudioProfile(3, s) makes
        // isMusicMode() true, and a later setAudioProfile(1, s) makes it false.
        switch (profile) {
            case 2:
            case 3:
            case 4:
            case 5:
                b_audio_is_music_ = true;
                break;
            default:
                b_audio_is_music_ = false;
        }
        return nativeSetAudioProfile(profile, scenario);
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        // Accepts 0 to 400 inclusive. Outside that range it returns -1 without calling native, so
        // 400 is passed on and 401 is rejected.
        if (volume < 0 || volume > 400) {
            return -1;
        } else {
            return nativeAdjustRecordingSignalVolume(volume);
        }
    }

    @Override
    public int adjustUserPlaybackSignalVolume(String uid, int volume) {
        // Same 0 to 400 check as above, applied to one user; the uid itself is not checked.
        if (volume < 0 || volume > 400) {
            return -1;
        } else {
            return nativeAdjustUserPlaybackSignalVolume(uid, volume);
        }
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        } else {
            return nativeAdjustPlaybackSignalVolume(volume);

        }
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        return nativeEnableLocalAudio(enabled);
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        return nativeMuteLocalAudioStream(muted);
    }

    @Override
    public int muteRemoteAudioStream(String uid, boolean muted) {
        return nativeMuteRemoteAudioStream(uid, muted);
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        return nativeMuteAllRemoteAudioStreams(muted);
    }

    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        return nativeSetDefaultMuteAllRemoteAudioStreams(muted);
    }

    @Override
    public int enableInEarMonitoring(boolean enabled) {
        // Stores the requested state first so the audio-route listener can apply it later. The
        // return value reflects only what setInEarMonitoring does now, which may be 0 with no
        // native call.
        isOpenEarMonitoring = enabled;
        return setInEarMonitoring(enabled);
    }


    private int setInEarMonitoring(boolean enabled) {
        // Calls native only on real changes, tracked by isOpeningEarMonitoring. Turning on needs a
        // wired headset as the current route and monitoring not already on; turning off needs
        // monitoring to be on. Example: enabling while the speaker is active returns 0 and changes
        // nothing, and plugging in a headset later triggers the native enable through the route
        // listener.
        if (enabled) {
            if (curAudioDevice == ARAudioManager.AudioDevice.WIRED_HEADSET && !isOpeningEarMonitoring) {
                isOpeningEarMonitoring = true;
                return nativeEnableInEarMonitoring(enabled);
            }
        } else {
            if (isOpeningEarMonitoring) {
                isOpeningEarMonitoring = false;
                return nativeEnableInEarMonitoring(enabled);
            }
        }
        return 0;

    }

    @Override
    public int setInEarMonitoringVolume(int volume) {
        // Only 1 to 100 reaches native; 0, negative values and values above 100 return 0 and
        // change nothing.
        if (volume > 0 && volume <= 100) {
            return nativeSetInEarMonitoringVolume(volume);
        }
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        // An empty or null path returns -2 before native is called; sampleRate and quality are
        // passed on unchecked.
        if (TextUtils.isEmpty(filePath)) {
            return -2;
        }
        return nativeStartAudioRecording(filePath, sampleRate, quality);

    }

    @Override
    public int stopAudioRecording() {

        return nativeStopAudioRecording();
    }

    // --------------------video--------------------------------
    // VIDEO START DEVICE ANDROID SPEC
    @Override
    public int enableVideo() {
        // Chooses a camera on every call but uses that choice only when it builds a new capturer.
        // A capturer kept from an earlier call is reused with its current camera; only the event
        // bridge is set on it again.
        String cameraDeviceName = null;

        mCameraId = 0;
        String webrtcFront = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
        String webrtcBack = CameraEnumerationAndroid.getNameOfBackFacingDevice();
        int count = CameraEnumerationAndroid.getDeviceCount();
        // The front camera is used whenever one is named. The back camera is used only when there
        // is no front camera. With no devices, or no named camera, it logs and returns -1 without
        // touching the capturer.
        if (count >= 1 && webrtcFront != null) {
            cameraDeviceName = webrtcFront;
            mCameraId = 1;
        } else if (count >= 1 && mCameraId == 0 && webrtcBack != null) {
            cameraDeviceName = webrtcBack;
            mCameraId = 0;
        } else {
            Log.e("AR_Log", "no camera!");
            return -1;
        }


        // The camera callbacks only track isCameraOpen: opening and the first frame set it,
        // closing clears it, and error, disconnect and freeze leave it as it was.
        if (mVideoCapturer == null) {
            mVideoCapturer = VideoCapturerAndroid.create(cameraDeviceName, new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError(String s) {

                }

                @Override
                public void onCameraDisconnected() {

                }

                @Override
                public void onCameraFreezed(String s) {

                }

                @Override
                public void onCameraOpening(String s) {
                    isCameraOpen = true;
                }

                @Override
                public void onFirstFrameAvailable() {
                    isCameraOpen = true;

                }

                @Override
                public void onCameraClosed() {
                    isCameraOpen = false;
                }
            });
            // The new capturer gets the event bridge, the stored face-detection flag and, if
            // setupLocalVideo ran earlier, the local view. setupLocalVideo attaches the view
            // itself when a capturer already exists, so the two calls can come in either order.
            if (mVideoCapturer != null) {
                mVideoCapturer.setRtcEngineEventHandler(engineEventHandler);
                mVideoCapturer.enableFaceDetection(enableFaceDetection);
                if (m_local_video_canvas != null) {
                    mVideoCapturer.setLocalSurface(m_local_video_canvas.view);
                }
                return nativeEnableVideo(mVideoCapturer);

            } else {
                return -1;
            }

        } else {
            mVideoCapturer.setRtcEngineEventHandler(engineEventHandler);

            return nativeEnableVideo(mVideoCapturer);
        }
    }

    @Override
    public int disableVideo() {
        // Releases and forgets every remote view, then drops the capturer so the next enableVideo
        // creates one again. Each registered canvas has a view, because setupRemoteVideo registers
        // only canvases whose view is non-null.
        for (String key : m_remote_render_list.keySet()) {
            m_remote_render_list.get(key).getView().release();
            m_remote_render_list.get(key).view = null;
        }
        m_remote_render_list.clear();
        mVideoCapturer = null;
        return nativeDisableVideo();
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        // Turns the configuration into plain values for native. config and its dimensions must be
        // non-null, and orientationMode and degradationPrefer are sent as their getValue() codes.
        return nativeSetVideoEncoderConfiguration(config.dimensions.width, config.dimensions.height, config.frameRate, config.minFrameRate, config.bitrate, config.minBitrate, config.orientationMode.getValue(), config.degradationPrefer.getValue(), config.mirrorMode);
    }

    @Override
    public void setAudioMode(boolean isDef) {
        // Ignored after release, which sets arAudioManager to null.
        if (arAudioManager != null) {
            arAudioManager.setMode(isDef);
        }
    }

    @Override
    public int setupRemoteVideo(VideoCanvas remote) {
        // A null canvas or an empty uid returns -1. A canvas without a view returns 0 and leaves
        // any existing binding for that uid alone. Otherwise the old binding for the uid is
        // released and removed, and the new view is set up, recorded and passed to native.
        if (remote == null) {
            return -1;
        }
        if (TextUtils.isEmpty(remote.uid)) {
            return -1;
        }
        if (remote.view != null) {

            if (m_remote_render_list.containsKey(remote.uid)) {
                if (m_remote_render_list.get(remote.uid).getView() != null) {
                    m_remote_render_list.get(remote.uid).getView().release();
                }
                m_remote_render_list.remove(remote.uid);
            }

        } else {
            return 0;
        }
        // renderMode 1 selects aspect fill and any other value aspect fit; mirroring is on only
        // for mirrorMode 1.
        remote.getView().setScalingType(remote.renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        remote.getView().setMirror(remote.mirrorMode == 1);

        // After the removal above this check passes for any non-empty uid, so a second call for
        // the same uid replaces the view instead of being ignored.
        if (!m_remote_render_list.containsKey(remote.uid) && !TextUtils.isEmpty(remote.uid)) {
            m_remote_render_list.put(remote.uid, remote);
            // The view must implement VideoRenderer.Callbacks, or the cast throws
            // ClassCastException. Native receives the renderer pointer, the mirror mode and the
            // uid.
            VideoRenderer v_render = new VideoRenderer((VideoRenderer.Callbacks) remote.view);

            return nativeSetupVideoRemote(v_render.GetRenderPointer(), remote.mirrorMode, remote.uid);
        }
        return 0;

    }

    @Override
    public int setRemoteRenderMode(String uid, int renderMode, int mirrorMode) {
        if (TextUtils.isEmpty(uid)) {
            return -1;
        }
        // Only changes views already registered by setupRemoteVideo and never calls native; an
        // unknown uid still returns 0. The scaling type is reset on every call, but the mirror
        // changes only when the requested mode differs from the stored one.
        if (m_remote_render_list.containsKey(uid)) {
            VideoCanvas canvas = m_remote_render_list.get(uid);
            canvas.getView().setScalingType(renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            canvas.renderMode = renderMode;
            if (canvas.mirrorMode != mirrorMode) {
                canvas.getView().setMirror(mirrorMode == 1);
                canvas.mirrorMode = mirrorMode;
            }
        }
        return 0;

    }


    @Override
    public int setupLocalVideo(VideoCanvas local) {
        // Returns -1 while an external video source is active; mVideoSourceType becomes 3 through
        // setExternalVideoSource(true). A null canvas, or a canvas without a view, also returns
        // -1.
        if (mVideoSourceType == 3) {
            return -1;
        }
        if (local != null) {
            // The previous local view is released before the new canvas is checked, so a canvas
            // with a null view leaves no live local view and still returns -1.
            if (m_local_video_canvas != null && m_local_video_canvas.getView() != null) {
                m_local_video_canvas.getView().release();
                m_local_video_canvas.view = null;
            }
            if (local.view != null) {

                // mirrorMode 0 mirrors only when the current camera is the front one, 1 always
                // mirrors, and any other value turns mirroring off. The mode is stored for
                // setLocalRenderMode and for the update after switchCamera.
                local.getView().setMirror(local.mirrorMode == 0 ? isFrontCamera() : local.mirrorMode == 1);
                m_localRenderMirrorMode = local.mirrorMode;
                local.getView().setScalingType(local.renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                VideoRenderer v_local_render = new VideoRenderer(local.getView());
                m_local_video_canvas = local;

                // Lets the existing capturer draw into the new view. When no capturer exists yet,
                // enableVideo attaches m_local_video_canvas.view when it creates one.
                if (mVideoCapturer != null)
                    mVideoCapturer.setLocalSurface(local.view);

                return nativeSetupJavaVideoLocal(v_local_render.GetRenderPointer(), local.renderMode, local.mirrorMode, local.uid);
            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        // Without a local view this does nothing and returns 0. Scaling is reset on every call,
        // but the mirror is worked out again only when the mode changes, and here mode 1 mirrors
        // only on the front camera. Example: with the back camera active, changing from mode 0 to
        // 1 leaves the view unmirrored, and mode 2 never mirrors.
        if (m_local_video_canvas != null && m_local_video_canvas.getView() != null) {
            m_localRenderMode = renderMode;

            m_local_video_canvas.getView().setScalingType(renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            if (m_localRenderMirrorMode != mirrorMode) {
                m_localRenderMirrorMode = mirrorMode;
                m_local_video_canvas.getView().setMirror(mirrorMode == 0 ? isFrontCamera() : (isFrontCamera() && mirrorMode == 1));
            }
        }
        return 0;
    }

    @Override
    public int startPreview() {
        // Returns -4 while an external video source is active; otherwise returns the native
        // result.
        if (mVideoSourceType == 3) {
            return -4;
        }
        return nativeStartPreview();
    }

    @Override
    public int stopPreview() {
        return nativeStopPreview();
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return nativeEnableLocalVideo(enabled);
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        return nativeMuteLocalVideoStream(muted);
    }

    @Override
    public int muteRemoteVideoStream(String uid, boolean muted) {
        return nativeMuteRemoteVideoStream(uid, muted);
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return nativeMuteAllRemoteVideoStreams(muted);
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return nativeSetDefaultMuteAllRemoteVideoStreams(muted);
    }

    @Override
    public int switchCamera() {
        // Works only with mVideoSourceType 1 and returns -1 otherwise. With a single camera, no
        // capturer, or a camera not yet reported open, it returns 0 and switches nothing.
        if (mVideoSourceType != 1) {
            return -1;
        }
        if (isCameraOpen && mVideoCapturer != null && CameraEnumerationAndroid.getDeviceCount() > 1) {
            // The latch makes this call block until the capturer reports success or failure, so
            // the mirror state is settled when switchCamera returns. It waits with no timeout.
            final CountDownLatch controller = new CountDownLatch(1);
            // Advanced before the switch is tried. Example with two cameras: front 1 becomes (1 +
            // 1) % 2 = 0, and back 0 becomes 1. An onCameraSwitchError callback leaves the
            // advanced value in place.
            mCameraId = (mCameraId + 1) % CameraEnumerationAndroid.getDeviceCount();
            mVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isCameraFront) {
                    // After the switch, mirroring is recomputed from the new facing. Mode 0
                    // mirrors only the front camera, mode 1 mirrors only while the front camera is
                    // active, and any other value disables mirroring. Without a local view there is
                    // nothing to mirror.
                    if (m_local_video_canvas != null && m_local_video_canvas.getView() != null)
                        m_local_video_canvas.getView().setMirror(m_localRenderMirrorMode == 0 ? isCameraFront : (isCameraFront && m_localRenderMirrorMode == 1));
                    controller.countDown();
                }

                @Override
                public void onCameraSwitchError(String s) {
                    controller.countDown();
                }
            });

            try {
                // If the waiting thread is interrupted, the stack trace is printed and the method
                // returns 0 without waiting for the switch to finish.
                controller.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /*
     *相机是否支持zoom
     */
    @Override
    public boolean isCameraZoomSupported() {
        // Each capability query returns false when there is no capturer, that is before
        // enableVideo or after disableVideo.
        if (mVideoCapturer != null) {
            return mVideoCapturer.isZoomSupported();
        }
        return false;
    }

    /**
     * 是否支持 闪光灯
     */
    @Override
    public boolean isCameraTorchSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isTorchSupported();
        }
        return false;
    }

    @Override
    public boolean isCameraFocusSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isFocusSupported();
        }
        return false;
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isExposureSupported();
        }
        return false;
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isAutoFaceFocusSupported();
        }
        return false;
    }

    /**
     * Sets the camera zoom factor for video stream captured from the camera.
     *
     * @return the capturer's result, or 0 when no camera capturer exists.
     */
    @Override
    public int setCameraZoomFactor(float factor) {
        if (mVideoCapturer != null) {
            return mVideoCapturer.setZoom(factor);
        }
        return 0;
    }

    /**
     * @return the maximum zoom factor, or 0 when no camera capturer exists.
     */
    @Override
    public float getCameraMaxZoomFactor() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.getMaxZoom();
        }
        return 0f;
    }

    /**
     * Sets the camera focus position in the preview.
     */
    @Override
    public int setCameraFocusPositionInPreview(float positionXinView, float positionYinView) {
        if (mVideoCapturer != null) {
            return mVideoCapturer.setFocus(positionXinView, positionYinView);
        }
        return 0;

    }

    @Override
    public int setCameraExposurePosition(float positionXinView, float positionYinView) {
        // Like the focus and zoom setters, this returns 0 when there is no capturer, so a 0 result
        // does not show that the position was applied.
        if (mVideoCapturer != null) {
            return mVideoCapturer.setExposure(positionXinView, positionYinView);
        }
        return 0;
    }

    @Override
    public int setCameraTorchOn(boolean isOn) {
        // Any exception from the capturer, such as on a camera without a torch, is logged and
        // turned into 0; the torch call's own result is never reported.
        try {
            if (mVideoCapturer != null) {
                mVideoCapturer.setTorchMode(isOn);
            }
        } catch (Exception e) {
            Log.e("AR_Log", "not support Torch");
        }
        return 0;
    }

    /**
     * 开启/关闭人脸自动对焦
     */
    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean isOn) {
        // The capturer's result is not read; 0 is returned whether or not a capturer exists.
        if (mVideoCapturer != null) {
            mVideoCapturer.setCameraAutoFocusFaceModeEnabled(isOn);
        }
        return 0;
    }


    //--------------------video help function------------------------

    private boolean isFrontCamera() {
        // Derived from mCameraId rather than asked of the capturer, so it follows the choice made
        // in enableVideo and the rotation done in switchCamera.
        return mCameraId == 1;
    }

    //--------------------event handler------------------------
    private IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        // This bridge is passed to nativeCreate and to the capturer. Every callback except
        // onUserOffline first runs the base class method and then calls the same method on each
        // registered handler, in the key set's iteration order.
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            super.onLocalVideoStateChanged(localVideoState, error);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLocalVideoStateChanged(localVideoState, error);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRejoinChannelSuccess(channel, uid, elapsed);

            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onConnectionLost();
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onError(err);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onFirstLocalVideoFrame(width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            super.onFirstLocalAudioFrame(elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onFirstLocalAudioFrame(elapsed);
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onTokenPrivilegeWillExpire(token);
            }
        }


        @Override
        public void onActiveSpeaker(String uid) {
            super.onActiveSpeaker(uid);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onActiveSpeaker(uid);
            }
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRequestToken();
            }
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onWarning(warn);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRtcStats(stats);
            }

        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLocalAudioStats(stats);
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLocalVideoStats(stats);
            }
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            // Handlers are told before the view is released, so the user's canvas is still
            // registered while their callbacks run. Afterwards the view is released and the uid
            // removed, so a later setupRemoteVideo for that uid starts from nothing.
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onUserOffline(uid, reason);
            }
            if (m_remote_render_list.containsKey(uid)) {
                if (m_remote_render_list.get(uid).getView() != null) {
                    m_remote_render_list.get(uid).getView().release();
                }

                m_remote_render_list.remove(uid);
            }

        }

        @Override
        public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onConnectionStateChanged(state, reason);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(String uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRemoteAudioStats(stats);
            }
        }

        @Override
        public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onFirstRemoteAudioDecoded(uid, elapsed);
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRemoteVideoStats(stats);
            }
        }

        @Override
        public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(uid, width, height, rotation);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onVideoSizeChanged(uid, width, height, rotation);
            }
        }

        @Override
        public void onFirstRemoteAudioFrame(String uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onFirstRemoteAudioFrame(uid, elapsed);
            }
        }

        @Override
        public void onRemoteAudioStateChanged(String uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLocalAudioStateChanged(state, error);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onAudioRouteChanged(routing);
            }
        }

        // The same speakers array is passed to every handler, so a change one handler makes to it
        // is seen by the handlers after it.
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onAudioEffectFinished(soundId);
            }
        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onAudioMixingFinished();
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLastmileQuality(quality);
            }
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            super.onLastmileProbeResult(result);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLastmileProbeResult(result);
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onAudioMixingStateChanged(state, errorCode);
            }
        }

        @Override
        public void onFacePositionChanged(int imageWidth, int imageHeight, ARFacePositionInfo[] rawFaceInfos) {
            super.onFacePositionChanged(imageWidth, imageHeight, rawFaceInfos);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onFacePositionChanged(imageWidth, imageHeight, rawFaceInfos);
            }
        }

        @Override
        public void onStreamInjectedStatus(String url, String uid, int status) {
            super.onStreamInjectedStatus(url, uid, status);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onStreamInjectedStatus(url, uid, status);
            }
        }

        @Override
        public void onChannelMediaRelayEvent(int code) {
            super.onChannelMediaRelayEvent(code);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onChannelMediaRelayEvent(code);
            }
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            super.onChannelMediaRelayStateChanged(state, code);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onChannelMediaRelayStateChanged(state, code);

            }
        }

        @Override
        public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
            super.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);
            }
        }

        @Override
        public void onRemoteSubscribeFallbackToAudioOnly(String uid, boolean isFallbackOrRecover) {
            super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
            }
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onRtmpStreamingStateChanged(url, state, errCode);
            }
        }

        @Override
        public void onStreamPublished(String url, int error) {
            super.onStreamPublished(url, error);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onStreamPublished(url, error);
            }
        }

        @Override
        public void onStreamUnpublished(String url) {
            super.onStreamUnpublished(url);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onStreamUnpublished(url);
            }
        }

        @Override
        public void onTranscodingUpdated() {
            super.onTranscodingUpdated();
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onTranscodingUpdated();
            }
        }

        // As with the volume callback, one data array is shared by all handlers; none of them gets
        // its own copy from this loop.
        @Override
        public void onStreamMessage(String uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onStreamMessage(uid, streamId, data);
            }
        }

        @Override
        public void onStreamMessageError(String uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
            for (IRtcEngineEventHandler handler : mRtcHandlers.keySet()) {
                handler.onStreamMessageError(uid, streamId, error, missed, cached);
            }


        }
    };


    @Override
    public int renewToken(String token) {
        return nativeReNewToken(token);
    }

    //--------------------audio------------------------

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {

        // Sets the default device to the speaker when true and the earpiece when false. After
        // release it returns 0 and does nothing.
        if (arAudioManager != null) {
            if (defaultToSpeaker) {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.SPEAKER_PHONE);
            } else {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.EARPIECE);
            }

        }
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        // Same effect as setDefaultAudioRoutetoSpeakerphone: both change only ARAudioManager's
        // default device.
        if (arAudioManager != null) {
            if (enabled) {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.SPEAKER_PHONE);
            } else {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.EARPIECE);
            }
        }
        return 0;

    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        // Reads the device that ARAudioManager has selected, not the default set above.
        // arAudioManager must be non-null, so this is not for use after release.
        return arAudioManager.getSelectedAudioDevice() == ARAudioManager.AudioDevice.SPEAKER_PHONE;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return nativeEnableAudioVolumeIndication(interval, smooth, reportVad);
    }

    @Override
    public int setLogFile(String filePath) {
        // Needs both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE granted and a non-empty
        // path; otherwise it returns -1 without calling native.
        if (!haveFilePerm()) {
            return -1;
        }
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        return nativeSetLogFile(filePath);
    }

    @Override
    public int setLogFilter(int filter) {
        return nativesetLogFilter(filter);
    }

    @Override
    public int setLogFileSize(int fileSizeInKBytes) {
        return nativesetLogFileSize(fileSizeInKBytes);
    }

    @Override
    public int getConnectionState() {
        return nativeGetConnectionState();
    }

    @Override
    public int setParameters(String parameters) {
        // notifyNetChanged sends its LocalNetChanged JSON command through this same native call.
        return nativeSetParameters(parameters);
    }

    @Override
    public String getErrorDescription(int error) {
        return nativeGetErrorDescription(error);
    }

    @Override
    public String getCallId() {
        return nativeGetCallId();
    }

    /**
     * 开启人脸识别
     */
    @Override
    public int enableFaceDetection(boolean enable) {
        // Stored for capturers that enableVideo creates later and applied at once to the current
        // capturer, if there is one; returns 0 in both cases.
        this.enableFaceDetection = enable;
        if (mVideoCapturer != null) {
            mVideoCapturer.enableFaceDetection(enable);
        }
        return 0;
    }

    /**
     * 暂不支持，直接返回 0
     */
    @Override
    public int setLocalVoiceReverbPreset(int preset) {
        return 0;
    }

    /**
     * 暂不支持，直接返回 0
     */
    @Override
    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    @Override
    public int setVoiceBeautifierPreset(int preset) {
        // The native result is dropped and 0 is returned, so a failed preset does not show up for
        // the caller.
        nativeSetVoiceBeautifierPreset(preset);
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return nativeStartAudioMixing(filePath, loopback, replace, cycle);
    }

    @Override
    public int stopAudioMixing() {

        return nativeStopAudioMixing();
    }

    @Override
    public int pauseAudioMixing() {
        return nativePauseAudioMixing();

    }

    @Override
    public int resumeAudioMixing() {
        return nativeResumeAudioMixing();
    }


    @Override
    public int adjustAudioMixingVolume(int volume) {
        return nativeAdjustAudioMixingVolume(volume);
    }


    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        return nativeAdjustAudioMixingPlayoutVolume(volume);
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        return nativeAdjustAudioMixingPublishVolume(volume);
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        return nativeGetAudioMixingPlayoutVolume();
    }

    @Override
    public int getAudioMixingPublishVolume() {
        return nativeGetAudioMixingPublishVolume();
    }
    @Override
    public IAudioEffectManager getAudioEffectManager() {
        return this;
    }

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        // mVideoSourceType 3 marks an external pushed source: setupLocalVideo and startPreview
        // refuse it, switchCamera returns -1, and pushExternalVideoFrame accepts frames only in
        // this state. Disabling sets 1, the only value switchCamera accepts.
        if (enable) {
            mVideoSourceType = 3;
        } else {
            mVideoSourceType = 1;

        }
        nativeSetExternalVideoSource(enable, useTexture, pushMode);

    }

    @Override
    public boolean pushExternalVideoFrame(ARVideoFrame frame) {
        if (frame != null) {
            // A null frame, or any source type other than 3, returns false. true only means the
            // frame was passed to native, whose result is ignored.
            if (mVideoSourceType != 3) {
                return false;
            } else {
                nativePushExternalVideoFrame(frame);
                return true;
            }
        }
        return false;
    }

    /**
     * 暂不支持
     */
    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    @Override
    public int setVideoSource(IVideoSource source) {
        // A null source sets the type to 0 and returns -1. A custom source sets type 2, which
        // makes switchCamera return -1, and is registered with native, whose result is ignored.
        if (null == source) {
            mVideoSourceType = 0;
            return -1;
        }

        mVideoSourceType = 2;
        nativeAddVideoCapturer(source, 1);

        return 0;
    }

    @Override
    public int setExternalAudioSource(boolean enabled, int sampleRate, int channels) {
        // Stored even when disabling and even if the native call fails; pushExternalAudioFrame
        // sends whatever was stored last.
        mExAudioSampleRate = sampleRate;
        mExAudioChannels = channels;

        return nativeSetExternalAudioSource(enabled, sampleRate, channels);
    }

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp) {

        // Each frame carries the format from the last setExternalAudioSource call; data and
        // timestamp are passed on unchecked.
        return nativePushExternalAudioFrame(data, timestamp, mExAudioSampleRate, mExAudioChannels);
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return nativeRegisterAudioFrameObserver(observer);

    }

    @Override
    public RtcChannel createRtcChannel(String channelId) {
        // An empty or null id returns null. Under the engine lock the lookup order is: the default
        // channel from joinChannel, then the first initialized channel in mRtcChannels with that
        // id, and only then a new native channel.
        if (!TextUtils.isEmpty(channelId)) {
            synchronized (this) {

                if (mDefaultRtcChannel != null && mDefaultRtcChannel.channelId().equals(channelId)) {
                    return mDefaultRtcChannel;
                }

                // Have exising channel object, return it.
                Iterator<RtcChannelImpl> iter = mRtcChannels.iterator();
                while (iter.hasNext()) {
                    RtcChannelImpl channel = iter.next();
                    // Entries with a null id are skipped, and so is a matching entry that is not
                    // initialized; in that case a new native channel is created and added next to
                    // it.
                    if (channel.channelId() == null) continue;

                    if (channel.channelId().equals(channelId) == false) continue;

                    if (channel.isInitialized()) {
                        return channel;
                    }
                }

                // Channel not found, create new one.
                // NOTE: the default channel is not kept in this list; leaveChannel clears it.
                long fChannel = nativeCreateRtcChannel(channelId);
                // A zero handle from native means creation failed; nothing is added, and the
                // method goes on to return null.
                if (fChannel != 0) {
                    RtcChannelImpl channelImpl = new RtcChannelImpl();
                    channelImpl.initialize(this, fChannel);

                    mRtcChannels.add(channelImpl);
                    return channelImpl;
                }
            }
        }
        // Error when create channel
        return null;

    }

    @Override
    public int startEchoTest(int intervalInSeconds) {
        return nativeStartEchoTest(intervalInSeconds);
    }

    @Override
    public int stopEchoTest() {
        return nativeStopEchoTest();
    }

    @Override
    public int enableLastmileTest() {
        return nativeEnableLastmileTest();

    }

    @Override
    public int disableLastmileTest() {

        return nativeDisableLastmileTest();
    }


    @Override
    public int startLastmileProbeTest(LastmileProbeConfig config) {

        // config must be non-null; its four fields are passed as plain values.
        return nativeStartLastmileProbeTest(
                config.probeUplink,
                config.probeDownlink,
                config.expectedUplinkBitrate,
                config.expectedDownlinkBitrate
        );
    }

    @Override
    public int stopLastmileProbeTest() {
        return nativeStopLastmileProbeTest();
    }


    @Override
    public int addInjectStreamUrl(String url, LiveInjectStreamConfig config) {
        // Returns -2 for a null url or config; nothing else is checked in Java.
        if (url == null || config == null) return -2;

        return nativeAddInjectStreamUrl(url, config);
    }

    @Override
    public int removeInjectStreamUrl(String url) {
        if (url == null) return -2;

        return nativeRemoveInjectStreamUrl(url);
    }

    @Override
    public int addPublishStreamUrl(String url, boolean enable) {

        return nativeAddPublishStreamUrl(url, enable);
    }


    @Override
    public int removePublishStreamUrl(String url) {

        return nativeRemovePublishStreamUrl(url);
    }

    @Override
    public int setLiveTranscoding(LiveTranscoding transcoding) {

        // transcoding must be non-null; its user array, watermark and background image are passed
        // alongside the object itself.
        return nativeSetLiveTranscoding(transcoding,
                transcoding.getUserArray(),
                transcoding.watermark,
                transcoding.backgroundImage);
    }


    @Override
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        // Returns -2 unless config and its source info are present and there are 1 to 3
        // destinations, so a size of 4 or more is refused. Each destination then needs a non-empty
        // channel name and uid, and one bad entry rejects the whole call before native sees it.
        if (config == null || config.getDestChannelMediaInfos().size() == 0 || config.getSrcChannelMediaInfo() == null || config.getDestChannelMediaInfos().size() >= 4) {
            return -2;
        }
        // Destinations go through a HashSet, so values that are equal by ChannelMediaInfo.equals
        // become one entry, and the order of the array sent to native follows the set, not the
        // map.
        Set<ChannelMediaInfo> mediaInfoSet = new HashSet<>();
        Iterator<Map.Entry<String, ChannelMediaInfo>> iterator = config.getDestChannelMediaInfos().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ChannelMediaInfo> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue().channelName) || TextUtils.isEmpty(entry.getValue().uid)) {
                return -2;
            }
            mediaInfoSet.add(entry.getValue());

        }
        // The set becomes an Object[] because the native signature takes Object[] for the
        // destinations.
        return nativeStartChannelMediaRelay(config.getSrcChannelMediaInfo(), mediaInfoSet.toArray());
    }

    @Override
    public int stopChannelMediaRelay() {
        return nativeStopChannelMediaRelay();
    }

    @Override
    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        // Same checks and HashSet collection as startChannelMediaRelay, followed by the native
        // update call.
        if (config == null || config.getDestChannelMediaInfos().size() == 0 || config.getSrcChannelMediaInfo() == null || config.getDestChannelMediaInfos().size() >= 4) {
            return -2;
        }
        Set<ChannelMediaInfo> mediaInfoSet = new HashSet<>();
        Iterator<Map.Entry<String, ChannelMediaInfo>> iterator = config.getDestChannelMediaInfos().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ChannelMediaInfo> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue().channelName) || TextUtils.isEmpty(entry.getValue().uid)) {
                return -2;
            }
            mediaInfoSet.add(entry.getValue());

        }
        return nativeUpdateChannelMediaRelay(config.getSrcChannelMediaInfo(), mediaInfoSet.toArray());
    }

    @Override
    public int setRemoteUserPriority(String uid, int userPriority) {
        return nativeSetRemoteUserPriority(uid, userPriority);
    }

    @Override
    public int setLocalPublishFallbackOption(int option) {

        return nativeSetLocalPublishFallbackOption(option);
    }


    @Override
    public int setRemoteSubscribeFallbackOption(int option) {

        return nativeSetRemoteSubscribeFallbackOption(option);
    }


    @Override
    public int setLocalVideoRenderer(IVideoSink renderer) {

        // The native result is not returned, so this reports 0 in every case;
        // setRemoteVideoRenderer and setLocalVoiceEqualization behave the same way.
        nativeSetLocalVideoRenderer(renderer);

        return 0;
    }

    @Override
    public int setRemoteVideoRenderer(String userId, IVideoSink render) {
        nativeSetRemoteVideoRenderer(userId, render);

        return 0;
    }

    @Override
    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {

        nativeSetLocalVoiceEqualization(bandFrequency, bandGain);

        return 0;
    }

    /**
     * 销毁 加入的频道对象
     */
    public int destroyRtcChannel(String channelId) {
        // Returns -102 for an empty or null id and -5 for the default channel, which only
        // leaveChannel clears. Otherwise the first matching channel in mRtcChannels is released in
        // native and removed from the list; if nothing matches, it returns 0.
        if (channelId == null || channelId.length() <= 0) {

            return -102;
        }
        synchronized (this) {
            if (mDefaultRtcChannel != null && mDefaultRtcChannel.channelId().equals(channelId)) {
                return -5;
            }
            // Release the first channel object with this id.
            Iterator<RtcChannelImpl> iter = mRtcChannels.iterator();
            while (iter.hasNext()) {
                RtcChannelImpl channel = iter.next();
                if (channel.channelId() == null) continue;

                if (channel.channelId().equals(channelId) == false) continue;


                // The list is changed through remove rather than through the iterator. This works
                // here only because the method returns at once and the iterator is never advanced
                // again.
                int ret = nativeRtcChannelRelease(channel.getNativeHandle());
                mRtcChannels.remove(channel);
                return ret;
            }
        }
        return 0;
    }

    @Override
    public long getNativehanlde() {
        return nativeGetNativehanlde();
    }


    private native int nativeStartPreview();

    private native int nativeStopPreview();

    private native int nativeSetVideoEncoderConfiguration(int width, int height, int frameRate, int minFrameRate,
            int bitrate, int minBitrate, int orientationMode, int degradationPrefer, int mirrorMode);

    /**
     * Returns the engine handle kept in fNativeAppId; handler is the event bridge that native
     * calls back into.
     */
    private native long nativeCreate(Object context, Object eglContext, String appId, String packageName, Object handler);

    private native int nativeSetupJavaVideoLocal(long renderPointer, int renderMode, int mirrorMode, String uid);

    private native int nativeSetupVideoRemote(long renderPointer, int mirrorMode, String uid);

    private native int nativeJoinChannel(String token, String channelName, String optionalInfo, String optionalUid);

    private native int nativeSwitchChannel(String token, String channelName);

    private native int nativeLeaveChannle();

    private native int nativeEnableDualStreamMode(boolean enabled);

    private native int nativeSetRemoteVideoStreamType(String uid, int streamType);

    private native int nativeSetChannelProfile(int profile);

    private native int nativeSetClientRole(int role);

    private native int nativeEnableAudio();

    private native int nativeEnableLocalAudio(boolean enabled);

    private native int nativeDisableAudio();

    private native int nativeMuteLocalAudioStream(boolean muted);

    private native int nativeEnableVideo(Object capturer);

    private native int nativeEnableLocalVideo(boolean enabled);

    private native int nativeDisableVideo();

    private native int nativeMuteLocalVideoStream(boolean muted);

    private native int nativeSetRemoteDefaultVideoStreamType(int streamType);

    private native int nativeMuteRemoteAudioStream(String uid, boolean muted);

    private native int nativeMuteAllRemoteAudioStreams(boolean muted);

    private native int nativeSetDefaultMuteAllRemoteAudioStreams(boolean muted);

    private native int nativeSetDefaultMuteAllRemoteVideoStreams(boolean muted);

    private native int nativeMuteRemoteVideoStream(String uid, boolean muted);

    private native int nativeMuteAllRemoteVideoStreams(boolean muted);

    private native int nativeSetAudioProfile(int profile, int scenario);

    private native int nativeAdjustRecordingSignalVolume(int volume);

    private native int nativeAdjustPlaybackSignalVolume(int volume);

    private native int nativeAdjustUserPlaybackSignalVolume(String uid, int volume);

    private native int nativeGetConnectionState();

    private native void nativeRelease();

    private native int nativeSetParameters(String parameters);

    private native String nativeGetErrorDescription(int error);

    private native int nativeEnableAudioVolumeIndication(int interval, int smooth, boolean reportVad);

    private native int nativeEnableInEarMonitoring(boolean enabled);

    private native int nativeSetInEarMonitoringVolume(int volume);

    private native int nativeSetLogFile(String filePath);

    private native int nativesetLogFilter(int filter);

    private native int nativesetLogFileSize(int fileSizeInKBytes);

    private native String nativeGetCallId();

    private native int nativeSetVolumeOfEffect(int soundId, double volume);

    private native int nativeSetEffectsVolume(double volume);

    private native double nativeGetEffectsVolume();

    private native int nativePlayEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    private native int nativeStopEffect(int soundId);

    private native int nativeStopAllEffects();

    private native int nativePreloadEffect(int soundId, String filePath);

    private native int nativeResumeAllEffects();

    private native int nativeResumeEffect(int soundId);

    private native int nativePauseAllEffects();

    private native int nativePauseEffect(int soundId);

    private native int nativeUnloadEffect(int soundId);

    private native int nativeStartAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    private native int nativeStopAudioMixing();

    private native int nativePauseAudioMixing();

    private native int nativeResumeAudioMixing();

    private native int nativeAdjustAudioMixingVolume(int volume);

    private native int nativeAdjustAudioMixingPlayoutVolume(int volume);

    private native int nativeAdjustAudioMixingPublishVolume(int volume);

    private native int nativeGetAudioMixingPlayoutVolume();

    private native int nativeGetAudioMixingPublishVolume();

    private native int nativeSetVoiceBeautifierPreset(int preset);

    private native int nativeReNewToken(String token);

    private native int nativeSetExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);

    private native int nativeAddVideoCapturer(IVideoSource p0, int p1);

    private native int nativePushExternalVideoFrame(ARVideoFrame frame);

    private native int nativeSetExternalAudioSource(boolean enabled, int sampleRate, int channels);

    private native int nativePushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels);

    private native int nativeRegisterAudioFrameObserver(IAudioFrameObserver observer);

    private native long nativeGetNativehanlde();

    private native long nativeGetDefaultRtcChannel();

    private native long nativeCreateRtcChannel(String channelId);

    private native int nativeRtcChannelRelease(long channelHandle);

    private native int nativeStartAudioRecording(String filePath, int sampleRate, int quality);

    private native int nativeStopAudioRecording();

    private native int nativeStartEchoTest(int intervalInSeconds);

    private native int nativeStopEchoTest();

    private native int nativeEnableLastmileTest();

    private native int nativeDisableLastmileTest();

    private native int nativeStopLastmileProbeTest();

    private native int nativeStartLastmileProbeTest(boolean probeUplink, boolean probeDownlink, int expectedUplinkBitrate,
            int expectedDownlinkBitrate);

    private native int nativeAddInjectStreamUrl(String url, LiveInjectStreamConfig config);

    private native int nativeRemoveInjectStreamUrl(String url);

    public native int nativeSetLiveTranscoding(LiveTranscoding transcoding, LiveTranscoding.TranscodingUser[] users,
            LiveTranscoding.RtcImage watermark, LiveTranscoding.RtcImage backgroundImage);

    public native int nativeAddPublishStreamUrl(String url, boolean transcodingEnabled);

    public native int nativeRemovePublishStreamUrl(String url);

    private native int nativeStartChannelMediaRelay(ChannelMediaInfo srcInfo, Object[] destInfos);

    private native int nativeStopChannelMediaRelay();

    private native int nativeUpdateChannelMediaRelay(ChannelMediaInfo srcInfo, Object[] destInfos);

    private native int nativeSetRemoteUserPriority(String uid, int userPriority);

    private native int nativeSetLocalPublishFallbackOption(int option);

    private native int nativeSetRemoteSubscribeFallbackOption(int option);

    private native int nativeCreateDataStream(boolean reliable, boolean ordered);

    private native int nativeSendStreamMessage(byte[] message, int streamId);

    private native int nativeSetLocalVideoRenderer(IVideoSink renderer);

    private native int nativeSetRemoteVideoRenderer(String uid, IVideoSink renderer);

    /**
     * Receives true only when the wired headset becomes the route, and false for speaker,
     * Bluetooth and earpiece.
     */
    private native void nativeSetHead(boolean wiredHeadset);

    private native int nativeSetLocalVoiceEqualization(int bandFrequency, int bandGain);


    /**
     * These private metric getters read the ARDeviceUtil sampler built in the constructor and
     * return its values unchanged.
     */
    private int getMemApp() {
        return arDeviceUtil.getProcessMemUsage();
    }

    private double getMemSysPercent() {
        return arDeviceUtil.getSysUsedPercentValue();
    }

    private double getMemAppPercent() {
        return arDeviceUtil.getProcessPercentValue();
    }

    private double getCpuAppPercent() {
        return arDeviceUtil.getProcessCpuRate();
    }

    private double getCpuSysPrecent() {
        return arDeviceUtil.getCpuUsage();
    }

    private String getCpuName() {
        return arDeviceUtil.getCpuName();
    }

    private String getImei() {
        // From API 23 on this returns "unknown" without touching TelephonyManager. Below that, an
        // empty device id or any exception, such as a missing permission, also gives "unknown".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return "unknown";
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (TextUtils.isEmpty(tm.getDeviceId())) {
                    return "unknown";
                } else {
                    return tm.getDeviceId();
                }
            } catch (Exception e) {
                return "unknown";
            }
        }
    }


    private int getNetType() {
        if (mCurNetWorkType.type == -1) { //还未初始化，此时查询默认为未连接
            mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
        }
        return mCurNetWorkType.type;
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private boolean isLowLatencyOutputSupported() {
        // Checks the system feature FEATURE_AUDIO_LOW_LATENCY through the package manager of the
        // stored context.
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }


    public boolean isLowLatencyInputSupported() {
        // Input support is taken from output support, and only from API 21 on; earlier versions
        // report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isLowLatencyOutputSupported();
    }

    private boolean isHWAecSupport() {
        // Asks WebRTC whether the platform acoustic echo canceler can be used.
        return WebRtcAudioEffects.canUseAcousticEchoCanceler();
    }

    public static boolean checkIfInUIThread(String name) {
        // Compares the calling thread with the main looper's thread, and logs the name the caller
        // passed along with the result.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Log.i("AR_Log", name + " in UI Thread");
            return true;
        } else {

            Log.i("AR_Log", name + " not in UI Thread");
            return false;
        }
    }

    /**
     * Static, so one value is shared by every engine instance in the process. It is written by
     * setAudioProfile and leaveChannel and read through isMusicMode.
     */
    private static boolean b_audio_is_music_ = false;

    public static boolean isMusicMode() {
        return b_audio_is_music_;
    }


    public String getNetOperator() {
        // Returns the SIM operator name from TelephonyManager; the stored context must still be
        // reachable.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();

    }

    //----------------------------权限------------


    private boolean haveRECPerm() {
        // Runtime permission check on the stored context; true only when RECORD_AUDIO is granted.
        if (mContext.get().checkCallingOrSelfPermission(
                "android.permission.RECORD_AUDIO") ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean haveCameraPerm() {
        if (mContext.get().checkCallingOrSelfPermission(
                "android.permission.CAMERA") ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean haveFilePerm() {

        // Both storage permissions must be granted; setLogFile returns -1 when either one is
        // missing.
        if (mContext.get().checkCallingOrSelfPermission(
                "android.permission.READ_EXTERNAL_STORAGE") ==
                PackageManager.PERMISSION_GRANTED
                && mContext.get().checkCallingOrSelfPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE") ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

}
