/*
 * Pairs a channel name with a uid in two public, mutable fields.
 */
package org.ar.rtc.video;

public class ChannelMediaInfo {
    public String channelName;
    public String uid;

    public ChannelMediaInfo(String channelName, String uid) {
        this.channelName = channelName;
        this.uid = uid;
    }
}
