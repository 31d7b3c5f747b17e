/*
 * Keeps a stack of records, each holding an activity only through a weak reference plus a use
 * count that starts at 1. findRecord scans that stack for the record that holds the given activity
 * instance.
 */
package com.tencent.od.common.activitystack;

import android.app.Activity;

import com.tencent.od.common.ODCore;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public final class ActivityStack {
    public static final class ActivityRecord {
        public int refCount;

        private WeakReference<Activity> activityRef;

        public final Activity getActivity() {
            return ((activityRef != null) ? activityRef.get() : null);
        }

        public ActivityRecord(Activity activity) {
            activityRef = new WeakReference<>(activity);
            refCount = 1;
        }
    }

    private ODCore env;

    public final Stack<ActivityRecord> records;

    /**
     * Matching is by identity, not equals, and null entries are skipped. A null argument returns
     * null, and so does a stack with no match. A record whose activity has been garbage-collected
     * reads back null, so it never matches.
     */
    public final ActivityRecord findRecord(Activity activity) {
        if (null == activity) return null;
        Iterator<ActivityRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            ActivityRecord record = iterator.next();
            if (null == record) {
                continue;
            }
            if (record.getActivity() == activity) {
                return record;
            }
        }
        return null;
    }

    public ActivityStack(ODCore env) {
        records = new Stack<>();
        this.env = null;
        this.env = env;
    }
}
