package com.example.ilaw66lawyer;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.ilaw66lawyer.app.BaseApplication;
import com.example.ilaw66lawyer.uitl.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local tables made at start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private static String columns(SQLiteDatabase db, String table) {
		StringBuilder columns = new StringBuilder();
		// In table_info rows, column 1 is the name, column 2 the type and column 5 the primary-key
		// position. So time INTEGER becomes "time INTEGER, " and a first key column gets " key"
		// appended.
		try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
			while (cursor.moveToNext()) {
				columns.append(cursor.getString(1)).append(' ').append(cursor.getString(2))
						.append(cursor.getInt(5) == 1 ? " key" : "").append(", ");
			}
		}
		return columns.toString();
	}

	@Test
	public void startMakesTheDialLogAndContactTables() throws Exception {
		java.lang.reflect.Field cached = DBUtils.class.getDeclaredField("sDbUtils");
		cached.setAccessible(true);
		// Clearing the cached instance stops DBUtils from reusing a handle to the database that is
		// deleted next.
		cached.set(null, null);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.deleteDatabase("db_v1");
		DBUtils.getDbUtils();
		// onCreate runs again here on the application Robolectric already started, so the tables
		// must be created afresh in the new file.
		app.onCreate();
		// The database is opened read-only, so the check itself cannot change the schema.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db_v1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("time INTEGER, length TEXT, mobile TEXT key, name TEXT, file TEXT, ", columns(db, "tb_dial_log"));
		assertEquals("first TEXT, mobile TEXT key, name TEXT, ", columns(db, "tb_contact"));
		db.close();
	}
}
