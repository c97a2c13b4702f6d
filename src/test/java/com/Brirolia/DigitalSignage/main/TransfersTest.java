/*
 * Tests content transfer while the app runs online: NIO download, instant send and FTP download,
 * with the device check in force. online() starts the service and waits until its socket on port
 * 49170 accepts connections. DesignerTool sends files or commands to that socket, and the tests
 * check the files under WRITE_ROOT and the recorded messages. The FTP tests serve a temporary
 * folder through FtpServerLauncher and read its statistics. After each test the FTP server is
 * stopped and, unless host was cleared, networking is switched off.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.util.StringUtilsF;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import standin.DesignerTool;
import standin.FtpServerLauncher;

/** Job 13 h-j: NIO download, instant send and FTP download, with the device check in force. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest extends AppTestBase {
	/**
	 * This is where downloaded contents are written.
	 */
	private static final String WRITE_ROOT = GV.internal_contents_path + "/BriroliaDS";
	private AppHost host;
	private FtpServer ftp;

	@After
	public void stop() throws Exception {
		if (ftp != null) ftp.stop();
		if (host != null) {
			((Handler) AppHost.field(host.service, "scheduleHandler")).sendEmptyMessage(GV.COM.APPLICATION_DEACTIVATE_NETWORK);
			host.runFor(1500);
		}
	}

	private AppHost.Recorder online() throws Exception {
		AppHost.goOnline();
		host = new AppHost().startService();
		AppHost.Recorder recorder = host.record();
		// Polls for up to 8000 ms until the app's listener accepts a connection. Each probe socket
		// is closed at once by try-with-resources.
		assertTrue(host.runUntil(() -> {
			try (Socket probe = new Socket("127.0.0.1", 49170)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 8000));
		return recorder;
	}

	/** Streams the files as the designer does, while the app runs. */
	private void send(String command, String... pairs) throws Exception {
		// The send runs on its own thread because the test thread must keep stepping the app with
		// runFor while the transfer is in progress.
		Thread designer = new Thread(() -> {
			try {
				DesignerTool.sendFiles("127.0.0.1", 49170, command, pairs);
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so the exception is wrapped. It ends
				// only the sending thread.
				throw new IllegalStateException(e);
			}
		});
		designer.start();
		while (designer.isAlive()) host.runFor(100);
		// After the sender finishes, the app gets one more second to handle what it received.
		host.runFor(1000);
	}

	private static File file(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		// Names such as "Screens/Old.xml" need their folders to exist before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/**
	 * Builds a one-panel screen whose image plays for 00:00:03, which is recorded as 3000 ms.
	 */
	private static String screen(String image) {
		return "<Screen resolution=\"1920x1080\" scale=\"0\"><Panel contents_type=\"Image\" x=\"0\" y=\"0\" width=\"100\" height=\"100\" sound=\"0\" totalcount=\"1\">"
				+ "<Data filename=\"" + image + "\" playtime=\"00:00:03\"/></Panel></Screen>";
	}

	@Test
	public void nioDownloadReplacesTheContentsAndRestarts() throws Exception {
		File old = file(new File(WRITE_ROOT), "Screens/Old.xml", screen("old.png"));
		AppHost.Recorder recorder = online();
		File dir = Files.createTempDirectory("designer").toFile();
		// Each pair has the form "Folder=path": the file is written under the folder named before
		// the equals sign.
		send("NETWORK_NIO_DOWNLOAD", "Screens=" + file(dir, "New.xml", screen("new.png")), "Images=" + file(dir, "new.png", "png bytes"));

		assertEquals(screen("new.png"), new String(Files.readAllBytes(new File(WRITE_ROOT, "Screens/New.xml").toPath())));
		assertEquals("png bytes", new String(Files.readAllBytes(new File(WRITE_ROOT, "Images/new.png").toPath())));
		// The old contents are removed, and no "__" copy is left beside WRITE_ROOT.
		assertFalse("the old contents were replaced", old.exists());
		assertFalse("nothing is left aside", new File(WRITE_ROOT + "__").exists());
		// Takes the three values starting at the first PREPARE_FILE_COPY. The copy must be stopped
		// before the application restarts.
		assertEquals(java.util.List.of("PREPARE_FILE_COPY", "STOP_FILE_COPY", "APPLICATION_RESTART"),
				recorder.values.subList(recorder.values.indexOf("PREPARE_FILE_COPY"), recorder.values.indexOf("PREPARE_FILE_COPY") + 3));
		// Clearing host means stop() sends no deactivate message after the restart.
		host = null;
	}

	@Test
	public void aNameLeadingOutsideTheContentsEndsTheBatch() throws Exception {
		online();
		File dir = Files.createTempDirectory("designer").toFile();
		// The first name climbs out of the contents folder. Nothing is written either outside or
		// inside it, and after.png, sent later in the same batch, is not written either.
		send("NETWORK_NIO_DOWNLOAD", "../../escape=" + file(dir, "evil.txt", "x"), "Images=" + file(dir, "after.png", "y"));
		assertFalse(new File(GV.internal_contents_path, "../escape/evil.txt").exists());
		assertFalse(new File(GV.internal_contents_path + "/escape/evil.txt").exists());
		assertFalse("the batch ended", new File(WRITE_ROOT, "Images/after.png").exists());
		host = null;
	}

	@Test
	public void instantSendPlaysTheSentScreenForItsLongestPlayTime() throws Exception {
		AppHost.Recorder recorder = online();
		File dir = Files.createTempDirectory("designer").toFile();
		send("NETWORK_NIO_INSTANTSEND", "Screens=" + file(dir, "Pushed.xml", screen("p.png")), "Images=" + file(dir, "p.png", "p"));

		assertTrue(new File(WRITE_ROOT, "instant/Screens/Pushed.xml").exists());
		// The pushed screen is recorded with its longest play time, 3000 ms.
		assertTrue(recorder.values.toString(), recorder.values.contains("Pushed, 3000"));
		int shown = recorder.values.indexOf("Pushed, 3000");
		// After 3500 ms, which is longer than the 3 s play time, playback has moved on to further
		// entries, and the last one is the Welcome screen.
		host.runFor(3500);
		assertTrue("the schedule goes on", recorder.values.size() > shown + 1);
		assertTrue(recorder.values.get(recorder.values.size() - 1).startsWith("Welcome"));
	}

	private FtpStatistics ftpServer(File folder, String password) throws Exception {
		// Starts an FTP server on port 2121 with user "signage" and the given password.
		ftp = FtpServerLauncher.start(folder, 2121, "signage", password);
		return ((DefaultFtpServer) ftp).getServerContext().getFtpStatistics();
	}

	private static File groupContents() throws Exception {
		File folder = Files.createTempDirectory("ftp").toFile();
		// The group folder on the server holds schedule.db and a screen. The schedule has no
		// DEVICES row for this device.
		AppHost.writeScheduleAt(new File(folder, GV.default_contgroup + "/schedule.db"), new String[]{"Remote", "", "", "", "5"});
		file(new File(folder, GV.default_contgroup), "Screens/Remote.xml", screen("r.png"));
		return folder;
	}

	@Test
	public void automaticFtpDownloadFetchesTheGroupAndRefusesContentsOfOtherDevices() throws Exception {
		FtpStatistics stats = ftpServer(groupContents(), "secret");
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Context.MODE_PRIVATE).edit();
		// The preferences point the app at the local FTP server on 2121 with home "/", so
		// downloading starts once the app is online.
		prefs.putString(GV.PREF_FTPSERVERIP, "127.0.0.1").putString(GV.PREF_FTPSERVER_PORT, "2121").putString(GV.PREF_FTPSERVER_ID, "signage")
				.putString(GV.PREF_FTPSERVER_PWD, "secret").putString(GV.PREF_FTPHOME, "/").commit();
		online();
		// Waits for the first download, then allows another 500 ms for the device check to act on
		// the file.
		host.runUntil(() -> stats.getTotalDownloadNumber() > 0, 8000);
		host.runFor(500);

		assertEquals("schedule.db was fetched", 1, stats.getTotalDownloadNumber());
		// schedule.db fails the device check, so neither it nor the group's screen is written, and
		// the default Welcome contents stay.
		assertFalse("and refused", new File(WRITE_ROOT, "schedule.db").exists());
		assertFalse(new File(WRITE_ROOT, "Screens/Remote.xml").exists());
		assertTrue("the default contents stay", new File(GV.internal_contents_path, "Screens/Welcome.xml").exists());
	}

	/** Sends NETWORK_FTP_DOWNLOAD with the password; the copy is to stop and the old contents come back. */
	private void ftpCommandThatStops(String password) throws Exception {
		File old = file(new File(WRITE_ROOT), "Screens/Old.xml", screen("old.png"));
		AppHost.Recorder recorder = online();
		// The command carries ip, port, user, password, home and a final field, joined by commas
		// and encrypted with GV.accessKey.
		String info = StringUtilsF.getEncryptedString(GV.accessKey, "127.0.0.1,2121,signage," + password + ",/,1");
		// The command gets no reply.
		assertEquals("(no reply)", DesignerTool.send("127.0.0.1", 49170, standin.Packets.frame("0,12", "NETWORK_FTP_DOWNLOAD:" + info + ":"), 300));
		// Waits up to 8000 ms for the copy to stop.
		host.runUntil(() -> recorder.values.contains("STOP_FILE_COPY"), 8000);

		assertTrue(recorder.values.contains("PREPARE_FILE_COPY"));
		assertTrue(recorder.values.contains("STOP_FILE_COPY"));
		assertTrue("the old contents come back", old.exists());
	}

	@Test
	public void ftpCommandWithAFailedLoginStopsAndTheOldContentsComeBack() throws Exception {
		FtpStatistics stats = ftpServer(groupContents(), "secret");
		ftpCommandThatStops("wrong");
		// The wrong password gives exactly one failed login and no download.
		assertEquals(1, stats.getTotalFailedLoginNumber());
		assertEquals(0, stats.getTotalDownloadNumber());
	}

	@Test
	public void ftpCommandWithNoScheduleOnTheServerStopsAndTheOldContentsComeBack() throws Exception {
		File folder = Files.createTempDirectory("ftp").toFile();
		// The group on this server holds a screen but no schedule.db.
		file(new File(folder, GV.default_contgroup), "Screens/Remote.xml", screen("r.png"));
		ftpServer(folder, "secret");
		ftpCommandThatStops("secret");
	}
}
