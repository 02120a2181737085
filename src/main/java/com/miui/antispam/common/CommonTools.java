package com.miui.antispam.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonTools {

    /***
     * @category 判断EDGE,GPRS网络,wifi 是否可以访问Internet
     * @param context is your current context for example MainActivity.this
     * @return true if Internet is available false if not connected Internet
     * */
    public static boolean IsHaveInternet(final Context context) {
        // Reports only whether the active network is connected, not whether any host is reachable.
        // Any exception yields false.
        boolean isCon = false;
        // If Network is Available it return true and vice versa
        try {
            final ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    isCon = true;
                }
            }
        }
        catch (Exception e) {
        }
        return isCon;// if found return true otherwise return false
    }

    public static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo (ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, which happens when the device has no Wi-Fi type, counts as not
        // connected.
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected ();
    }
}
