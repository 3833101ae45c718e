/*
 * Stand-in for the WebRTC Java layer's EglBase, which can't be had here: a plain object with no
 * GL, so that the engine can create, share and release its rendering context.
 */
package org.webrtc;

public class EglBase {
    public static class Context {
    }

    private final Context mContext = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    public void release() {
    }
}
