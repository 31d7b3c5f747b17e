/*
 * Stores two kinds of per-uin push data. The last push time lives in LifetimeStore under
 * "push_time_<uin>", and an older "wns_data" preference value is moved into it once. Up to 100
 * recent push times per uin are cached in memory and written to a file in the app files directory,
 * so a time already seen can be detected. Every public method except getInstance is synchronized
 * on the single instance, which guards the map and the files together.
 */
package com.tencent.wns.data.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.base.trace.Tracer;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.ProcessUtils;
import com.tencent.base.util.Singleton;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.log.BaseLogger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 用于存储同一个uin上次消息的时间戳
 */
public final class PushTimeCache {
    /**
     * The process name is part of the file name, so each process keeps its own record files. The
     * prefix is computed once, when the class loads.
     */
    private static final String KEY_PREFIX = "push_time_cache_" + ProcessUtils.getProcessName(Global
            .getApplicationContext()) + "_";

    private static final Singleton<PushTimeCache> holder = new Singleton<PushTimeCache>() {
        @Override
        protected PushTimeCache create() {
            return new PushTimeCache();
        }
    };
    /**
     * Filled lazily by getRecords; each list here is the one addPushRecord changes and then writes
     * back.
     */
    private Map<Long, LinkedList<Long>> recordCache = new HashMap<Long, LinkedList<Long>>();

    private PushTimeCache() {
    }

    public static PushTimeCache getInstance() {
        return holder.get();
    }

    /**
     * 获取指定的uin账号上次消息的时间戳
     */
    public synchronized long getPushTime(String uin) {
        long pushTime = LifetimeStore.getLong(buildKey(uin), 0);
        // Zero means the new key holds no value. Example: the new key is empty and wns_data holds
        // 500 under "pushTime", so 500 is stored for this uin and the old entry is removed, and a
        // later call for any uin no longer finds it.
        if (pushTime == 0) {
            // 迁移旧版本保存在 wns_data 中的 pushTime
            BaseLogger.log(Tracer.INFO, "PushFilter", "check key 'pushTime'", null);
            SharedPreferences settings = Global.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE);
            pushTime = settings.getLong("pushTime", 0);
            if (pushTime > 0) {
                setPushTime(uin, pushTime);
                settings.edit().remove("pushTime").commit();
            }
        }
        BaseLogger.log(Tracer.INFO, "PushFilter",
                "getPushTime pushTime = " + pushTime + ",uin=" + uin,
                null);
        return pushTime;
    }

    /**
     * 给指定的uin存储上次消息的时间戳
     */
    public synchronized void setPushTime(String uin, long pushTime) {
        BaseLogger.log(Tracer.INFO, "PushFilter", "set pushTime = " + pushTime + ",uin=" + uin,
                null);
        LifetimeStore.putLong(buildKey(uin), pushTime).commit();
    }

    private static String buildKey(String uin) {
        return "push_time_" + uin;
    }

    /**
     * 记录一条推送
     */
    public synchronized void addPushRecord(long uin, long pushTime) {
        try {
            LinkedList<Long> list = getRecords(uin);
            if (list.contains(pushTime)) {
                return;
            }

            list.add(pushTime);

            int length = list.size();
            // Keeps at most 100 times: the 101st add drops the oldest entry at the head.
            if (length > 100) {
                list.remove(0);
            }

            File file = recordFile(uin);
            if (file != null) {
                // The whole list is rewritten after each new time. Errors are swallowed, leaving
                // the in-memory copy changed even if the write failed.
                FileUtils.writeSerializable(file, list);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查推送记录是否存在
     */
    public synchronized boolean containsPushRecord(long uin, long pushTime) {
        boolean isExisted = false;
        try {
            LinkedList<Long> list = getRecords(uin);
            isExisted = list.contains(pushTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isExisted;
    }

    private LinkedList<Long> getRecords(long uin) {
        LinkedList<Long> list = recordCache.get(uin);
        if (list == null) {
            list = loadRecords(uin);
            // A missing or unreadable file yields an empty list, which is cached so the file is
            // not read again for this uin.
            if (list == null) {
                list = new LinkedList<Long>();
            }
            recordCache.put(uin, list);
        }
        return list;
    }

    private static LinkedList<Long> loadRecords(long uin) {
        try {
            File file = recordFile(uin);
            if (file != null) {
                Object object = FileUtils.readSerializable(file);
                if (object != null) {
                    return (LinkedList<Long>) object;
                }
            }
        } catch (Exception e) {
            BaseLogger.log(Tracer.ERROR, "PushFilter", "", e);
        }
        return null;
    }

    private static File recordFile(long uin) {
        File file = Global.getApplicationContext().getFilesDir();
        // Without a files directory there is no file, and records live only in memory.
        if (file == null) {
            return null;
        }
        return new File(file, KEY_PREFIX + uin);
    }
}
