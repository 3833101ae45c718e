package org.ar.rtc.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device figures for the engine (memory in KB, usage in percent) and the app's move to the
 * background and back, which it reports to its LifecycleEvent.
 */
public class ARDeviceUtil implements Application.ActivityLifecycleCallbacks {
    public interface LifecycleEvent {
        void onBackGround(boolean back);
    }

    private final Context mContext;
    private final LifecycleEvent mLifecycleEvent;
    private int mStartedActivities = 0;
    // The CPU times of the last sample, so each CPU figure covers the time since the one before.
    private long mLastCpuTotal = 0;
    private long mLastCpuIdle = 0;
    private long mLastAppTotal = 0;
    private long mLastAppCpu = 0;

    public ARDeviceUtil(Context context, LifecycleEvent lifecycleEvent) {
        mContext = context.getApplicationContext();
        mLifecycleEvent = lifecycleEvent;
        ((Application) mContext).registerActivityLifecycleCallbacks(this);
    }

    /** The app's memory (proportional set size) in KB. */
    public int getProcessMemUsage() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info.getTotalPss();
    }

    /** The share of the device's memory in use. */
    public double getSysUsedPercentValue() {
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return (info.totalMem - info.availMem) * 100.0 / info.totalMem;
    }

    /** The app's share of the device's memory. */
    public double getProcessPercentValue() {
        return getProcessMemUsage() * 1024L * 100.0 / getMemoryInfo().totalMem;
    }

    /** The app's share of the CPU time since the last call. */
    public double getProcessCpuRate() {
        long total = readCpuTimes()[0];
        long app = readAppCpuTime();
        double rate = percent(app - mLastAppCpu, total - mLastAppTotal);
        mLastAppTotal = total;
        mLastAppCpu = app;
        return rate;
    }

    /** The share of the CPU time that was not idle since the last call. */
    public double getCpuUsage() {
        long[] times = readCpuTimes();
        double usage = percent((times[0] - mLastCpuTotal) - (times[1] - mLastCpuIdle), times[0] - mLastCpuTotal);
        mLastCpuTotal = times[0];
        mLastCpuIdle = times[1];
        return usage;
    }

    public String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // No readable cpuinfo: the build's hardware name stands for it.
        }
        return Build.HARDWARE;
    }

    private ActivityManager getActivityManager() {
        return (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        getActivityManager().getMemoryInfo(info);
        return info;
    }

    private static double percent(long part, long whole) {
        return whole > 0 ? part * 100.0 / whole : 0;
    }

    /** The CPU's total and idle time, in clock ticks, from the first line of /proc/stat. */
    private static long[] readCpuTimes() {
        String[] fields = readFirstLine("/proc/stat").trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        return new long[]{total, fields.length > 4 ? Long.parseLong(fields[4]) : 0};
    }

    /** The app's user and system time, in clock ticks, from /proc/self/stat. */
    private static long readAppCpuTime() {
        String line = readFirstLine("/proc/self/stat");
        // The fields after the command name, which is in parentheses: utime and stime are the
        // 12th and 13th of them.
        String[] fields = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
        return fields.length > 12 ? Long.parseLong(fields[11]) + Long.parseLong(fields[12]) : 0;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? line : "";
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivities++ == 0) {
            mLifecycleEvent.onBackGround(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStartedActivities == 0) {
            mLifecycleEvent.onBackGround(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
