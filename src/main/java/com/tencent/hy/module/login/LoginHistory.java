/*
 * Keeps a per-account list of last login times in a private SharedPreferences file. The list is
 * loaded once in the constructor and sorted newest first. record() updates or appends an entry in
 * memory and then rewrites the whole list under the key data as uin:time pairs, each followed by a
 * comma.
 */
package com.tencent.hy.module.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LoginHistory {

    /**
     * Orders by loginTime, newest first: a record with time 200 compared with one at 100 returns
     * -1, so Collections.sort puts it first; equal times return 0.
     */
    public static final class LoginRecord implements Comparable {
        public long uin;
        public long loginTime;

        @Override
        public int compareTo(Object other) {
            LoginRecord otherRecord = (LoginRecord) other;
            int i;
            if (this.loginTime > otherRecord.loginTime) {
                i = -1;
            } else if (this.loginTime == otherRecord.loginTime) {
                return 0;
            } else {
                i = 1;
            }
            return i;
        }
    }

    private SharedPreferences.Editor editor;
    private List<LoginRecord> records;
    private SharedPreferences prefs;

    public LoginHistory(Context context) {
        prefs = context.getSharedPreferences("LOGIN_HISTORY_NAME", Context.MODE_PRIVATE);
        editor = prefs.edit();
        records = new ArrayList<LoginRecord>();
        load();
    }

    public final void record(long uin) {
        long currentTimeMillis = System.currentTimeMillis();
        LoginRecord newRecord = new LoginRecord();
        newRecord.uin = uin;
        newRecord.loginTime = currentTimeMillis;
        boolean found = false;
        // An existing entry for the same uin is updated in place rather than duplicated; a new uin
        // is appended at the end, so the in-memory list is not re-sorted until the next load.
        for (int i = 0; i < records.size(); i++) {
            LoginRecord existing = records.get(i);
            if (existing.uin == uin) {
                existing.loginTime = newRecord.loginTime;
                found = true;
                break;
            }
        }
        if (!found) {
            records.add(newRecord);
        }
        // For example, the records (10, 500) and (20, 300) are written as the string
        // 10:500,20:300, ending in a comma, and commit stores it synchronously.
        StringBuilder builder = new StringBuilder();
        Iterator record = records.iterator();

        while (record.hasNext()) {
            LoginRecord loginRecord =
                    (LoginRecord) record.next();
            builder.append(String.valueOf(loginRecord.uin)
                    + ":" + String.valueOf(loginRecord.loginTime) + ",");
        }
        editor.putString("data", builder.toString());
        editor.commit();
    }

    private void load() {
        records.clear();
        String str = prefs.getString("data", null);
        if (str == null) {
            return;
        }
        // split drops the trailing empty piece left by the final comma. An entry that lacks a
        // colon or holds a non-number throws inside the loop and is skipped, while the rest still
        // load.
        String[] entries = str.split(",");
        for (int i = 0; i < entries.length; i++) {
            try {
                String[] parts = entries[i].split(":");
                long parsedUin = Long.parseLong(parts[0]);
                long parsedTime = Long.parseLong(parts[1]);
                LoginRecord loadedRecord = new LoginRecord();
                loadedRecord.uin = parsedUin;
                loadedRecord.loginTime = parsedTime;
                records.add(loadedRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(records);
    }

}
