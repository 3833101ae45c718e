/*
 * Tests the engine's audio calls: switches and mutes, music-mode profiles, volume ranges, in-ear
 * monitoring, routing, recording, mixing, effects and voice presets. Most checks compare return
 * codes. Routing is also checked through the route events the handler records. Headset changes are
 * simulated by setting the AudioManager flag and broadcasting ACTION_HEADSET_PLUG.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.Arrays;

import org.junit.Test;

public class AudioTest extends EngineTest {
    @Test
    public void audioSwitchesAndMutesReachTheEngine() {
        // Each switch returns 0, and audio is left disabled at the end.
        assertEquals(0, engine.enableAudio());
        assertEquals(0, engine.enableLocalAudio(false));
        assertEquals(0, engine.muteLocalAudioStream(true));
        assertEquals(0, engine.muteRemoteAudioStream("r1", true));
        assertEquals(0, engine.muteAllRemoteAudioStreams(true));
        assertEquals(0, engine.setDefaultMuteAllRemoteAudioStreams(true));
        assertEquals(0, engine.disableAudio());
    }

    @Test
    public void onlyProfilesTwoToFiveAreMusicUntilLeaving() {
        // Profiles 2 and 5 count as music and 6 does not. isMusicMode is static, so it is read
        // without the instance, and leaving the channel clears it.
        engine.setAudioProfile(2, 0);
        assertTrue(RtcEngineImpl.isMusicMode());
        engine.setAudioProfile(6, 0);
        assertFalse(RtcEngineImpl.isMusicMode());
        engine.setAudioProfile(5, 0);
        assertTrue(RtcEngineImpl.isMusicMode());
        engine.leaveChannel();
        assertFalse(RtcEngineImpl.isMusicMode());
    }

    @Test
    public void volumesTakeZeroToFourHundred() {
        // Both ends of 0 to 400 are accepted, and one step past either end (-1 or 401) gives -1
        // from all three setters.
        for (int volume : new int[]{0, 400}) {
            assertEquals(0, engine.adjustRecordingSignalVolume(volume));
            assertEquals(0, engine.adjustPlaybackSignalVolume(volume));
            assertEquals(0, engine.adjustUserPlaybackSignalVolume("r1", volume));
        }
        for (int volume : new int[]{-1, 401}) {
            assertEquals(-1, engine.adjustRecordingSignalVolume(volume));
            assertEquals(-1, engine.adjustPlaybackSignalVolume(volume));
            assertEquals(-1, engine.adjustUserPlaybackSignalVolume("r1", volume));
        }
        assertEquals(0, engine.enableAudioVolumeIndication(200, 3, true));
    }

    @Test
    public void earMonitoringWaitsForAWiredHeadset() {
        // Enabling returns 0 at once, but monitoring opens only when a wired headset is reported;
        // disabling closes it again.
        assertEquals(0, engine.enableInEarMonitoring(true));
        assertFalse(engine.isOpeningEarMonitoring);
        assertEquals(0, engine.setInEarMonitoringVolume(50));

        plugHeadset(true);
        assertTrue(engine.isOpeningEarMonitoring);
        assertEquals(0, engine.enableInEarMonitoring(false));
        assertFalse(engine.isOpeningEarMonitoring);
    }

    @Test
    public void routeChangesReachTheAppWithTheirCodes() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The speakerphone starts enabled before any route call.
        assertTrue(engine.isSpeakerphoneEnabled());
        engine.setDefaultAudioRoutetoSpeakerphone(false);
        assertFalse(engine.isSpeakerphoneEnabled());
        engine.setEnableSpeakerphone(true);
        plugHeadset(true);
        plugHeadset(false);
        audio.setBluetoothScoOn(true);
        engine.setEnableSpeakerphone(false);
        // The six steps above must produce exactly these route events, in this order.
        assertEquals(Arrays.asList("route 3", "route 1", "route 3", "route 0", "route 3", "route 5"), events("route"));

        // false puts the AudioManager in communication mode, and true puts it back to normal.
        engine.setAudioMode(false);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        engine.setAudioMode(true);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void recordingNeedsAPath() {
        // An empty path gives -2; a non-empty path is accepted, and recording can then be stopped.
        assertEquals(-2, engine.startAudioRecording("", 32000, 1));
        assertEquals(0, engine.startAudioRecording("/sdcard/a.aac", 32000, 1));
        assertEquals(0, engine.stopAudioRecording());
    }

    @Test
    public void mixingVolumesAreKeptPerSide() {
        assertEquals(0, engine.startAudioMixing("/sdcard/a.mp3", false, false, 1));
        assertEquals(0, engine.pauseAudioMixing());
        assertEquals(0, engine.resumeAudioMixing());
        engine.adjustAudioMixingVolume(50);
        engine.adjustAudioMixingPlayoutVolume(30);
        // Playout and publish are kept apart: playout reads the later 30, while publish still
        // reads the 50 from adjustAudioMixingVolume until it is set to 20 on its own.
        assertEquals(30, engine.getAudioMixingPlayoutVolume());
        assertEquals(50, engine.getAudioMixingPublishVolume());
        engine.adjustAudioMixingPublishVolume(20);
        assertEquals(20, engine.getAudioMixingPublishVolume());
        assertEquals(0, engine.stopAudioMixing());
    }

    @Test
    public void effectManagerPlaysAndKeepsItsVolume() {
        IAudioEffectManager effects = engine.getAudioEffectManager();
        // The effect manager is the engine object itself, so effect calls and engine calls share
        // one instance's state.
        assertSame(engine, effects);
        assertEquals(0, effects.setEffectsVolume(60));
        // The volume comes back as the double that was set, compared with zero tolerance.
        assertEquals(60, effects.getEffectsVolume(), 0);
        assertEquals(0, effects.preloadEffect(1, "/sdcard/e.mp3"));
        assertEquals(0, effects.playEffect(1, "/sdcard/e.mp3", 1, 1, 0, 100, true));
        assertEquals(0, effects.setVolumeOfEffect(1, 50));
        assertEquals(0, effects.pauseEffect(1));
        assertEquals(0, effects.resumeEffect(1));
        assertEquals(0, effects.pauseAllEffects());
        assertEquals(0, effects.resumeAllEffects());
        assertEquals(0, effects.stopEffect(1));
        assertEquals(0, effects.stopAllEffects());
        assertEquals(0, effects.unloadEffect(1));
    }

    @Test
    public void voicePresetsAreAccepted() {
        // Each preset and equalization call is only checked to return 0.
        assertEquals(0, engine.setLocalVoiceReverbPreset(1));
        assertEquals(0, engine.setAudioEffectPreset(1));
        assertEquals(0, engine.setVoiceBeautifierPreset(1));
        assertEquals(0, engine.setLocalVoiceEqualization(3, 5));
    }

    /**
     * The flag is set before the broadcast, so a receiver that reads AudioManager sees the new
     * state. The state extra is 1 for plugged and 0 for unplugged.
     */
    private void plugHeadset(boolean plugged) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(plugged);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plugged ? 1 : 0));
        // Runs the queued main-looper work so the engine has handled the broadcast before the
        // caller asserts.
        idleMain();
    }
}
