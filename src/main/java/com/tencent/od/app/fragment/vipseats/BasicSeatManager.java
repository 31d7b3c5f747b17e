/*
 * Adds no behaviour of its own: it hands the dating list to BaseSeatObserver and declares
 * VipSeatStatusHandler.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.kernel.room.DatingList;

public final class BasicSeatManager extends BaseSeatObserver
        implements
        VipSeatStatusHandler {

    public BasicSeatManager(DatingList datingList) {
        super(datingList);
    }
}
