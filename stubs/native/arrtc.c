/*
 * Stand-in for the engine's native library, libarrtc, which can't be had here. It implements
 * every native method of RtcEngineImpl and RtcChannelImpl for one engine per process: it keeps
 * the channel, uid and connection state, reports joins and leaves to the engine's event bridge,
 * runs the camera capturer while video is on and a preview or channel wants it, and remembers
 * the volumes that have getters. It carries no audio or video, and every other call does nothing
 * and returns 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define ENGINE(name) Java_org_ar_rtc_RtcEngineImpl_##name
#define ZERO(name, ...) \
    JNIEXPORT jint JNICALL ENGINE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { return 0; }

enum { DISCONNECTED = 1, CONNECTED = 3 };

/* A channel handle points at one of these; the default channel is the engine's own. */
struct channel {
    char id[128];
};

static struct {
    jobject handler;  /* the event bridge, a global reference */
    jobject capturer; /* the camera capturer while video is enabled, a global reference */
    int state, joined, video, preview, capturing;
    int width, height, fps;
    int streams;
    int mixing_playout_volume, mixing_publish_volume;
    double effects_volume;
    char uid[128];
    struct channel channel;
} engine;

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size) {
    to[0] = 0;
    if (from) {
        const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
        snprintf(to, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, from, chars);
    }
}

/* Calls a void method of the event bridge. */
static void report(JNIEnv *env, const char *name, const char *signature, ...) {
    va_list args;
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, engine.handler), name, signature);
    va_start(args, signature);
    (*env)->CallVoidMethodV(env, engine.handler, method, args);
    va_end(args);
}

/* Capture runs while video is enabled and a preview or a joined channel wants it. */
static void update_capture(JNIEnv *env) {
    int want = engine.capturer && engine.video && (engine.preview || engine.joined);
    jclass cls;
    if (want == engine.capturing) {
        return;
    }
    cls = (*env)->GetObjectClass(env, engine.capturer);
    if (want) {
        (*env)->CallVoidMethod(env, engine.capturer, (*env)->GetMethodID(env, cls, "startCapture", "(III)V"),
                               engine.width, engine.height, engine.fps);
    } else {
        (*env)->CallVoidMethod(env, engine.capturer, (*env)->GetMethodID(env, cls, "stopCapture", "()V"));
    }
    engine.capturing = want;
}

/* Stops capture and forgets the capturer. */
static void drop_capturer(JNIEnv *env) {
    engine.video = 0;
    update_capture(env);
    if (engine.capturer) {
        (*env)->DeleteGlobalRef(env, engine.capturer);
        engine.capturer = NULL;
    }
}

static void joined(JNIEnv *env, jstring channel) {
    copy_string(env, channel, engine.channel.id, sizeof engine.channel.id);
    engine.state = CONNECTED;
    engine.joined = 1;
    update_capture(env);
    report(env, "onJoinChannelSuccess", "(Ljava/lang/String;Ljava/lang/String;I)V",
           channel, (*env)->NewStringUTF(env, engine.uid), 0);
}

JNIEXPORT jlong JNICALL ENGINE(nativeCreate)(JNIEnv *env, jobject self, jobject context, jobject egl,
                                             jstring app_id, jstring package_name, jobject handler) {
    memset(&engine, 0, sizeof engine);
    engine.handler = (*env)->NewGlobalRef(env, handler);
    engine.state = DISCONNECTED;
    engine.width = 640;
    engine.height = 360;
    engine.fps = 15;
    engine.effects_volume = 100;
    engine.mixing_playout_volume = engine.mixing_publish_volume = 100;
    return (jlong) (intptr_t) &engine;
}

JNIEXPORT void JNICALL ENGINE(nativeRelease)(JNIEnv *env, jobject self) {
    drop_capturer(env);
    if (engine.handler) {
        (*env)->DeleteGlobalRef(env, engine.handler);
    }
    memset(&engine, 0, sizeof engine);
}

