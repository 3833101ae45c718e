/*
 * Stand-in for the WebRTC Java layer's RendererCommon: the scaling types of a renderer.
 */
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}
