/*
 * Sequence that replays its values from the start each time it reaches the end, counting completed
 * passes against a loop limit.
 */
package com.tencent.hydevteam.common_gift.ui.message_view.movie;

public final class LoopingSequence extends FrameSequence {
    private int loopLimit = 1;
    private int loopsDone = 0;

    public LoopingSequence() {
        // A limit of -1 makes hasMore() always true, so this sequence never runs out.
        this.loopLimit = -1;
    }

    @Override
    public final boolean hasMore() {
        if (this.loopLimit == -1) {
            return true;
        }
        return this.loopsDone < this.loopLimit;
    }

    @Override
    public final int next() {
        if (!hasMore()) {
            return 0;
        }
        // Wraps once the cursor passes the last value. With three values, next() returns v0, v1,
        // v2, then resets to position 0, counts one finished loop, and returns v0 again.
        if (hasMore() && this.position == this.values.size()) {
            this.position = 0;
            this.loopsDone++;
        }
        int intValue = this.values.get(this.position).intValue();
        this.position++;
        return intValue;
    }

    @Override
    public final void reset() {
        super.reset();
        this.loopsDone = 0;
    }
}