JNIEXPORT jlong JNICALL ENGINE(nativeGetNativehanlde)(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) &engine;
}

JNIEXPORT jint JNICALL ENGINE(nativeJoinChannel)(JNIEnv *env, jobject self, jstring token, jstring channel,
                                                 jstring info, jstring uid) {
    copy_string(env, uid, engine.uid, sizeof engine.uid);
    if (!engine.uid[0]) {
        snprintf(engine.uid, sizeof engine.uid, "%ld", 100000 + (long) (time(NULL) % 900000));
    }
    joined(env, channel);
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeSwitchChannel)(JNIEnv *env, jobject self, jstring token, jstring channel) {
    joined(env, channel);
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeLeaveChannle)(JNIEnv *env, jobject self) {
    jclass stats = (*env)->FindClass(env, "org/ar/rtc/IRtcEngineEventHandler$RtcStats");
    engine.state = DISCONNECTED;
    engine.joined = 0;
    engine.channel.id[0] = 0;
    update_capture(env);
    report(env, "onLeaveChannel", "(Lorg/ar/rtc/IRtcEngineEventHandler$RtcStats;)V",
           (*env)->NewObject(env, stats, (*env)->GetMethodID(env, stats, "<init>", "()V")));
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeGetConnectionState)(JNIEnv *env, jobject self) {
    return engine.state;
}

JNIEXPORT jlong JNICALL ENGINE(nativeGetDefaultRtcChannel)(JNIEnv *env, jobject self) {
    return engine.joined ? (jlong) (intptr_t) &engine.channel : 0;
}

JNIEXPORT jlong JNICALL ENGINE(nativeCreateRtcChannel)(JNIEnv *env, jobject self, jstring id) {
    struct channel *channel = malloc(sizeof *channel);
    copy_string(env, id, channel->id, sizeof channel->id);
    return (jlong) (intptr_t) channel;
}

JNIEXPORT jint JNICALL ENGINE(nativeRtcChannelRelease)(JNIEnv *env, jobject self, jlong handle) {
    free((struct channel *) (intptr_t) handle);
    return 0;
}

JNIEXPORT jstring JNICALL Java_org_ar_rtc_internal_RtcChannelImpl_nativeChannelId(JNIEnv *env, jobject self,
                                                                                  jlong handle) {
    return (*env)->NewStringUTF(env, ((struct channel *) (intptr_t) handle)->id);
}

JNIEXPORT jint JNICALL ENGINE(nativeSetEffectsVolume)(JNIEnv *env, jobject self, jdouble volume) {
    engine.effects_volume = volume;
    return 0;
}

JNIEXPORT jdouble JNICALL ENGINE(nativeGetEffectsVolume)(JNIEnv *env, jobject self) {
    return engine.effects_volume;
}

JNIEXPORT jint JNICALL ENGINE(nativeAdjustAudioMixingVolume)(JNIEnv *env, jobject self, jint volume) {
    engine.mixing_playout_volume = engine.mixing_publish_volume = volume;
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeAdjustAudioMixingPlayoutVolume)(JNIEnv *env, jobject self, jint volume) {
    engine.mixing_playout_volume = volume;
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeAdjustAudioMixingPublishVolume)(JNIEnv *env, jobject self, jint volume) {
    engine.mixing_publish_volume = volume;
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeGetAudioMixingPlayoutVolume)(JNIEnv *env, jobject self) {
    return engine.mixing_playout_volume;
}

JNIEXPORT jint JNICALL ENGINE(nativeGetAudioMixingPublishVolume)(JNIEnv *env, jobject self) {
    return engine.mixing_publish_volume;
}

