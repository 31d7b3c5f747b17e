/*
 * Builds the truth-game screen for one room. It lays out a row of seat views for seat types 2 and
 * 1 and a stage area run by TruthGameStageController, and it hides the seat whose number matches
 * the current play user. onCreate looks up the room and registers with its TruthGameController.
 * onViewCreated builds the seats and asks the user manager to refresh the seated users. When room
 * data exists, it also wires gift events and the stage controller. Play-user changes recompute
 * playerSeatIndex, and visibility is refreshed only when that index moves. onDestroy removes the
 * listeners that creation added and stops every seat presenter.
 */
package com.tencent.od.app.fragment.truthgame;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.app.fragment.gift.GiftFragment;
import com.tencent.od.app.fragment.vipseats.DatingProcess;
import com.tencent.od.app.fragment.vipseats.widget.BaseSeatPresenter;
import com.tencent.od.app.fragment.vipseats.widget.ODAbstractSeatView;
import com.tencent.od.app.fragment.vipseats.widget.ODVipSeatViewCtrl;
import com.tencent.od.app.fragment.vipseats.widget.VipSeatView;
import com.tencent.od.app.gift2.GiftManager;
import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.ODFacade;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TruthGameFragment extends Fragment {
    private static final String TAG = "l";

    private long roomId;
    private DatingList seatProvider;
    private TruthGameController truthGame;
    private TruthGameStageController seatsPresenter;
    /**
     * Seat presenters keyed by seat type; addSeats fills it, and gift events, visibility refreshes
     * and teardown walk it.
     */
    private SparseArray<List<BaseSeatPresenter>> seatWidgetsByType = new SparseArray<List<BaseSeatPresenter>>(8);
    private LinearLayout vipSeatContainer;
    private ViewGroup truthUserContainer;
    private ViewGroup playStageContainer;
    public GiftManager vipSeatManager;
    /**
     * Set only when the host activity implements the listener; onViewCreated hands it to the stage
     * controller.
     */
    private StarringUserView.OnStarringUserClickListener clickListener;
    private int maleSpeakColor;
    private int femaleSpeakColor;

    private final GiftManager.GiftObserver seatChangeListener = new GiftManager.GiftObserver() {
        @Override
        public final void onEvent(int event, GiftStateProvider seatProvider) {
            // Event 1 first resets the selected seat in GiftFragment to -1, -1; for every event,
            // type 2 presenters are then rebound before type 1, and only ODVipSeatViewCtrl
            // instances take the provider.
            if(event == 1){
                GiftFragment.updateSelectedSeat(roomId, -1, -1);
            }

            List<BaseSeatPresenter> femaleSeatPresenters = seatWidgetsByType.get(2);
            if (femaleSeatPresenters != null) {
                for (BaseSeatPresenter presenters : femaleSeatPresenters) {
                    if (presenters instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenters).bindSource(seatProvider, event);
                    }
                }
            }

            List<BaseSeatPresenter> maleSeatPresenters = seatWidgetsByType.get(1);
            if (maleSeatPresenters != null) {
                for (BaseSeatPresenter presenters : maleSeatPresenters) {
                    if (presenters instanceof ODVipSeatViewCtrl) {
                        ((ODVipSeatViewCtrl) presenters).bindSource(seatProvider, event);
                    }
                }
            }
        }

        @Override
        public final void onChanged(Seat newSeat, Seat oldSeat) {
        }

    };

    /**
     * Stores the room id in the arguments bundle, where onCreate reads it back, so the id survives
     * when the framework re-creates the fragment.
     */
    public static TruthGameFragment newInstance(long roomId) {
        TruthGameFragment fragment = new TruthGameFragment();
        Bundle arguments = new Bundle(1);
        arguments.putLong("args_roomID", roomId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ODLog.debug(TAG, "onCreate()");
        this.roomId = this.getArguments().getLong("args_roomID");
        Room room = KernelUtil.getRoom(this.roomId);
        // Without a room, seatProvider, vipSeatManager and truthGame stay null. addSeats then
        // builds nothing, and onViewCreated stops before wiring any listener.
        if (room != null) {
            this.seatProvider = room.getDatingList();
            this.vipSeatManager = DatingProcess.obtain(this.roomId, this.seatProvider);
            this.truthGame = room.getTruthGame();
            this.truthGame.getObManager().register(this.truthGameListener);
        } else {
            ODLog.error(TAG, "onCreate() room(id=" + this.roomId + ") not exist");
        }
        this.maleSpeakColor = this.getResources().getColor(R.color.od_color_vip_seats_mic_speak_male);
        this.femaleSpeakColor = this.getResources().getColor(R.color.od_color_vip_seats_mic_speak_female);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container does not supply layout params to the root
        // view.
        View contentView = inflater.inflate(R.layout.fragment_truth_or_dare_layout, null);
        this.vipSeatContainer = (LinearLayout) contentView.findViewById(R.id.vipSeatContainer);
        this.truthUserContainer = (ViewGroup) contentView.findViewById(R.id.truthUserContainer);
        this.playStageContainer = (ViewGroup) contentView.findViewById(R.id.playStageViewContainer);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Long> seatUids = new LinkedList<>();
        // Type 2 seats go first and clear the container, then type 1 seats are appended; seatUids
        // gathers occupied uids for one bulk refresh.
        this.addSeats(this.vipSeatContainer, seatUids, 2, true);
        this.addSeats(this.vipSeatContainer, seatUids, 1, false);
        KernelUtil.getUserMgr().updateUsers(seatUids, (long) 1);
        // The seats already exist at this point even when room data is missing; only gift events,
        // the stage controller and the visibility refresh are skipped.
        if (this.vipSeatManager == null || this.truthGame == null) {
            return;
        }
        this.vipSeatManager.register(this.seatChangeListener);
        this.seatsPresenter = new TruthGameStageController(truthGame, this.truthUserContainer, this.playStageContainer);
        this.seatsPresenter.setStarringClickListener(this.clickListener);
        // Seeds playerSeatIndex from a play user known before the view existed; -1 means no seat
        // is hidden.
        if(this.truthGame.currentPlayUser != null){
            this.playerSeatIndex = TruthActUserConverter.getUserPrice(roomId, truthGame.currentPlayUser.uid);
        }else {
            this.playerSeatIndex = -1;
        }
        this.refreshSeatVisibility();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StarringUserView.OnStarringUserClickListener) {
            clickListener = (StarringUserView.OnStarringUserClickListener)activity;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.seatsPresenter != null) {
            // The stage controller no longer holds the detached activity as its click listener.
            this.seatsPresenter.setStarringClickListener((StarringUserView.OnStarringUserClickListener)null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ODLog.debug(TAG, "onDestroy()");


        // Every presenter made by addSeats has the seat listener removed from its seat and is
        // stopped before the map is cleared.
        for(int i=0; i < this.seatWidgetsByType.size(); i++) {
            List<BaseSeatPresenter> seatPresenters = this.seatWidgetsByType.valueAt(i);
            if(seatPresenters != null) {
                for (BaseSeatPresenter presenter : seatPresenters) {
                    if(presenter != null) {
                        if(presenter.getRoomSeat() != null) {
                            presenter.getRoomSeat().getObManager().unregister(this.seatUserListener);
                        }
                        presenter.stop();
                    }
                }
            }
        }

        this.seatWidgetsByType.clear();
        if(this.vipSeatManager != null) {
            this.vipSeatManager.unregister(this.seatChangeListener);
        }
        if (this.truthGame != null) {
            this.truthGame.getObManager().unregister(this.truthGameListener);
        }
        // The rest of the teardown works on the stage controller's fields directly: its room
        // listener, the starring view's user-info listener and the stage view's reset.
        TruthGameStageController seatsPresenter = this.seatsPresenter;
        if (seatsPresenter == null) {
            return;
        }
        seatsPresenter.room.getObManager().unregister(seatsPresenter.roomListener);
        if (seatsPresenter.starringView != null) {
            StarringUserView starringView = seatsPresenter.starringView;
            ODLog.debug(StarringUserView.TAG, "onDestory called");
            // A seatNo of -1 never equals a seat number, so later seat-user callbacks no longer
            // clear the player.
            starringView.seatNo = -1;
            ODFacade.unregisterEvent(UserManager.UserInfoEvent.EVENT_NAME, starringView.userInfoListener);
        }
        if (seatsPresenter.stageView != null) {
            seatsPresenter.stageView.reset();
        }
    }

    /**
     * Does nothing when seatProvider is null or the type has no seats. Each non-null seat gets the
     * seat listener and a VipSeatView with a presenter, and the presenter is added to the row and
     * stored under its type. Positive uids are appended to pList.
     */
    private void addSeats(LinearLayout container, List<Long> pList, int seatType, boolean removeAllViews) {
        if(this.seatProvider == null) {
            return;
        }
        List<Seat> seats = this.seatProvider.getSeats(seatType);
        if(container != null && seats != null && !seats.isEmpty()) {
            if(removeAllViews) {
                // Only the first call, for type 2, passes true; removeAllViewsInLayout empties the
                // row without requesting a layout pass.
                container.removeAllViewsInLayout();
            }

            Bundle seatArgs = new Bundle();
            seatArgs.putLong("room_true_id", roomId);
            for (Seat seat : seats) {
                if(seat != null) {
                    seat.getObManager().register(this.seatUserListener);
                    VipSeatView seatView = new VipSeatView(this.getActivity(), ODAbstractSeatView.ShowModel.TruthGame);
                    if(seatView.getSpeakStateAnimView() != null) {
                        seatView.getSpeakStateAnimView().setColor(2 == seatType?this.femaleSpeakColor:this.maleSpeakColor);
                    }

                    ODVipSeatViewCtrl seatPresenter = new ODVipSeatViewCtrl(seat, seatView);
                    VipSeatView presenterView = (VipSeatView) seatPresenter.getSeatView();
                    if(presenterView != null) {
                        // Zero width with weight 1 gives each seat an equal share of the row.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.weight = 1.0F;
                        container.addView(presenterView, params);
                        seatPresenter.start(seatArgs);
                    }

                    // The presenter is stored even when its view is null, so onDestroy still stops
                    // it.
                    List<BaseSeatPresenter> typePresenters = this.seatWidgetsByType.get(seatType);
                    if(typePresenters == null) {
                        typePresenters = new ArrayList<>();
                        this.seatWidgetsByType.put(seatType, typePresenters);
                    }

                    typePresenters.add(seatPresenter);
                    // Empty seats and seats with a uid of 0 or less are not queued for the user
                    // refresh.
                    if(seat.getUser() != null && seat.getUser().getUid().longValue() > 0L) {
                        pList.add(seat.getUser().getUid());
                    }
                }
            }
        }
    }

    /**
     * Seat number of the current play user, or -1 when there is none; a seat whose number equals
     * it is hidden.
     */
    private int playerSeatIndex = -1;
    /***
     * 刷新 VIP座位 和 公共麦位 的显示状态
     */
    private void refreshSeatVisibility(){
        ODLog.debug(TAG, "真心话主角用户座位号变化： 最新座位号 = " + playerSeatIndex);
        // Walks every seat type; with playerSeatIndex 3, for example, seat 3 becomes GONE and all
        // other seats VISIBLE.
        int typeCount = seatWidgetsByType.size();
        for(int i = 0 ; i < typeCount ; i++){
            List<BaseSeatPresenter> date = seatWidgetsByType.valueAt(i);
            for(BaseSeatPresenter seatPresenter : date){
                seatPresenter.getSeatView().setVisibility(
                        (seatPresenter.getRoomSeat().get() == playerSeatIndex)
                                ? View.GONE : View.VISIBLE);
                //隐藏座位号为playerSeatIndex的座位，显示其他，playerSeatIndex为-1时，无播放用户，显示全部
                ODLog.debug(TAG, String.format("座位号 %d 显示 ？ %b",
                        seatPresenter.getRoomSeat().get(),
                        seatPresenter.getRoomSeat().get() != playerSeatIndex));
            }
        }
    };


    private Seat.SeatListener seatUserListener = new Seat.SeatListener() {
        @Override
        public final void onStatusChanged(Seat seat, int newStatus) {
        }

        @Override
        public final void onPositionChanged(int oldPosition, int newPosition) {
        }

        @Override
        public final void onUserChanged(Seat seat, IODUser user) {
            if (TruthGameFragment.this.seatsPresenter != null) {
                TruthGameStageController stageController = TruthGameFragment.this.seatsPresenter;
                // Reacts only when the seat that emptied is the one the starring view shows and a
                // play user is still set; updateSeat(null) then redraws the view. Other seats'
                // changes are ignored.
                int seatNo = seat.get();
                StarringUserView starringView = stageController.starringView;
                // 主角所在座位的用户离开时清空主角
                if (starringView.seatNo == seatNo && starringView.playUser != null && user == null) {
                    starringView.playUser = null;
                    starringView.updateSeat(starringView.playUser);
                }
            }

        }

        @Override
        public final void onUidChanged(Seat seat, long newUid) {
        }
    };

    private TruthGameController.TruthGameListener truthGameListener = new TruthGameController.TruthGameListener() {
        @Override
        public final void onPlayUserChanged(TruthActUser actUser) {
            // -1 stands for no play user, so refreshSeatVisibility then shows every seat.
            int newAcoustic = -1;
            if(actUser != null){
                newAcoustic = TruthActUserConverter.getUserPrice(roomId, actUser.uid);
            }
            // 主角座位号变化时才刷新。
            if(newAcoustic != playerSeatIndex){
                // For example, a play user moving from seat 2 to seat 5 refreshes once, while a
                // new play user on the same seat 2 causes no refresh.
                playerSeatIndex = newAcoustic;
                // 刷新座位。
                refreshSeatVisibility();
            }
        }

        // This fragment does nothing on list or state changes.
        @Override
        public final void onPlayUsersChanged(TruthActUser[] actUser) {
        }

        @Override
        public final void onGameStateChanged(int state) {
        }
    };
}
