/*
 * Tests the rules the schedule rests on: ColumnSorter's ordering of rows by their start column,
 * the day-of-month filter, and what reading returns once the database is gone. They also test that
 * the device check refuses contents that do not match this device. GV.deviceKey is read through
 * the class, so it is reset after each test to keep one test's value from reaching the next.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.util.ColumnSorter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** The rules the schedule rests on: row order, day filter, reload and the device check. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest extends AppTestBase {
	@After
	public void clearDeviceKey() {
		GV.deviceKey = null;
	}

	/**
	 * Builds a row whose name is "n" plus start, with an empty day, the same value in the start
	 * and end columns, and a play time of "1".
	 */
	private static Vector<String> row(String start) {
		return new Vector<String>(Arrays.asList("n" + start, "", start, start, "1"));
	}

	@Test
	public void rowsSortOnStartNumericallyWithRotatingRowsFirst() {
		Vector<Vector> rows = new Vector<Vector>(Arrays.asList(row("900"), row(""), row("80000"), row("-2"), row("7000")));
		// With true the sort is ascending and numeric, giving 900, 7000, 80000. A string sort
		// would give 7000, 80000, 900. The empty start, which marks a rotating row, comes before
		// even -2.
		Collections.sort(rows, new ColumnSorter(2, true));
		List<Object> starts = new ArrayList<Object>();
		for (Vector r : rows) starts.add(r.get(2));
		assertEquals(Arrays.asList("", "-2", "900", "7000", "80000"), starts);

		// With false the order is reversed, so the largest start, 80000, comes first.
		Collections.sort(rows, new ColumnSorter(2, false));
		assertEquals("80000", rows.get(0).get(2));
	}

	@Test
	public void dayOfMonthListSelectsRowsAndReloadFailsWithoutDatabase() throws Exception {
		Calendar day = Calendar.getInstance();
		// Only the day of month matters here, and it is 17.
		day.set(2026, Calendar.DECEMBER, 17);
		// "1,17" is a list that includes 17, so Mid is kept. "30" does not match, so Late is left
		// out. The row whose day is the DOD constant is kept as well. The kept rows stay in the
		// order they were written.
		AppHost.writeSchedule(new String[]{"Mid", "1,17", "", "", "5"}, new String[]{"Late", "30", "", "", "5"},
				new String[]{"Always", GV.SCHEDULE_DESIGN_SCHEDULETYPE_DOD, "", "", "5"});
		SchedulePreparation prep = new SchedulePreparation(RuntimeEnvironment.getApplication());
		Vector<Vector> rows = prep.getDataFromScheduleTable(day);
		assertEquals(2, rows.size());
		assertEquals("Mid", rows.get(0).get(0));
		assertEquals("Always", rows.get(1).get(0));

		// Once AppHost has been reset, ReloadDB reports false, and reading the schedule gives null
		// rather than an empty vector.
		AppHost.reset();
		assertFalse(prep.ReloadDB());
		assertNull(prep.getDatabase());
		assertNull(prep.getDataFromScheduleTable(day));
	}

	@Test
	public void deviceCheckRefusesMissingForeignAndUnlistedContents() {
		SchedulePreparation prep = new SchedulePreparation(RuntimeEnvironment.getApplication());
		GV.deviceKey = "some-key";
		// A database file that does not exist fails the check even when a device key is set.
		assertFalse(prep.checkValidity4thisDevice(RuntimeEnvironment.getApplication(), new File(GV.contents_root_path, "none.db")));

		File db = AppHost.writeSchedule(new String[]{"A", "", "", "", "5"});
		// A freshly written schedule has no DEVICES row for this device, so its contents are
		// refused.
		assertFalse(prep.checkContentsValidity(RuntimeEnvironment.getApplication()));

		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The DEVICES table takes a serial and a key. This row matches the key but not
		// Build.SERIAL, so the check still fails.
		sql.execSQL("INSERT INTO DEVICES VALUES (?, ?)", new Object[]{"other-" + Build.SERIAL, "some-key"});
		sql.close();
		assertFalse(prep.checkValidity4thisDevice(RuntimeEnvironment.getApplication(), db));

		// With no device key at all, the same database is refused.
		GV.deviceKey = null;
		assertFalse(prep.checkValidity4thisDevice(RuntimeEnvironment.getApplication(), db));
	}
}
