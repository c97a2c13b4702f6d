/*
 * Shows a titled message box on the Activity given at construction, using the platform's
 * AlertDialog; without an Activity it only prints a note to standard output.
 */
package com.Brirolia.DigitalSignage.util;

import android.app.Activity;

public class AlertDialog {
	Activity mother = null;
	public AlertDialog(Activity motherActivity) {
		mother = motherActivity;
	}
	public void post(String title, String msg) {
		if(mother != null && mother instanceof Activity) {
			android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mother).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(msg);
			alertDialog.show();
		} else System.out.println("AlertDialog : mother activity is not valid ("+mother+")");
	}
}