JNIEXPORT jint JNICALL ENGINE(nativeSetVideoEncoderConfiguration)(JNIEnv *env, jobject self, jint width,
                                                                  jint height, jint fps, jint min_fps,
                                                                  jint bitrate, jint min_bitrate,
                                                                  jint orientation, jint degradation,
                                                                  jint mirror) {
    engine.width = width;
    engine.height = height;
    engine.fps = fps;
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeEnableVideo)(JNIEnv *env, jobject self, jobject capturer) {
    if (!engine.capturer || !(*env)->IsSameObject(env, engine.capturer, capturer)) {
        drop_capturer(env);
        engine.capturer = (*env)->NewGlobalRef(env, capturer);
    }
    engine.video = 1;
    update_capture(env);
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeDisableVideo)(JNIEnv *env, jobject self) {
    drop_capturer(env);
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeStartPreview)(JNIEnv *env, jobject self) {
    engine.preview = 1;
    update_capture(env);
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeStopPreview)(JNIEnv *env, jobject self) {
    engine.preview = 0;
    update_capture(env);
    return 0;
}

JNIEXPORT jint JNICALL ENGINE(nativeCreateDataStream)(JNIEnv *env, jobject self, jboolean reliable,
                                                      jboolean ordered) {
    return ++engine.streams;
}

JNIEXPORT jstring JNICALL ENGINE(nativeGetErrorDescription)(JNIEnv *env, jobject self, jint code) {
    char text[64];
    switch (code) {
        case 101: return (*env)->NewStringUTF(env, "Invalid app id");
        case 102: return (*env)->NewStringUTF(env, "Invalid channel name");
        case -1: return (*env)->NewStringUTF(env, "General failure");
        case -2: return (*env)->NewStringUTF(env, "Invalid argument");
        case -4: return (*env)->NewStringUTF(env, "Not supported in this state");
        case -5: return (*env)->NewStringUTF(env, "Refused");
        case -102: return (*env)->NewStringUTF(env, "Invalid channel id");
        default:
            snprintf(text, sizeof text, "Error %d", code);
            return (*env)->NewStringUTF(env, text);
    }
}

JNIEXPORT jstring JNICALL ENGINE(nativeGetCallId)(JNIEnv *env, jobject self) {
    char id[300] = "";
    if (engine.joined) {
        snprintf(id, sizeof id, "%s-%s", engine.channel.id, engine.uid);
    }
    return (*env)->NewStringUTF(env, id);
}

JNIEXPORT void JNICALL ENGINE(nativeSetHead)(JNIEnv *env, jobject self, jboolean wired_headset) {
}

