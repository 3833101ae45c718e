package org.ar.rtc.video;

import android.view.TextureView;

import org.webrtc.TextureViewRenderer;

/**
 * A view bound to a user's video: render mode 1 fills the view, others fit the image inside it;
 * mirror mode 0 mirrors the front camera only, 1 always mirrors, others never do.
 */
public class VideoCanvas {
    public TextureView view;
    public int renderMode;
    public int mirrorMode = 0;
    public String uid;

    public VideoCanvas(TextureView view, int renderMode, String uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }

    public TextureViewRenderer getView() {
        return (TextureViewRenderer) view;
    }
}
