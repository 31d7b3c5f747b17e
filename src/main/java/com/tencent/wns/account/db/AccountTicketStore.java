/*
 * Stores per-account login tickets, user profile rows and push data in a SQLite database obtained
 * from TicketDbHelper. Ticket writes encrypt the three key fields with the cipher that
 * createCipher picks for the current version, and record that version in the row. Reads pick the
 * cipher from the stored version, so each row decrypts with the scheme it was written with. Rows
 * at version 15 or below are re-saved under the current scheme when read. Ticket and profile
 * methods check arguments and database through isInvalidArgs and turn database exceptions into
 * false or null results. The push-data methods are synchronized on the store, return -1, 0 or an
 * empty array when no database is open, and let database exceptions propagate.
 */
package com.tencent.wns.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.trace.Tracer;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.log.BaseLogger;
import com.tencent.wns.util.cipher.BaseCipher;
import com.tencent.wns.util.cipher.DeviceKeyCipher;
import com.tencent.wns.util.cipher.SharedPrefsKeyCipher;
import com.tencent.wns.util.cipher.WifiKeyCipher;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

public final class AccountTicketStore extends AccountStorage {
	/**
	 * Source of the database handle; each method fetches it anew through getDatabase and treats
	 * null as the database being unavailable.
	 */
	private TicketDbHelper dbHelper;

	public AccountTicketStore(Context ctx) {
		dbHelper = new TicketDbHelper(ctx);
	}

	/**
	 * Returns true and logs when obj is null or account is null or empty; callers pass either the
	 * database handle or the record, so one check covers both the argument and availability.
	 */
	private static boolean isInvalidArgs(String account, Object obj) {
		if (obj == null || TextUtils.isEmpty(account)) {
			BaseLogger
					.log(Tracer.ERROR, "Ticket/Account", "args is null", null);
			return true;
		}
		return false;
	}

	/**
	 * Accepts a null cursor and logs rather than throws on close failure, so the finally blocks
	 * that call it never replace the value being returned.
	 */
	private static void closeQuietly(Cursor mCursor) {
		if (mCursor != null) {
			try {
				mCursor.close();
			} catch (Exception e) {
				BaseLogger.log(Tracer.ERROR, "Ticket/Account",
						"cursor close err", e);
			}
		}
	}

	/**
	 * Upserts the row keyed by account and login type. False comes only from a null database, an
	 * empty account or a caught exception such as a cipher or insert failure; a null info writes
	 * nothing yet still returns true.
	 */
	@Override
	public final boolean saveTicket(String account, RecordInfo info, int logintype) {
		if (isInvalidArgs(account, dbHelper.getDatabase())) {
			return false;
		}
		try {
			ContentValues keyValues = null;
			if (!isInvalidArgs(account, info)) {
				keyValues = new ContentValues();
				// 新写入的票据总是使用版本 19 的加密方式
				final int letter = 19;
				// Version 19 is above 15, so createCipher returns a DeviceKeyCipher; storing the
				// same number in VERSION lets queryTicket choose the matching cipher later.
				BaseCipher bc = createCipher(letter, account);
				keyValues.put("account", account);
				keyValues.put("LOGIN_TYPE",
						logintype);
				keyValues.put("B2_KEY", bc.encrypt(info.b2Key));
				keyValues
						.put("GTKEY_B2", bc.encrypt(info.gtKeyB2));
				keyValues.put("UID", bc.encrypt(info.uid));
				keyValues.put("VERSION", letter);
				// A2Hash is stored as given, unlike the three encrypted key fields.
				keyValues.put("A2Hash", info.a2Hash);
			}
			// Matches the same account and login-type pair as queryTicket and deleteTicket, so
			// saving again overwrites the existing row instead of adding another.
			String[] whereArgss = { account, String.valueOf(logintype) };
			atomicUpdateOrInsert("LoginInfo", keyValues,
                    "account=?   and  LOGIN_TYPE=? ", whereArgss);
			return true;

		} catch (Exception e) {
			BaseLogger.log(Tracer.ERROR, "Ticket/Account", "db exception", e);
			return false;
		}
	}

	// 先尝试更新, 没有匹配的记录时再插入
	private void atomicUpdateOrInsert(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		final SQLiteDatabase database = dbHelper.getDatabase();
		// A null values map, as produced by saveTicket for a null info, or an empty table skips
		// the write and only logs.
		if (database != null && !TextUtils.isEmpty(table) && values != null) {
			// update returns the number of rows changed; only zero leads to insertOrThrow, whose
			// exception propagates to saveTicket's catch.
			if (database.update(table, values, whereClause, whereArgs) <= 0) {
				database.insertOrThrow(table, null, values);
			}
		} else {
			BaseLogger.log(Tracer.ERROR, "Ticket/Account",
					"atomicUpdateOrInsert args illegal", null);
		}
	}

