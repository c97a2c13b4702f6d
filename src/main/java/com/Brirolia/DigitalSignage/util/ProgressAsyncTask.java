/*
 * Shows a cancelable progress dialog while the background loop waits in one-second sleeps until
 * dismiss() cancels the task.
 */
package com.Brirolia.DigitalSignage.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.Brirolia.DigitalSignage.R;

public class ProgressAsyncTask extends AsyncTask<String, String, String>{
	
	private ProgressDialog progressbar = null;
	private Context mContext = null;

	public ProgressAsyncTask(Context context){
		mContext = context;
	}
	
	/**
	 * cancel(false) does not interrupt the sleep, so the loop ends within about one second.
	 */
	public void dismiss() {
		if(!this.isCancelled())
			this.cancel(false);
	}
	
	public ProgressDialog getDialog() {
		return progressbar;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ProgressDialog progressbar = new ProgressDialog(mContext);
		this.progressbar = ProgressDialog.show(mContext, "", mContext.getString(R.string.msg_contents_updating));
		this.progressbar.setCancelable(true);
	}

	@Override
	protected String doInBackground(String... params) {
		while(!isCancelled()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A cancelled AsyncTask receives onCancelled instead of onPostExecute, so this direct call
		// is what closes the dialog.
		onPostExecute("completed");
		return "completed";	
	}

	@Override
	protected void onPostExecute(String result) {
		progressbar.dismiss();
		progressbar.cancel();
		
		super.onPostExecute(result);
	}
}
