package fendania.btcontroller.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Wi-Fi state and this device's Wi-Fi IPv4 address.
 */
public class WifiUtils {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static void enableWifi(Context context, boolean enable) {
        getWifiManager(context).setWifiEnabled(enable);
    }

    public static boolean isEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    /**
     * True when the Wi-Fi network is connected, as ConnectivityManager reports it.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * True when WifiManager reports a joined network with an address.
     */
    public static boolean isConnectedWithAddress(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        return info != null && info.getNetworkId() != -1 && info.getIpAddress() != 0;
    }

    /**
     * The Wi-Fi IPv4 address (0.0.0.0 when not connected).
     */
    public static InetAddress getIPAddressInet(Context context) {
        int ip = getWifiManager(context).getConnectionInfo().getIpAddress();
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) { // only for a wrong length
            throw new IllegalStateException(e);
        }
    }

    public static String getIPAddressString(Context context) {
        return getIPAddressInet(context).getHostAddress();
    }
}