	@Override
	public final RecordInfo queryTicket(String account, int logintype) {
		final SQLiteDatabase database = dbHelper.getDatabase();
		if (isInvalidArgs(account, database)) {
			return null;
		}
		RecordInfo info = null;
		String[] conditions = { account, String.valueOf(logintype) };
		Cursor cursor = null;
		try {
			// The selected column order fixes the indices read below: 0 to 2 are the encrypted
			// keys, 3 is VERSION, 4 is A2Hash.
			cursor = database.rawQuery(
													 "select B2_KEY,GTKEY_B2,UID,VERSION,A2Hash from LoginInfo where account=?  and LOGIN_TYPE  =?",
													 conditions);
			// Only the first matching row is read; with no match info stays null.
			if (cursor != null && cursor.moveToNext()) {
				// The stored version picks the decryption scheme; for example, a row written with
				// 12 gets a SharedPrefsKeyCipher bound to this account, and one written with 19
				// gets a DeviceKeyCipher.
				final int version = cursor.getInt(3);
				final BaseCipher cipher = createCipher(version, account);
				info = new RecordInfo();
				info.b2Key = cipher.decrypt(cursor.getBlob(0));
				info.gtKeyB2 = cipher.decrypt(cursor.getBlob(1));
				info.uid = cipher.decrypt(cursor.getBlob(2));
				info.a2Hash = cursor.getInt(4);
				info.uin = Long.valueOf(account);
				info.version = version;
				// 旧版本加密的票据按新版本重新保存
				if (version <= 15) {
					// saveTicket re-encrypts the decrypted values under version 19, while the
					// returned info keeps the old version number; a failed re-save is logged
					// inside saveTicket and does not change the result.
					saveTicket(account, info, logintype);
				}
			}
		} catch (final Exception e) {
			BaseLogger.log(Tracer.ERROR, "Ticket/Account", "db exception", e);
		} catch (final NoSuchMethodError e) {
			BaseLogger.log(Tracer.ERROR, "Ticket/Account", "db exception", e);
		} finally {
			closeQuietly(cursor);
		}
		return info;
	}

	@Override
	public final boolean deleteTicket(String account, int logintype) {
		final SQLiteDatabase database = dbHelper.getDatabase();
		if (isInvalidArgs(account, database)) {
			return false;
		}
		final int count;
		try {
			count = database.delete("LoginInfo",
					"account=?  and  LOGIN_TYPE=?",
					new String[] { account, String.valueOf(logintype) });
		} catch (Exception e) {
			BaseLogger.log(Tracer.ERROR, "Ticket/Account", "db exception", e);
			return false;
		}
		// True only when at least one row was removed; a missing ticket and a database error both
		// give false.
		return (count > 0);
	}

	@Override
	public final AccountInfo queryInfo(String account) {
		final SQLiteDatabase database = dbHelper.getDatabase();
		if (isInvalidArgs(account, database)) {
			return null;
		}
		Cursor cursor = null;
		AccountInfo info = null;
		try {
			// The one value is matched against uid, uin and account, so a caller may pass any of
			// the three; all columns are selected and only the first row is used.
			cursor = database.query("UserInfo",
					null, "uid=? or uin = ? or account=?",
					new String[] { account, account, account }, null, null,
					null);
			if (cursor != null && cursor.moveToNext()) {
				// Columns are looked up by name, so names such as longinTime must match the
				// UserInfo schema exactly; a missing name gives index -1, the read throws, and the
				// catch below leaves info null.
				AccountInfo result = new AccountInfo(cursor
						.getString(cursor
								.getColumnIndex("account")),
						cursor.getString(cursor
								.getColumnIndex("uin")),
						cursor.getInt(cursor
								.getColumnIndex("loginType")),
						cursor.getLong(cursor
								.getColumnIndex("longinTime")),
						cursor.getInt(cursor
								.getColumnIndex("age")),
						cursor.getInt(cursor
								.getColumnIndex("gender")),
						cursor.getInt(cursor
								.getColumnIndex("faceId")),
						cursor.getString(cursor
								.getColumnIndex("nickName")),
						cursor.getBlob(cursor
								.getColumnIndex("sig")),
						cursor.getBlob(cursor
								.getColumnIndex("skey")));
				result.userIdentity = new UserIdentity(cursor.getString(cursor
						.getColumnIndex("uid")), result.uin);
				result.localLoginType = cursor.getInt(cursor
						.getColumnIndex("local_loginType"));
				// REGISTER and CLOSED are numeric flags; only exactly 1 maps to true.
				result.isRegister = cursor.getLong(cursor
						.getColumnIndex("REGISTER")) == 1;
				result.city = cursor.getString(cursor
						.getColumnIndex("CITY"));
				result.isClosed = cursor.getLong(cursor
						.getColumnIndex("CLOSED")) == 1;
				result.country = cursor.getString(cursor
						.getColumnIndex("COUNTRY"));
				result.logo = cursor.getString(cursor
						.getColumnIndex("LOGO"));
				result.province = cursor.getString(cursor
						.getColumnIndex("PROVINCE"));
				result.openId = cursor.getString(cursor
						.getColumnIndex("OPEN_ID"));
				// info is assigned only after every column has been read, so an exception partway
				// through the row returns null.
				info = result;
			}
		} catch (Exception e) {
			BaseLogger.log(Tracer.ERROR, "Ticket/Account", "db exception", e);
		} finally {
			closeQuietly(cursor);
		}

		return info;
	}

