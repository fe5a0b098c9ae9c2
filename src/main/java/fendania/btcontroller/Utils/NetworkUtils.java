package fendania.btcontroller.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public class NetworkUtils {
	private static final String TAG = NetworkUtils.class.getCanonicalName();
	/**
	 * VPN interface names that win over every other interface in getLocalIP.
	 */
	private static final String[] VPN_INTERFACENAME = {"tun0", "ppp0"};

			/**
			 * Keeps one non-loopback address per interface name; a later address of the same
			 * family replaces an earlier one. Preference order is a VPN interface, then the Wi-Fi
			 * IPv4 address, then any remaining entry. Returns null when nothing matches or
			 * enumeration fails.
			 */
			public static String getLocalIP(Context context, boolean ipv6) {
				HashMap<String, String> map = new HashMap<>();
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()) {
								if ((inetAddress instanceof Inet4Address && !ipv6) || (inetAddress instanceof Inet6Address && ipv6)) {
									map.put(intf.getName(), inetAddress.getHostAddress());
								}
							}
						}

					}
					if (map.size() > 0) {
						for (String name : VPN_INTERFACENAME) {
							String host = map.get(name);
							if (host != null && host.length() > 0) {
								return host;
							}
						}
						String host = ipv6 ? null : getWifiIpAddress(context);
						// The Wi-Fi value is dotted IPv4, so it is used only when ipv6 is false. It
						// is null when Wi-Fi is disabled or has no address, so "" from a missing
						// WifiManager is returned as is.
						return host!=null? host:map.values().iterator().next();
					}
				} catch (SocketException e) {
					Log.e(TAG, e.toString());
				}
				return null;
			}

	/**
	 * Base URL of the controller catalogue, ending in "/"; the "catalogue_url" pref points it elsewhere.
	 */
	public static String catalogueUrl(Context context) {
		return new Prefs(context).getString("catalogue_url", "https://gamepad-server.example/btcontroller/");
	}

	public static String getWifiIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && !wifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
		if (wifiInfo != null) {
			return wifiInfo.getIpAddress() != 0 ? intToIp(wifiInfo.getIpAddress()) : null;
		} else {
			return "";
		}
	}

	public static String intToIp(int ipAddress) {
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
	}

	/**
	 * True only when the active network is connected, not just connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return networkInfo != null && networkInfo.isConnected();
    }
}
