/*
 * Base for an ordered list of drawable resource ids that subclasses hand out one at a time through
 * next() while hasMore() holds. position is the read cursor, and reset() rewinds it.
 */
package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameSequence {
    protected long delay = 1000;
    protected int position = 0;
    protected int repeatCount = 1;
    protected List<Integer> values = new ArrayList();

    public abstract boolean hasMore();

    public abstract int next();

    public final void addValue(int value) {
        this.values.add(Integer.valueOf(value));
    }

    public void reset() {
        this.position = 0;
    }
}
