/*
 * Holds one empty, overridable method for each call the engine makes to the app, plus empty holder
 * types for the stats and info that some of those calls carry. An engine can hold more than one
 * handler. The tests add a second handler through RtcEngine.create and remove it with
 * removeHandler, after which it gets no more calls.
 */
package org.ar.rtc;

/**
 * The engine's callbacks to the app. Every callback is empty here, so an app overrides only the
 * ones it needs.
 */
public abstract class IRtcEngineEventHandler {
    /**
     * The stats and info holders below declare no fields, so a handler that receives one has
     * nothing to read from it in this code.
     */
    public static class RtcStats {
    }

    public static class LocalAudioStats {
    }

    public static class LocalVideoStats {
    }

    public static class RemoteAudioStats {
    }

    public static class RemoteVideoStats {
    }

    public static class AudioVolumeInfo {
    }

    public static class LastmileProbeResult {
    }

    public static class ARFacePositionInfo {
    }

    /**
     * Both joinChannel and switchChannel lead here, once for each registered handler; after a
     * switch it carries the new channel and the same uid.
     */
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    /**
     * The state and error arguments here and in the other state callbacks are raw int codes; this
     * class defines no constants for them.
     */
    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onActiveSpeaker(String uid) {
    }

    public void onRequestToken() {
    }

    public void onWarning(int warn) {
    }

    /**
     * A successful leaveChannel ends in this call.
     */
    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onRemoteVideoStateChanged(String uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onFirstRemoteAudioFrame(String uid, int elapsed) {
    }

    public void onRemoteAudioStateChanged(String uid, int state, int reason, int elapsed) {
    }

    /**
     * A setClientRole call on the engine can lead here; the roles are passed as plain ints.
     */
    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }

    /**
     * Speakerphone, wired headset and Bluetooth SCO changes arrive here as int route codes, in the
     * order the engine sees them.
     */
    public void onAudioRouteChanged(int routing) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    /**
     * The id is a sound id of the kind the IAudioEffectManager methods take.
     */
    public void onAudioEffectFinished(int soundId) {
    }

    public void onAudioMixingFinished() {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    /**
     * The face array may describe several faces for one frame of the given size.
     */
    public void onFacePositionChanged(int imageWidth, int imageHeight, ARFacePositionInfo[] rawFaceInfos) {
    }

    public void onStreamInjectedStatus(String url, String uid, int status) {
    }

    public void onChannelMediaRelayEvent(int code) {
    }

    public void onChannelMediaRelayStateChanged(int state, int code) {
    }

    public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
    }

    public void onRemoteSubscribeFallbackToAudioOnly(String uid, boolean isFallbackOrRecover) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onStreamUnpublished(String url) {
    }

    public void onTranscodingUpdated() {
    }

    /**
     * The payload bytes are passed as received, with the sender's uid and stream id.
     */
    public void onStreamMessage(String uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(String uid, int streamId, int error, int missed, int cached) {
    }

    /**
     * The active network's type changed; see ARNetUtil.NetworkType for the values.
     */
    public void onNetworkTypeChanged(int type) {
    }
}
