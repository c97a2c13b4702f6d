/*
 * Starts the service and activity through AppHost, then checks what the activity shows.
 * displayAlert produces a warning, an error or a notification dialog, and the notification dialog
 * closes itself. The callback values FREEZE_APPLICATION, PREPARE_FILE_COPY and STOP_FILE_COPY
 * clear the image panel's handler and open and close a progress dialog. Each test waits in start
 * until GV.uiActivated is set before sending anything, so the activity is up when the first alert
 * or value arrives.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the service's alerts, the progress dialog and the freeze reach the activity. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends AppTestBase {
	private AppHost start() throws Exception {
		AppHost host = new AppHost().startService().launch();
		// runUntil returns false if GV.uiActivated is still unset after 5000 ms, so a slow start
		// fails here and not later at a dialog check.
		assertTrue(host.runUntil(() -> GV.uiActivated, 5000));
		return host;
	}

	/**
	 * Reads the latest alert dialog Robolectric recorded and asserts that it is showing with
	 * exactly this title and message. Both are compared as strings.
	 */
	private static AlertDialog shownAlert(String title, String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void warningErrorAndSelfClosingNotification() throws Exception {
		AppHost host = start();
		String warning = host.activity.getString(R.string.msg_warning);
		host.service.displayAlert(warning, "disk, nearly full");
		shownAlert(warning, "disk, nearly full");

		// A title that is neither the warning string nor the notification string is shown under
		// the error title.
		host.service.displayAlert("anything else", "broken");
		shownAlert(host.activity.getString(R.string.msg_error), "broken");

		String notification = host.activity.getString(R.string.msg_notification);
		host.service.displayAlert(notification, "hello");
		AlertDialog note = shownAlert(notification, "hello");
		// The notification is still showing after 5000 ms and gone after 6500 ms, so it closes
		// itself somewhere between those two times.
		host.runFor(5000);
		assertTrue(note.isShowing());
		host.runFor(1500);
		assertFalse(note.isShowing());
	}

	@Test
	public void progressDialogOpensAndClosesAndFreezePausesThePanels() throws Exception {
		AppHost host = start();
		host.activity.mCallback.valueChanged("FREEZE_APPLICATION");
		Object images = host.activity.getSupportFragmentManager().findFragmentByTag("Image_1");
		// After the freeze value, the Image_1 panel's imageHandler field is null.
		assertNull(AppHost.field(images, "imageHandler"));

		host.activity.mCallback.valueChanged("PREPARE_FILE_COPY");
		// The 200 ms of app time lets the posted work run before the latest dialog is read.
		host.runFor(200);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());

		host.activity.mCallback.valueChanged("STOP_FILE_COPY");
		// STOP_FILE_COPY needs up to 1500 ms of app time before the progress dialog is found
		// closed.
		host.runFor(1500);
		assertFalse(progress.isShowing());
	}
}