	// 按票据的加密版本选择对应的加解密方式
	private static BaseCipher createCipher(int version, String account) {
		// Below 8 gives ZeroKeyCipher, exactly 8 WifiKeyCipher, 9 through 15 SharedPrefsKeyCipher
		// keyed by account, and 16 or more DeviceKeyCipher; the 19 written by saveTicket takes the
		// last branch.
		if (version < 8) {
			return new ZeroKeyCipher();
		} else if (version == 8) {
			return new WifiKeyCipher(Global.getContext());
		} else if (version <= 15) {
			return new SharedPrefsKeyCipher(Global.getContext(), account);
		} else {
			return new DeviceKeyCipher();
		}
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 on failure, the same value
	 * returned when no database is open; record must be non-null.
	 */
	@Override
	public final synchronized long insertPushData(long uin, DataRecord record, byte src) {
		SQLiteDatabase database = dbHelper.getDatabase();
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("time", Long.valueOf(record.time));
			values.put("add_time", Long.valueOf(record.addTime));
			values.put("data", record.data);
			values.put("uin", Long.valueOf(uin));
			// src is stored as a number; queryPushData narrows it back to a byte.
			values.put("src", Byte.valueOf(src));
			return database.insert("push_data", null, values);
		}
		return -1L;
	}

	// 删除 time 不晚于指定时间的 push 数据
	@Override
	public final synchronized int deletePushData(long uin, long time) {
		SQLiteDatabase database = dbHelper.getDatabase();
		if (database != null) {
			// Removes rows at or before time; deleteExpiredPushData uses a strict bound, so a row
			// stamped exactly at time survives that call but not this one.
			return database.delete("push_data", "time<=" + time + " and uin=" + uin, null);
		}
		return -1;
	}

	// 按时间升序返回 time 不早于 fromTime 的 push 数据
	@Override
	public final synchronized DataRecord[] queryPushData(long uin, long fromTime) {
		SQLiteDatabase database = dbHelper.getDatabase();
		if (database != null) {
			Cursor cursor = null;
			DataRecord[] records;
			int count;
			try {
				// Rows come oldest first, and the array is sized from getCount so each row fills
				// the next slot.
				cursor = database.rawQuery("select * from push_data where uin=? and time>= ? order by time asc ",
						new String[] { String.valueOf(uin), String.valueOf(fromTime) });
				records = new DataRecord[cursor.getCount()];
				count = 0;
				while (cursor.moveToNext()) {
					DataRecord record = DataRecord.obtain();
					record.time = cursor.getLong(cursor.getColumnIndex("time"));
					record.data = cursor.getBlob(cursor.getColumnIndex("data"));
					record.addTime = cursor.getLong(cursor.getColumnIndex("add_time"));
					record.src = (byte) cursor.getInt(cursor.getColumnIndex("src"));
					records[count] = record;
					count++;
				}
			} finally {
				// There is no catch here, so query errors reach the caller after the cursor is
				// closed.
				closeQuietly(cursor);
			}
			// With no rows an empty array is returned, as with no database, so callers never
			// receive null.
			if (count > 0) {
				return records;
			}
			return new DataRecord[0];
		}
		return new DataRecord[0];
	}

	// 删除 time 早于指定时间的 push 数据
	@Override
	public final synchronized int deleteExpiredPushData(long uin, long time) {
		SQLiteDatabase database = dbHelper.getDatabase();
		if (database != null) {
			// Returns the count of deleted rows; the 0 for a missing database looks the same as
			// nothing deleted.
			return database.delete("push_data", "uin=? and time< ? ",
					new String[] { String.valueOf(uin), String.valueOf(time) });
		}
		return 0;
	}

}
