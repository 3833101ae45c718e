/*
 * Checks ARDeviceUtil's memory figures against a shadowed ActivityManager, range-checks its CPU
 * figures from /proc, and checks its background reports against activities being started and
 * stopped.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ar.rtc.internal.ARDeviceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DeviceTest extends EngineTest {
    @Test
    public void figuresComeFromTheSystemAndProc() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available give (4 - 1) / 4 = 75 percent used.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ARDeviceUtil device = engine.arDeviceUtil;

        assertEquals(75.0, device.getSysUsedPercentValue(), 0.001);
        assertTrue(device.getProcessMemUsage() >= 0);
        // The process share is recomputed as KB times 1024 over the total bytes, times 100.
        assertEquals(device.getProcessMemUsage() * 1024 * 100.0 / memory.totalMem, device.getProcessPercentValue(), 0.001);
        // The CPU figures depend on the host's /proc, so they are only checked to lie between 0
        // and 100.
        for (double percent : new double[]{device.getCpuUsage(), device.getProcessCpuRate()}) {
            assertTrue(percent >= 0 && percent <= 100);
        }
        assertFalse(device.getCpuName().isEmpty());
    }

    @Test
    public void reportsBackgroundWhenNoActivityIsStarted() {
        List<Boolean> reports = new ArrayList<>();
        // The new instance registers itself with the app and adds each report to the list.
        new ARDeviceUtil(app, reports::add);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        // Stopping one of two started activities reports nothing; only the last stop reports true.
        first.stop();
        assertEquals(Arrays.asList(false), reports);
        second.stop();
        assertEquals(Arrays.asList(false, true), reports);
        // Starting again from zero started activities reports false once.
        first.start();
        assertEquals(Arrays.asList(false, true, false), reports);
    }
}
