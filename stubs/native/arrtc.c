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

ZERO(nativeSetupJavaVideoLocal, jlong p0, jint p1, jint p2, jstring p3)
ZERO(nativeSetupVideoRemote, jlong p0, jint p1, jstring p2)
ZERO(nativeEnableDualStreamMode, jboolean p0)
ZERO(nativeSetRemoteVideoStreamType, jstring p0, jint p1)
ZERO(nativeSetChannelProfile, jint p0)
ZERO(nativeSetClientRole, jint p0)
ZERO(nativeEnableAudio)
ZERO(nativeEnableLocalAudio, jboolean p0)
ZERO(nativeDisableAudio)
ZERO(nativeMuteLocalAudioStream, jboolean p0)
ZERO(nativeEnableLocalVideo, jboolean p0)
ZERO(nativeMuteLocalVideoStream, jboolean p0)
ZERO(nativeSetRemoteDefaultVideoStreamType, jint p0)
ZERO(nativeMuteRemoteAudioStream, jstring p0, jboolean p1)
ZERO(nativeMuteAllRemoteAudioStreams, jboolean p0)
ZERO(nativeSetDefaultMuteAllRemoteAudioStreams, jboolean p0)
ZERO(nativeSetDefaultMuteAllRemoteVideoStreams, jboolean p0)
ZERO(nativeMuteRemoteVideoStream, jstring p0, jboolean p1)
ZERO(nativeMuteAllRemoteVideoStreams, jboolean p0)
ZERO(nativeSetAudioProfile, jint p0, jint p1)
ZERO(nativeAdjustRecordingSignalVolume, jint p0)
ZERO(nativeAdjustPlaybackSignalVolume, jint p0)
ZERO(nativeAdjustUserPlaybackSignalVolume, jstring p0, jint p1)
ZERO(nativeSetParameters, jstring p0)
ZERO(nativeEnableAudioVolumeIndication, jint p0, jint p1, jboolean p2)
ZERO(nativeEnableInEarMonitoring, jboolean p0)
ZERO(nativeSetInEarMonitoringVolume, jint p0)
ZERO(nativeSetLogFile, jstring p0)
ZERO(nativesetLogFilter, jint p0)
ZERO(nativesetLogFileSize, jint p0)
ZERO(nativeSetVolumeOfEffect, jint p0, jdouble p1)
ZERO(nativePlayEffect, jint p0, jstring p1, jint p2, jdouble p3, jdouble p4, jdouble p5, jboolean p6)
ZERO(nativeStopEffect, jint p0)
ZERO(nativeStopAllEffects)
ZERO(nativePreloadEffect, jint p0, jstring p1)
ZERO(nativeResumeAllEffects)
ZERO(nativeResumeEffect, jint p0)
ZERO(nativePauseAllEffects)
ZERO(nativePauseEffect, jint p0)
ZERO(nativeUnloadEffect, jint p0)
ZERO(nativeStartAudioMixing, jstring p0, jboolean p1, jboolean p2, jint p3)
ZERO(nativeStopAudioMixing)
ZERO(nativePauseAudioMixing)
ZERO(nativeResumeAudioMixing)
ZERO(nativeSetVoiceBeautifierPreset, jint p0)
ZERO(nativeReNewToken, jstring p0)
ZERO(nativeSetExternalVideoSource, jboolean p0, jboolean p1, jboolean p2)
ZERO(nativeAddVideoCapturer, jobject p0, jint p1)
ZERO(nativePushExternalVideoFrame, jobject p0)
ZERO(nativeSetExternalAudioSource, jboolean p0, jint p1, jint p2)
ZERO(nativePushExternalAudioFrame, jbyteArray p0, jlong p1, jint p2, jint p3)
ZERO(nativeRegisterAudioFrameObserver, jobject p0)
ZERO(nativeStartAudioRecording, jstring p0, jint p1, jint p2)
ZERO(nativeStopAudioRecording)
ZERO(nativeStartEchoTest, jint p0)
ZERO(nativeStopEchoTest)
ZERO(nativeEnableLastmileTest)
ZERO(nativeDisableLastmileTest)
ZERO(nativeStopLastmileProbeTest)
ZERO(nativeStartLastmileProbeTest, jboolean p0, jboolean p1, jint p2, jint p3)
ZERO(nativeAddInjectStreamUrl, jstring p0, jobject p1)
ZERO(nativeRemoveInjectStreamUrl, jstring p0)
ZERO(nativeSetLiveTranscoding, jobject p0, jobjectArray p1, jobject p2, jobject p3)
ZERO(nativeAddPublishStreamUrl, jstring p0, jboolean p1)
ZERO(nativeRemovePublishStreamUrl, jstring p0)
ZERO(nativeStartChannelMediaRelay, jobject p0, jobjectArray p1)
ZERO(nativeStopChannelMediaRelay)
ZERO(nativeUpdateChannelMediaRelay, jobject p0, jobjectArray p1)
ZERO(nativeSetRemoteUserPriority, jstring p0, jint p1)
ZERO(nativeSetLocalPublishFallbackOption, jint p0)
ZERO(nativeSetRemoteSubscribeFallbackOption, jint p0)
ZERO(nativeSendStreamMessage, jbyteArray p0, jint p1)
ZERO(nativeSetLocalVideoRenderer, jobject p0)
ZERO(nativeSetRemoteVideoRenderer, jstring p0, jobject p1)
ZERO(nativeSetLocalVoiceEqualization, jint p0, jint p1)
