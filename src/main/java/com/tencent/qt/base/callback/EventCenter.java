package com.tencent.qt.base.callback;

/**
 * Holds the one ProgressListener that the media layer reports voice/video progress to.
 */
public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public volatile ProgressListener listener;

    public static EventCenter getInstance() {
        return INSTANCE;
    }
}
