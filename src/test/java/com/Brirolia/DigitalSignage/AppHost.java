package com.Brirolia.DigitalSignage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.Brirolia.DigitalSignage.main.DigitalSignageActivity;
import com.Brirolia.DigitalSignage.main.DisplayManagement;
import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.main.IRemoteSchedule;
import com.Brirolia.DigitalSignage.main.IRemoteScheduleCallback;
import com.Brirolia.DigitalSignage.main.ScheduleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import pl.polidea.asl.IScreenshotProvider;
import standin.ScreenshotService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of a run under Robolectric, as Android would do it: the service created and
 * started, its binder registered for the activity's bind, the activity launched, and the main
 * looper run in real time. A finishing activity is paused and stopped, never destroyed: its
 * onDestroy ends the process.
 */
public class AppHost {
	public ScheduleService service;
	public ActivityController<DigitalSignageActivity> controller;
	public DigitalSignageActivity activity;
	/** Set once the host has paused and stopped a finishing activity. */
	public boolean closed;
	/** Set by the start: SurfaceViews get surfaces (the tests keep Robolectric's holder, which has none). */
	public boolean giveSurfaces;
	private final Map<SurfaceView, HostSurfaceHolder> surfaces = new LinkedHashMap<SurfaceView, HostSurfaceHolder>();

