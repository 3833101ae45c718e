package org.ar.rtc;

/**
 * A channel besides the default one, created by RtcEngine.createRtcChannel.
 */
public abstract class RtcChannel {
    public abstract String channelId();
}
