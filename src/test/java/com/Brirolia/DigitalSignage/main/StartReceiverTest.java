/*
 * Tests that StartReceiver starts DigitalSignageActivity only when the preference for that
 * broadcast's launch option is set. Each broadcast is sent through the Robolectric application,
 * the main looper is run until idle, and the next started activity is read back.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: StartReceiver starts the activity only for the launch options that are set. */
@RunWith(RobolectricTestRunner.class)
public class StartReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// The broadcast is delivered on the main looper, so without idling it the receiver never
		// runs and no activity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// This returns null when nothing was started and consumes the intent once it is read, so
		// each check sees only its own broadcast.
		return shadowOf(app).getNextStartedActivity();
	}

	private void setOption(String option) {
		// The option's own name is stored as its value. commit() writes at once, so the next
		// broadcast sees the change.
		app.getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Context.MODE_PRIVATE).edit().putString(option, option).commit();
	}

	@Test
	public void bootStartsTheActivityOnlyWithItsOption() {
		assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
		setOption(GV.PREF_LAUNCHOPTION_BOOT_COMPLETED);
		Intent started = broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(DigitalSignageActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// The boot option alone must not also enable starting on a tag.
		assertNull("the boot option does not start on a tag", broadcast(NfcAdapter.ACTION_TAG_DISCOVERED));
	}

	@Test
	public void tagStartsTheActivityOnlyWithItsOption() {
		assertNull(broadcast(NfcAdapter.ACTION_TAG_DISCOVERED));
		setOption(GV.PREF_LAUNCHOPTION_TAG_DISCOVERED);
		assertEquals(DigitalSignageActivity.class.getName(), broadcast(NfcAdapter.ACTION_TAG_DISCOVERED).getComponent().getClassName());
	}
}
