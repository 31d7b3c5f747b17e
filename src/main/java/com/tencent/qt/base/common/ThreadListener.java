/*
 * Callbacks marking a worker thread's start, pause and exit.
 */
package com.tencent.qt.base.common;

public interface ThreadListener
{
    void onThreadStart();

    void onThreadPause();

    void onThreadExit();
}
