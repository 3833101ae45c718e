/*
 * Stand-in for the WebRTC Java layer's ARMainHandler: one Handler on the main looper.
 */
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

public class ARMainHandler extends Handler {
    private static ARMainHandler sInstance;

    private ARMainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized ARMainHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ARMainHandler();
        }
        return sInstance;
    }
}
