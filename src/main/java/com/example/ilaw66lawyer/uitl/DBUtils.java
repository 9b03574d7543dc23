/*
 * Keeps one shared xUtils DbUtils for the database named "db_v" followed by sVersion, opened when
 * the class loads. createTablesIfNotExist makes the DialLog and Contact tables, then starts a
 * background thread that drops every database with a lower version number.
 */
package com.example.ilaw66lawyer.uitl;

import com.example.ilaw66lawyer.app.BaseApplication;
import com.example.ilaw66lawyer.entity.Contact;
import com.example.ilaw66lawyer.entity.DialLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DBUtils {

	private static DbUtils sDbUtils = null;

	/**
	 * Raising this opens a database under a new name, and clearOldDB then removes the databases
	 * named for all lower versions.
	 */
	private static int sVersion = 1;

	static {
		getDbUtils();
	}

	private DBUtils() {
	}

	public static DbUtils getDbUtils() {
		if (sDbUtils == null) {
			sDbUtils = DbUtils.create(BaseApplication.getBaseApplication(),
					"db_v" + sVersion);
		}
		return sDbUtils;
	}

	public static void createTablesIfNotExist() {
		try {
			sDbUtils.createTableIfNotExist(DialLog.class);
			sDbUtils.createTableIfNotExist(Contact.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		clearOldDB();
	}

	/**
	 * 在子线程中清理老版本数据库
	 */
	private static void clearOldDB() {
		new Thread() {
			public void run() {
				// Counts down from sVersion - 1 to 1: with sVersion 1 nothing runs, and with 3 it
				// removes db_v2 then db_v1; a failure on one name is printed and the loop goes on.
				for (int version = sVersion - 1; version > 0; version--) {
					DbUtils dbUtils = DbUtils.create(BaseApplication
							.getBaseApplication(), "db_v" + version);
					try {
						dbUtils.dropDb();
						BaseApplication.getBaseApplication().deleteDatabase(
								"db_v" + version);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

}
