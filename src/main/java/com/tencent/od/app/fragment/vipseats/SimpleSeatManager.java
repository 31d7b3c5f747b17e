/*
 * Adds nothing beyond handing the dating list to BaseSeatObserver and declaring VipSeatHandler.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.kernel.room.DatingList;

public final class SimpleSeatManager extends BaseSeatObserver
        implements
        VipSeatHandler {

    public SimpleSeatManager(DatingList datingList) {
        super(datingList);
    }
}
