/*
 * Tests that the scheduling service plays schedule rows in turn for their play times and lets a
 * row with a start time cut in during its window. They also test that reading the schedule table
 * keeps only the given day's rows and turns times into seconds. play() starts the service,
 * attaches a recorder and restarts scheduling before running the clock. The recorded entries are
 * then reduced to row names and to the gaps between their timestamps.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Brirolia.DigitalSignage.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/** Job 4: the service plays today's schedule rows, in order and for their times. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTestBase {
	/**
	 * Gives the time of day secondsFromNow ahead as HH:mm:ss. For example, at 10:15:58 clock(2) is
	 * "10:16:00". Only the time of day is kept, so near midnight the value wraps to 00:00:xx.
	 */
	private static String clock(int secondsFromNow) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, secondsFromNow);
		return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(c.getTime());
	}

	private AppHost.Recorder play(long ms) throws Exception {
		AppHost host = new AppHost().startService();
		// The recorder is attached before Restart_Scheduling so that the first row played after
		// the restart can be recorded.
		AppHost.Recorder recorder = host.record();
		host.binder().Restart_Scheduling();
		host.runFor(ms);
		return recorder;
	}

	private static List<String> names(AppHost.Recorder recorder) {
		List<String> names = new ArrayList<String>();
		// Recorded values have the form "Name, 3000", so the text before the first comma is the
		// row name.
		for (String value : recorder.values) names.add(value.split(",")[0]);
		return names;
	}

	private static void assertGap(AppHost.Recorder recorder, int index, long expectedMs) {
		long gap = recorder.times.get(index) - recorder.times.get(index - 1);
		// Allows under 700 ms either way. With an expected gap of 2000, a gap of 2650 passes and a
		// gap of 2700 fails.
		assertTrue("gap " + gap + " ms, expected " + expectedMs, Math.abs(gap - expectedMs) < 700);
	}

	@Test
	public void rowsWithoutStartRotateEachForItsPlayTime() throws Exception {
		// The columns are name, day, start, end and play time. An empty start makes a row rotate.
		// The play time is given here both as HH:mm:ss and as plain seconds.
		AppHost.writeSchedule(new String[]{"A", "", "", "", "00:00:02"}, new String[]{"B", "", "", "", "3"});
		// A plays for 2 s and B for 3 s, so A comes back at about 5000 ms. The 5600 ms run leaves
		// room for the tolerance.
		AppHost.Recorder recorder = play(5600);

		// A third entry of A shows that rotation wraps back to the first row.
		assertEquals(List.of("A", "B", "A"), names(recorder).subList(0, 3));
		assertGap(recorder, 1, 2000);
		assertGap(recorder, 2, 3000);
	}

	@Test
	public void rowWithStartCutsInAtItsWindowAndRotationGoesOnAfterIt() throws Exception {
		// The window is in whole seconds: begin on a second's turn so that none of it is lost.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		// A's 30 s play time is longer than the whole run, so only Timed's window, from now+2 s to
		// now+4 s, can interrupt it.
		AppHost.writeSchedule(new String[]{"A", "", "", "", "30"}, new String[]{"Timed", "", clock(2), clock(4), "0"});
		// The expected events are A at 0, Timed at about 2000 ms and A again at about 4000 ms. The
		// 4700 ms run leaves roughly 700 ms after the window closes.
		AppHost.Recorder recorder = play(4700);

		assertEquals(List.of("A", "Timed", "A"), names(recorder).subList(0, 3));
		assertGap(recorder, 1, 2000);
		assertGap(recorder, 2, 2000);
	}

	@Test
	public void scheduleRowsOfTheDayCarrySecondsAndOtherDaysAreLeftOut() throws Exception {
		Calendar today = Calendar.getInstance();
		// The day column holds the English short weekday name. The Tomorrow row gets the next
		// day's name, so it must be filtered out.
		String weekDay = new SimpleDateFormat("EEE", Locale.ENGLISH).format(today.getTime());
		Calendar other = Calendar.getInstance();
		other.add(Calendar.DAY_OF_MONTH, 1);
		AppHost.writeSchedule(
				new String[]{"Daily", "", "", "", "00:01:05"},
				new String[]{"Today", weekDay, "08:00:00", "09:30:00", "10"},
				new String[]{"Tomorrow", new SimpleDateFormat("EEE", Locale.ENGLISH).format(other.getTime()), "", "", "10"});
		SchedulePreparation prep = new SchedulePreparation(org.robolectric.RuntimeEnvironment.getApplication());

		// Times come back as seconds since midnight: 00:01:05 becomes 65, 08:00:00 becomes 8*3600
		// = 28800 and 09:30:00 becomes 34200. A plain "10" stays "10". The Daily row, which has an
		// empty day, is kept.
		Vector<Vector> rows = prep.getDataFromScheduleTable(today);
		assertEquals(2, rows.size());
		assertEquals(List.of("Daily", "", "", "", "65"), new ArrayList<Object>(rows.get(0)));
		assertEquals(List.of("Today", weekDay, "28800", "34200", "10"), new ArrayList<Object>(rows.get(1)));
		// After CloseDB the database handle is cleared, which the next assertion checks.
		prep.CloseDB();
		assertEquals(null, prep.getDatabase());
	}
}
