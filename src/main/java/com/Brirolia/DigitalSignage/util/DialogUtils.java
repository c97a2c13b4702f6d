/*
 * Shows a message box once the UI is marked active through GV.uiActivated. When it is already
 * active, the dialog is created, shown and returned at once. Otherwise an AsyncTask waits for the
 * flag in the background and creates the dialog when it finishes; the method returns before that
 * happens, so on that path its result is null.
 */
package com.Brirolia.DigitalSignage.util;

import android.content.Context;
import android.os.AsyncTask;

import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.main.GV;

public class DialogUtils {
    public static android.app.AlertDialog alertDialog(final Context context, final String title, final String body) {
        // The one-element array lets the anonymous classes assign the dialog.
        final android.app.AlertDialog[] alertDialog = {null};
        if(GV.uiActivated == false) {
            AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>()
            {
                @Override
                protected void onPreExecute()
                {

                }

                @Override
                protected Void doInBackground(Void... params)
                {
                    // wait up to 100 x 100 ms for the UI to become active
                    int escapeMilliseconds = 100;
                    // Waits at most about 10 seconds; if the flag is still false afterwards, no
                    // dialog is shown.
                    while(GV.uiActivated != true && escapeMilliseconds-- >0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    if(GV.uiActivated == true) {
                        alertDialog[0] = new android.app.AlertDialog.Builder(context).create();
                        alertDialog[0].setTitle(title);
                        alertDialog[0].setMessage(body);
                        alertDialog[0].show();
                        // A dialog titled with the notification string is dismissed by a separate
                        // thread after 6 seconds; this happens only on the delayed path.
                        if(title.equals(context.getString(R.string.msg_notification)) == true) {
                            final android.app.AlertDialog shownDialog = alertDialog[0];
                            new Thread() {
                                @Override
                                public void run() {
                                    try { sleep(6000); }
                                    catch (InterruptedException e) { e.printStackTrace(); }
                                    if(shownDialog != null) shownDialog.dismiss();
                                };
                            }.start();
                        }
                    }
                }
            };
            task.execute((Void)null);
        } else {
            alertDialog[0] = new android.app.AlertDialog.Builder(context).create();
            alertDialog[0].setTitle(title);
            alertDialog[0].setMessage(body);
            alertDialog[0].show();
        }
        return alertDialog[0];
    }
}
