/*
 * Tests schedule storage on files each test writes first and then reads back through the class
 * under test. A SQLite file is built from GV's CREATE statements, then changed and read through
 * DBUtils. Schedule and screen XML are parsed by ReadXML, and panel data elements are built by
 * WriteXML. Every expected value follows from the rows and XML given here.
 */
package com.Brirolia.DigitalSignage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.main.AppTestBase;
import com.Brirolia.DigitalSignage.main.GV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.io.File;
import java.util.List;
import java.util.Vector;

/** The schedule's files: its database tables and rows, the schedule and screen XML read and written. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFilesTest extends AppTestBase {
	/**
	 * Opening tag shared by both screens below; each panel there holds exactly one Data item.
	 */
	private static final String PANEL = "<Panel contents_type=\"Image\" x=\"0\" y=\"0\" width=\"100\" height=\"100\" sound=\"0\" totalcount=\"1\">";

	/**
	 * Writes the text through AppHost.writeContent at the given relative path; ReadXML then opens
	 * the returned File's getPath().
	 */
	private static File file(String path, String text) throws Exception {
		return AppHost.writeContent(path, text.getBytes());
	}

	@Test
	public void tablesAreMadeFromTheirStatementsAndTakeWritesAndPartialReads() {
		File file = new File(GV.internal_contents_path, "made.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The tables come from the app's own CREATE statements, so the inserts below work only
		// while those statements define Name, Show, Start, End and Play.
		db.execSQL(GV.DB.SCHEDULE.DATABASE_CREATE);
		db.execSQL(GV.DB.DEVICE.DATABASE_CREATE);
		// Show, Start and End are stored as empty strings, which is why the full row read back at
		// the end is "A", "", "", "", "9".
		db.execSQL("INSERT INTO SCHEDULE (Name, Show, Start, End, Play) VALUES (?, ?, ?, ?, ?)", new String[]{"A", "", "", "", "5"});
		db.execSQL("INSERT INTO SCHEDULE (Name, Show, Start, End, Play) VALUES (?, ?, ?, ?, ?)", new String[]{"B", "", "", "", "5"});
		// The raw handle is closed before DBUtils opens the same path.
		db.close();

		DBUtils rows = new DBUtils(RuntimeEnvironment.getApplication(), file.getPath());
		rows.Open(GV.DB.SCHEDULE.TABLE_NAME);
		// Update is keyed by the Name "A" with a column and value pair, so A's Play goes from 5 to
		// 9 while B keeps 5.
		rows.Update("A", List.of(GV.DB.SCHEDULE.COLUMN_PLAY, "9"));
		// With a column list, Gets is expected to return only those columns, row by row, A before
		// B.
		assertEquals(List.of(List.of("A", "9"), List.of("B", "5")), rows.Gets(new Vector<String>(List.of("Name", "Play"))));
		// Each condition is a "column,value" string; Name B with Play 5 matches only row B, so row
		// A alone remains, with all five columns.
		rows.Delete(new Vector<String>(List.of("Name,B", "Play,5")));
		assertEquals(List.of(List.of("A", "", "", "", "9")), rows.Gets());
		rows.Close();
	}

	@Test
	public void subSchedulesAreFoundAndTheLongestPlayTimeSpansEveryScreen() throws Exception {
		// The sub schedule is written under Schedules/Sub with the name that Week.xml refers to,
		// and its ontime and offtime are expected back through that reference.
		file("Schedules/Sub/Morning.xml", "<Schedules><Schedule poweronoff=\"true\" ontime=\"07:00\" offtime=\"22:00\"/></Schedules>");
		ReadXML week = new ReadXML(file("Schedules/Week.xml", "<Schedules><Schedule name=\"Morning\" showcond=\"\"/></Schedules>").getPath());
		GV.ScheduleSubInfo morning = week.getScheduleSubInfo(week.GetElementNodes(week.getScheduleNodeList())[0]);
		assertEquals("07:00", morning.ontime);
		assertEquals("22:00", morning.offtime);

		ReadXML screens = new ReadXML(file("Screens/Two.xml", "<Screens>"
				+ "<Screen>" + PANEL + "<Data filename=\"a.png\" playtime=\"00:00:04\"/></Panel></Screen>"
				+ "<Screen>" + PANEL + "<Data filename=\"b.png\" playtime=\"00:00:02\"/></Panel></Screen></Screens>").getPath());
		// Screen one's item plays 00:00:04 and screen two's 00:00:02; the longer, 4 seconds, is
		// expected as 4000 milliseconds.
		assertEquals(4000, screens.getLongestTotalPlayTime(screens, screens.getScreenNodeList()));
	}

	@Test
	public void panelDataKeepsWhiteColoursAndLeavesOutAMissingPlayTime() {
		// 0xFFFFFFFF is -1 as a Java int. Both colours are expected as lower-case "#ffffffff", and
		// a text panel built without a play time must carry no playtime attribute.
		Element text = (Element) new WriteXML().getPanelData("Hello", "Signage.ttf", 48, 0xFFFFFFFF, 0xFFFFFFFF, "RightLeft", 5, 1);
		assertEquals("#ffffffff", text.getAttribute("fontcolor"));
		assertEquals("#ffffffff", text.getAttribute("backcolor"));
		assertFalse(text.hasAttribute("playtime"));
		// The media form takes a file name, a number and a play time, and its element is expected
		// to carry playtime but no colour attribute.
		Element media = (Element) new WriteXML().getPanelData("a.png", 10, "00:00:05");
		assertEquals("00:00:05", media.getAttribute("playtime"));
		assertFalse(media.hasAttribute("fontcolor"));
	}
}
