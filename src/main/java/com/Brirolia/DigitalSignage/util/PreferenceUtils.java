/*
 * Reads settings from the private preference file named by GV.PRIVATE_DIGITAL_SIGNAGE, joins
 * several of them into single delimited strings, and writes back the content version. getAppServer
 * and updateContVer also copy their result into GV fields, so other code sees the value without
 * reading the preferences again.
 */
package com.Brirolia.DigitalSignage.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.Brirolia.DigitalSignage.main.GV;

public class PreferenceUtils {
	/**
	 * Joins six values with commas in a fixed order: server IP, port, id, password, home and
	 * content version. Missing keys become empty strings, so with nothing stored the result is
	 * ",,,,,". A comma inside any value would shift the fields for a split by position.
	 */
	public static String getFtpInfo(Context context) {
		String str_return = null;
		
		SharedPreferences pref_ftpinfo = context.getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Activity.MODE_PRIVATE);
		if( pref_ftpinfo == null){
			return str_return;
		}
		
		StringBuffer ftpInfo = new StringBuffer();
		
		ftpInfo.append(pref_ftpinfo.getString(GV.PREF_FTPSERVERIP, ""));
		ftpInfo.append(",");		
		ftpInfo.append(pref_ftpinfo.getString(GV.PREF_FTPSERVER_PORT, ""));
		ftpInfo.append(",");		
		ftpInfo.append(pref_ftpinfo.getString(GV.PREF_FTPSERVER_ID, ""));
		ftpInfo.append(",");		
		ftpInfo.append(pref_ftpinfo.getString(GV.PREF_FTPSERVER_PWD, ""));
		ftpInfo.append(",");		
		ftpInfo.append(pref_ftpinfo.getString(GV.PREF_FTPHOME, ""));
		ftpInfo.append(",");		
		ftpInfo.append(pref_ftpinfo.getString(GV.PREF_CONT_VER, ""));
		
		str_return = ftpInfo.toString();
		return str_return;
	}
	
	/**
	 * If StringUtilsF.isNumeric accepts the first character, the value is kept as it is. Any other
	 * non-empty value is passed to NetUtils.getIPfromHostName. The result is also stored in
	 * GV.COM.APP_SERVER_IP.
	 */
	public static String getAppServer(Context context) {
		String str_app_server_ip = null;
		SharedPreferences appservPref = context.getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Activity.MODE_PRIVATE);
		if( appservPref != null) {
			str_app_server_ip = appservPref.getString(GV.PREF_APPSERVERIP, "");
			if(str_app_server_ip != null && str_app_server_ip.length() != 0){
				char checkIsIPorHostName = str_app_server_ip.charAt(0);
				
				if(!StringUtilsF.isNumeric(checkIsIPorHostName)) {
					str_app_server_ip = NetUtils.getIPfromHostName(str_app_server_ip);
				}
			}
			GV.COM.APP_SERVER_IP = new String(str_app_server_ip);
		}
		return str_app_server_ip;
	}
	
	public static String getLaunchOptions(Context context) {
		String str_return = null;
		
		SharedPreferences pref_launchoptions = context.getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Activity.MODE_PRIVATE);
		if( pref_launchoptions == null){
			return str_return;
		}
		
		// Joins three launch flags with ':' in the order boot completed, power connected, tag
		// discovered; unset flags leave empty slots.
		StringBuffer options = new StringBuffer();
		options.append(pref_launchoptions.getString(GV.PREF_LAUNCHOPTION_BOOT_COMPLETED, ""));
		options.append(":");
		options.append(pref_launchoptions.getString(GV.PREF_LAUNCHOPTION_POWER_CONNECTED, ""));
		options.append(":");
		options.append(pref_launchoptions.getString(GV.PREF_LAUNCHOPTION_TAG_DISCOVERED, ""));
		
		str_return = options.toString();
		
		return str_return;
	}
	
	public static boolean updateContVer(Context context, String contVer) {
		boolean result = false;
		SharedPreferences Pref = context.getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Activity.MODE_PRIVATE);
		String orgContVer = Pref.getString(GV.PREF_CONT_VER, "");
		// Writes only when the version has changed, so the result is true only for an actual
		// update. commit writes synchronously before GV.contVer is set.
		if(!orgContVer.equals(contVer)){
			SharedPreferences.Editor prefEdit = Pref.edit();
			if(prefEdit != null){
				prefEdit.putString(GV.PREF_CONT_VER, contVer);
				prefEdit.commit();
				GV.contVer = contVer;
				result = true;
			}
		}
		return result;
	}
}
