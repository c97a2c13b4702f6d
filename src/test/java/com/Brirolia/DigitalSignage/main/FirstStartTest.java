/*
 * Checks what ScheduleService does on its first start. With an empty contents root it writes
 * schedule.db, Welcome.xml and welcome.png there, stores the default contents group in the
 * preferences and opens a database that yields two schedule rows. When a schedule already exists,
 * that schedule and its rows are kept and nothing from the bundle is added. awaitPreparation polls
 * the service, because startService does not wait for the preparation and its database.
 */
package com.Brirolia.DigitalSignage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.Brirolia.DigitalSignage.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 3: the first start puts the bundled contents where no schedule.db is and opens the DB. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends AppTestBase {
	/**
	 * Polls every 50 ms, up to 100 times (about 5 s), until the service has a SchedulePreparation
	 * with an open database. On timeout it returns whatever getSchedPrep gives, possibly null, and
	 * the assertions then fail.
	 */
	private SchedulePreparation awaitPreparation(ScheduleService service) throws InterruptedException {
		for (int i = 0; i < 100 && (service.getSchedPrep() == null || service.getSchedPrep().getDatabase() == null); i++)
			Thread.sleep(50);
		return service.getSchedPrep();
	}

	@Test
	public void firstStartCopiesTheDefaultContentsAndOpensTheDatabase() throws Exception {
		AppHost host = new AppHost().startService();
		SchedulePreparation prep = awaitPreparation(host.service);

		assertNotNull(prep.getDatabase());
		File root = new File(GV.contents_root_path);
		assertTrue(new File(root, "schedule.db").length() > 0);
		assertTrue(new File(root, "Screens/Welcome.xml").isFile());
		assertTrue(new File(root, "Images/welcome.png").isFile());
		assertEquals(GV.default_contgroup, RuntimeEnvironment.getApplication()
				.getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, Context.MODE_PRIVATE).getString(GV.PREF_CONTGROUP, null));
		// The bundled schedule gives two rows for the current time.
		assertEquals(2, prep.getDataFromScheduleTable(java.util.Calendar.getInstance()).size());
	}

	@Test
	public void existingContentsAreKept() throws Exception {
		AppHost.writeSchedule(new String[]{"Own", "", "", "", "5"});
		SchedulePreparation prep = awaitPreparation(new AppHost().startService().service);

		// The first column of the first row is the name written by writeSchedule.
		assertEquals("Own", prep.getDataFromScheduleTable(java.util.Calendar.getInstance()).get(0).get(0));
		// No Welcome.xml means the bundled contents were not copied over an existing schedule.
		assertFalse(new File(GV.contents_root_path, "Screens/Welcome.xml").exists());
	}
}
