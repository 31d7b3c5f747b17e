/*
 * Callback pair that receives a progress value and its min/max range.
 */
package com.tencent.qt.base.callback;

public interface ProgressListener {
    public void onProgress(int progress);
    public void onRangeUpdate(int min,int max);
}
