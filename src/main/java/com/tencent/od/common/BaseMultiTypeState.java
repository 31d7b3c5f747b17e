/*
 * Keeps a map from int type to int state and notifies MultiTypeListener observers on each change.
 * setType maps true to 1 and false to 0 and goes through setTypeInternal, which compares the new
 * state with getType, then stores, logs and notifies. A type never set reads as -1.
 */
package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;

import java.util.HashMap;

public class BaseMultiTypeState implements MultiTypeState {

    private static String TAG = "Base|MultiTypeState";

    protected IODObservable.ObManager<MultiTypeState.MultiTypeListener> observers;

    public static final class TypeStore {
        HashMap<Integer, Integer> types = new HashMap<Integer, Integer>();
    }

    protected TypeStore store = new TypeStore();

    @Override
    public final int getType(int type) {
        Integer state = store.types.get(type);
        if (state == null) {
            // Unset types report -1, so a first setType(3, false) stores 0 and counts as a change.
            return -1;
        } else {
            return state;
        }
    }

    public final boolean isTypeOne() {
        return StateChecks.isOne(getType(1));
    }

    /**
     * 设置类型的状态
     *
     * @param type 类型
     * @param newSate 状态
     * @param flags 未使用，{@link #setType(int, boolean)}传入0
     * @return true 如果状态发生变化
     */
    public boolean setTypeInternal(int type, int newSate, int flags) {
        int pltype = getType(type);
        // Example: setType(3, true) on a fresh store compares -1 with 1, stores 1, calls
        // onTypeChanged(3, 1) and returns true; repeating the call returns false.
        if (pltype == newSate) {
            return false;
        }
        ODLog.debug(TAG, getClass().getSimpleName() + ":" + toString() + " type=" + type + " " + pltype + "->" + newSate);
        store.types.put(type, newSate);

        // Going through getObManager creates the manager on first use, since the observers field
        // starts null.
        for (MultiTypeState.MultiTypeListener o : getObManager().getObservers()) {
            o.onTypeChanged(type, newSate);
        }
        return true;
    }

    @Override
    public final boolean setType(int type, boolean state) {
        return setTypeInternal(type, state ? 1 : 0, 0);
    }


    @Override
    public IODObservable.ObManager<MultiTypeState.MultiTypeListener> getObManager() {
        if (observers == null) {
            observers = new IODObservable.ObManager<MultiTypeState.MultiTypeListener>();
        }
        return observers;
    }
}
