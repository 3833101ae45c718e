/*
 * Base class for the engine tests, run under Robolectric. Before each test it makes a fresh engine
 * through the public factory, the way an app would, and hands it a handler that turns five
 * callbacks into short text lines in a shared list. After each test it destroys the engine and
 * drains the main looper. Subclasses read that list by prefix, read private engine state by
 * reflection, and use TrackedView to see release and scaling calls that a plain renderer would not
 * expose.
 */
package org.ar.rtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.RendererCommon;
import org.webrtc.TextureViewRenderer;

/** Creates an engine as an app does, with a handler that records the callbacks the tests read. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {
    /**
     * Callbacks can arrive on threads other than the test's; EventsTest polls for them. A
     * CopyOnWriteArrayList lets events(prefix) iterate over a snapshot while adds go on, so no
     * ConcurrentModificationException is thrown.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected Application app;
    protected RtcEngineImpl engine;

    /**
     * Each callback adds a line that begins with a fixed word and then its arguments, for example
     * "join room u1" or "network 3". Tests compare these exact strings.
     */
    protected final IRtcEngineEventHandler handler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            events.add("join " + channel + " " + uid);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            events.add("leave");
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            events.add("offline " + uid);
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            events.add("network " + type);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            events.add("route " + routing);
        }
    };

    @Before
    public void createEngine() {
        app = RuntimeEnvironment.getApplication();
        // The cast to RtcEngineImpl gives subclasses package-level members such as
        // m_remote_render_list, which the interface does not offer.
        engine = (RtcEngineImpl) RtcEngine.create(app, "appid", handler);
    }

    @After
    public void destroyEngine() {
        RtcEngine.destroy();
        // Runs the tasks that are queued on the paused main looper. This way no work left over
        // from one test runs inside the next.
        idleMain();
    }

    /** The recorded events that start with the prefix. */
    protected List<String> events(String prefix) {
        // The result keeps the order of arrival. For the events "network 3", "join room u1",
        // "network 2", the prefix "network" gives ["network 3", "network 2"].
        List<String> found = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith(prefix)) {
                found.add(event);
            }
        }
        return found;
    }

    /** A private field's value, for the state that an app can't read. */
    protected static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class of the object and not at its
        // superclasses. A field declared higher up throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A renderer view that records its release and scaling. */
    protected static class TrackedView extends TextureViewRenderer {
        boolean released;
        RendererCommon.ScalingType scaling;

        TrackedView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void release() {
            // Only records the call and does not call the superclass, so the test view does no
            // other work on release.
            released = true;
        }

        @Override
        public void setScalingType(RendererCommon.ScalingType scalingType) {
            scaling = scalingType;
        }
    }
}
