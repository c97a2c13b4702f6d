/*
 * Answers Wi-Fi questions from the system services: whether the radio is on, whether a Wi-Fi
 * network is connected, and whether that network's name contains SharkCenter.
 */
package com.Brirolia.DigitalSignage.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager counts as disabled rather than failing.
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = (cm == null) ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/** @return true when the Wi-Fi the device is connected to is a SharkCenter network */
	public static boolean detectSharkCenter(Context context) {
		if (!isWifiConnected(context)) return false;
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// Uses contains rather than equals, so the quotes Android puts around a UTF-8 SSID do not
		// matter; for example, "SharkCenter-2F" in quotes still matches.
		boolean found = info != null && info.getSSID() != null && info.getSSID().contains("SharkCenter");
		android.util.Log.d("WifiUtils", "detectSharkCenter: " + found);
		return found;
	}
}
