/*
 * Base for gift-state providers that track which uid sits in each seat of a DatingList. onCreate
 * subscribes one shared seatListener to seat lists 2, 1 and 3, and onDestroy removes it from the
 * same lists. The listener forwards only uid changes to onSeatUpdate, which subclasses override.
 * Registration replays each seat's current state, so onSeatUpdate also fires once for every
 * non-null seat when onCreate runs.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.List;

/**
 * Watches the uid of every seat in the dating list.
 */
abstract class BaseSeatObserver implements GiftStateProvider {
  // A seat Listener
  protected final Seat.SeatListener seatListener = new Seat.SeatListener() {
    @Override
    public void onPositionChanged(int oldPosition, int newPosition) {
    }

    @Override
    public void onUidChanged(Seat seatable, long uid) {
      // The only event that is forwarded; position, user and status changes are dropped.
      onSeatUpdate(seatable, uid);
    }

    @Override
    public void onUserChanged(Seat seatable, IODUser user) {
    }

    @Override
    public void onStatusChanged(Seat seatable, int status) {
    }
  };

  /**
   * called if some seat's uid updated. 有一个seat的uid变化了
   */
  protected void onSeatUpdate(Seat seat, long uid) {
  }

  /**
   * May be null, in which case onCreate and onDestroy only return true.
   */
  protected DatingList seatManager;

  public BaseSeatObserver(DatingList listManager) {
    this.seatManager = listManager;
  }

  private static void registerSeatListeners(List<Seat> seatables, Seat.SeatListener listener) {
    // A null or empty list, or a null listener, does nothing.
    if (seatables == null || seatables.isEmpty() || listener == null) return;
    for (Seat seat : seatables) {
      if (seat != null) {
        seat.getObManager().register(listener);
        // The current user and uid are replayed right after registering, so the listener starts
        // from the seat's present state instead of waiting for a change.
        listener.onUserChanged(seat, seat.getUser());
        listener.onUidChanged(seat, seat.getUid());
      }
    }
  }

  private static void unregisterSeatListeners(List<Seat> seatables, Seat.SeatListener listener) {
    if (seatables == null || seatables.isEmpty() || listener == null) return;
    for (Seat seat : seatables) {
      if (seat != null) {
        seat.getObManager().unregister(listener);
      }
    }
  }

  @Override
  public boolean onCreate() {
    if (seatManager != null) {
      // The order 2, 1, 3 fixes the order of the initial onSeatUpdate calls.
      registerSeatListeners(seatManager.getSeats(2), seatListener);
      registerSeatListeners(seatManager.getSeats(1), seatListener);
      registerSeatListeners(seatManager.getSeats(3), seatListener);
    }
    return true;
  }

  @Override
  public boolean onDestroy() {
    // Detaches from the same three lists that onCreate attached to. Always returns true.
    if (seatManager != null) {
      unregisterSeatListeners(seatManager.getSeats(2), seatListener);
      unregisterSeatListeners(seatManager.getSeats(1), seatListener);
      unregisterSeatListeners(seatManager.getSeats(3), seatListener);
    }
    return true;
  }
}
