/*
 * Keeps a one-way link from each seat to the seat of the user it was last updated with, and tells
 * SeatUpdateListener observers when links change. onSeatUpdate, an override of BaseSeatObserver's
 * hook, finds the seat of the new uid and rewrites the link. It then reports the updated seat,
 * together with any seat whose link points back at it. lookupSeat reads the same map and returns
 * the linked seat and whether both seats hold the same user. onDestroy drops every observer before
 * the base teardown.
 */
package com.tencent.od.app.fragment.vipseats;

import android.util.Pair;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Seat;

import java.util.HashMap;
import java.util.Map;

public final class SeatLinkManager extends BaseSeatObserver
        implements SeatPriceProvider {

    /**
     * Maps an updated seat to the seat found for its newest uid; a value is stored only when it is
     * non-null, so containsKey also means a live link.
     */
    private Map<Seat, Seat> linkedSeats = new HashMap<Seat, Seat>();
    private final IODObservable.ObManager<SeatUpdateListener> observers = new IODObservable.ObManager<SeatUpdateListener>();

    public SeatLinkManager(DatingList seats) {
        super(seats);
    }

    @Override
    public Pair<Seat, Boolean> lookupSeat(Seat currentSeat) {
        if (currentSeat == null) {
            return null;
        }

        Seat targetSeat = linkedSeats.get(currentSeat);
        if (targetSeat == null) {
            return null;
        }
        return new Pair<Seat, Boolean>(targetSeat, sameUser(currentSeat, targetSeat));
    }

    @Override
    public IODObservable.ObManager<SeatUpdateListener> getObManager() {
        return observers;
    }

    @Override
    protected void onSeatUpdate(Seat seat, long newUid) {
        super.onSeatUpdate(seat, newUid);
        if (seat == null) {
            return;
        }

        // The seat that newUid now holds, or null when that user has no seat.
        Seat newSeat = ThumbHelper.findSeatOfUserId(seatManager, newUid);
        // seat is "Seat" which operated
        if (newSeat == null && linkedSeats.containsKey(seat)) {
            linkedSeats.remove(seat);
            notifyUpdated(seat, null, false);
            return;
        }
        /*
         * - seat_to - seat_from
         * - seat_origin (updated)
         */
        Seat seat_from = linkedSeats.get(seat);
        // Past this point newSeat is non-null, because a null newSeat either returned above with
        // its existing link or has no link here.
        if (newSeat == null && seat_from == null) {
            return;
        }

        // A link that already points to the same seat produces no notifications.
        if (newSeat != null && newSeat.sameAs(seat_from)) {
            return;
        }

        linkedSeats.put(seat, newSeat);

        Seat seat_origin = linkedSeats.get(seat_from);
        // If the previously linked seat linked back here, it is re-reported with paired set to
        // false.
        if (seat_from != null && seat.sameAs(seat_origin)) {
            notifyUpdated(seat_from, seat, false);
        }

        // Mutual links are reported as paired: if A now links to B and B already links to A, B is
        // notified with A and true.
        Seat seat_to = linkedSeats.get(newSeat);
        if (newSeat != null && seat.sameAs(seat_to)) {
            notifyUpdated(newSeat, seat, true);
        }

        // On this path the updated seat is reported last, and it is paired only when both seats
        // hold the same user.
        notifyUpdated(seat, newSeat, sameUser(seat, newSeat));
    }

    @Override
    public boolean onDestroy() {
        // Clears every observer before delegating, so calling onDestroy drops all listeners.
        if (getObManager() != null) {
            getObManager().clear();
        }
        return super.onDestroy();
    }

    private void notifyUpdated(Seat seat, Seat linkedSeat, boolean paired) {
        for (SeatUpdateListener observer : observers.getObservers()) {
            if (observer != null) {
                observer.onSeatUpdated(seat, linkedSeat, paired);
            }
        }
    }

    /**
     * Returns false when either seat or its user is missing; otherwise it checks a's user against
     * b's uid.
     */
    private static boolean sameUser(Seat a, Seat b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.getUser() == null || b.getUser() == null) {
            return false;
        }
        return a.getUser().matches(b.getUid());
    }
}
