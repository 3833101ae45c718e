/*
 * Stand-in for the WebRTC Java layer's VideoRenderer: wraps a renderer's callbacks and gives the
 * native engine a handle that tells renderers apart.
 */
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
    }

    private final Callbacks mCallbacks;

    public VideoRenderer(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public long GetRenderPointer() {
        return System.identityHashCode(mCallbacks);
    }
}
