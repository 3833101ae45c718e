/*
 * Tests the channel lifecycle: join, switch and leave with their callbacks and connection states,
 * the codes for bad channel names and app ids, and how createRtcChannel reuses channel objects
 * while destroyRtcChannel guards them.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.ar.rtc.video.VideoCanvas;
import org.junit.Test;

public class ChannelTest extends EngineTest {
    @Test
    public void joinsSwitchesAndLeaves() {
        assertEquals(0, engine.setChannelProfile(1));
        assertEquals(0, engine.setClientRole(1));
        assertEquals(0, engine.joinChannel(null, "room", null, "u1"));
        assertEquals(Arrays.asList("join room u1"), events("join"));
        // The connection state reads 3 after a join and 1 after leaving.
        assertEquals(3, engine.getConnectionState());
        // A channel object for the joined channel reports its own name as the channel id.
        assertEquals("room", engine.createRtcChannel("room").channelId());
        assertEquals(0, engine.renewToken("token"));

        // A switch keeps the uid and adds a second join event for the new channel.
        assertEquals(0, engine.switchChannel(null, "hall"));
        assertEquals(Arrays.asList("join room u1", "join hall u1"), events("join"));
        TrackedView remote = new TrackedView();
        engine.setupRemoteVideo(new VideoCanvas(remote, 1, "r1"));
        assertEquals(0, engine.leaveChannel());
        // Leaving releases a remote view that was set up before the leave.
        assertTrue(remote.released);
        assertEquals(Arrays.asList("leave"), events("leave"));
        assertEquals(1, engine.getConnectionState());
    }

    @Test
    public void refusesBadAppIdsAndChannelNames() {
        String tooLong = new String(new char[65]).replace('\0', 'c');
        // Empty and 65-character names both give 102, from join and from switch, and no join event
        // fires.
        assertEquals(102, engine.joinChannel(null, "", null, "u1"));
        assertEquals(102, engine.joinChannel(null, tooLong, null, "u1"));
        assertEquals(102, engine.switchChannel(null, tooLong));
        assertTrue(events("join").isEmpty());

        RtcEngine.destroy();
        // The engine is destroyed and created again for each app id, because create returns any
        // engine that already exists. An empty id and a 33-character id both give 101 on join.
        engine = (RtcEngineImpl) RtcEngine.create(app, "", handler);
        assertEquals(101, engine.joinChannel(null, "room", null, "u1"));
        RtcEngine.destroy();
        engine = (RtcEngineImpl) RtcEngine.create(app, tooLong.substring(0, 33), handler);
        assertEquals(101, engine.joinChannel(null, "room", null, "u1"));
    }

    @Test
    public void channelsAreReusedAndTheDefaultOneIsKept() {
        RtcChannel side = engine.createRtcChannel("side");
        assertEquals("side", side.channelId());
        // Asking again for the same name returns the same object.
        assertSame(side, engine.createRtcChannel("side"));
        // An empty name yields null instead of a channel.
        assertNull(engine.createRtcChannel(""));

        engine.joinChannel(null, "room", null, "u1");
        RtcChannel room = engine.createRtcChannel("room");
        assertSame(room, engine.createRtcChannel("room"));
        // Destroy gives -102 for an empty name and -5 for the joined default channel. For any
        // other channel it returns 0, and that name's next create builds a new object.
        assertEquals(-102, engine.destroyRtcChannel(""));
        assertEquals(-5, engine.destroyRtcChannel("room"));
        assertEquals(0, engine.destroyRtcChannel("side"));
        assertNotSame(side, engine.createRtcChannel("side"));
        engine.leaveChannel();
    }
}
