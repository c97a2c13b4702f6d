/*
 * Launches DigitalSignageActivity when a tag-discovered or boot-completed broadcast arrives, but
 * only when the stored launch options string contains that event's name.
 */
package com.Brirolia.DigitalSignage.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.Brirolia.DigitalSignage.util.PreferenceUtils;

public class StartReceiver extends BroadcastReceiver {

	private void onDestory() {
		return;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String options = PreferenceUtils.getLaunchOptions(context);
		// Without stored launch options neither event starts the activity; the test is a substring
		// match, so "BOOT_COMPLETED,TAG_DISCOVERED" enables both.
		if(options==null) return;
		
		if( (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)&&options.contains("TAG_DISCOVERED")) ){
	    	Intent i = new Intent(context, DigitalSignageActivity.class);
	    	// A receiver's context is not an activity, so starting one from it needs a new task.
	    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(i);				
		} else if( (action.equals(Intent.ACTION_BOOT_COMPLETED)&&options.contains("BOOT_COMPLETED")) ){
	    	Intent i = new Intent(context, DigitalSignageActivity.class);
	    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(i);
		} else {
			return;
		}
	}
}
