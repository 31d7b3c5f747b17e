/*
 * A gift-state provider that observers subscribe to for onSeatChanged events, which pass the new
 * seat first and the old seat second.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.room.Seat;

public interface VipSeatObservable extends GiftStateProvider, IODObservable<VipSeatObservable.SeatChangeListener> {
  interface SeatChangeListener extends IODObservable.Event {
    /**
     * 座位变化了，由old到new
     */
    void onSeatChanged(Seat newSeat, Seat oldSeat);
  }
}
