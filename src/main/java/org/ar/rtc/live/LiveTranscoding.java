package org.ar.rtc.live;

import java.util.ArrayList;

/**
 * The layout of a transcoded CDN stream: its users, watermark and background image.
 */
public class LiveTranscoding {
    public RtcImage watermark;
    public RtcImage backgroundImage;
    private final ArrayList<TranscodingUser> mUsers = new ArrayList<>();

    public static class TranscodingUser {
    }

    public static class RtcImage {
    }

    public void addUser(TranscodingUser user) {
        mUsers.add(user);
    }

    public TranscodingUser[] getUserArray() {
        return mUsers.toArray(new TranscodingUser[0]);
    }
}
