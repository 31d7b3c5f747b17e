/*
 * A gift-state provider whose listeners get onSeatUpdated with a seat, its linked seat and a
 * paired flag; lookupSeat returns a seat and a Boolean for a given seat.
 */
package com.tencent.od.app.fragment.vipseats;

import android.util.Pair;

import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.room.Seat;

public interface SeatPriceProvider extends GiftStateProvider, IODObservable<SeatPriceProvider.SeatUpdateListener> {
  interface SeatUpdateListener extends IODObservable.Event {
    void onSeatUpdated(Seat seat, Seat linkedSeat, boolean paired);
  }

  Pair<Seat, Boolean> lookupSeat(Seat seat);
}