	/** Clears what a former run in this JVM left in the app's statics and the contents root. */
	public static void reset() throws InterruptedException {
		// A former service's DisplayManagement thread would go on posting to its old handler.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DisplayManagement) ((DisplayManagement) thread).setKeepRunning2false();
			// Its sleeps swallow an interrupt, so it is interrupted until it ends.
			for (int tries = 0; thread instanceof DisplayManagement && thread.isAlive() && tries < 400; tries++) {
				thread.interrupt();
				thread.join(50);
			}
		}
		setStatic(DisplayManagement.class, "isOnline", false);
		ScheduleService.thisService = null;
		GV.sched = null;
		GV.uiActivated = false;
		new GV().setCurrentScreen(null);
		GV.contents_root_path = GV.internal_contents_path;
		GV.usb_path = "";
		GV.contVer = null;
		GV.write_root_path = GV.sdcard_path;
		deleteTree(new File(GV.internal_contents_path));
	}

	private static void setStatic(Class<?> owner, String name, Object value) {
		try {
			java.lang.reflect.Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) deleteTree(child);
		file.delete();
	}

	public AppHost startService() {
		// The host's media: every file the players hand over plays for a minute, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(ScheduleService.INTENT_ACTION);
		service = Robolectric.buildService(ScheduleService.class, bind).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class), service.onBind(bind));
		// The device's screenshot capture service (stand-in), bound by the activity.
		Intent capture = new Intent(IScreenshotProvider.class.getName()).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(capture, new ComponentName(app, ScreenshotService.class),
				Robolectric.buildService(ScreenshotService.class).create().get().onBind(capture));
		return this;
	}

	/**
	 * The host's network: Wi-Fi enabled and connected with this machine's loopback address as the
	 * device's, and the app server preference pointing at this machine. (The authenticator's host
	 * name is pointed at this machine by the JVM's hosts file, see pom.xml.)
	 */
	public static void goOnline() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = app.getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Context.MODE_PRIVATE).edit().putString(GV.PREF_APPSERVERIP, "127.0.0.1").commit();
	}

	public AppHost launch() {
		controller = Robolectric.buildActivity(DigitalSignageActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** Runs the main looper in step with the wall clock for ms milliseconds. */
	public void runFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			closeIfFinishing();
			if (giveSurfaces) composeSurfaces();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper in real time until the condition holds, at most ms milliseconds. */
	public boolean runUntil(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
		for (long waited = 0; waited < ms && !condition.getAsBoolean(); waited += 100) runFor(100);
		return condition.getAsBoolean();
	}

	/**
	 * As Android does, a finishing activity is paused and stopped; it is not destroyed, as its
	 * onDestroy ends the process.
	 */
	private void closeIfFinishing() {
		if (controller != null && activity.isFinishing() && !closed) {
			closed = true;
			controller.pause().stop();
		}
	}

	/**
	 * The compositor's part, where the start gives SurfaceViews their surface (HostSurfaceHolder):
	 * a view in the window, laid out with a size, gets a surface of that size; one that has left the
	 * window loses it. The host plays no video, so a VideoView gets none.
	 */
	private void composeSurfaces() {
		List<SurfaceView> shown = new ArrayList<SurfaceView>();
		if (activity != null) collectSurfaces(activity.getWindow().getDecorView(), shown);
		for (SurfaceView view : shown) {
			if (view instanceof VideoView || view.getWidth() <= 0 || view.getHeight() <= 0) continue;
			if (surfaces.containsKey(view)) continue;
			HostSurfaceHolder holder = HostSurfaceHolder.install(view);
			holder.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			surfaces.put(view, holder);
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
			for (SurfaceHolder.Callback callback : holder.getCallbacks())
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		for (SurfaceView view : new ArrayList<SurfaceView>(surfaces.keySet())) {
			if (view.isAttachedToWindow()) continue;
			HostSurfaceHolder holder = surfaces.remove(view);
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
			holder.bitmap = null;
		}
	}

	/** The media framework's part for a video: prepares what the VideoView was handed and tells its listener. */
	public static MediaPlayer prepareVideo(VideoView view) throws java.io.IOException {
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(shadowOf(view).getVideoURIString());
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		return player;
	}

	static void collectSurfaces(View view, List<SurfaceView> found) {
		if (view instanceof SurfaceView) found.add((SurfaceView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectSurfaces(((ViewGroup) view).getChildAt(i), found);
	}

	/** Writes what the activity's window shows, its surfaces drawn over it, to a PNG. */
	public void writePng(File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		int[] place = new int[2];
		for (Map.Entry<SurfaceView, HostSurfaceHolder> surface : surfaces.entrySet()) {
			if (!surface.getKey().isShown()) continue;
			surface.getKey().getLocationInWindow(place);
			synchronized (surface.getValue()) {
				Bitmap content = surface.getValue().bitmap;
				if (content != null) canvas.drawBitmap(content, place[0], place[1], null);
			}
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Registers a callback on the service's binder, as the activity does, and records what it hears. */
	public Recorder record() throws Exception {
		Recorder recorder = new Recorder();
		binder().registerCallback(recorder);
		return recorder;
	}

	public IRemoteSchedule binder() {
		return IRemoteSchedule.Stub.asInterface(service.onBind(new Intent(ScheduleService.INTENT_ACTION)));
	}

	public static class Recorder extends IRemoteScheduleCallback.Stub {
		public final List<String> values = Collections.synchronizedList(new ArrayList<String>());
		public final List<Long> times = Collections.synchronizedList(new ArrayList<Long>());

		@Override
		public void valueChanged(String value) {
			values.add(value);
			times.add(System.currentTimeMillis());
		}
	}

	/** Writes schedule.db under the contents root: rows of Name, Show, Start, End, Play. */
	public static File writeSchedule(String[]... rows) {
		return writeScheduleAt(new File(GV.internal_contents_path, GV.DB.FULL_NAME), rows);
	}

	/** Writes a schedule.db at file, as contents elsewhere (a stick, an FTP folder) hold it. */
	public static File writeScheduleAt(File file, String[]... rows) {
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE SCHEDULE (Name text not null, Show text, Start text, End text, Play text)");
		db.execSQL("CREATE TABLE DEVICES (DEVICE text primary key not null, DEVICEKEY text not null)");
		for (String[] row : rows) db.execSQL("INSERT INTO SCHEDULE VALUES (?, ?, ?, ?, ?)", row);
		db.setVersion(1);
		db.close();
		return file;
	}

	/** Reads a field of the app's objects, as a test looks at a player's state. */
	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Writes a file under the contents root. */
	public static File writeContent(String path, byte[] data) throws Exception {
		File file = new File(GV.internal_contents_path, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** Writes Screens/<name>.xml under the contents root. */
	public static void writeScreen(String name, String xml) throws Exception {
		File file = new File(GV.internal_contents_path, "Screens/" + name + ".xml");
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(xml);
		}
	}
}
