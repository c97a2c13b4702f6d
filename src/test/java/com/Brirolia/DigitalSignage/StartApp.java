package com.Brirolia.DigitalSignage;

import android.content.Intent;
import android.net.Uri;

import com.Brirolia.DigitalSignage.main.GV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start command (README): runs the app under Robolectric for -Dstart.seconds seconds, prints
 * the app's output and writes the window to target/start/ at each change of screen and at the end.
 * With -Dstart.mount=file:///mnt/usb0 the host announces that stick (MEDIA_MOUNTED) after 15 s.
 * Left out of the test run; only `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		long seconds = Long.parseLong(System.getProperty("start.seconds", "20"));
		AppHost.reset();
		AppHost.goOnline();
		AppHost host = new AppHost().startService().launch();
		File dir = new File(System.getProperty("start.output", "target/start"));
		String shown = null;
		int count = 0;
		long started = System.currentTimeMillis();
		String mount = System.getProperty("start.mount", "");
		for (long i = 0; i < seconds * 4; i++) {
			host.runFor(250);
			if (i == 60 && !mount.isEmpty()) {
				System.out.println("[start] MEDIA_MOUNTED " + mount);
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(mount)));
			}
			String screen = (String) new GV().getCurrentScreen();
			if (screen != null && !screen.equals(shown)) {
				shown = screen;
				File png = new File(dir, (++count) + "-" + new File(screen).getName().replace(".xml", ".png"));
				host.writePng(png);
				System.out.println(String.format("[start] %.1f s: screen ", (System.currentTimeMillis() - started) / 1000.0) + screen + " -> " + png);
			}
		}
		host.writePng(new File(dir, "last.png"));
		System.out.println("[start] window written to " + new File(dir, "last.png"));
	}
}
