package org.ar.rtc.internal;

import org.ar.rtc.RtcChannel;
import org.ar.rtc.RtcEngineImpl;

/**
 * A channel object backed by a native channel handle; it has no id until initialize gives it one.
 */
public class RtcChannelImpl extends RtcChannel {
    private long mNativeHandle = 0;

    public void initialize(RtcEngineImpl engine, long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public boolean isInitialized() {
        return mNativeHandle != 0;
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    @Override
    public String channelId() {
        if (!isInitialized()) {
            return null;
        }
        return nativeChannelId(mNativeHandle);
    }

    private native String nativeChannelId(long handle);
}
