/*
 * Launches the activity over a started service and checks the version label, the fullscreen flag,
 * that the service was started and registered one callback, and that Welcome.xml plays with an
 * ImagePlayer in the Image_1 panel. Two further tests build the activity alone, one per
 * orientation, and check which drawable the root view's background was created from.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.WindowManager;
import android.widget.TextView;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
	@Test
	public void launchShowsVersionStartsAndBindsServiceAndPlaysTheSchedule() throws Exception {
		AppHost host = new AppHost().startService().launch();
		Application app = RuntimeEnvironment.getApplication();

		assertEquals("ver1.01", ((TextView) host.activity.findViewById(R.id.textView1)).getText().toString());
		// Only the FLAG_FULLSCREEN bit of the window flags is checked; the other bits are masked
		// off.
		assertNotEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(ScheduleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Exactly one registered callback shows that the activity bound to the service and
		// registered with it once.
		assertEquals(1, host.service.callbacks.getRegisteredCallbackCount());

		// Waits up to 5000 ms for a current screen. The next assertion uses the screen path as its
		// message, so a wrong screen is named on failure.
		host.runUntil(() -> new GV().getCurrentScreen() != null, 5000);
		assertTrue(new GV().getCurrentScreen(), new GV().getCurrentScreen().endsWith("/Screens/Welcome.xml"));
		assertTrue(host.activity.getSupportFragmentManager().findFragmentByTag("Image_1") instanceof com.Brirolia.DigitalSignage.Pane.ImagePlayer);
	}

	@Test
	public void backgroundFollowsPortraitOrientation() {
		// Without a qualifier this test runs in Robolectric's default portrait configuration. The
		// next test sets land through @Config.
		DigitalSignageActivity activity = Robolectric.buildActivity(DigitalSignageActivity.class).create().get();
		assertEquals(R.drawable.cameleon_portrait, shadowOf(activity.findViewById(R.id.root).getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "land")
	public void backgroundFollowsLandscapeOrientation() {
		DigitalSignageActivity activity = Robolectric.buildActivity(DigitalSignageActivity.class).create().get();
		assertEquals(R.drawable.cameleon_landscape, shadowOf(activity.findViewById(R.id.root).getBackground()).getCreatedFromResId());
	}
}
