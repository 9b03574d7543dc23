/* Stand-in for xUtils 2, which no package registry serves: only what the app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Tables made from annotated classes, in an Android SQLite database. */
public class DbUtils {
	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
				.append(entityType.getAnnotation(Table.class).name()).append("\" (");
		String separator = "";
		for (Field field : entityType.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				Class<?> type = field.getType();
				boolean integer = type == long.class || type == int.class || type == Long.class || type == Integer.class;
				sql.append(separator).append('"').append(column.column()).append('"')
						.append(integer ? " INTEGER" : " TEXT")
						.append(field.isAnnotationPresent(Id.class) ? " PRIMARY KEY" : "");
				separator = ", ";
			}
		}
		execute(sql.append(")").toString());
	}

	/** Drops every table of the database. */
	public void dropDb() throws DbException {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = database.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		for (String table : tables) {
			execute("DROP TABLE \"" + table + "\"");
		}
	}

	private void execute(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}
}
