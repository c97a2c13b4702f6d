/*
 * Wraps one SQLite file holding schedule data and builds SQL text for it. The constructor picks
 * the file path and creates a DatabaseHelper only if the file checks valid. Open then takes read
 * and write handles and selects the table name plus its column names and types from GV.DB, and
 * every query method builds its statement from those fields. Calls therefore go constructor, Open,
 * queries, Close; since Close drops the helper, a later Open needs a new Create or a new instance.
 */
package com.Brirolia.DigitalSignage.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.Brirolia.DigitalSignage.main.GV;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DBUtils {

	Context context = null;
	private DatabaseHelper database = null;

	Class[] headerType = null;
	String[] tableHeaders = null;
	String tableName = null;

	SQLiteDatabase sqlDBrd = null;
	SQLiteDatabase sqlDBwr = null;
	FileUtils fu = new FileUtils();
	public DBUtils(Context context, String dbPath) {
		this.context = context;
		// A non-empty dbPath is used as given. Otherwise the file is schedule.db under
		// GV.contents_root_path; when that root differs from the internal path and its contents
		// are not available, StorageUtils.getContentsPath runs before the root is read.
		if(dbPath != null && dbPath.isEmpty() == false) {

		} else if(!GV.contents_root_path.equals(GV.internal_contents_path) && !fu.isContentsAvailable(GV.contents_root_path)) {

			StorageUtils.getContentsPath(context);
			dbPath = GV.contents_root_path + File.separator + "schedule.db";
			
		} else dbPath = GV.contents_root_path + File.separator + "schedule.db";
		
		// With an invalid file no helper exists, so getDatabase returns null and Open cannot get
		// handles.
		if(fu.isFileValid(new File(dbPath))) Create(dbPath);
	}
	public DatabaseHelper getDatabase() {
		return database;
	}
	/**
	 * Creates the database helper for the given database file.
	 * @param createTable database file name
	 * @return
	 */
	public boolean Create(String createTable) {
		database = new DatabaseHelper(context, createTable);
		return false;
	}

	public boolean Open(String table) {
		// The helper's onCreate runs inside these calls when the file has no schema yet. It reads
		// tableHeaders and tableName as they are at that moment, which is before this call assigns
		// them below.
		sqlDBrd = database.getReadableDatabase();
		sqlDBwr = database.getWritableDatabase();
		this.tableName = table;
		// Only the name DEVICES selects the device columns; any other name uses the schedule
		// columns.
		if(table.equals("DEVICES")) {
			tableHeaders = GV.DB.DEVICE.ScheduleDBTable_Device_HeaderName;
			headerType = GV.DB.DEVICE.ScheduleDBTable_Device_HeaderType;
		} else {
			tableHeaders = GV.DB.SCHEDULE.ScheduleDBTable_Schedule_HeaderName;
			headerType = GV.DB.SCHEDULE.ScheduleDBTable_Schedule_HeaderType;
		} 
		return true;
	}

	public boolean Close() {
		// Handles and helper are released and the fields nulled, so a second Close does nothing.
		if(sqlDBwr != null)sqlDBwr.close(); sqlDBwr = null;
		if(sqlDBrd != null) sqlDBrd.close(); sqlDBrd = null;
		if(database != null) database.close(); database = null;
		return true;
	}

	public boolean InsertStrings(List<String> record) {
		boolean ret = false;
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO "); sql.append(tableName); sql.append(" ");
		sql.append("("); sql.append(TextUtils.join(", ", tableHeaders)); sql.append(")");  sql.append(" "); 
		sql.append("VALUES (");

		String queryCommon = sql.toString();
		// Each list element must be the already formatted text of one VALUES list, such as 1, 'a',
		// and is appended as is; one INSERT runs per element. An empty list runs nothing and
		// returns false.
		Iterator<String> itRecord = record.iterator();
		while(itRecord.hasNext()) {

			StringBuffer sql1 = new StringBuffer();
			sql1.append(queryCommon);
			String realRecord = itRecord.next();
			sql1.append(realRecord);

			sql1.append(");");
			sqlDBwr.execSQL(sql1.toString());
			ret = true;
		}
		return ret;
	}
	public Vector Gets() {
		return Gets(null, null);
	}
	public Vector Gets(Vector colModifier) {
		return Gets(null, colModifier);
	}
	public Vector Gets(String[] where) {
		return Gets(where, null);
	}
	/**
	 * Builds SELECT over all headers or over the columns in colModifier and joins the where terms
	 * with or; for example, {"a=1","b=2"} gives where a=1 or b=2. Returns one Vector of column
	 * strings per row; no rows, or any exception in the query, yield an empty Vector.
	 */
	public Vector Gets(String[] where, Vector colModifier) {
		Vector<Vector> retList = new Vector<Vector>();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT "); 
		if(colModifier == null) sql.append(TextUtils.join(", ", tableHeaders));
		else { 
			ArrayList<String> modifiedHeaders = new ArrayList(colModifier);
			sql.append(TextUtils.join(", ", modifiedHeaders));
		}
		sql.append(" from "); sql.append(tableName);

		if(where != null && where.length != 0) {
			sql.append(" where ");
			sql.append(TextUtils.join(" or ", where));
		}

		sql.append(";");
		Cursor cursor;
		try {
			cursor = sqlDBrd.rawQuery(sql.toString(), null);
			if (cursor.moveToFirst()) {
				do {
					Vector rowVector = new Vector();
					for(int loop = 0; loop < cursor.getColumnCount(); loop++) { 
						rowVector.add(cursor.getString(loop));
					}
					retList.add(rowVector);
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			System.err.println(e.getClass().getName() + ": " + e.getMessage());
		}
		return retList;
	}

	public boolean Update(String key, List<String> field) {
		String keys[] = {key};
		return Update(keys, field);
	}

	public boolean Update(String[] key, List<String> field) {
		boolean ret = false;
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE "); sql.append(tableName); sql.append(" "); sql.append("set"); sql.append(" ");
		List<Object> bindArgs = new ArrayList<Object>();
		// field holds the column name at index 0 and the new value at index 1; the value is bound
		// as a parameter.
		sql.append(field.get(0)); sql.append("=?"); bindArgs.add(String.valueOf(field.get(1))); sql.append(" ");
		sql.append("where");
		
		int keyLen = 0;
		// Each key is matched against the first header column and the keys are joined with or, so
		// keys {"x","y"} give where h=? or h=?, with h that column.
		for(String keyValue : key) {
		sql.append(" "); sql.append(tableHeaders[0]); sql.append("=?"); bindArgs.add(String.valueOf(keyValue));
		keyLen++;
		if(keyLen != key.length) sql.append(" or");
		}
		sql.append(";");
		sqlDBwr.execSQL(sql.toString(), bindArgs.toArray());
		return ret;
	}

	public boolean Delete() {
		return Delete(null);
	}

	public boolean Delete(Vector key) {
		boolean ret = false;
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE "); sql.append("from "); sql.append(tableName);
		List<Object> bindArgs = new ArrayList<Object>();
		// A null key deletes every row of the table.
		if(key != null) {
			sql.append(" "); sql.append("where"); sql.append(" ");
			int i = 0;
			for(Iterator iter = key.iterator(); iter.hasNext();) {
				// each key is "column,value"
				String keyValue = (String) iter.next();
				sql.append(keyValue.split(",")[0]); sql.append("=?");
				// Keys are joined with and, and the bind type for every key follows headerType[0]
				// alone. With a non-String first column, "ID,5" binds 5L through toNumericArg.
				if(headerType[0] == String.class) bindArgs.add(keyValue.split(",")[1]);
				else bindArgs.add(toNumericArg(keyValue.split(",")[1]));
				if(i < key.size()-1) sql.append(" and ");
				i++;
			}
		}
		sql.append(";");
		sqlDBwr.execSQL(sql.toString(), bindArgs.toArray());
		return ret;
	}

	/**
	 * Tries Long, then Double, on the trimmed text and falls back to the untrimmed original: "5"
	 * gives 5L, "2.5" gives 2.5, and "abc" stays "abc".
	 */
	private static Object toNumericArg(String value) {
		String trimmed = value.trim();
		try {
			return Long.valueOf(trimmed);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(trimmed);
			} catch (NumberFormatException e2) {
				return value;
			}
		}
	}

	/**
	 * Needs the write handle from Open; the table name is inserted into the statement unquoted.
	 */
	public void DeleteTable(String table) {
		StringBuffer sql = new StringBuffer();
		sql.append("DROP TABLE IF EXISTS "); sql.append(table);
		sqlDBwr.execSQL(sql.toString());
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		public String[] GetTableHeadersFormat() {
			return tableHeaders;
		}

		SQLiteDatabase db = null;

		public DatabaseHelper(Context context, String dbPath) {
			// The database version is fixed at 1, which SQLiteOpenHelper compares with the stored
			// version to decide on onUpgrade.
			super(context, dbPath, null, 1);
		}
		public SQLiteDatabase GetDB() {
			return db;
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds CREATE TABLE IF NOT EXISTS name(h1, h2, ...) from the header array; with no
			// headers only the handle is kept and no table is created.
			if(tableHeaders != null) {
				StringBuffer sql = new StringBuffer();
				StringBuffer sqlCommon = new StringBuffer();
				sqlCommon.append("CREATE TABLE IF NOT EXISTS "); sqlCommon.append(tableName);

				Iterator<String> itTableHeaders = Arrays.asList(tableHeaders).iterator();
				int i = 0;
				sql = new StringBuffer(sqlCommon);
				while(itTableHeaders.hasNext()) {
					String columHeader = itTableHeaders.next();

					if (i == 0) sql.append("(");
					sql.append(columHeader);

					if(i < tableHeaders.length-1) sql.append(", ");
					i++;
				}
				sql.append(");");
				db.execSQL(sql.toString());
				this.db = db;
			} else this.db = db;

		}	

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version increase drops the current table and rebuilds it through onCreate,
			// discarding its rows.
			if(oldVersion < newVersion) {
				db.execSQL("DROP TABLE IF EXISTS "+tableName);
				onCreate(db);
			}
		}

	}
}
