package com.tencent.base.os.info;

/**
 * Info change observer.
 */
public interface InfoListener {

    /**
     * Called when info changes.
     */
    void onInfoChanged();
}
