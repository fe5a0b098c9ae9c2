/*
 * Turns Wi-Fi system broadcasts into EventBus events. A connectivity change becomes a
 * WifiConnectionStateChangedEvent that carries a connected flag. A Wi-Fi adapter state change
 * becomes a WifiStateChangedEvent that carries the WifiManager state code. Actions match
 * case-insensitively, and any other action is ignored. A SecurityException from a system service
 * is printed and swallowed, so no event is posted in that case.
 */
package fendania.btcontroller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.WifiConnectionStateChangedEvent;
import fendania.btcontroller.Event.WifiStateChangedEvent;
import fendania.btcontroller.Log.L;

public class WifiStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = WifiStateChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no action is dropped here, which keeps the equalsIgnoreCase calls below
        // from running on null.
        if (intent.getAction() != null) {
            L.v(TAG, "received wifi broadcast event: " + intent.getAction());

            if(intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){
                try{
                    ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(connManager != null) {
                        NetworkInfo nInfo = connManager.getActiveNetworkInfo();
                        // With no active network, or a non-Wi-Fi one, Wi-Fi is posted as
                        // disconnected.
                        if (nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            L.i(TAG, " Wifi Connection State Changed: " + nInfo.isConnected());
                            // Wi-Fi can be the active network type and still report false here,
                            // for example while it is connecting.
                            EventBus.getDefault().post(new WifiConnectionStateChangedEvent(nInfo.isConnected()));
                        } else {
                            EventBus.getDefault().post(new WifiConnectionStateChangedEvent(false));
                        }
                    }
                }catch (SecurityException se){
                    se.printStackTrace();
                }
            }else if(intent.getAction().equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                try {
                    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    if (wifi != null) {
                        L.i(TAG, " Wifi State Changed: " + wifi.getWifiState());
                        // The state is read from WifiManager, not from the intent's extras, so it
                        // is the adapter state at the moment onReceive runs.
                        EventBus.getDefault().post(new WifiStateChangedEvent(wifi.getWifiState()));
                    }
                }catch (SecurityException se){
                    se.printStackTrace();
                }
            }
        }
    }
}
