/*
 * Stand-in for the WebRTC Java layer's ARAudioManager, on android.media.AudioManager: it selects
 * the wired headset while one is plugged, a Bluetooth headset while SCO is on, else the default
 * device, applies the choice to the speakerphone and reports every change.
 */
package org.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

public class ARAudioManager {
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private AudioManagerEvents mEvents;
    private AudioDevice mDefaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice mSelectedAudioDevice;
    private boolean mHasWiredHeadset;
    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            updateAudioDeviceState();
        }
    };

    private ARAudioManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static ARAudioManager create(Context context) {
        return new ARAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        mEvents = events;
        mHasWiredHeadset = mAudioManager.isWiredHeadsetOn();
        mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        updateAudioDeviceState();
    }

    public void stop() {
        mContext.unregisterReceiver(mHeadsetReceiver);
        mEvents = null;
    }

    /** The normal audio mode when isDefault, else the mode for voice calls. */
    public void setMode(boolean isDefault) {
        mAudioManager.setMode(isDefault ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
    }

    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        mDefaultAudioDevice = defaultDevice;
        updateAudioDeviceState();
    }

    public AudioDevice getSelectedAudioDevice() {
        return mSelectedAudioDevice;
    }

    private void updateAudioDeviceState() {
        boolean bluetooth = mAudioManager.isBluetoothScoOn();
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            available.add(AudioDevice.EARPIECE);
        }
        if (mHasWiredHeadset) {
            available.add(AudioDevice.WIRED_HEADSET);
        }
        if (bluetooth) {
            available.add(AudioDevice.BLUETOOTH);
        }
        AudioDevice selected = mHasWiredHeadset ? AudioDevice.WIRED_HEADSET
                : bluetooth ? AudioDevice.BLUETOOTH : mDefaultAudioDevice;
        mAudioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        if (selected != mSelectedAudioDevice) {
            mSelectedAudioDevice = selected;
            if (mEvents != null) {
                mEvents.onAudioDeviceChanged(selected, available);
            }
        }
    }
}
