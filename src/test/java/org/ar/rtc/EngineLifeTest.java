/*
 * Tests that RtcEngine keeps a single engine. A null context gives null, and a second create
 * returns the existing engine and adds its handler. removeHandler stops that handler's calls.
 * destroy releases views only once the main looper runs, and a second destroy returns -1.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ar.rtc.video.VideoCanvas;
import org.junit.Test;
import org.webrtc.TextureViewRenderer;

public class EngineLifeTest extends EngineTest {
    @Test
    public void createsOneEngineAndTearsItDownOnTheMainLooper() {
        assertNull(RtcEngine.create(null, "appid", handler));
        final List<String> joined = new ArrayList<>();
        IRtcEngineEventHandler second = new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
                joined.add(channel);
            }
        };
        // The same engine comes back even with a different app id, and the new handler is added to
        // it.
        assertSame(engine, RtcEngine.create(app, "other", second));
        engine.joinChannel(null, "room", null, "u1");
        assertEquals(Arrays.asList("room"), joined);
        assertEquals(Arrays.asList("join room u1"), events("join"));
        engine.removeHandler(second);
        engine.switchChannel(null, "hall");
        // The removed handler saw only the first join, not the switch to "hall".
        assertEquals(Arrays.asList("room"), joined);
        assertEquals("4.1.2.3", RtcEngine.getSdkVersion());
        // The renderer view must cast to TextureViewRenderer, as VideoCanvas.getView does.
        assertNotNull((TextureViewRenderer) RtcEngine.CreateRendererView(app));
        TrackedView local = new TrackedView();
        engine.setupLocalVideo(new VideoCanvas(local, 1, "u1"));

        assertEquals(0, RtcEngine.destroy());
        // The release is posted to the main looper, so the view stays unreleased until idleMain
        // runs the posted work.
        assertFalse(local.released);
        idleMain();
        assertTrue(local.released);
        // With no engine left, destroy returns -1.
        assertEquals(-1, RtcEngine.destroy());
    }
}
