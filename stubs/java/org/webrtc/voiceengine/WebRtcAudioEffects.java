/*
 * Stand-in for the WebRTC Java layer's WebRtcAudioEffects: asks the platform whether a hardware
 * echo canceler is there.
 */
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;

public class WebRtcAudioEffects {
    public static boolean canUseAcousticEchoCanceler() {
        return AcousticEchoCanceler.isAvailable();
    }
}
