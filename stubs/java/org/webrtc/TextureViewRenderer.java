/*
 * Stand-in for the WebRTC Java layer's TextureViewRenderer: a plain TextureView that draws no
 * frames; setMirror flips the view horizontally, so the mirror shows.
 */
package org.webrtc;

import android.content.Context;
import android.view.TextureView;

public class TextureViewRenderer extends TextureView implements VideoRenderer.Callbacks {
    public TextureViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
    }

    public void release() {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }
}
