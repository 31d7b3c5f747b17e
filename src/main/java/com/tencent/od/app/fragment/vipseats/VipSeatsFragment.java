/*
 * Shows a room's VIP seats as two rows of seat views and keeps them in step with seat, pair and
 * gift-state events. onCreate resolves the dating list and a GiftManager from
 * DatingProcess.obtain. onCreateView builds one ODVipSeatViewCtrl per seat in the female and male
 * zones and files each in map by seat status. onViewCreated registers controllerObserver, whose
 * events rebind every presenter and pass the current GiftStateProvider to setSeatController, which
 * moves the seat and price observers onto it. Pair updates drive the pairing animation, type 3
 * events may post a failure dialog, and onDestroy stops the presenters and undoes every
 * registration.
 */
package com.tencent.od.app.fragment.vipseats;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.huayang.R;
import com.tencent.od.app.BaseDialogFragment;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.gift.GiftFragment;
import com.tencent.od.app.fragment.vipseats.animation.SeatPairAnimationDialog;
import com.tencent.od.app.fragment.vipseats.animation.SeatPairFailDialog;
import com.tencent.od.app.fragment.vipseats.widget.BaseSeatPresenter;
import com.tencent.od.app.fragment.vipseats.widget.ODVipSeatViewCtrl;
import com.tencent.od.app.fragment.vipseats.widget.VipSeatView;
import com.tencent.od.app.gift2.GiftManager;
import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.app.gift2.GiftPermissionChecker;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VipSeatsFragment extends Fragment {

    private long roomId;
    /**
     * This is null when the room has none, in which case populateZone builds no seats.
     */
    private DatingList datingList;
    private LinearLayout femaleZone;
    private LinearLayout maleZone;
    /**
     * The seat and price observers are registered on this provider; change it only through
     * setSeatController, which keeps those registrations in step.
     */
    private GiftStateProvider seatController;
    private int maleSpeakColor;
    private int femaleSpeakColor;
    /**
     * This is assigned in onCreate and used from onViewCreated on, so onCreate must run before the
     * view is created.
     */
    public GiftManager listener;
    /**
     * The reference is weak, so a collected or cleared dialog reads as absent and the next pair
     * opens a new one.
     */
    private WeakReference<SeatPairAnimationDialog> pairDialogRef;
    /**
     * seatChangeObserver sets this on any matched pair, and the failure runnable posted from
     * controllerObserver reads it.
     */
    boolean pairMatched = false;
    private boolean failurePosted = false;

    // Seat presenters keyed by zone (2 = female, 1 = male).
    private Map<Integer, List<BaseSeatPresenter>> map = new HashMap<>();

    private final VipSeatObservable.SeatChangeListener seatObserver = new VipSeatObservable.SeatChangeListener() {
        @Override
        public final void onSeatChanged(Seat newSeat, Seat oldSeat) {
            BaseSeatPresenter oldPresenter;
            // A seat change is dropped unless ThumbHelper.hasCurrentUserSeat reports true for the
            // dating list.
            if (!ThumbHelper.hasCurrentUserSeat(datingList)) {
                return;
            }
            // The icon is cleared on oldSeat before it is set on newSeat. If both resolve to the same
            // presenter, the icon ends up shown.
            if (oldSeat != null && (oldPresenter = findSeatPresenter(oldSeat)) != null && (oldPresenter instanceof ODVipSeatViewCtrl)) {
                ((ODVipSeatViewCtrl) oldPresenter).updateLoveIcon(false);
            }
            BaseSeatPresenter newPresenter = findSeatPresenter(newSeat);
            if (newPresenter != null && (newPresenter instanceof ODVipSeatViewCtrl)) {
                ((ODVipSeatViewCtrl) newPresenter).updateLoveIcon(true);
            }
        }
    };

    private final BaseDialogFragment.DismissListener animationListener = new BaseDialogFragment.DismissListener() {
        @Override
        public final void onDismissed() {
            // Clearing the reference makes the next matched pair open a fresh dialog instead of
            // being queued on this one.
            if (pairDialogRef != null) {
                pairDialogRef.clear();
            }
            // After the animation closes, each presenter in the female zone and then in the male
            // zone is asked to resume through resumeIfPending.
            List<BaseSeatPresenter> femalePresenters = map.get(2);
            if (femalePresenters != null) {
                for (BaseSeatPresenter presenter : femalePresenters) {
                    if (presenter instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenter).resumeIfPending();
                    }
                }
            }
            List<BaseSeatPresenter> malePresenters = map.get(1);
            if (malePresenters != null) {
                for (BaseSeatPresenter presenter : malePresenters) {
                    if (presenter instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenter).resumeIfPending();
                    }
                }
            }
        }
    };

    private final SeatPriceProvider.SeatUpdateListener seatChangeObserver = new SeatPriceProvider.SeatUpdateListener() {
        @Override
        public final void onSeatUpdated(Seat seat, Seat linkedSeat, boolean paired) {
            // The love text for the updated seat is refreshed whether or not a pair formed.
            BaseSeatPresenter presenter = findSeatPresenter(seat);
            if (presenter != null && (presenter instanceof ODVipSeatViewCtrl)) {
                ((ODVipSeatViewCtrl) presenter).updateLoveText();
            }
            // A pair counts only when both seats are present, paired is true and both seats have a
            // user.
            if (seat == null || linkedSeat == null || !paired) {
                return;
            }
            if (seat.getUser() == null || linkedSeat.getUser() == null) {
                return;
            }
            // This is set before the status check, so a match on a seat of any status suppresses a
            // pending failure dialog.
            VipSeatsFragment.this.pairMatched = true;
            // Only a status 2 seat, the female zone in map, starts or extends the animation.
            if (seat.getStatus() == 2) {
                Pair<Seat, Seat> pair = new Pair<>(seat, linkedSeat);
                List<Pair<Seat, Seat>> arrayList = new ArrayList<>();
                arrayList.add(pair);
                // With no live dialog, any current one is dismissed and a new dialog shows this
                // single pair; otherwise the pair is queued on the dialog already showing.
                if (pairDialogRef == null || pairDialogRef.get() == null) {
                    SeatPairAnimationDialog.dismissCurrent();
                    SeatPairAnimationDialog show = SeatPairAnimationDialog.showAnimation(getFragmentManager(), arrayList, animationListener);
                    pairDialogRef = new WeakReference<>(show);
                    return;
                }
                SeatPairAnimationDialog seatPairAnimationDialog = pairDialogRef.get();
                // The weak referent can be collected between the check above and this get, which
                // is why it is checked for null again.
                if (seatPairAnimationDialog != null) {
                    seatPairAnimationDialog.enqueue(pair);
                }
            }
        }
    };

    private final GiftManager.GiftObserver controllerObserver = new GiftManager.GiftObserver() {
        @Override
        public final void onEvent(int type, GiftStateProvider giftStateProvider) {
            // A type 1 event clears the selected seat in GiftFragment, passing -1 for both values,
            // before rebinding.
            if (type == 1) {
                GiftFragment.updateSelectedSeat(roomId, -1, -1);
            }
            // Every presenter in both zones is rebound to the new provider with the event type,
            // and then the observers follow the provider through setSeatController.
            List<BaseSeatPresenter> femalePresenters = map.get(2);
            if (femalePresenters != null) {
                for (BaseSeatPresenter presenter : femalePresenters) {
                    if (presenter instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenter).bindSource(giftStateProvider, type);
                    }
                }
            }
            List<BaseSeatPresenter> malePresenters = map.get(1);
            if (malePresenters != null) {
                for (BaseSeatPresenter presenter : malePresenters) {
                    if (presenter instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenter).bindSource(giftStateProvider, type);
                    }
                }
            }
            setSeatController(giftStateProvider);
            if (type == 3) {
                // Both flags are cleared first, so every type 3 event posts exactly one check.
                pairMatched = false;
                failurePosted = false;
                if (!failurePosted) {
                    failurePosted = true;
                    // Show the failure dialog only if no pair was matched by the time this runs.
                    new Handler().post(new Runnable() {
                        @Override
                        public final void run() {
                            // new Handler() posts to the calling thread's looper, so this runs
                            // after the current message; a pair reported before then sets
                            // pairMatched and cancels the dialog. The check also stops when the
                            // GiftManager is null or inactive.
                            if (pairMatched || listener == null || !listener.isActive()) {
                                return;
                            }
                            // The failure dialog's dismiss listener does nothing.
                            SeatPairFailDialog.showFailure(getFragmentManager(), new BaseDialogFragment.DismissListener() {
                                @Override
                                public final void onDismissed() {
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public final void onChanged(Seat newSeat, Seat oldSeat) {
            // Nothing happens when both seats are null or when newSeat is the same as oldSeat. A null
            // newSeat with a non-null oldSeat still rebuilds the dialogs.
            if (newSeat == null && oldSeat == null) {
                return;
            }
            if (newSeat != null && newSeat.sameAs(oldSeat)) {
                return;
            }
            // Every presenter rebuilds its seat dialog, female zone first.
            List<BaseSeatPresenter> femalePresenters = map.get(2);
            if (femalePresenters != null) {
                for (BaseSeatPresenter presenter : femalePresenters) {
                    if (presenter instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenter).createSeatDialog();
                    }
                }
            }
            List<BaseSeatPresenter> malePresenters = map.get(1);
            if (malePresenters != null) {
                for (BaseSeatPresenter presenter : malePresenters) {
                    if (presenter instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenter).createSeatDialog();
                    }
                }
            }
        }
    };

    public static VipSeatsFragment newInstance(long roomId) {
        // The id is stored under ARG_ROOM_ID, the key onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putLong("ARG_ROOM_ID", roomId);
        VipSeatsFragment fragment = new VipSeatsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.od_fragment_vip_seats, container, false);
        this.femaleZone = (LinearLayout) view.findViewById(R.id.female_zone);
        this.maleZone = (LinearLayout) view.findViewById(R.id.male_zone);
        // Presenters from an earlier view are stopped before map is cleared, so a recreated view
        // does not leave the old ones running.
        for (List<BaseSeatPresenter> oldList : this.map.values()) {
            for (BaseSeatPresenter oldPresenter : oldList) {
                if (oldPresenter != null) {
                    oldPresenter.stop();
                }
            }
        }
        this.map.clear();
        // The uids of occupied seats in both zones are gathered so the user manager refreshes them
        // in one call, which is skipped when no seat is occupied.
        ArrayList<Long> userIds = new ArrayList<>();
        populateZone(this.femaleZone, userIds, 2);
        populateZone(this.maleZone, userIds, 1);
        if (userIds.size() > 0) {
            KernelUtil.getUserMgr().updateUsers(userIds, 1L);
        }
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This registration is undone by the unregister call in onDestroy.
        this.listener.register(this.controllerObserver);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This reports a page-view event for the room under date_main.
        KernelUtil.reportEvent("pv", this.roomId, 0, 0, "date_main", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Passing null unregisters the seat and price observers from the current provider and
        // registers them nowhere else.
        setSeatController(null);
        Set<Integer> keySet = this.map.keySet();
        if (keySet != null && !keySet.isEmpty()) {
            for (Integer zone : keySet) {
                List<BaseSeatPresenter> presenters = this.map.get(zone);
                if (presenters != null) {
                    for (BaseSeatPresenter presenter : presenters) {
                        if (presenter != null) {
                            presenter.stop();
                        }
                    }
                }
            }
        }
        this.map.clear();
        // This resets the animation dialog state held by SeatPairAnimationDialog.
        SeatPairAnimationDialog.reset();
        if (this.listener != null) {
            this.listener.unregister(this.controllerObserver);
        }
    }

    private void setSeatController(GiftStateProvider giftStateProvider) {
        // Passing the same provider returns at once, so an observer is never registered twice on
        // it.
        if (giftStateProvider == this.seatController) {
            return;
        }
        // The observers leave the old provider before the field changes. A provider that
        // implements both interfaces receives both observers.
        if (this.seatController instanceof VipSeatObservable) {
            ((VipSeatObservable) this.seatController).getObManager().unregister(this.seatObserver);
        }
        if (this.seatController instanceof SeatPriceProvider) {
            ((SeatPriceProvider) this.seatController).getObManager().unregister(this.seatChangeObserver);
        }
        this.seatController = giftStateProvider;
        if (this.seatController instanceof VipSeatObservable) {
            ((VipSeatObservable) this.seatController).getObManager().register(this.seatObserver);
        }
        if (this.seatController instanceof SeatPriceProvider) {
            ((SeatPriceProvider) this.seatController).getObManager().register(this.seatChangeObserver);
        }
    }

    private void populateZone(LinearLayout zone, List<Long> userIds, int status) {
        // This returns early, keeping the zone's existing views, when there is no dating list, no
        // zone, or no seats for this status.
        if (this.datingList == null) {
            return;
        }
        List<Seat> seats = this.datingList.getSeats(status);
        if (zone != null && seats != null && !seats.isEmpty()) {
            zone.removeAllViewsInLayout();
            // One bundle, carrying the room id as room_true_id, is shared by every presenter
            // started in this zone.
            Bundle bundle = new Bundle();
            bundle.putLong("room_true_id", this.roomId);
            View spacer = null;
            for (Seat seat : seats) {
                if (seat != null) {
                    VipSeatView vipSeatView = new VipSeatView(getActivity());
                    if (vipSeatView.getSpeakStateAnimView() != null) {
                        // Status 2 seats get the female speaking colour; any other status gets the
                        // male one.
                        vipSeatView.getSpeakStateAnimView().setColor(2 == status ? this.femaleSpeakColor : this.maleSpeakColor);
                    }
                    ODVipSeatViewCtrl presenter = new ODVipSeatViewCtrl(seat, vipSeatView);
                    VipSeatView seatView = (VipSeatView) presenter.getSeatView();
                    if (seatView != null) {
                        zone.addView(seatView);
                        presenter.start(bundle);
                        // The permission checker is looked up from the GiftManager by the
                        // GiftPermissionChecker class name and cast to that type.
                        presenter.setFloatDialog((GiftPermissionChecker) this.listener.findByName(GiftPermissionChecker.class.getName()));
                        // Flexible spacer between seats; the trailing one is removed after the loop.
                        spacer = new View(seatView.getContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 10);
                        layoutParams.weight = 1.0f;
                        zone.addView(spacer, layoutParams);
                    }
                    // A presenter is filed under its status even when it yields no seat view, so
                    // it still receives the rebind, resume and stop calls.
                    List<BaseSeatPresenter> presenters = this.map.get(Integer.valueOf(status));
                    if (presenters == null) {
                        presenters = new ArrayList<>();
                        this.map.put(Integer.valueOf(status), presenters);
                    }
                    presenters.add(presenter);
                    if (seat != null && seat.getUser() != null) {
                        userIds.add(seat.getUser().getUid());
                    }
                }
            }
            // Each seat view is followed by a spacer of weight 1, and removing the last spacer
            // leaves them only between seats. For example, three seats become seat, spacer, seat,
            // spacer, seat.
            if (spacer != null) {
                zone.removeView(spacer);
                return;
            }
            return;
        }
    }

    private BaseSeatPresenter findSeatPresenter(Seat seat) {
        if (seat == null) {
            return null;
        }
        // Only the list for the seat's own status is searched, and the first presenter whose seat
        // matches by sameAs is returned. It returns null when the seat is null or nothing matches.
        int status = seat.getStatus();
        List<BaseSeatPresenter> presenters = this.map.get(Integer.valueOf(status));
        if (presenters != null) {
            for (BaseSeatPresenter presenter : presenters) {
                if (seat.sameAs(presenter.getRoomSeat())) {
                    return presenter;
                }
            }
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Saved state, when present, overrides the arguments; both hold the id under ARG_ROOM_ID.
        if (bundle != null) {
            arguments = bundle;
        }
        this.roomId = arguments.getLong("ARG_ROOM_ID");
        Room room = KernelUtil.getRoom(this.roomId);
        // If KernelUtil has no room for the id, creation fails with IllegalStateException.
        if (room == null) {
            throw new IllegalStateException("已进入房间,但RoomID==0,为时已晚.");
        }
        this.datingList = room.getDatingList();
        // This GiftManager serves the room and dating list; observer registration and the
        // permission-checker lookup both go through it.
        this.listener = DatingProcess.obtain(this.roomId, this.datingList);
        // The speaking colours are resolved once here and applied to each seat view in
        // populateZone.
        this.maleSpeakColor = getResources().getColor(R.color.od_color_vip_seats_mic_speak_male);
        this.femaleSpeakColor = getResources().getColor(R.color.od_color_vip_seats_mic_speak_female);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // This writes the id under the key that onCreate prefers when the fragment is recreated.
        bundle.putLong("ARG_ROOM_ID", this.roomId);
    }

    /**
     * This override and the two after it only call the superclass.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
