/*
 * Answers network questions for the signage app and drives its server connections. isOnline
 * decides reachability from Wi-Fi, Ethernet or mobile data and, on the Wi-Fi and mobile paths,
 * also resolves the authentication host into GV.authenticatorIP. monitorOnOffLine turns changes in
 * that answer into handler messages. monitorCertificationServerConnection uses GV.authenticatorIP
 * and the GV.COM server settings to ask the service's NioManager for a socket. The remaining
 * static helpers read the device IP, the first Google account name and whether a package is
 * installed.
 */
package com.Brirolia.DigitalSignage.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.main.ScheduleService;
import com.Brirolia.DigitalSignage.network.EthUtils;
import com.Brirolia.DigitalSignage.network.NioManager;
import com.Brirolia.DigitalSignage.network.WifiUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AppStatus {
  
	/**
	 * Shared by the single instance and replaced on every getInstance call, so it holds the last
	 * caller's context.
	 */
	static Context context;
	private static AppStatus instance = new AppStatus();

	/**
	 * Singleton object
	 * @param ctx 
	 * @return AppStatus Object
	 */
	public static AppStatus getInstance(Context ctx){
		context = ctx;
		return instance;
	}
	/**
	 * USe this method to get the current status of the internet connection of the mobile/notebook device.
	 * @param con 
	 * @return boolean   Status of the connection of mobile/notebook
	 */
	public boolean isOnline(Context con) {
		// When Wi-Fi is enabled, it alone decides the first answer; Ethernet is consulted only
		// when Wi-Fi is disabled.
		boolean status = false;
		if(WifiUtils.isWifiEnabled(con)) {
			if(WifiUtils.isWifiConnected(con)) status = true;
		} else if(EthUtils.isEthEnabled(con) && EthUtils.isEthConnected()) return true; // wired connection skips the mobile and host checks
		// The mobile check needs a non-null reason and is skipped when the radio is disconnected
		// with reason dataDisabled; any exception here leaves the device reported offline.
		try {
			ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);	
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// mobile data is asked only when Wi-Fi gave no connection
			if (status == false && netInfo != null && netInfo.getReason() != null && 
					(netInfo.getState() != NetworkInfo.State.DISCONNECTED || !netInfo.getReason().equals("dataDisabled"))) {

				if(netInfo != null && netInfo.isAvailable() && netInfo.isConnected())
					status = true;
				else status = false;
			}
		} catch(Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
			status = false;
		}
		// Being online also requires the fixed authentication host to resolve. Its address is
		// cached in GV.authenticatorIP for monitorCertificationServerConnection, and a lookup
		// failure turns the result to false. The Ethernet path returns before this, so it leaves
		// GV.authenticatorIP unchanged.
		if(status == true) {
			InetAddress inetAddress = null;
			try {
				inetAddress = InetAddress.getByName("signage-auth.example");
				GV.authenticatorIP = inetAddress.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				Log.e(getClass().getName(), e.toString());
				status = false;
			}
		}
		return status;
	}

	/**
	 * Returns the device's IP address over Wi-Fi, or the first non-loopback address when mobile data is connected.
	 */
	public static String getIPAddress(Context context){
		String IP = null;
		// Wi-Fi takes precedence; formatIpAddress turns the int address into dotted IPv4 text.
		// When neither Wi-Fi nor mobile data is connected, the result is null.
		if(WifiUtils.isWifiConnected(context)) {
			WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			String ipAddress = Formatter.formatIpAddress(ip);
			IP = ipAddress;
		} else {
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(mMobile != null && mMobile.isConnected()) {
				try {
					// Returns the first non-loopback address of any interface, which may be IPv4
					// or IPv6; an enumeration failure falls through to null.
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()) {  
								System.out.println("inetAddress.getHostAddress()");
								return inetAddress.getHostAddress().toString(); 
							}
						}
					}
				} catch(SocketException ex) {
					System.err.println(ex.toString());
				}


			}
		}
		return IP;
	}

	public static boolean monitorOnOffLine(Context context, boolean availableNetwork,
			Handler mHandler) {
		// A message goes out only when the fresh status differs from availableNetwork; for
		// example, false then true sends APPLICATION_ACTIVATE_NETWORK. The caller should pass the
		// returned value back in next time so each change is reported once.
		boolean status = getInstance(context).isOnline(context);
		if(availableNetwork != status)
			if(status == true) mHandler.sendEmptyMessage(GV.COM.APPLICATION_ACTIVATE_NETWORK);
			else mHandler.sendEmptyMessage(GV.COM.APPLICATION_DEACTIVATE_NETWORK);

		return status;
	}

	public static void monitorCertificationServerConnection(Context context,
			boolean availableNetwork) {
		// The context must be the ScheduleService, or the cast fails. At most one connection
		// attempt is made per call, and the authentication server takes precedence: it is tried
		// while the device has no key, is not certified, and has no open channel keyed by the
		// authenticator address and port 9090.
		NioManager nioMgr = ((ScheduleService)context).getNioMgr();
		if (availableNetwork && nioMgr!=null && nioMgr.isRunning() && (GV.COM.APP_SERVER_IP != null && !GV.COM.APP_SERVER_IP.isEmpty())) {

			/*
			 * try Authentication Server 
			 */
			if(GV.deviceKey == null && !GV.isCertified() && (GV.authenticatorIP != null && !GV.authenticatorIP.isEmpty() && (nioMgr.getKey(GV.authenticatorIP+"/"+9090) == null 
					|| (nioMgr.getKey(GV.authenticatorIP+"/"+9090) != null && 
					nioMgr.getKey(GV.authenticatorIP+"/"+9090).channel().isOpen() == false)))) {
				List<String> serverIP = new ArrayList<String>();
				serverIP.add(GV.authenticatorIP);
				nioMgr.insertSockets(serverIP);
				System.out.println("Try Authentication ServerConnection");

				/*
				 * try Application Server 
				 */
			} else if(GV.COM.APP_SERVER_IP != null && !GV.COM.APP_SERVER_IP.isEmpty() && 
					(nioMgr.getKey(GV.COM.APP_SERVER_IP+"/"+GV.COM.APP_SERVER_PORT) == null || 
							(nioMgr.getKey(GV.COM.APP_SERVER_IP+"/"+GV.COM.APP_SERVER_PORT) != null  && 
							nioMgr.getKey(GV.COM.APP_SERVER_IP+"/"+GV.COM.APP_SERVER_PORT).channel().isOpen() == false))) {
				// The application server is tried otherwise, when no open channel is keyed by
				// APP_SERVER_IP and APP_SERVER_PORT; these two lines only log which of those cases
				// applied.
				if(nioMgr.getKey(GV.COM.APP_SERVER_IP+"/"+GV.COM.APP_SERVER_PORT) == null) System.out.println("nioMgr.getKey(GV.COM.APP_SERVER_IP)==null");
				else if(nioMgr.getKey(GV.COM.APP_SERVER_IP+"/"+GV.COM.APP_SERVER_PORT).channel().isOpen() == false) System.out.println("nioMgr.getKey(GV.COM.APP_SERVER_IP).channel().isOpen() = false");
				List<String> serverIP = new ArrayList<String>();
				serverIP.add(GV.COM.APP_SERVER_IP);
				nioMgr.insertSockets(serverIP);
				System.out.println("Try Application ServerConnection");
			}
		}
	}

	public static String getGmailAccount(Context context) {
		String possibleEmail=null;
		// Returns the name of the first account of type com.google, or null when there is none.
		Account[] accounts = AccountManager.get(context).getAccounts();
		Log.e("", "Size: " + accounts.length);
		for (Account account : accounts)
		{
			String email = account.name;
			String type = account.type;
			if (type.equals("com.google")){
				possibleEmail = email;
				Log.e("", "Emails: " + possibleEmail);
				break;
			}
		}
		return possibleEmail;
	}
	public static boolean isInstalledPackage(Context context, String command) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, which leaves the
			// result false.
			PackageInfo info = pm.getPackageInfo(command, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				app_installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.toString();
		}
		return app_installed;
	}
}
