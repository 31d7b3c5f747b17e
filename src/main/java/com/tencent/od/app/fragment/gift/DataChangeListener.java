/*
 * Callback contract with one no-argument method signalling that some observed data changed.
 */
package com.tencent.od.app.fragment.gift;

public interface DataChangeListener {
    void onDataChanged();
}
