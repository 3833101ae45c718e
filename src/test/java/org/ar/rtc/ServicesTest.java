/*
 * Checks the return codes of the engine's service calls: echo and last-mile tests, CDN publish and
 * inject streams, media relay, fallback options, and log and diagnostic settings. 0 marks success
 * throughout. -2 marks a missing or incomplete argument for the inject and relay calls. -1 marks a
 * log file that is refused. The last test also checks the call id, which is empty until a channel
 * is joined.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import org.ar.rtc.internal.LastmileProbeConfig;
import org.ar.rtc.live.LiveInjectStreamConfig;
import org.ar.rtc.live.LiveTranscoding;
import org.ar.rtc.video.ChannelMediaInfo;
import org.ar.rtc.video.ChannelMediaRelayConfiguration;
import org.junit.Test;

public class ServicesTest extends EngineTest {
    @Test
    public void networkTestsRun() {
        assertEquals(0, engine.startEchoTest(10));
        assertEquals(0, engine.stopEchoTest());
        assertEquals(0, engine.enableLastmileTest());
        assertEquals(0, engine.disableLastmileTest());
        LastmileProbeConfig config = new LastmileProbeConfig();
        config.probeUplink = true;
        config.expectedUplinkBitrate = 100000;
        assertEquals(0, engine.startLastmileProbeTest(config));
        assertEquals(0, engine.stopLastmileProbeTest());
    }

    @Test
    public void cdnStreamsNeedAUrlAndAConfig() {
        assertEquals(0, engine.addPublishStreamUrl("rtmp://cdn.test/live", true));
        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.addUser(new LiveTranscoding.TranscodingUser());
        assertEquals(0, engine.setLiveTranscoding(transcoding));
        assertEquals(0, engine.removePublishStreamUrl("rtmp://cdn.test/live"));

        // A null URL or a null config each gives -2, and only both present gives 0. Removal
        // likewise refuses a null URL.
        assertEquals(-2, engine.addInjectStreamUrl(null, new LiveInjectStreamConfig()));
        assertEquals(-2, engine.addInjectStreamUrl("rtmp://cdn.test/in", null));
        assertEquals(0, engine.addInjectStreamUrl("rtmp://cdn.test/in", new LiveInjectStreamConfig()));
        assertEquals(-2, engine.removeInjectStreamUrl(null));
        assertEquals(0, engine.removeInjectStreamUrl("rtmp://cdn.test/in"));
    }

    @Test
    public void relayNeedsASourceAndOneToThreeFullDestinations() {
        ChannelMediaRelayConfiguration config = new ChannelMediaRelayConfiguration();
        // Trace: a null config gives -2. A destination without a source gives -2. Source plus "a"
        // gives 0. Adding "b" with an empty uid gives -2, so an empty uid makes a destination
        // incomplete.
        assertEquals(-2, engine.startChannelMediaRelay(null));
        config.setDestChannelInfo("a", new ChannelMediaInfo("a", "u1"));
        assertEquals(-2, engine.startChannelMediaRelay(config));
        config.setSrcChannelInfo(new ChannelMediaInfo("room", "u1"));
        assertEquals(0, engine.startChannelMediaRelay(config));
        config.setDestChannelInfo("b", new ChannelMediaInfo("b", ""));
        assertEquals(-2, engine.updateChannelMediaRelay(config));
        // Here "b" is set a second time, now with a uid. The 0 that follows relies on this second
        // set replacing the first, which leaves three complete destinations: a, b and c.
        config.setDestChannelInfo("b", new ChannelMediaInfo("b", "u1"));
        config.setDestChannelInfo("c", new ChannelMediaInfo("c", "u1"));
        assertEquals(0, engine.updateChannelMediaRelay(config));
        // A fourth destination goes past the limit of three and gives -2. A fresh config with
        // neither source nor destinations also gives -2.
        config.setDestChannelInfo("d", new ChannelMediaInfo("d", "u1"));
        assertEquals(-2, engine.updateChannelMediaRelay(config));
        assertEquals(-2, engine.startChannelMediaRelay(new ChannelMediaRelayConfiguration()));
        assertEquals(0, engine.stopChannelMediaRelay());
    }

    @Test
    public void fallbackAndPriorityAreSet() {
        assertEquals(0, engine.setLocalPublishFallbackOption(1));
        assertEquals(0, engine.setRemoteSubscribeFallbackOption(2));
        assertEquals(0, engine.setRemoteUserPriority("r1", 50));
    }

    @Test
    public void logsNeedStoragePermissionsAndAPath() {
        // Trace: no permission gives -1. Read permission alone gives -1. Both permissions with an
        // empty path gives -1. Both permissions with a path gives 0. So the engine needs read and
        // write storage permission and a non-empty path.
        assertEquals(-1, engine.setLogFile("/sdcard/rtc.log"));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        assertEquals(-1, engine.setLogFile("/sdcard/rtc.log"));
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertEquals(-1, engine.setLogFile(""));
        assertEquals(0, engine.setLogFile("/sdcard/rtc.log"));
        assertEquals(0, engine.setLogFilter(1));
        assertEquals(0, engine.setLogFileSize(1024));
        assertEquals(0, engine.setParameters("{\"Cmd\":\"Test\"}"));
        assertEquals(0, engine.enableWebSdkInteroperability());

        assertEquals("Invalid channel name", engine.getErrorDescription(102));
        // The call id is "" before a join. After joining "room" as "u1" it is "room-u1", the
        // channel and uid joined by a hyphen.
        assertEquals("", engine.getCallId());
        engine.joinChannel(null, "room", null, "u1");
        assertEquals("room-u1", engine.getCallId());
        // getNativehanlde must give a non-zero handle while the engine exists.
        assertNotEquals(0, engine.getNativehanlde());
        engine.leaveChannel();
    }
}
