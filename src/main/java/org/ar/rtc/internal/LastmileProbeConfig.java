/*
 * Plain holder of probe directions and expected bitrates, with no logic.
 */
package org.ar.rtc.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
