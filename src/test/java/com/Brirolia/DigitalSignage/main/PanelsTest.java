/*
 * Builds DigitalSignageActivity directly, writes a screen XML of panels, hands the screen to
 * Schedule_Processing, then advances the main looper and reads the players' private fields through
 * AppHost.field. show gives every media source a length of 60000 ms before the activity exists.
 * idle only moves Robolectric's main looper clock, so all timings here are looper time. data and
 * panel build the XML; panel fixes each panel at 959 by 539 on a 1920x1080 screen and sets
 * totalcount to the number of its entries. turn records only changes, so a list sampled every half
 * second becomes the sequence of entries shown.
 */
package com.Brirolia.DigitalSignage.main;

import static com.Brirolia.DigitalSignage.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.VideoView;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.Pane.TickerPlayer;
import com.Brirolia.DigitalSignage.Pane.View.GifSfView;
import com.Brirolia.DigitalSignage.Pane.View.ImageSfView;
import com.Brirolia.DigitalSignage.Pane.View.TickerSfView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Jobs 6 to 10 and 12: a screen's panels play their entries in turn; a rotation rebuilds it. The
 * host gives SurfaceViews no surface and plays no media, so the players' state is read: the entry
 * and bitmap a view holds, the URI or source handed to the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest extends AppTestBase {
	/**
	 * Every content path asserted below starts with the internal contents path.
	 */
	private static final String ROOT = GV.internal_contents_path;

	/**
	 * Kept so that the rotation test can send a configuration change to the same activity.
	 */
	private ActivityController<DigitalSignageActivity> controller;
	private DigitalSignageActivity activity;

	private void show(String screen, String panels) throws Exception {
		// Each source reports a 60000 ms duration and no preparation delay, so the players can
		// prepare even the one-byte files written here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		AppHost.writeScreen(screen, "<Screen resolution=\"1920x1080\" scale=\"0\">" + panels + "</Screen>");
		// setup takes the activity through create, start and resume before the screen is
		// processed.
		controller = Robolectric.buildActivity(DigitalSignageActivity.class).setup();
		activity = controller.get();
		activity.Schedule_Processing(new String[]{screen});
		// The 100 ms idle lets the panels' first turn run before anything is read.
		idle(100);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Fragment panel(String name) {
		return activity.getSupportFragmentManager().findFragmentByTag(name);
	}

	private static String entry(Object view) throws Exception {
		// An entry is the filename in the view's curDataInfo, or null when there is no view.
		return view == null ? null : (String) field(field(view, "curDataInfo"), "filename");
	}

	private static void content(String path, byte[] data) throws Exception {
		AppHost.writeContent(path, data);
	}

	private static byte[] png() throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		return Files.readAllBytes(Paths.get("assets/Images/welcome.png"));
	}

	private static byte[] gif() {
		return java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAP///yH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==");
	}

	private static String data(String file, String playtime) {
		return "<Data filename=\"" + file + "\" rawdata=\"\" playtime=\"" + playtime + "\"/>";
	}

	/**
	 * x and y place the panel; the width, height and sound setting are the same for every panel.
	 */
	private static String panel(String type, int x, int y, String... data) {
		return "<Panel contents_type=\"" + type + "\" x=\"" + x + "\" y=\"" + y + "\" width=\"959\" height=\"539\" sound=\"0\" totalcount=\""
				+ data.length + "\">" + String.join("", data) + "</Panel>";
	}

	/** Appends value to the list when it differs from the last one. */
	private static void turn(List<Object> seen, Object value) {
		// Skips null and keeps a value only when it differs from the last one kept: samples a, a,
		// b, a give [a, b, a].
		if (value != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(value))) seen.add(value);
	}

	@Test
	public void panelsPlayTheirEntriesInTurnAndSkipMissingFiles() throws Exception {
		content("Videos/one.mp4", new byte[]{1});
		content("Videos/two.mp4", new byte[]{1});
		content("Images/a.png", png());
		content("Images/b.gif", gif());
		content("Tickers/logo.png", png());
		content("Audios/one.mp3", new byte[]{1});
		content("Audios/two.mp3", new byte[]{1});
		content("Webs/page1.html", "<html><body>one</body></html>".getBytes());
		// The video and image lists each have a missing file in the middle (gone.mp4, gone.png)
		// that the turns must skip. The second web entry is an address on port 8, loaded as an
		// address.
		show("All", panel("Video", 0, 0, data("one.mp4", "1"), data("gone.mp4", "1"), data("two.mp4", "1"))
				+ panel("Image", 960, 0, data("a.png", "1"), data("gone.png", "1"), data("b.gif", "1"))
				+ "<Panel contents_type=\"TextTicker\" x=\"0\" y=\"540\" width=\"959\" height=\"269\" sound=\"0\" totalcount=\"2\">"
				+ "<Data filename=\"notice01.txt\" rawdata=\"ce01.txt Hello, ticker\" fontsize=\"48\" fontcolor=\"#FFFFFFFF\" backcolor=\"#FF000080\" playtime=\"1\" speed=\"5\" stay=\"1\"/>"
				+ data("logo.png", "1") + "</Panel>"
				+ panel("Web", 960, 540, data("page1.html", "1"), data("http://127.0.0.1:8/page2.html", "1"))
				+ panel("Audio", 0, 0, data("one.mp3", "1"), data("two.mp3", "1")));

		List<Object> videos = new ArrayList<Object>(), images = new ArrayList<Object>(), gifs = new ArrayList<Object>();
		List<Object> pages = new ArrayList<Object>(), sounds = new ArrayList<Object>(), tickerViews = new ArrayList<Object>();
		Object audio = field(activity, "audioplayer");
		// Seven samples 500 ms apart cover 3.5 s of one-second entries, enough for each list to
		// come back to its first entry.
		for (int i = 0; i < 7; i++) {
			turn(videos, shadowOf((VideoView) field(panel("Video_1"), "videoView")).getVideoURIString());
			turn(images, entry(field(panel("Image_1"), "imageView")));
			turn(gifs, entry(field(panel("Image_1"), "animationView")));
			turn(pages, shadowOf((WebView) field(panel("Web_1"), "webview")).getLastLoadedUrl());
			turn(sounds, shadowOf((MediaPlayer) field(audio, "mediaPlayer")).getDataSource());
			turn(tickerViews, ((ViewGroup) field(panel("TextTicker_1"), "horizontalOuterLayout")).getChildAt(0).getClass().getSimpleName());
			idle(500);
		}

		// Only the first three video changes are checked: one.mp4, then two.mp4 with gone.mp4
		// skipped, then one.mp4 again.
		assertEquals(List.of(ROOT + "/Videos/one.mp4", ROOT + "/Videos/two.mp4", ROOT + "/Videos/one.mp4"), videos.subList(0, 3));
		// a.png is the only still image, so the image view's entry never changes, and the panel
		// has a resized bitmap. b.gif shows in the separate animation view.
		assertEquals(List.of(ROOT + "/Images/a.png"), images);
		assertNotNull(field(field(panel("Image_1"), "imageView"), "resizedBM"));
		assertEquals(List.of(ROOT + "/Images/b.gif"), gifs);
		assertEquals(List.of("file://" + ROOT + "/Webs/page1.html", "http://127.0.0.1:8/page2.html", "file://" + ROOT + "/Webs/page1.html"), pages.subList(0, 3));
		assertEquals(List.of(DataSource.toDataSource(ROOT + "/Audios/one.mp3"), DataSource.toDataSource(ROOT + "/Audios/two.mp3"),
				DataSource.toDataSource(ROOT + "/Audios/one.mp3")), sounds.subList(0, 3));
		Object ticker = panel("TextTicker_1");
		// The ticker text view holds the entry's rawdata unchanged.
		assertEquals("ce01.txt Hello, ticker", field(field(ticker, "textTickerView"), "mText"));
		assertEquals(ROOT + "/Tickers/logo.png", entry(field(ticker, "imageTickerView")));
		// The outer layout's first child switches between a TickerSfView for the text entry and an
		// ImageSfView for the logo.
		assertEquals("each ticker entry shows in its own view", List.of("TickerSfView", "ImageSfView", "TickerSfView"), tickerViews.subList(0, 3));
	}

	@Test
	public void aTickerGoesOnAfterAPauseAndItsTextBreaksBetweenWords() throws Exception {
		show("Notes", "<Panel contents_type=\"TextTicker\" x=\"0\" y=\"0\" width=\"1919\" height=\"539\" sound=\"0\" totalcount=\"2\">"
				+ "<Data filename=\"notice01.txt\" rawdata=\"ce01.txt One\" playtime=\"1\"/><Data filename=\"notice02.txt\" rawdata=\"ce02.txt Two\" playtime=\"1\"/></Panel>");
		TickerPlayer ticker = (TickerPlayer) panel("TextTicker_1");
		// Pausing and resuming before sampling checks that the turns go on afterwards. At least
		// three text changes in 3 s show the ticker alternating between One and Two.
		ticker.onPause();
		ticker.onResume();
		List<Object> texts = new ArrayList<Object>();
		for (int i = 0; i < 6; i++) {
			turn(texts, field(field(ticker, "textTickerView"), "mText"));
			idle(500);
		}
		assertTrue(texts.toString(), texts.size() >= 3);

		TickerSfView view = new TickerSfView(activity, (ReentrantLock) null);
		view.setMovingStyle("Vertical");
		// The measured line has one b fewer than the second word of the test texts. With the width
		// set from it, "aaaa bbbbbbbb" does not fit on one line, and preProcessing must break it
		// between the words.
		float line = ((Paint) field(view, "mTextPaint")).measureText("aaaa bbbbbbb");
		// the width ends one letter before the end of a word, then of the text
		view.measure(MeasureSpec.makeMeasureSpec((int) Math.ceil(line + 20.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		// preProcessing and postProcessing are private and are called through reflection with
		// true.
		Method wrap = TickerSfView.class.getDeclaredMethod("preProcessing", boolean.class);
		wrap.setAccessible(true);
		for (String text : List.of("aaaa bbbbbbbb aaaa", "aaaa bbbbbbbb")) {
			view.setText(text);
			wrap.invoke(view, true);
			// Both texts, with a third word and without, must break into "aaaa" and then
			// "bbbbbbbb".
			assertEquals(List.of("aaaa", "bbbbbbbb"), ((List<?>) field(view, "multiLineText")).subList(0, 2));
		}
		// on a view too low for three lines, the shown line stays while the text moves
		Method move = TickerSfView.class.getDeclaredMethod("postProcessing", boolean.class);
		move.setAccessible(true);
		move.invoke(view, true);
		assertEquals(0, field(view, "lineIndex"));

		// With an empty entry list, showNext keeps the text that was last set.
		view.setTickerData(new ArrayList<GV.PanelDataInfo>());
		view.showNext();
		assertEquals("aaaa bbbbbbbb", field(view, "mText"));
	}

	@Test
	public void imageViewSearchesOnFromAMissingFileAndKeepsItsBitmapsAcrossSurfaces() throws Exception {
		content("Images/a.png", png());
		// An empty screen only supplies an activity to create views on.
		show("Plain", "");
		ImageSfView view = new ImageSfView(activity, null);
		view.setPanelSize(new android.graphics.Point(100, 100));
		GV.PanelDataInfo gone = new GV().new PanelDataInfo(), found = new GV().new PanelDataInfo();
		gone.filename = ROOT + "/Images/gone.png";
		found.filename = ROOT + "/Images/a.png";
		view.setImageData(List.of(gone, found));
		// showImage(0) runs on a daemon thread that is joined for 3 s. If it ends, the view moved
		// on from the missing gone.png to index 1 and loaded a bitmap instead of searching on
		// forever.
		Thread search = new Thread(() -> view.showImage(0));
		search.setDaemon(true);
		search.start();
		search.join(3000);
		assertFalse("the search ends", search.isAlive());
		assertEquals(1, field(view, "mIndex"));
		assertNotNull(field(view, "resizedBM"));
		// showNext on an emptied list must return without throwing.
		view.setImageData(new ArrayList<GV.PanelDataInfo>());
		view.showNext();

		ImageSfView shown = new ImageSfView(activity, null);
		// A 10x10 bitmap is set before any surface exists. After the surface is destroyed and
		// created again, showNext still leaves mIndex at 0.
		shown.setImageBitmap(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
		activity.addContentView(shown, new ViewGroup.LayoutParams(100, 100));
		shown.surfaceCreated(shown.getHolder());
		shown.surfaceDestroyed(shown.getHolder());
		Thread.sleep(300);
		shown.surfaceCreated(shown.getHolder());
		shown.showNext();
		assertEquals(0, field(shown, "mIndex"));
		shown.surfaceDestroyed(shown.getHolder());
	}

	@Test
	public void imageAtAWebAddressIsFetched() throws Exception {
		// Serves the GIF over HTTP on a free local port, and the server is stopped in finally
		// without delay.
		com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/b.gif", exchange -> {
			exchange.sendResponseHeaders(200, gif().length);
			exchange.getResponseBody().write(gif());
			exchange.close();
		});
		web.start();
		try {
			String address = "http://127.0.0.1:" + web.getAddress().getPort() + "/b.gif";
			show("Remote", panel("Image", 0, 0, data(address, "5")));
			// The fetched address remains the entry's filename in the animation view.
			assertEquals(address, entry(field(panel("Image_1"), "animationView")));
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void webEntryWithAMimeTypeIsLoadedAsPageData() throws Exception {
		// With a MIME type in rawdata, the web panel loads an embed element for the address as
		// page data instead of loading the address itself.
		show("Embed", "<Panel contents_type=\"Web\" x=\"0\" y=\"0\" width=\"959\" height=\"539\" sound=\"0\" totalcount=\"1\">"
				+ "<Data filename=\"http://127.0.0.1:8/clip.mp4\" rawdata=\"text/html\" playtime=\"5\"/></Panel>");
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) field(panel("Web_1"), "webview")).getLastLoadDataWithBaseURL();
		assertNotNull("loaded as data, not as an address", page);
		assertTrue(page.data, page.data.startsWith("<embed src=\"http://127.0.0.1:8/clip.mp4\""));
		assertEquals("text/html", page.mimeType);
	}

	@Test
	public void aFailedVideoGivesWayToTheNextAndEveryVideoStopsWithItsScreen() throws Exception {
		for (String name : new String[]{"one", "two", "three"}) content("Videos/" + name + ".mp4", new byte[]{1});
		content("Images/a.png", png());
		AppHost.writeScreen("Still", "<Screen resolution=\"1920x1080\" scale=\"0\">" + panel("Image", 0, 0, data("a.png", "5")) + "</Screen>");
		show("Films", panel("Video", 0, 0, data("one.mp4", "5"), data("two.mp4", "5"), data("three.mp4", "5"))
				+ panel("Video", 960, 0, data("one.mp4", "5")));
		Fragment firstPlayer = panel("Video_1");
		VideoView first = (VideoView) field(firstPlayer, "videoView"), second = (VideoView) field(panel("Video_2"), "videoView");
		// Calling the error listener by hand stands for a failed playback. After 100 ms the panel
		// has moved on to two.mp4, and it reaches three.mp4 only after two.mp4's 5 s play time.
		shadowOf(first).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		idle(100);
		assertEquals(ROOT + "/Videos/two.mp4", shadowOf(first).getVideoURIString());
		idle(5000);
		assertEquals("the next turn comes after the entry's play time", ROOT + "/Videos/three.mp4", shadowOf(first).getVideoURIString());

		// Both views are prepared first, so their move to STOP can be seen. Switching to the Still
		// screen must stop both and remove the pending movieThread callback.
		AppHost.prepareVideo(first);
		AppHost.prepareVideo(second);
		activity.Schedule_Processing(new String[]{"Still"});
		idle(100);
		assertEquals(ShadowVideoView.STOP, shadowOf(first).getCurrentVideoState());
		assertEquals(ShadowVideoView.STOP, shadowOf(second).getCurrentVideoState());
		assertFalse("no turns are left waiting", ((android.os.Handler) field(firstPlayer, "movieHandler")).hasCallbacks((Runnable) field(firstPlayer, "movieThread")));
	}

	@Test
	public void textAndImageTickersEachGetTheirOwnPanel() throws Exception {
		content("Tickers/banner.png", png());
		show("Tickers", "<Panel contents_type=\"TextTicker\" x=\"0\" y=\"0\" width=\"1919\" height=\"539\" sound=\"0\" totalcount=\"1\">"
				+ "<Data filename=\"notice01.txt\" rawdata=\"ce01.txt Hello\" playtime=\"5\" speed=\"5\"/></Panel>"
				+ panel("ImageTicker", 0, 540, data("banner.png", "5")));
		android.view.ViewGroup screen = (android.view.ViewGroup) activity.findViewById(1090101010);
		// The view with this id has one child per panel, and each panel holds a single view, so
		// the text ticker and the image ticker do not share a panel.
		assertEquals(2, screen.getChildCount());
		for (int i = 0; i < screen.getChildCount(); i++) assertEquals(1, ((android.view.ViewGroup) screen.getChildAt(i)).getChildCount());
	}

	@Test
	public void zeroPlaytimeHoldsFiveSecondsThenTheListWraps() throws Exception {
		content("Videos/one.mp4", new byte[]{1});
		content("Videos/two.mp4", new byte[]{1});
		// A play time of "0" and one of "00:00:00" are both held for 5 s. At 4.5 s one.mp4 still
		// plays, at 5.5 s two.mp4 plays, and at 10.5 s the list has wrapped back to one.mp4.
		show("Zero", panel("Video", 0, 0, data("one.mp4", "0"), data("two.mp4", "00:00:00")));
		VideoView video = (VideoView) field(panel("Video_1"), "videoView");

		idle(4500);
		assertEquals(ROOT + "/Videos/one.mp4", shadowOf(video).getVideoURIString());
		idle(1000);
		assertEquals(ROOT + "/Videos/two.mp4", shadowOf(video).getVideoURIString());
		idle(5000);
		assertEquals(ROOT + "/Videos/one.mp4", shadowOf(video).getVideoURIString());
	}

	private float preparedVolume() throws Exception {
		// Prepares the activity's current video player view and returns the left volume its
		// MediaPlayer was given.
		return shadowOf(AppHost.prepareVideo((VideoView) field(field(activity, "videoplayer"), "videoView"))).getLeftVolume();
	}

	@Test
	public void videoSoundSettingReachesThePlayer() throws Exception {
		content("Videos/one.mp4", new byte[]{1});
		AppHost.writeScreen("Loud", "<Screen resolution=\"1920x1080\" scale=\"0\">"
				+ panel("Video", 0, 0, data("one.mp4", "5")).replace("sound=\"0\"", "sound=\"40\"") + "</Screen>");
		show("Muted", panel("Video", 0, 0, data("one.mp4", "5")));
		// The panel's sound 0 gives volume 0; sound 40 on the Loud screen gives 1.0.
		assertEquals(0f, preparedVolume(), 0.001f);

		activity.Schedule_Processing(new String[]{"Loud"});
		idle(100);
		assertEquals(1f, preparedVolume(), 0.001f);
	}

	@Test
	public void audioStopsWhenTheNextScreenComes() throws Exception {
		content("Audios/one.mp3", new byte[]{1});
		content("Audios/two.mp3", new byte[]{1});
		content("Images/a.png", png());
		AppHost.writeScreen("Quiet", "<Screen resolution=\"1920x1080\" scale=\"0\">" + panel("Image", 0, 0, data("a.png", "5")) + "</Screen>");
		show("Tunes", panel("Audio", 0, 0, data("one.mp3", "1"), data("two.mp3", "1")));
		// The player of the old screen is kept. Its data source is read after the switch and must
		// stay the same over the next 3 s, so no further audio entries are set on it.
		MediaPlayer old = (MediaPlayer) field(field(activity, "audioplayer"), "mediaPlayer");

		activity.Schedule_Processing(new String[]{"Quiet"});
		idle(100);
		Object source = shadowOf(old).getDataSource();
		idle(3000);
		assertEquals(source, shadowOf(old).getDataSource());
	}

	@Test
	public void rotationRebuildsTheScreenForTheNewOrientation() throws Exception {
		content("Images/a.png", png());
		show("Turn", panel("Image", 0, 0, data("a.png", "5")));
		Fragment before = panel("Image_1");
		// Looked up by its id, the image panel with a width of 959 on the 1920-wide layout is 320
		// wide on the 640dp display (959 × 640 / 1920 ≈ 319.7). After turning to the 360dp-wide
		// portrait display it is 180 (959 × 360 / 1920 ≈ 179.8).
		assertEquals(320, ((AbsoluteLayout.LayoutParams) activity.findViewById(1110101011).getLayoutParams()).width);

		RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-mdpi");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		idle(100);

		// A different Image_1 fragment shows the screen was rebuilt, and the current screen is
		// still Turn.xml.
		assertNotSame(before, panel("Image_1"));
		assertTrue(new GV().getCurrentScreen().endsWith("/Screens/Turn.xml"));
		assertEquals(180, ((AbsoluteLayout.LayoutParams) activity.findViewById(1110101011).getLayoutParams()).width);
	}
}
