/*
 * Stand-in for the WebRTC Java layer's CameraEnumerationAndroid: names the device's cameras from
 * android.hardware.Camera, one name per camera index.
 */
package org.webrtc;

import android.hardware.Camera;

public class CameraEnumerationAndroid {
    public static int getDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    /** The camera's name, or null for an index that no camera has. */
    public static String getDeviceName(int index) {
        if (index < 0 || index >= getDeviceCount()) {
            return null;
        }
        return "Camera " + index + ", Facing " + (isFrontFacing(index) ? "front" : "back");
    }

    public static String getNameOfFrontFacingDevice() {
        return getNameOfDevice(true);
    }

    public static String getNameOfBackFacingDevice() {
        return getNameOfDevice(false);
    }

    static boolean isFrontFacing(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static String getNameOfDevice(boolean front) {
        for (int i = 0; i < getDeviceCount(); i++) {
            if (isFrontFacing(i) == front) {
                return getDeviceName(i);
            }
        }
        return null;
    }
}
