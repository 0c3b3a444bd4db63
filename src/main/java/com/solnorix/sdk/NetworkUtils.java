/*
 * Reports the current connection as a coarse type name. getRawNetworkType asks ConnectivityManager
 * for the active network and takes TelephonyManager's subtype for mobile data or a Wi-Fi marker.
 * classifyNetworkType collapses that value to one of this class's codes, which getNetworkTypeName
 * maps to a display string. A disconnected network and an unclassified one both come out as
 * UNKNOWN. AppContext must hold a Context.
 */
package com.solnorix.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;

public class NetworkUtils {

    /**
     * Codes produced by classifyNetworkType; UNKNOWN has the same value, 0, as
     * TelephonyManager.NETWORK_TYPE_UNKNOWN.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_2G = 1;
    public static final int NETWORK_TYPE_3G = 2;
    public static final int NETWORK_TYPE_4G = 3;

    /**
     * Negative values keep these markers apart from TelephonyManager's network type codes, which
     * are non-negative, so both kinds can pass through one switch.
     */
    public static final int NETWORK_TYPE_NO_NET = -1;
    public static final int NETWORK_TYPE_WIFI = -101;

    public static final String NETWORK_TYPE_WIFI_NAME = "Wi-Fi";
    public static final String NETWORK_TYPE_2G_NAME = "2G";
    public static final String NETWORK_TYPE_3G_NAME = "3G";
    public static final String NETWORK_TYPE_4G_NAME = "4G";
    public static final String NETWORK_TYPE_UNKNOWN_NAME = "UNKNOWN";

    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Maps raw values to the class codes, for example EDGE to 2G, HSPAP to 3G and LTE to 4G. Any
     * code not listed, such as a newer radio technology, falls to UNKNOWN.
     */
    private static int classifyNetworkType(int type) {
        int networkType;
        switch (type) {
            // The Wi-Fi and no-network markers pass through unchanged, so getNetworkTypeName still
            // sees them.
            case NETWORK_TYPE_WIFI:
                networkType = NETWORK_TYPE_WIFI;
                break;
            case NETWORK_TYPE_NO_NET:
                networkType = NETWORK_TYPE_NO_NET;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkType = NETWORK_TYPE_UNKNOWN;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkType = NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = NETWORK_TYPE_4G;
                break;
            default:
                networkType = NETWORK_TYPE_UNKNOWN;
        }
        return networkType;
    }

    public static String getNetworkTypeName() {
        String name;
        // Switches on classified codes, not raw TelephonyManager subtypes.
        switch (getRawNetworkType()) {
            case NETWORK_TYPE_WIFI:
                name = NETWORK_TYPE_WIFI_NAME;
                break;
            case NETWORK_TYPE_NO_NET:
                // No network reports the same name as an unknown network.
                name = NETWORK_TYPE_UNKNOWN_NAME;
                break;
            case NETWORK_TYPE_UNKNOWN:
                name = NETWORK_TYPE_UNKNOWN_NAME;
                break;
            case NETWORK_TYPE_4G:
                name = NETWORK_TYPE_4G_NAME;
                break;
            case NETWORK_TYPE_3G:
                name = NETWORK_TYPE_3G_NAME;
                break;
            case NETWORK_TYPE_2G:
                name = NETWORK_TYPE_2G_NAME;
                break;
            default:
                name = NETWORK_TYPE_UNKNOWN_NAME;
                break;
        }
        return name;
    }

    private static int getRawNetworkType() {
        // Starts at 0, the unknown code, so a thrown exception or a connected network that is
        // neither mobile nor Wi-Fi ends as UNKNOWN.
        int rawType = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // The network must be both available and connected; anything else counts as no
            // network.
            if (info != null && info.isAvailable() && info.isConnected()) {
                // For mobile data, the radio subtype, such as LTE, becomes the raw value.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    //移动网络
                    rawType = ((TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    rawType = NETWORK_TYPE_WIFI;
                }
            } else {
                rawType = NETWORK_TYPE_NO_NET;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raw values are classified before returning, so callers only ever see this class's codes.
        return classifyNetworkType(rawType);
    }

}
