package org.ar.rtc.video;

import java.util.HashMap;
import java.util.Map;

/**
 * The source channel of a media relay and its destinations, keyed by channel name.
 */
public class ChannelMediaRelayConfiguration {
    private ChannelMediaInfo mSrcInfo = null;
    private final Map<String, ChannelMediaInfo> mDestInfos = new HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo srcInfo) {
        mSrcInfo = srcInfo;
    }

    public void setDestChannelInfo(String channelName, ChannelMediaInfo destInfo) {
        mDestInfos.put(channelName, destInfo);
    }

    public ChannelMediaInfo getSrcChannelMediaInfo() {
        return mSrcInfo;
    }

    public Map<String, ChannelMediaInfo> getDestChannelMediaInfos() {
        return mDestInfos;
    }
}
