/*
 * Drives USB mounts, APK self-install, binder calls, system broadcasts and a display schedule
 * through AppHost. start can write schedule rows, then starts the service, launches the activity
 * and attaches a Recorder. The tests read the Recorder's values list as strings, in the order they
 * were recorded. mount points GV.usb_path at a temporary folder before it sends MEDIA_MOUNTED. The
 * broadcast therefore only announces a mount, and the files come from that folder.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 14 to 16: USB contents, self-update and the binder's calls. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends AppTestBase {
	/**
	 * Set anew by each start; it collects the values recorded from that start onwards.
	 */
	private AppHost.Recorder recorder;

	/**
	 * Schedule rows are written only when some are given. With none, the contents root stays empty
	 * for the service's first start.
	 */
	private AppHost start(String[]... rows) throws Exception {
		if (rows.length > 0) AppHost.writeSchedule(rows);
		AppHost host = new AppHost().startService().launch();
		recorder = host.record();
		host.runUntil(() -> GV.uiActivated, 5000);
		return host;
	}

	private void mount(AppHost host, File stick) throws Exception {
		// The path has to be in place before the broadcast, because the broadcast's file URI is
		// not where the stick's files are read from.
		GV.usb_path = stick.getAbsolutePath();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb0")));
		host.runFor(1000);
	}

	@Test
	public void stickWithoutTheGroupWarnsAndForeignGroupContentsAreNotCopied() throws Exception {
		AppHost host = start();
		File stick = Files.createTempDirectory("usb").toFile();
		mount(host, stick);
		// The recorded list is the assertion message, so a failure shows everything that was
		// recorded. The expected value joins SHOW_DIALOG, the warning title and the USB detection
		// error message with commas.
		assertTrue(recorder.values.toString(), recorder.values.contains(
				"SHOW_DIALOG," + host.activity.getString(R.string.msg_warning) + "," + host.activity.getString(R.string.msg_usb_detection_error)));

		// The stick now holds a schedule under the GV.contGroup folder. After a second mount, no
		// PREPARE_FILE_COPY is recorded, no BriroliaDS folder appears in the contents root, and
		// Welcome.xml keeps playing.
		AppHost.writeScheduleAt(new File(stick, GV.contGroup + "/schedule.db"), new String[]{"Stick", "", "", "", "5"});
		recorder.values.clear();
		mount(host, stick);
		assertFalse(recorder.values.contains("PREPARE_FILE_COPY"));
		assertFalse(new File(GV.contents_root_path, "BriroliaDS").exists());
		host.runFor(1000);
		assertTrue("playback goes on", new GV().getCurrentScreen().endsWith("/Screens/Welcome.xml"));
	}

	@Test
	public void installApkClosesTheActivitySavesThePreferencesAndOpensTheInstaller() throws Exception {
		// Two bytes are enough here, because the test only checks that the installer intent points
		// at this file.
		File apk = AppHost.writeContent("apk/DigitalSignage.apk", new byte[]{'P', 'K'});
		// The preferences file is taken before the app starts so that its length can be checked
		// after the install. It is deleted at the end so that later tests start without it.
		File saved = new File(GV.data_pref);
		AppHost host = start();
		host.binder().Install_APK();
		host.runFor(300);
		assertTrue(recorder.values.contains("APK_INSTALL"));
		assertTrue(host.activity.isFinishing());
		// The installer must be an ACTION_VIEW intent with the package-archive MIME type. The
		// paths are compared in canonical form because the URI path and the written file can name
		// the same file differently.
		Intent installer = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getCanonicalPath(), new File(installer.getData().getPath()).getCanonicalPath());
		assertTrue(saved.length() > 0);
		saved.delete();
	}

	@Test
	public void installApkWithoutAnApkStartsNothing() throws Exception {
		AppHost host = start();
		host.binder().Install_APK();
		host.runFor(300);
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void binderCallsReachTheirHandlerCases() throws Exception {
		// Two schedule entries of one second each keep new values being recorded while scheduling
		// runs.
		AppHost host = start(new String[]{"A", "", "", "", "1"}, new String[]{"B", "", "", "", "1"});
		host.binder().Stop_Scheduling();
		host.runFor(200);
		// The count after Stop_Scheduling plus 200 ms is the baseline. It must stay the same
		// through 2500 ms more and must grow after Restart_Scheduling.
		int stopped = recorder.values.size();
		host.runFor(2500);
		assertEquals("stopped", stopped, recorder.values.size());
		host.binder().Restart_Scheduling();
		host.runFor(1500);
		assertTrue("restarted", recorder.values.size() > stopped);

		host.binder().ScheduleData_USB_COPY();
		host.binder().Schedule_Network_COPY();
		host.runFor(300);
		// Only values recorded since the baseline are searched for SHOW_DIALOG.
		assertFalse("no USB contents, no copy", recorder.values.subList(stopped, recorder.values.size()).contains("SHOW_DIALOG"));
		assertTrue(recorder.values.contains("PREPARE_FILE_COPY"));

		host.binder().Schedule_Network_COPY_Complete();
		host.runFor(300);
		// The last two values must be exactly STOP_FILE_COPY followed by APPLICATION_RESTART.
		List<String> last = recorder.values.subList(recorder.values.size() - 2, recorder.values.size());
		assertEquals(List.of("STOP_FILE_COPY", "APPLICATION_RESTART"), last);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void systemBroadcastsReachTheServiceAndAServiceMadeAgainSetsItselfUp() throws Exception {
		// No activity is launched. TIME_TICK alone must lead the service to send a
		// start_push_service broadcast within 200 ms.
		AppHost host = new AppHost().startService();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.runFor(200);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent -> "start_push_service".equals(sent.getAction())));

		// After onDestroy, a newly created service must set itself as ScheduleService.thisService
		// and build its mHandler.
		host.service.onDestroy();
		ScheduleService again = Robolectric.buildService(ScheduleService.class).create().get();
		assertSame(again, ScheduleService.thisService);
		assertNotNull(AppHost.field(again, "mHandler"));
	}

	@Test
	public void aDisplayEntryOfTheScheduleGivesTheSwitchTimes() throws Exception {
		AppHost host = new AppHost().startService();
		GV.CONTROL display = new GV().new CONTROL();
		display.action = "DISPLAY";
		display.start = "07:30";
		display.end = "22:15";
		DisplayManagement[] made = new DisplayManagement[1];
		// The constructor runs on its own daemon thread, joined for at most 3 s, so a constructor
		// that never returns cannot hang the test or keep the JVM alive. A null made[0] means the
		// constructor did not finish.
		Thread making = new Thread(() -> made[0] = new DisplayManagement(host.service, new Handler(Looper.getMainLooper()), null));
		making.setDaemon(true);
		// schedControl is set before the thread starts and cleared in finally, so the static list
		// cannot leak into other tests.
		GV.schedControl = new ArrayList<GV.CONTROL>(List.of(display));
		try {
			making.start();
			making.join(3000);
			assertNotNull("one pass over the schedule", made[0]);
		} finally {
			GV.schedControl = null;
		}
		assertTrue(made[0].isAlive());
		assertEquals(true, AppHost.field(made[0], "displayControl"));
		// The DISPLAY entry's end time 22:15 gives OffHour 22, and its start time 07:30 gives
		// OnMin 30.
		assertEquals(22, AppHost.field(made[0], "OffHour"));
		assertEquals(30, AppHost.field(made[0], "OnMin"));
	}

	@Test
	public void terminateClosesTheActivity() throws Exception {
		AppHost host = start();
		// Pressing back records APPLICATION_TERMINATE, and the activity finishes within 300 ms.
		host.activity.onBackPressed();
		host.runFor(300);
		assertTrue(recorder.values.contains("APPLICATION_TERMINATE"));
		assertTrue(host.activity.isFinishing());
	}
}
