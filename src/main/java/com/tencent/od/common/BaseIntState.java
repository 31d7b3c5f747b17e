/*
 * Holds one int and calls every registered IntStateListener when it changes. setValue and
 * updateValue share one path: compare, log, store, notify. The value starts at 0, and as a public
 * field it can also be written directly, which sends no notification.
 */
package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;

public class BaseIntState implements IntState {

    private static String TAG = "Base|State";
    public int value;

    private IODObservable.ObManager<IntState.IntStateListener> observers = new IODObservable.ObManager<IntState.IntStateListener>();

    @Override
    public final int getValue() {
        return value;
    }

    @Override
    public final boolean setValue(int newValue) {
        return updateValue(newValue);
    }

    public final boolean updateValue(int newValue) {
        // An equal value returns false with no log and no callback, so listeners hear only of real
        // changes.
        if (newValue == this.value) {
            return false;
        }
        ODLog.debug(TAG, getClass().getSimpleName() + " " + this.value + "->" + newValue);
        // The value is stored before listeners run, so a listener that calls getValue already
        // reads newValue.
        this.value = newValue;
        for (IntState.IntStateListener observer : observers.getObservers()) {
            observer.onValueChanged(newValue);
        }
        return true;
    }

    public final boolean hasValue(int tartetValue) {
        return this.value == tartetValue;
    }

    @Override
    public IODObservable.ObManager<IntState.IntStateListener> getObManager() {
        if (observers == null) {
            observers = new IODObservable.ObManager<IntState.IntStateListener>();
        }
        return observers;
    }
}
