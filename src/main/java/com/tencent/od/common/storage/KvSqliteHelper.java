/*
 * Creates database files and their folders, opens them with write-ahead logging, creates the three
 * known KV tables with a (type,key) index on first use, and reads or upserts rows matched by type
 * and key. openDatabase and putValue are synchronized on the helper instance, but the static
 * readers are not. Reads check sqlite_master and a row count first, so a missing table or row
 * yields 0 instead of an error.
 */
package com.tencent.od.common.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import java.io.File;
import java.io.IOException;

public final class KvSqliteHelper {
	/**
	 * Returns null when prepareDbFile fails or SQLite throws while opening; otherwise the handle
	 * has write-ahead logging on.
	 */
	public final synchronized SQLiteDatabase openDatabase(String dataDir, String dbName) {
		File dbFile = prepareDbFile(dataDir, dbName);
		SQLiteDatabase sqliteDb = null;
		if (null != dbFile) {
			try {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				sqliteDb.enableWriteAheadLogging();
			} catch (SQLException e) {
				return null;
			}
		}
		return sqliteDb;
	}

	public static void closeDatabase(SQLiteDatabase sqliteDb) {
		if (null != sqliteDb) {
			sqliteDb.close();
		}
	}

	/**
	 * Chooses UPDATE when recordExists finds the type and key, otherwise INSERT, and binds the
	 * constant 1 as the value. Returns false if the statement throws or if the commit fails with
	 * SQLiteFullException.
	 */
	public final synchronized boolean putValue(SQLiteDatabase sqliteDb,
			String table, int type, String key) {
		boolean successed = false;
		// Must run before recordExists, because counting rows in a table that does not exist would
		// throw.
		table = ensureTable(sqliteDb, table);

		String query = "INSERT INTO " + table
				+ "(value,type, key) values(?,?,?)";
		if (KvSqliteHelper.recordExists(sqliteDb, table, type, key)) {
			query = "UPDATE " + table + " set value=? where type=? and key=?";
		}

		sqliteDb.beginTransaction();
		try {
			sqliteDb.execSQL(query, new Object[] { 1, type, key });
			sqliteDb.setTransactionSuccessful();
			successed = true;
		} catch (SQLException e) {
		} finally {
			try {
				sqliteDb.endTransaction();
			} catch (SQLiteFullException e) {
				successed = false;
			}
		}

		return successed;
	}

	/**
	 * Returns 0 for a missing table, a missing row or any exception, so a stored 0 looks the same
	 * as no value.
	 */
	public static int getIntValue(SQLiteDatabase sqliteDb, String table,
			int type, String key) {
		int result = 0;
		try {
			if (!KvSqliteHelper.tableExists(sqliteDb, table)) {
				return 0;
			}
			if (!KvSqliteHelper.recordExists(sqliteDb, table, type, key)) {
				return 0;
			}

			String query = "SELECT value FROM " + table + " WHERE key=?"
					+ " and " + "type=?";
			Cursor cursor = sqliteDb.rawQuery(query,
					new String[] { String.valueOf(key), String.valueOf(type) });
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates the folder if needed and an empty file if absent; returns null only when
	 * createNewFile throws or returns false.
	 */
	private static File prepareDbFile(String dataDir, String dbName) {
		File path = new File(dataDir);
		File dbFile = new File(dataDir + "/" + dbName);
		if (!path.exists()) {
			path.mkdirs();
		}
		boolean isSuccessed = false;
		if (!dbFile.exists()) {
			try {
				isSuccessed = dbFile.createNewFile();
			} catch (IOException e) {
			}
		} else {
			isSuccessed = true;
		}
		return isSuccessed ? dbFile : null;
	}

	/**
	 * Returns an empty string for a null handle; otherwise creates the table and its index in one
	 * transaction and returns the name unchanged.
	 */
	private static String ensureTable(SQLiteDatabase sqliteDb, String table) {
		if (null == sqliteDb) {
			return "";
		}
		// 检查table 是否存在，如果不存在，强制建表
		if (!KvSqliteHelper.tableExists(sqliteDb, table)) {
			String creatTable = "";
			// The int table leaves value without a declared type, while the string and object
			// tables declare it as BLOB.
			if (table.equals("KV_TABLE_INT")) {
				creatTable = "CREATE TABLE " + table
						+ " (type INTEGER,key VARCHAR, value)";
			} else if (table.equals("KV_TABLE_STRING")) {
				creatTable = "CREATE TABLE " + table
						+ "(type INTEGER,key VARCHAR, value BLOB)";
			} else if (table.equals("KV_TABLE_OBJECT")) {
				creatTable = "CREATE TABLE " + table
						+ "(type INTEGER,key VARCHAR, value BLOB)";
			}

			String indexTable = "CREATE INDEX " + table + "_idx2 ON " + table
					+ "(type,key)";

			sqliteDb.beginTransaction();
			try {
				sqliteDb.execSQL(creatTable);
				sqliteDb.execSQL(indexTable);
				sqliteDb.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					sqliteDb.endTransaction();
				} catch (SQLiteFullException e) {
				}
			}
		}
		return table;
	}

	private static boolean tableExists(SQLiteDatabase sqliteDb, String table) {
		String query = "SELECT count(*) FROM sqlite_master where type='table' "
				+ "AND name=?";
		Cursor cursor = sqliteDb.rawQuery(query,
				new String[] { String.valueOf(table) });
		// count(*) always returns one row, so exists is true only when that count is above zero.
		boolean exists = (cursor.moveToNext() && cursor.getInt(0) > 0);
		cursor.close();
		return exists;
	}

	private static boolean recordExists(SQLiteDatabase sqliteDb, String table,
			int type, String key) {
		String query = "SELECT count(*) FROM " + table + " WHERE key=?"
				+ " and " + " type =?";
		Cursor cursor = sqliteDb.rawQuery(query,
				new String[] { String.valueOf(key), String.valueOf(type) });
		boolean exists = (cursor.moveToNext() && cursor.getInt(0) > 0);
		cursor.close();
		return exists;
	}
}
