/*
 * Holds a public map from a long key to a combo entry that pairs a time with a combo count;
 * callers do every read and write.
 */
package com.tencent.hy.module.room.gift;

import java.util.HashMap;
import java.util.Map;

public final class ComboTracker {

    public Map<Long, ComboEntry> combos = new HashMap<Long, ComboEntry>();

    /**
     * An inner, non-static class, so each entry needs an enclosing ComboTracker instance to be
     * created.
     */
    public final class ComboEntry {
        public long time;
        public int comboCount;

        public ComboEntry(long time, int comboCount) {
            this.comboCount = comboCount;
            this.time = time;
        }
    }
}
