/*
 * Remembers which uid each seat was last updated with, and reports seat moves of the current user
 * to SeatChangeListener observers. onSeatUpdate finds the seat of the new uid and the seat where
 * the previously recorded uid now sits. It skips the update when neither seat exists or both are
 * the same seat, and otherwise rewrites the record. Observers hear about a change only when the
 * updated seat is the one the current user occupies.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Seat;

import java.util.HashMap;
import java.util.Map;

public final class SeatUserBinder extends BaseSeatObserver implements VipSeatObservable {

    /**
     * The last uid recorded for each seat; an entry is removed once the seat's new uid has no
     * seat.
     */
    private Map<Seat, Long> seatUserIds = new HashMap<Seat, Long>();

    private final IODObservable.ObManager<VipSeatObservable.SeatChangeListener> observers = new IODObservable.ObManager<VipSeatObservable.SeatChangeListener>();

    public SeatUserBinder(DatingList seatManager) {
        super(seatManager);
    }

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

    /**
     * Clears every registered observer before delegating, so calling onDestroy drops all listeners.
     */
    @Override
    public boolean onDestroy() {
        if (getObManager() != null) {
            getObManager().clear();
        }
        return super.onDestroy();
    }

    @Override
    protected void onSeatUpdate(Seat seat, long newUid) {
        super.onSeatUpdate(seat, newUid);

        // Nothing is tracked without a seat or a dating list.
        if (seat == null || seatManager == null) {
            return;
        }

        // newSeat is where newUid sits now, and oldSeat is where the uid previously stored for
        // this seat sits now; either can be null.
        Seat newSeat = ThumbHelper.findSeatOfUserId(seatManager, newUid);
        // 该座位上次记录的用户现在所在的座位
        Seat oldSeat = null;
        if (seatUserIds.containsKey(seat) && seatUserIds.get(seat) != null) {
            oldSeat = ThumbHelper.findSeatOfUserId(seatManager, seatUserIds.get(seat).longValue());
        }

        // Both seats missing, or both the same seat, means there is no move to report.
        if (newSeat == null && oldSeat == null) {
            return;
        }

        if (newSeat != null && oldSeat != null && newSeat.sameAs(oldSeat)) {
            return;
        }

        // Notifies only when the current user has a seat and that seat is the updated one, passing
        // the new and old seats.
        if (ThumbHelper.hasCurrentUserSeat(seatManager)) {
            Seat currentSeat = ThumbHelper.findCurrentUserSeat(seatManager);
            if (seat.sameAs(currentSeat)) {
                for (SeatChangeListener observer : observers.getObservers()) {
                    observer.onSeatChanged(newSeat, oldSeat);
                }
            }
        }

        // The record follows the update: the uid is stored when it has a seat and dropped
        // otherwise.
        if (newSeat == null) {
            if (seatUserIds.containsKey(seat)) {
                seatUserIds.remove(seat);
            }
        } else {
            seatUserIds.put(seat, newUid);
        }

        for (SeatChangeListener observer : observers.getObservers()) {
        }
    }

    @Override
    public IODObservable.ObManager<SeatChangeListener> getObManager() {
        return observers;
    }
}
