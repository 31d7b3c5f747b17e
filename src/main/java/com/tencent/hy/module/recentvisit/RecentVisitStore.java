/*
 * Loads the current account's recent room visits from a private SQLite database into an in-memory
 * list. The constructor picks the database name from the logged-in user's uin and keeps the
 * application context. loadFromDatabase then opens the database on first use, creates the table if
 * it is missing and appends every row to the list.
 */
package com.tencent.hy.module.recentvisit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserInfo;

import java.util.ArrayList;

public final class RecentVisitStore
{
  /**
   * The field is static, so the name chosen by the latest constructor applies to all instances.
   * Without user info it keeps its current value.
   */
  private static String dbName = "RecentVisitList.db";
  Context context = null;
  SQLiteDatabase database = null;
  ArrayList<RecentVisit> visits = null;

  public RecentVisitStore(Context context)
  {
    UserInfo userInfo = ((Account)ServiceLocator.getInstance().get("account_service")).userInfo;
    // One database per logged-in account
    if (userInfo != null)
      dbName = String.valueOf(userInfo.uin) + "_RecentVisitList.db";
    this.visits = new ArrayList<>(10);
    this.context = context.getApplicationContext();
  }

  public final void loadFromDatabase()
  {
    if (this.visits != null)
    {
      if (this.database == null)
      {
        // Mode 0 is Context.MODE_PRIVATE. The database is opened once, and the handle is reused on
        // later calls.
        this.database = this.context.openOrCreateDatabase(dbName, 0, null);
        if (this.database != null)
          this.database.execSQL("CREATE TABLE IF NOT EXISTS visit_table (room_idx INTEGER PRIMARY KEY AUTOINCREMENT, room_key INTEGER, room_id INTEGER, room_name VARCHAR, visit_time LONG)");
      }
      if (this.database != null)
      {
        // Rows come back oldest visit first and are appended to whatever the list already holds,
        // so each call adds every row again.
        Cursor cursor = this.database.query("visit_table", null, null, null, null, null, "visit_time");
        while (cursor.moveToNext())
        {
          long roomKey = cursor.getLong(cursor.getColumnIndex("room_key"));
          long roomId = cursor.getLong(cursor.getColumnIndex("room_id"));
          String roomName = cursor.getString(cursor.getColumnIndex("room_name"));
          long visitTime = cursor.getLong(cursor.getColumnIndex("visit_time"));
          RecentVisit visit = new RecentVisit();
          visit.roomKey = roomKey;
          visit.roomId = roomId;
          visit.roomName = roomName;
          visit.visitTime = visitTime;
          this.visits.add(visit);
        }
        cursor.close();
      }
    }
  }
}
