/*
 * Drives frame playback. FrameTask, a TimerTask, asks nextBitmap() for each frame and hands it to
 * the renderer. nextBitmap() walks PlaybackState.sequences from state.index, takes the next id
 * from the first sequence that still has values, and decodes it with the shared decoder. A null
 * frame cancels the task. stop() cancels the task and clears the renderer. state and renderer must
 * be set before the task runs.
 */
package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Timer;
import java.util.TimerTask;

public final class MoviePlayer {
    private BitmapDecoder decoder = new BitmapDecoder();
    public FrameRenderer renderer;
    public PlaybackState state;
    public Timer timer;
    public FrameTask tt;

    public final class FrameTask extends TimerTask {
        @Override
        public final void run() {
            Bitmap nextBitmap = MoviePlayer.this.nextBitmap();
            if (nextBitmap != null) {
                try {
                    // Draw failures are swallowed, so a bad frame is skipped instead of escaping
                    // the timer thread and ending playback.
                    MoviePlayer.this.renderer.drawFrame(nextBitmap);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            // No frame is left, or decoding failed, so this task stops repeating.
            cancel();
        }
    }

    public final void stop() {
        if (this.tt != null) {
            this.tt.cancel();
        }
        if (this.renderer != null) {
            this.renderer.clear();
        }
    }

    public final Bitmap nextBitmap() {
        FrameSequence frameSequence;
        int i = 0;
        // Exhausted sequences are skipped by advancing state.index, which stays advanced until
        // PlaybackState.reset().
        if (this.state.index < this.state.sequences.size()) {
            do {
                frameSequence = this.state.sequences.get(this.state.index);
                if (frameSequence.hasMore()) {
                    i = frameSequence.next();
                    break;
                }
                this.state.index++;
            } while (this.state.index < this.state.sequences.size());
        }
        // Zero means every sequence is exhausted, or a sequence handed back 0 because it had
        // nothing more.
        if (i == 0) {
            return null;
        }
        try {
            Context context = this.state.context.get();
            // The context is held weakly, so once it has been collected no frame is produced and
            // playback ends.
            return context != null ? this.decoder.decode(context, i) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
