package com.Brirolia.DigitalSignage.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.Brirolia.DigitalSignage.network.NioManager;
import com.Brirolia.DigitalSignage.util.DBUtils;
import com.Brirolia.DigitalSignage.util.DateUtilsF;
import com.Brirolia.DigitalSignage.util.FileUtils;
import com.Brirolia.DigitalSignage.util.StringUtilsF;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Prepares the schedule: puts the default contents in place on the first start, opens
 * schedule.db of the contents root and reads the rows of the day from its SCHEDULE table.
 */
public class SchedulePreparation extends DBUtils {
	private final Context mContext;
	private final FileUtils fileUtils = new FileUtils();

	public SchedulePreparation(Context context) {
		super(context, null);
		mContext = context;
	}

	public void checkJustAfterBeingLaunched() {
		fileUtils.checkContentsExistence(mContext, GV.contents_root_path);
		ReloadDB();
	}

	/** @return false when the contents root holds no schedule.db */
	public boolean ReloadDB() {
		Close();
		File db = new File(GV.contents_root_path, GV.DB.FULL_NAME);
		if (!fileUtils.isFileValid(db)) return false;
		Create(db.getAbsolutePath());
		return true;
	}

	public void CloseDB() {
		Close();
	}

	/**
	 * @return the rows shown on the day of calendar as Vectors of Name, Show, Start, End, Play;
	 *         Start and End in seconds since midnight ("" without a Start), Play in seconds; null
	 *         when no DB is open or no row shows that day
	 */
	public Vector<Vector> getDataFromScheduleTable(Calendar calendar) {
		if (getDatabase() == null) return null;
		Open(GV.DB.SCHEDULE.TABLE_NAME);
		Vector<Vector> rows = Gets();
		Vector<Vector> screens = new Vector<Vector>();
		for (Vector row : rows) {
			if (!showsOn((String) row.get(GV.DB.SCHEDULE.COLUMN_INDEX_SHOW), calendar)) continue;
			String start = (String) row.get(GV.DB.SCHEDULE.COLUMN_INDEX_START);
			boolean timed = start != null && start.trim().length() > 0;
			Vector<String> screen = new Vector<String>();
			screen.add((String) row.get(GV.DB.SCHEDULE.COLUMN_INDEX_NAME));
			screen.add((String) row.get(GV.DB.SCHEDULE.COLUMN_INDEX_SHOW));
			screen.add(timed ? String.valueOf(DateUtilsF.toLong(start.trim())) : "");
			screen.add(timed ? String.valueOf(DateUtilsF.toLong((String) row.get(GV.DB.SCHEDULE.COLUMN_INDEX_END))) : "");
			screen.add(String.valueOf(DateUtilsF.toLong((String) row.get(GV.DB.SCHEDULE.COLUMN_INDEX_PLAY))));
			screens.add(screen);
		}
		return screens.isEmpty() ? null : screens;
	}

	/**
	 * Show is empty or "Day of day" for every day, else a comma list of week days (Mon..Sun) or
	 * days of the month (1..31).
	 */
	private boolean showsOn(String show, Calendar calendar) {
		if (show == null || show.trim().length() == 0 || show.equals(GV.SCHEDULE_DESIGN_SCHEDULETYPE_DOD)) return true;
		String weekDay = new SimpleDateFormat("EEE", Locale.ENGLISH).format(calendar.getTime());
		String monthDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		for (String day : show.split(",")) {
			if (day.trim().equalsIgnoreCase(weekDay) || day.trim().equals(monthDay)) return true;
		}
		return false;
	}

	/** @return true only for a schedule.db whose DEVICES table holds this device with its key */
	public boolean checkValidity4thisDevice(Context context, File file) {
		if (!fileUtils.isFileValid(file) || GV.deviceKey == null) return false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQuery("SELECT " + GV.DB.DEVICE.COLUMN_ID + " FROM " + GV.DB.DEVICE.TABLE_NAME
					+ " WHERE " + GV.DB.DEVICE.COLUMN_ID + "=? AND " + GV.DB.DEVICE.COLUMN_KEY + "=?",
					new String[]{Build.SERIAL, GV.deviceKey});
			return cursor.moveToFirst();
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
	}

	public boolean checkContentsValidity(Context context) {
		return checkValidity4thisDevice(context, new File(GV.contents_root_path, GV.DB.FULL_NAME));
	}

	/** Sends this device's AUTHENTICATOR_CHECKIN_CLIENT to the authenticator. */
	public void validateItself(NioManager nioMgr, String ip) {
		if (nioMgr == null || GV.authenticatorIP == null) return;
		String checkin = GV.COM.STRING_AUTHENTICATOR_CHECKIN_CLIENT + ":" + Build.SERIAL + "," + ip;
		nioMgr.sendMsg(GV.authenticatorIP + "/" + 9090,
				GV.COM.PROTOCOL_SERVER_CONTROL_HEAD_ + StringUtilsF.getEncryptedString("BriroliaDS_Cameleon_Default", checkin) + ":");
	}
}
