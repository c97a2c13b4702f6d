package com.Brirolia.DigitalSignage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.VideoView;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.main.IRemoteSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The start command (README): runs the app under Robolectric for -Dstart.seconds seconds, prints
 * the app's output and writes the window to target/start/ after each change of screen, every 5 s
 * and at the end.
 * With -Dstart.mount=file:///mnt/usb0 the host announces that stick (MEDIA_MOUNTED) after 15 s;
 * with -Dstart.call=Install_APK (an IRemoteSchedule method) that binder call is made after 15 s.
 * The panels' SurfaceViews get surfaces (HostSurfaceHolder); once the activity closes, the start
 * prints what the app asked of the host and ends.
 * Left out of the test run; only `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		long seconds = Long.parseLong(System.getProperty("start.seconds", "20"));
		AppHost.reset();
		AppHost.goOnline();
		AppHost host = new AppHost();
		host.giveSurfaces = true;
		host.startService().launch();
		File dir = new File(System.getProperty("start.output", "target/start"));
		String shown = null;
		int count = 0;
		long since = 0;
		long started = System.currentTimeMillis();
		String mount = System.getProperty("start.mount", "");
		String call = System.getProperty("start.call", "");
		for (long i = 0; i < seconds * 4; i++) {
			host.runFor(250);
			if (i == 60 && !mount.isEmpty()) {
				System.out.println("[start] MEDIA_MOUNTED " + mount);
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(mount)));
			}
			if (i == 60 && !call.isEmpty()) {
				System.out.println("[start] binder " + call);
				IRemoteSchedule.class.getMethod(call).invoke(host.binder());
			}
			if (host.closed) {
				printClosing();
				break;
			}
			prepareVideos(host.activity);
			String screen = (String) new GV().getCurrentScreen();
			if (screen != null && !screen.equals(shown)) {
				shown = screen;
				since = i;
				System.out.println(String.format("[start] %.1f s: screen ", (System.currentTimeMillis() - started) / 1000.0) + screen);
			}
			// Half a second after a screen comes, its panels have drawn; then every 5 s.
			if (shown != null && (i - since) % 20 == 2) {
				File png = new File(dir, (++count) + "-" + new File(shown).getName().replace(".xml", ".png"));
				host.writePng(png);
				System.out.println("[start] window written to " + png);
			}
		}
		host.writePng(new File(dir, "last.png"));
		System.out.println("[start] window written to " + new File(dir, "last.png"));
	}

	private final Map<VideoView, String> prepared = new WeakHashMap<VideoView, String>();

	/** Each video a VideoView is handed is prepared, as a device does; the host shows no picture of it. */
	private void prepareVideos(Activity activity) throws Exception {
		List<SurfaceView> views = new ArrayList<SurfaceView>();
		AppHost.collectSurfaces(activity.getWindow().getDecorView(), views);
		for (SurfaceView view : views) {
			if (!(view instanceof VideoView)) continue;
			ShadowVideoView video = shadowOf((VideoView) view);
			String uri = video.getVideoURIString();
			if (uri == null || uri.equals(prepared.get(view)) || video.getOnPreparedListener() == null) continue;
			prepared.put((VideoView) view, uri);
			MediaPlayer player = AppHost.prepareVideo((VideoView) view);
			System.out.println("[start] video " + uri + " prepared, volume " + shadowOf(player).getLeftVolume());
		}
	}

	/** What the host recorded from the app once its activity closed; on Android its process ends here. */
	private static void printClosing() {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("[start] the activity closed (paused and stopped)");
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
			System.out.println("[start] activity started: action " + started.getAction() + ", data " + started.getData() + ", type " + started.getType());
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			System.out.println("[start] alarm at " + new Date(alarm.getTriggerAtMs()) + " fires " + shadowOf(alarm.operation).getSavedIntent());
		for (Intent broadcast : shadowOf(app).getBroadcastIntents())
			System.out.println("[start] broadcast sent: " + broadcast + (broadcast.getExtras() != null ? " " + broadcast.getExtras() : ""));
	}
}