ZERO(nativeSetupJavaVideoLocal, jlong render_pointer, jint render_mode, jint mirror_mode, jstring uid)
ZERO(nativeSetupVideoRemote, jlong render_pointer, jint mirror_mode, jstring uid)
ZERO(nativeEnableDualStreamMode, jboolean enabled)
ZERO(nativeSetRemoteVideoStreamType, jstring uid, jint stream_type)
ZERO(nativeSetChannelProfile, jint profile)
ZERO(nativeSetClientRole, jint role)
ZERO(nativeEnableAudio)
ZERO(nativeEnableLocalAudio, jboolean enabled)
ZERO(nativeDisableAudio)
ZERO(nativeMuteLocalAudioStream, jboolean muted)
ZERO(nativeEnableLocalVideo, jboolean enabled)
ZERO(nativeMuteLocalVideoStream, jboolean muted)
ZERO(nativeSetRemoteDefaultVideoStreamType, jint stream_type)
ZERO(nativeMuteRemoteAudioStream, jstring uid, jboolean muted)
ZERO(nativeMuteAllRemoteAudioStreams, jboolean muted)
ZERO(nativeSetDefaultMuteAllRemoteAudioStreams, jboolean muted)
ZERO(nativeSetDefaultMuteAllRemoteVideoStreams, jboolean muted)
ZERO(nativeMuteRemoteVideoStream, jstring uid, jboolean muted)
ZERO(nativeMuteAllRemoteVideoStreams, jboolean muted)
ZERO(nativeSetAudioProfile, jint profile, jint scenario)
ZERO(nativeAdjustRecordingSignalVolume, jint volume)
ZERO(nativeAdjustPlaybackSignalVolume, jint volume)
ZERO(nativeAdjustUserPlaybackSignalVolume, jstring uid, jint volume)
ZERO(nativeSetParameters, jstring parameters)
ZERO(nativeEnableAudioVolumeIndication, jint interval, jint smooth, jboolean report_vad)
ZERO(nativeEnableInEarMonitoring, jboolean enabled)
ZERO(nativeSetInEarMonitoringVolume, jint volume)
ZERO(nativeSetLogFile, jstring file_path)
ZERO(nativesetLogFilter, jint filter)
ZERO(nativesetLogFileSize, jint file_size_kb)
ZERO(nativeSetVolumeOfEffect, jint sound_id, jdouble volume)
ZERO(nativePlayEffect, jint sound_id, jstring file_path, jint loop_count, jdouble pitch, jdouble pan, jdouble gain, jboolean publish)
ZERO(nativeStopEffect, jint sound_id)
ZERO(nativeStopAllEffects)
ZERO(nativePreloadEffect, jint sound_id, jstring file_path)
ZERO(nativeResumeAllEffects)
ZERO(nativeResumeEffect, jint sound_id)
ZERO(nativePauseAllEffects)
ZERO(nativePauseEffect, jint sound_id)
ZERO(nativeUnloadEffect, jint sound_id)
ZERO(nativeStartAudioMixing, jstring file_path, jboolean loopback, jboolean replace, jint cycle)
ZERO(nativeStopAudioMixing)
ZERO(nativePauseAudioMixing)
ZERO(nativeResumeAudioMixing)
ZERO(nativeSetVoiceBeautifierPreset, jint preset)
ZERO(nativeReNewToken, jstring token)
ZERO(nativeSetExternalVideoSource, jboolean enable, jboolean use_texture, jboolean push_mode)
ZERO(nativeAddVideoCapturer, jobject p0, jint p1)
ZERO(nativePushExternalVideoFrame, jobject frame)
ZERO(nativeSetExternalAudioSource, jboolean enabled, jint sample_rate, jint channels)
ZERO(nativePushExternalAudioFrame, jbyteArray data, jlong timestamp, jint sample_rate, jint channels)
ZERO(nativeRegisterAudioFrameObserver, jobject observer)
ZERO(nativeStartAudioRecording, jstring file_path, jint sample_rate, jint quality)
ZERO(nativeStopAudioRecording)
ZERO(nativeStartEchoTest, jint interval_in_seconds)
ZERO(nativeStopEchoTest)
ZERO(nativeEnableLastmileTest)
ZERO(nativeDisableLastmileTest)
ZERO(nativeStopLastmileProbeTest)
ZERO(nativeStartLastmileProbeTest, jboolean probe_uplink, jboolean probe_downlink, jint expected_uplink_bitrate,
     jint expected_downlink_bitrate)
ZERO(nativeAddInjectStreamUrl, jstring url, jobject config)
ZERO(nativeRemoveInjectStreamUrl, jstring url)
ZERO(nativeSetLiveTranscoding, jobject transcoding, jobjectArray users, jobject watermark, jobject background_image)
ZERO(nativeAddPublishStreamUrl, jstring url, jboolean transcoding_enabled)
ZERO(nativeRemovePublishStreamUrl, jstring url)
ZERO(nativeStartChannelMediaRelay, jobject src_info, jobjectArray dest_infos)
ZERO(nativeStopChannelMediaRelay)
ZERO(nativeUpdateChannelMediaRelay, jobject src_info, jobjectArray dest_infos)
ZERO(nativeSetRemoteUserPriority, jstring uid, jint user_priority)
ZERO(nativeSetLocalPublishFallbackOption, jint option)
ZERO(nativeSetRemoteSubscribeFallbackOption, jint option)
ZERO(nativeSendStreamMessage, jbyteArray message, jint stream_id)
ZERO(nativeSetLocalVideoRenderer, jobject renderer)
ZERO(nativeSetRemoteVideoRenderer, jstring uid, jobject renderer)
ZERO(nativeSetLocalVoiceEqualization, jint band_frequency, jint band_gain)
