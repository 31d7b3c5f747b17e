/*
 * Opens and versions the SQLite database that holds the login, user, ticket, IP and push-data
 * tables. createTables runs on create and again on every open, so any missing table is made with
 * IF NOT EXISTS, and it also stores the open handle that getDatabase returns. Upgrades from stored
 * version 6 or later add columns step by step. Older versions, any downgrade, or an SQL failure
 * during those steps drop the tables and rebuild them empty. SQL errors are caught and logged
 * through BaseLogger rather than thrown.
 */
package com.tencent.wns.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.base.trace.Tracer;
import com.tencent.wns.log.BaseLogger;

public final class TicketDbHelper extends SQLiteOpenHelper {
    /**
     * Database file name handed to SQLiteOpenHelper in the constructor; because it is public,
     * static and non-final, a change takes effect only for helpers constructed afterwards.
     */
    public static String dbName = "WnsDBHelper";
    /**
     * Writable handle shared by getDatabase and createTables; it stays null until an open
     * succeeds.
     */
    private SQLiteDatabase database;

    public TicketDbHelper(Context context) {
        // Schema version 19: a database stored under a lower version goes through onUpgrade on
        // first open, and one under a higher version goes through onDowngrade.
        super(context, dbName, null, 19);
    }

    /**
     * Opens the database lazily on first use. getWritableDatabase runs onCreate or onUpgrade and
     * then onOpen, where createTables has already assigned the field. On failure the exception is
     * logged and null is returned, so callers must check for null; a later call simply tries
     * again.
     */
    public final SQLiteDatabase getDatabase() {
        if (this.database == null) {
            synchronized (this) {
                try {
                    if (this.database == null) {
                        this.database = getWritableDatabase();
                    }
                } catch (Throwable e) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database getWritableDatabase exception", e);
                }
            }
        }
        return this.database;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        // Running table creation on every open also restores tables that were dropped or never
        // made, and the IF NOT EXISTS statements make repeated runs harmless.
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        if (db != null) {
            // A read-only handle is skipped entirely, so neither the tables nor the field are set
            // from it.
            if (!db.isReadOnly()) {
                this.database = db;
                SQLiteDatabase target;
                if (this.database == null) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
                } else {
                    // Each table has its own try block, so a failure creating one is logged and
                    // the remaining tables are still attempted.
                    try {
                        target = this.database;
                        target.execSQL("CREATE TABLE IF NOT EXISTS LoginInfo(_id INTEGER PRIMARY KEY autoincrement,account TEXT , UID BLOB , B2_KEY BLOB , GTKEY_B2 BLOB , VERSION INTEGER , A2Hash INTEGER , LOGIN_TYPE INTEGER );");
                    } catch (SQLException e) {
                        BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database createB2TicketListTable exception", e);
                    }
                }
                if (this.database == null) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
                } else {
                    try {
                        target = this.database;
                        target.execSQL("CREATE TABLE IF NOT EXISTS UserInfo(_id INTEGER PRIMARY KEY autoincrement,account TEXT,uin TEXT,loginType INTEGER,age INTEGER,faceId INTEGER,gender INTEGER,sig BLOB,skey BLOB,longinTime INTEGER,nickName TEXT,uid  TEXT, local_loginType  INTEGER,REGISTER INTEGER,CITY TEXT,COUNTRY TEXT,CLOSED INTEGER,LOGO TEXT,PROVINCE TEXT,OPEN_ID TEXT );");
                    } catch (SQLException e) {
                        BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database createUserInfoTable exception", e);
                    }
                }
                if (this.database == null) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
                } else {
                    try {
                        target = this.database;
                        target.execSQL("CREATE TABLE IF NOT EXISTS A2Tickets(_id INTEGER PRIMARY KEY autoincrement,account TEXT,a2 BLOB,skey BLOB,vkey BLOB,openid BLOB,version TEXT,openkey BLOB);");
                    } catch (SQLException e) {
                        BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database createA2InfoTable exception", e);
                    }
                }
                if (this.database == null) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
                } else {
                    try {
                        target = this.database;
                        target.execSQL("CREATE TABLE IF NOT EXISTS IpInfo(_id INTEGER PRIMARY KEY autoincrement,ip BLOB,port INTEGER,type INTEGER,mccmnc INTEGER );");
                    } catch (SQLException e) {
                        BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database createIpInfoTable exception", e);
                    }
                }
                if (this.database == null) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
                    return;
                }
                try {
                    SQLiteDatabase pushTarget = this.database;
                    String sql = "CREATE TABLE IF NOT EXISTS push_data(_id INTEGER PRIMARY KEY autoincrement,time INTEGER,data BLOB, uin INTEGER, add_time INTEGER, src INTEGER );";
                    pushTarget.execSQL(sql);
                    return;
                } catch (SQLException e) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "", e);
                    return;
                }
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Upgrading database from version " + oldVersion + " to " + newVersion, null);
        if (db == null) {
            BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        // SQLiteOpenHelper itself sends newer stored versions to onDowngrade, so this branch
        // serves direct calls; the arguments are swapped so onDowngrade receives the old version
        // first.
        if (oldVersion > newVersion) {
            onDowngrade(db, newVersion, oldVersion);
        } else {
            try {
                // Schemas older than 6 are not migrated: every table is dropped and recreated
                // empty, and no later step runs.
                if (oldVersion < 6) {
                    dropAllTables(db);
                    onCreate(db);
                    return;
                }
                // The steps below are cumulative thresholds, not a switch. A database at version
                // 12 runs the below-15 block, the below-17 check and the up-to-18 check. A
                // database at version 17 runs only the add_time and src steps.
                if (oldVersion < 7) {
                    db.execSQL("ALTER TABLE LoginInfo ADD COLUMN VERSION INTEGER(6)");
                }
                if (oldVersion < 10) {
                    db.execSQL("ALTER TABLE LoginInfo ADD COLUMN A2Hash INTEGER");
                }
                // REGISTER through OPEN_ID are added without checking whether they exist, so any
                // SQLException here sends control to the rebuild in the outer catch. uid and
                // local_loginType are checked with hasColumn first.
                if (oldVersion < 15) {
                    db.execSQL("ALTER TABLE UserInfo ADD COLUMN REGISTER INTEGER ");
                    db.execSQL("ALTER TABLE UserInfo ADD COLUMN CITY TEXT ");
                    db.execSQL("ALTER TABLE UserInfo ADD COLUMN COUNTRY TEXT ");
                    db.execSQL("ALTER TABLE UserInfo ADD COLUMN CLOSED INTEGER ");
                    db.execSQL("ALTER TABLE UserInfo ADD COLUMN LOGO TEXT ");
                    db.execSQL("ALTER TABLE UserInfo ADD COLUMN PROVINCE TEXT ");
                    db.execSQL("ALTER TABLE UserInfo ADD COLUMN OPEN_ID TEXT ");
                    if (!hasColumn(db, "UserInfo", "uid")) {
                        db.execSQL("ALTER TABLE UserInfo ADD COLUMN uid  TEXT");
                    }
                    if (!hasColumn(db, "UserInfo", "local_loginType")) {
                        db.execSQL("ALTER TABLE UserInfo ADD COLUMN local_loginType  INTEGER");
                    }
                }
                if (oldVersion < 17 && !hasColumn(db, "LoginInfo", "LOGIN_TYPE")) {
                    db.execSQL("ALTER TABLE LoginInfo ADD COLUMN LOGIN_TYPE   INTEGER");
                }
                // The add_time and src steps each have their own catch for any Throwable, logged
                // at INFO. A failure there keeps the existing data instead of triggering the
                // rebuild.
                try {
                    if (oldVersion == 17 && !hasColumn(db, "push_data", "add_time")) {
                        db.execSQL("ALTER TABLE push_data ADD COLUMN add_time   INTEGER");
                    }
                } catch (Throwable t) {
                    BaseLogger.log(Tracer.INFO, "db", "", t);
                }
                if (oldVersion <= 18) {
                    try {
                        if (!hasColumn(db, "push_data", "src")) {
                            db.execSQL("ALTER TABLE push_data ADD COLUMN src   INTEGER");
                        }
                    } catch (Throwable t2) {
                        BaseLogger.log(Tracer.INFO, "db", "", t2);
                    }
                }
            } catch (SQLException ex) {
                // Any SQLException from the migration steps drops every table and rebuilds them
                // empty, so migrated data is lost; a failure in the rebuild itself is only logged.
                BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Exception : ", ex);
                try {
                    dropAllTables(db);
                    onCreate(db);
                } catch (SQLException ex2) {
                    BaseLogger.log(Tracer.ERROR, "Ticket/Account", "WTF...", ex2);
                }
            }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Downgrade database from version " + oldVersion + " to " + newVersion, null);
        if (db == null) {
            BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // A downgrade never migrates: whatever the versions, the tables are dropped and
            // recreated empty.
            dropAllTables(db);
            onCreate(db);
        } catch (SQLException ex) {
            BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database onDowngrade exception", ex);
        }
    }

    private static void dropAllTables(SQLiteDatabase db) {
        if (db == null) {
            BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // All the drops share one transaction. If any DROP throws, setTransactionSuccessful is
            // skipped and endTransaction in the finally block rolls every drop back.
            db.beginTransaction();
            // IpInfo is not in this list, so its rows survive a rebuild and the IF NOT EXISTS
            // statement in onCreate leaves that table untouched.
            db.execSQL("DROP TABLE IF EXISTS UserInfo");
            db.execSQL("DROP TABLE IF EXISTS LoginInfo");
            db.execSQL("DROP TABLE IF EXISTS A2Tickets");
            db.execSQL("DROP TABLE IF EXISTS push_data");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            BaseLogger.log(Tracer.ERROR, "Ticket/Account", "Database deleteAllTable exception", e);
        } finally {
            db.endTransaction();
        }
    }

    // Reads only the table's column layout (LIMIT 0) to see whether the column exists.
    private static boolean hasColumn(SQLiteDatabase db, String name, String column) {
        // Returns false on any failure, including a table that does not exist, so callers treat
        // that case as a missing column and attempt the ALTER.
        boolean z = false;
        try {
            Cursor tempCursor = db.rawQuery("SELECT * FROM " + name + " LIMIT 0", null);
            if (tempCursor != null) {
                if (tempCursor.getColumnIndex(column) != -1) {
                    z = true;
                }
                tempCursor.close();
            }
        } catch (Throwable t) {
            BaseLogger.log(Tracer.INFO, "db", "", t);
        }
        return z;
    }
}
