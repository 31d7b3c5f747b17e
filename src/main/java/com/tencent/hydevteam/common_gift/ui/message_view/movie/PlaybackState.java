/*
 * Holds playback data for MoviePlayer: the frame sequences, a cursor over them, and a weak link to
 * the context that resources are decoded from. reset() rewinds both the cursor and every sequence
 * so playback can start over.
 */
package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PlaybackState {
    /**
     * Index of the sequence currently supplying frames. MoviePlayer.nextBitmap() advances it past
     * exhausted sequences.
     */
    int index = 0;
    public WeakReference<Context> context;
    public long duration = 3000;
    public int frameInterval = 33;
    private int fallbackInterval = 40;
    public List<FrameSequence> sequences = new ArrayList();

    public PlaybackState(Context context) {
        // A weak reference keeps this state from holding the context alive.
        this.context = new WeakReference(context);
    }

    public final void reset() {
        this.index = 0;
        for (FrameSequence reset : this.sequences) {
            reset.reset();
        }
    }
}
