package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.Brirolia.DigitalSignage.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.Packets;

/** Job 13 a-g: the service comes online, listens on 49170, registers, and answers commands. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestBase {
	private AppHost host;

	/**
	 * The activity is launched only when asked for. runUntil polls listening for up to 8000 ms of
	 * app time.
	 */
	private AppHost online(boolean withActivity) throws Exception {
		AppHost.goOnline();
		host = new AppHost().startService();
		if (withActivity) host.launch();
		assertTrue("port 49170 opens", host.runUntil(NetworkTest::listening, 8000));
		return host;
	}

	/**
	 * A successful connect is the only sign of listening that is used; the probe socket is closed
	 * at once by try-with-resources.
	 */
	private static boolean listening() {
		try (Socket probe = new Socket("127.0.0.1", 49170)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@After
	public void goOffline() throws Exception {
		if (host != null) {
			((Handler) AppHost.field(host.service, "scheduleHandler")).sendEmptyMessage(GV.COM.APPLICATION_DEACTIVATE_NETWORK);
			// Waits for the port to close, then a further second, so that the next test starts
			// with the previous listener gone.
			host.runUntil(() -> !listening(), 5000);
			host.runFor(1000);
		}
	}

	/** Writes the parts to the device's port, runs the app, returns the packets it answered. */
	private List<String> exchange(String... parts) throws Exception {
		List<String> replies = new ArrayList<String>();
		try (Socket socket = new Socket("127.0.0.1", 49170)) {
			// The 200 ms read timeout makes each read a poll, so the app gets run time between
			// attempts.
			socket.setSoTimeout(200);
			OutputStream out = socket.getOutputStream();
			for (String part : parts) {
				out.write(part.getBytes(StandardCharsets.UTF_8));
				out.flush();
				// Each part is followed by 150 ms of app time, so split packets reach the device
				// one after another.
				host.runFor(150);
			}
			// Runs up to 15 rounds (3000 / 200), each with 100 ms of app time and one read. A null
			// packet means the stream ended. A timeout ends the wait only once there is at least
			// one reply and at least one per part sent. With no replies the loop runs to the end,
			// which is what the tests that expect no answer rely on.
			for (int waited = 0; waited < 3000; waited += 200) {
				host.runFor(100);
				try {
					String reply = Packets.read(socket.getInputStream());
					if (reply == null) break;
					replies.add(reply);
				} catch (java.net.SocketTimeoutException e) {
					if (!replies.isEmpty() && replies.size() >= parts.length) break;
				}
			}
		}
		return replies;
	}

	/**
	 * Frames the body under the header 0,12; the status test checks that replies start with 0,12:
	 * too.
	 */
	private static String command(String body) {
		return Packets.frame("0,12", body);
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Context.MODE_PRIVATE);
	}

	@Test
	public void statusCommandsAnswerTheDesigner() throws Exception {
		online(false);
		// The DEVICE_INFO reply puts the Android release right after OK:, followed by a comma.
		String info = exchange(command("DEVICE_INFO:")).get(0);
		assertTrue(info, info.startsWith("0,12:") && info.contains(":DEVICE_INFO:OK:" + Build.VERSION.RELEASE + ","));
		assertTrue(exchange(command("APPLICATION_INFO:")).get(0).contains(":APPLICATION_INFO:OK:"));
		assertTrue(exchange(command("SIMPLE_STATUS:")).get(0).contains(":SIMPLE_STATUS:OK:"));

		((Handler) AppHost.field(host.service, "scheduleHandler")).sendEmptyMessage(GV.COM.APPLICATION_DEACTIVATE_NETWORK);
		assertTrue("going offline closes the port", host.runUntil(() -> !listening(), 5000));
	}

	@Test
	public void settingCommandsChangeThePreferencesAndTheDisplay() throws Exception {
		online(false);
		assertTrue(exchange(command("CONTENTS_GROUP:Lobby:")).get(0).endsWith(":CONTENTS_GROUP:OK:"));
		assertEquals("Lobby", prefs().getString(GV.PREF_CONTGROUP, null));

		assertTrue(exchange(command("IPADDRS_GET:")).get(0).contains(":IPADDRS_GET:OK:"));
		// IPADDRS_SET takes addresses and a port separated by commas. The first address is stored
		// as the default server and the third as the FTP server, and the port 2199 later reads
		// back as the FTP port.
		exchange(command("IPADDRS_SET:127.0.0.2,127.0.0.1,127.0.0.3,2199:"));
		assertEquals("127.0.0.2", prefs().getString(GV.PREF_DEFSERVERIP, null));
		assertEquals("127.0.0.3", prefs().getString(GV.PREF_FTPSERVERIP, null));
		assertTrue("the network restarts", host.runUntil(NetworkTest::listening, 8000));
		// The FTP address is blanked before SetIPAddresses. Afterwards it is still empty, while
		// the default server and the port keep their values and the port listens again.
		prefs().edit().putString(GV.PREF_FTPSERVERIP, "").commit();
		host.binder().SetIPAddresses();
		host.runFor(1500);
		assertEquals("", prefs().getString(GV.PREF_FTPSERVERIP, null));
		assertEquals("127.0.0.2", prefs().getString(GV.PREF_DEFSERVERIP, null));
		assertEquals("2199", prefs().getString(GV.PREF_FTPSERVER_PORT, null));
		assertTrue(host.runUntil(NetworkTest::listening, 8000));

		assertTrue(exchange(command("DISPLAY:OFF:")).get(0).endsWith(":DISPLAY:OK:"));
		assertEquals("OFF", prefs().getString(GV.PREF_DISPONOFF, null));
		assertTrue(exchange(command("DISPLAY:ON:")).get(0).endsWith(":DISPLAY:OK:"));
		assertEquals("ON", prefs().getString(GV.PREF_DISPONOFF, null));
		// After DISPLAY:ON the service's wake lock is held.
		assertTrue(((android.os.PowerManager.WakeLock) AppHost.field(host.service, "wakeLock")).isHeld());
		exchange(command("DISPLAY:OFF:"));
		// After one OFF, a second OFF in a row must still be answered OK.
		assertTrue("a second OFF is answered too", exchange(command("DISPLAY:OFF:")).get(0).endsWith(":DISPLAY:OK:"));
	}

	@Test
	public void framingTakesSplitAndJoinedPacketsAndDropsBadOnes() throws Exception {
		online(false);
		String info = command("DEVICE_INFO:");
		// The DEVICE_INFO packet is cut after 7 characters and sent in two writes. Exactly one
		// reply means the device put the parts back together.
		assertEquals(1, exchange(info.substring(0, 7), info.substring(7)).size());
		// Two packets in a single write must both take effect.
		exchange(command("CONTENTS_GROUP:Joined:") + command("DISPLAY:OFF:"));
		assertEquals("Joined", prefs().getString(GV.PREF_CONTGROUP, null));
		assertEquals("OFF", prefs().getString(GV.PREF_DISPONOFF, null));
		// A length field of 9999 and a header that starts with X get no reply. The last exchange
		// shows the port still answers afterwards.
		assertEquals(0, exchange("0,12:9999:DEVICE_INFO:").size());
		assertEquals(0, exchange("X,12:0022:DEVICE_INFO:").size());
		assertEquals("the port still answers", 1, exchange(info).size());
	}

	@Test
	public void aPeerThatResetsItsConnectionIsClosedAndTheNextIsAnswered() throws Exception {
		online(false);
		// The peer's SelectionKey is looked up under "address/port" in ipKeyMapper before the
		// reset, so the test can watch its channel close. A linger time of 0 makes close send a
		// TCP reset instead of an orderly close.
		Socket peer = new Socket("127.0.0.1", 49170);
		host.runFor(300);
		java.util.Map<?, ?> keys = (java.util.Map<?, ?>) AppHost.field(host.service.getNioMgr(), "ipKeyMapper");
		java.nio.channels.SelectionKey key = (java.nio.channels.SelectionKey) keys.get("127.0.0.1/" + peer.getLocalPort());
		peer.setSoLinger(true, 0);
		peer.close();
		assertTrue("the reset connection is closed", host.runUntil(() -> !key.channel().isOpen(), 3000));
		assertTrue(exchange(command("DEVICE_INFO:")).get(0).contains(":DEVICE_INFO:OK:"));
	}

	@Test
	public void appServerGetsTheRegistrationAndRelayedReplies() throws Exception {
		// The test plays the server on port 9898. accept waits up to 8 s for the device to connect
		// once it is online, and the first packet must be SERVER_REGISTER_DEVICE with the device
		// serial.
		try (ServerSocket appServer = new ServerSocket(9898)) {
			appServer.setSoTimeout(8000);
			online(false);
			Socket device = appServer.accept();
			device.setSoTimeout(3000);
			String registration = Packets.read(device.getInputStream());
			assertTrue(registration, registration.contains(":SERVER_REGISTER_DEVICE:" + Build.SERIAL + ":"));

			// A command addressed with console and - is relayed by the device, and its reply must
			// end with console.
			device.getOutputStream().write(command("console:DEVICE_INFO:-:").getBytes(StandardCharsets.UTF_8));
			host.runFor(500);
			String reply = Packets.read(device.getInputStream());
			assertTrue(reply, reply.contains(":DEVICE_INFO:OK:") && reply.endsWith("console"));
			device.close();
		}
	}

	@Test
	public void deleteScreenshotAndRestartCommands() throws Exception {
		online(true);
		assertTrue(new File(GV.contents_root_path, "schedule.db").exists());
		assertTrue(exchange(command("ALLCONTENTS_DELETE:")).get(0).endsWith(":ALLCONTENTS_DELETE:OK:"));
		assertFalse(new File(GV.contents_root_path, "schedule.db").exists());

		// The request count is read before the command, so exactly one more request shows the
		// command was passed on.
		int asked = standin.ScreenshotService.requests;
		exchange(command("SCREENSHOT_TAKE:"));
		host.runUntil(() -> standin.ScreenshotService.requests > asked, 2000);
		assertEquals(asked + 1, standin.ScreenshotService.requests);

		// Host is cleared below because the app is already down, so goOffline has nothing to
		// close.
		exchange(command("APPLICATION_RESTART:"));
		assertTrue(host.activity.isFinishing());
		AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		// APPLICATION_RESTART must finish the activity and leave a scheduled alarm that relaunches
		// the app.
		assertNotNull("the relaunch alarm", shadowOf(alarms).getNextScheduledAlarm());
		host = null;
	}

	@Test
	public void rebootTerminatesTheActivityAndAsksForTheReboot() throws Exception {
		online(true);
		exchange(command("SYSTEM_REBOOT:"));
		host.runUntil(() -> host.activity.isFinishing(), 3000);
		assertTrue(host.activity.isFinishing());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast must carry the reboot action, and the port must be closed.
		assertEquals("com.eumtech.action.REBOOT_OR_POWER_SAVE", broadcasts.get(broadcasts.size() - 1).getAction());
		assertFalse(listening());
		host = null;
	}
}
