/*
 * Builds a status line over a full-size video view, starts the engine, shows the local camera and
 * joins a channel. The order in onCreate matters: the status view exists before the engine is
 * created, so the join callback always has a view to write to. The renderer view is bound to the
 * local canvas before joinChannel runs. onDestroy leaves the channel and destroys the engine
 * before the activity's own teardown.
 */
package org.ar.rtc.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ar.rtc.IRtcEngineEventHandler;
import org.ar.rtc.RtcEngine;
import org.ar.rtc.video.VideoCanvas;

/**
 * The library as an app uses it: local video on screen, a join to the channel named in the
 * intent's "channel" extra (or "example"), and the joined channel and uid shown above the video.
 */
public class ExampleActivity extends Activity {
    /**
     * One uid is used for both the local canvas and the join, so the local video and the joined
     * user match.
     */
    private static final String UID = "example-user";
    private RtcEngine mEngine;
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mStatus = new TextView(this);
        layout.addView(mStatus);
        setContentView(layout);

        // The handler overrides only onJoinChannelSuccess; every other callback keeps its empty
        // default.
        mEngine = RtcEngine.create(this, "example", new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(final String channel, final String uid, int elapsed) {
                // The callback may come off the UI thread, so the text change is posted to it.
                runOnUiThread(() -> mStatus.setText("Joined " + channel + " as " + uid));
            }
        });
        // Video is switched on before the renderer and local canvas are set up.
        mEngine.enableVideo();
        TextureView video = RtcEngine.CreateRendererView(this);
        layout.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Render mode 1 fills the view, as VideoCanvas defines it.
        mEngine.setupLocalVideo(new VideoCanvas(video, 1, UID));
        String channel = getIntent().getStringExtra("channel");
        // A missing extra means the channel "example"; an empty string extra is passed on as
        // given.
        mEngine.joinChannel(null, channel != null ? channel : "example", null, UID);
    }

    @Override
    protected void onDestroy() {
        // Leave first, then destroy the single engine, so the leave runs on a live engine.
        mEngine.leaveChannel();
        RtcEngine.destroy();
        super.onDestroy();
    }
}
