/*
 * Builds the scheduled screen on a 640x360 dp landscape display from screen XML written at
 * 1920x1080. Each test starts the service and the activity and waits until a current screen is
 * set. It then reads each panel view's AbsoluteLayout params. The factor is 640/1920 = 1/3: x 960
 * gives 320, and widths and heights of 959, 1079 and 539 give 320, 360 and 180, so the fractional
 * part is not cut off.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.Pane.ImagePlayer;
import com.Brirolia.DigitalSignage.util.RectUtilsF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: the activity builds the scheduled screen, one panel per Panel at its scaled rect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ScreenBuildingTest extends AppTestBase {
	/**
	 * Panel views are found at this id plus 1, 2 and so on, in the order the Panels appear in the
	 * XML.
	 */
	private static final int ID_IMAGE_PANEL = 1110101010;

	private static void assertPlaced(View panel, int x, int y, int width, int height) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) panel.getLayoutParams();
		// Compares the rect as one string so that a failure shows all four values at once.
		assertEquals(x + "," + y + " " + width + "x" + height,
				params.x + "," + params.y + " " + params.width + "x" + params.height);
	}

	@Test
	public void screenPanelsArePlacedAtTheirRectsScaledToTheDisplay() throws Exception {
		AppHost.writeSchedule(new String[]{"Split", "", "", "", "30"});
		AppHost.writeScreen("Split", "<Screen resolution=\"1920x1080\" scale=\"0\">"
				+ "<Panel contents_type=\"Image\" x=\"0\" y=\"0\" width=\"959\" height=\"1079\" sound=\"0\" totalcount=\"1\">"
				+ "<Data filename=\"left.png\" playtime=\"5\"/></Panel>"
				+ "<Panel contents_type=\"Image\" x=\"960\" y=\"0\" width=\"959\" height=\"539\" sound=\"0\" totalcount=\"1\">"
				+ "<Data filename=\"right.png\" playtime=\"5\"/></Panel></Screen>");
		AppHost host = new AppHost().startService().launch();
		// Waits up to 5000 ms for a current screen, because the screen is built asynchronously
		// after launch.
		host.runUntil(() -> new GV().getCurrentScreen() != null, 5000);

		assertTrue(new GV().getCurrentScreen().endsWith("/Screens/Split.xml"));
		assertPlaced(host.activity.findViewById(ID_IMAGE_PANEL + 1), 0, 0, 320, 360);
		assertPlaced(host.activity.findViewById(ID_IMAGE_PANEL + 2), 320, 0, 320, 180);
		// The second Image panel's fragment carries the tag "Image_2". Its data filename has been
		// resolved to a path ending in /Images/right.png.
		ImagePlayer right = (ImagePlayer) host.activity.getSupportFragmentManager().findFragmentByTag("Image_2");
		assertTrue(right.panelDataInfoList.get(0).filename.endsWith("/Images/right.png"));
	}

	@Test
	public void panelsOfEqualRectsAreBothPlacedAndTheOrientationIsTold() throws Exception {
		AppHost.writeSchedule(new String[]{"Same", "", "", "", "30"});
		String panel = "<Panel contents_type=\"Image\" x=\"0\" y=\"0\" width=\"959\" height=\"539\" sound=\"0\" totalcount=\"1\">"
				+ "<Data filename=\"a.png\" playtime=\"5\"/></Panel>";
		// Two identical Panels must still give two views placed at the same rect, not one.
		AppHost.writeScreen("Same", "<Screen resolution=\"1920x1080\" scale=\"0\">" + panel + panel + "</Screen>");
		AppHost host = new AppHost().startService().launch();
		host.runUntil(() -> new GV().getCurrentScreen() != null, 5000);

		assertPlaced(host.activity.findViewById(ID_IMAGE_PANEL + 1), 0, 0, 320, 180);
		assertPlaced(host.activity.findViewById(ID_IMAGE_PANEL + 2), 0, 0, 320, 180);
		// The landscape qualifier in @Config makes getRotation report "landscape".
		assertEquals("landscape", new RectUtilsF().getRotation(host.activity));
	}
}
