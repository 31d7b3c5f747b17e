/*
 * Keeps one key-value SQLite database for the current uid and one shared database, each opened
 * through KvSqliteHelper as kv.db in a folder under the app data directory. The folder is named by
 * the uid or by StorageMgr.allUsersName.
 */
package com.tencent.od.common.storage;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.od.common.ODFacade;

/**
 * 按 uid 或公共目录打开 key-value 数据库。
 */
public final class KvDbManager {
	/**
	 * Uid that uidDb belongs to; 0 until the first openUidDb call.
	 */
	long currentUid = 0;

	public SQLiteDatabase uidDb;
	public SQLiteDatabase userDb;
	public KvSqliteHelper dbHelper;

	public KvDbManager() {
		this.dbHelper = new KvSqliteHelper();
	}

	public final boolean openUidDb(Long uid) {
		if (null == this.dbHelper)
			return false;

		boolean needOpenDb = false;

		if (this.uidDb == null) {
			needOpenDb = true;
			this.currentUid = uid;
		} else if (this.currentUid != uid) {
			// A new uid closes the old handle first, so at most one uid database stays open here.
			this.uidDb.close();
			this.uidDb = null;
			needOpenDb = true;
			this.currentUid = uid;
		} else if (this.uidDb.isOpen() == false) {
			// A handle that is no longer open is discarded and reopened for the same uid.
			KvSqliteHelper.closeDatabase(this.uidDb);
			this.uidDb = null;
			needOpenDb = true;
			this.currentUid = uid;
		}

		if (needOpenDb) {
			this.uidDb = dbHelper.openDatabase(ODFacade.getDataDir() + "/" + uid,
					"kv.db");
		}

		// False when openDatabase returned null because the file could not be created or SQLite
		// failed.
		return this.uidDb != null && this.uidDb.isOpen();
	}

	public final boolean openUserDb() {
		if (this.dbHelper == null)
			return false;

		boolean needOpenDb = false;

		if (this.userDb != null) {
			if (this.userDb.isOpen() == false) {
				KvSqliteHelper.closeDatabase(this.userDb);
				this.userDb = null;
				needOpenDb = true;
			}
		} else {
			needOpenDb = true;
		}

		if (needOpenDb) {
			this.userDb = dbHelper.openDatabase(ODFacade.getDataDir() + "/"
							+ StorageMgr.allUsersName, "kv.db");
		}

		return this.userDb != null;
	}

}
