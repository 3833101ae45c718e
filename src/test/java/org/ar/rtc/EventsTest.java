/*
 * Checks that events reach the app's handler. It covers network-type reports while joined,
 * user-offline callbacks and the remote view they release, and the numbering of data streams.
 * Network events arrive asynchronously, so they are awaited by polling rather than read at once.
 */
package org.ar.rtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.ar.rtc.video.VideoCanvas;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class EventsTest extends EngineTest {
    @Test
    public void pollReportsTheActiveNetworkWhileJoinedAndEachChange() throws Exception {
        engine.joinChannel(null, "room", null, "u1");
        // The first report, 3, comes after joining. Each later change of the active network adds
        // one more event, and the earlier events stay in order.
        awaitEvents("network", "network 3");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        awaitEvents("network", "network 3", "network 2");

        shadowOf(cm).setActiveNetworkInfo(null);
        awaitEvents("network", "network 3", "network 2", "network 0");
        engine.leaveChannel();
    }

    @Test
    public void userOfflineReachesTheAppAndReleasesTheUsersView() throws Exception {
        // This is the handler the engine keeps for itself, read by reflection. Calling it directly
        // injects the callbacks that the engine would otherwise receive.
        IRtcEngineEventHandler bridge = (IRtcEngineEventHandler) field(engine, "engineEventHandler");
        TrackedView remote = new TrackedView();
        engine.setupRemoteVideo(new VideoCanvas(remote, 1, "r1"));

        // r2 has no view. Its offline event must still reach the app and must leave r1's view
        // untouched.
        bridge.onUserOffline("r2", 1);
        assertFalse(remote.released);
        bridge.onUserOffline("r1", 1);
        assertEquals(Arrays.asList("offline r2", "offline r1"), events("offline"));
        assertTrue(remote.released);
        // The remote view map is keyed by uid, so r1's entry must be gone once r1 is offline.
        assertFalse(engine.m_remote_render_list.containsKey("r1"));
    }

    @Test
    public void dataStreamsAreNumberedAndCarryMessages() {
        // Stream ids start at 1 and go up by one for each call, whatever the two flags are.
        assertEquals(1, engine.createDataStream(true, true));
        assertEquals(2, engine.createDataStream(false, false));
        assertEquals(0, engine.sendStreamMessage(1, new byte[]{1, 2}));
    }

    private void awaitEvents(String prefix, String... expected) throws InterruptedException {
        // Polls at most 50 times at 100 ms, about 5 s, and stops as soon as enough matching events
        // exist. The exact comparison afterwards fails on extra events or on the wrong order.
        for (int i = 0; i < 50 && events(prefix).size() < expected.length; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(expected, events(prefix).toArray());
    }
}
