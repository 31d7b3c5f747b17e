/*
 * Holds one process-wide listener that the SDK reports animation play results to. Each result is
 * matched by animation id against pendingCallbacks. A matching entry is removed; an id with no
 * entry only produces a warning.
 */
package com.tencent.hy.module.seals;

import android.util.LongSparseArray;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

public final class SealsAnimationLoader {
    private static AnimPlayResultHandler listener = new AnimPlayResultHandler((byte) 0);

    static SealsSDK.AnimPlayResultListener getAnimPlayResultListener() {
        return listener;
    }

    private static final class AnimPlayResultHandler implements SealsSDK.AnimPlayResultListener {

        /**
         * Keyed by animation id. An entry stays until its result arrives and is then removed, so a
         * repeated result for the same id finds nothing and only logs a warning.
         */
        LongSparseArray<AnimPlayCallback> pendingCallbacks = new LongSparseArray();

        private AnimPlayResultHandler() {}

        AnimPlayResultHandler(byte b) {
            this();
        }

        @Override
        public final void onAnimPlayResult(long animId, boolean success, int errno) {
            Logger2.info("SealsAnimationLoader",
                    "\u52a8\u753b\u6d77\u8c79{}\u64ad\u653e\u7ed3\u679c: succ=" + " " + animId
                            + "errCode=" + " " + errno);
            AnimPlayCallback callback = this.pendingCallbacks.get(animId);
            if (callback == null) {
                Logger2.warn("SealsAnimationLoader", "\u52a8\u753b\u6d77\u8c79 " + animId
                        + "\u6ca1\u6709\u64ad\u653e\u7ed3\u679c\u76d1\u542c\u5668");
                return;
            }
            this.pendingCallbacks.remove(animId);
        }
    }

    public interface AnimPlayCallback {}
}
