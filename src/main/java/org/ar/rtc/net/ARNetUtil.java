/*
 * Maps Android's active-network info onto NetworkType codes. getNetworkType reads the stored
 * context on every call, so init must run before it. No network state is cached; each call asks
 * ConnectivityManager again.
 */
package org.ar.rtc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells the type of the active network. The engine hands it the application context once.
 */
public class ARNetUtil {
    private static Context sContext;

    /**
     * Each constant's type field is the int code it stands for, from -1 for unknown up to 5 for
     * 4G.
     */
    public enum NetworkType {
        NETWORK_UNKNOWN(-1),
        NETWORK_NO(0),
        NETWORK_ETHERNET(1),
        NETWORK_WIFI(2),
        NETWORK_2G(3),
        NETWORK_3G(4),
        NETWORK_4G(5);

        public final int type;

        NetworkType(int type) {
            this.type = type;
        }
    }

    /**
     * Keeps the context as given; a later call replaces it for all following lookups.
     */
    public static void init(Context context) {
        sContext = context;
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, counts as NETWORK_NO rather than
        // NETWORK_UNKNOWN.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // The five listed legacy subtypes are 2G, and LTE or NR are 4G, so NR also reports
                // as 4G. Every other mobile subtype, unknown ones included, falls to 3G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetworkType.NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.NETWORK_4G;
                    default:
                        return NetworkType.NETWORK_3G;
                }
            // Transports other than Wi-Fi, ethernet and mobile, such as Bluetooth or VPN, report
            // NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
