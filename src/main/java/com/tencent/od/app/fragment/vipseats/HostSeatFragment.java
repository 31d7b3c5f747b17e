/*
 * Shows the host seat of a dating room, with the host's name, a follow button, the dating progress
 * label, a score list and congratulation popups. onCreate resolves the room's dating list and gift
 * manager from the room id. onCreateView builds the host seat view from the list's first seat and
 * wires its listeners, and onStart and onStop attach and drop the score list events. Seat user
 * changes update hostUserId, which the follow button, the user info listener and the activity's
 * HostChangeListener all depend on. Each registration is paired with a removal: the seat listener
 * goes from onCreateView to onDestroyView, the user info listener from onCreate to onDestroy, and
 * the gift observer from onViewCreated to onDestroy.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.huayang.R;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.SyncTimeRequest;
import com.tencent.od.app.fragment.score.CongratulationHandler;
import com.tencent.od.app.fragment.score.CongratulationView;
import com.tencent.od.app.fragment.score.ODScoreListActivity;
import com.tencent.od.app.fragment.score.ScoreListManager;
import com.tencent.od.app.fragment.score.ScoreListProvider;
import com.tencent.od.app.fragment.score.ScoreListViewHolder;
import com.tencent.od.app.fragment.vipseats.animation.SeatPairAnimationDialog;
import com.tencent.od.app.fragment.vipseats.widget.HostSeatPresenter;
import com.tencent.od.app.fragment.vipseats.widget.HostSeatView;
import com.tencent.od.app.fragment.vipseats.widget.ODAbstractSeatView;
import com.tencent.od.app.gift2.GiftManager;
import com.tencent.od.app.gift2.GiftPermissionChecker;
import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.profilecard.SubscribeHostManager;
import com.tencent.od.app.profilecard.SubscribeHostManager$2;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManager;

import java.util.ArrayList;
import java.util.List;

public final class HostSeatFragment extends Fragment {
    /**
     * Follow button text colours, resolved in onCreate: red once the host is followed, white
     * otherwise.
     */
    int redColor;
    /**
     * Whether the current user follows the host; it is set from the host's banner info and from
     * successful follow requests.
     */
    boolean subscribed;
    TextView subscribeButton;
    /**
     * Set while a follow or unfollow request is in flight, so further clicks are ignored until a
     * callback clears it.
     */
    boolean subscribing;
    int whiteColor;
    /**
     * Bound in onAttach and cleared in onDetach; the score list click checks it for null before
     * starting an activity.
     */
    private Activity activity;
    private Seat currentSeat;
    private CongratulationHandler congratulationsHandler;
    private CongratulationView congratulationsView;
    private TextView hostNameView;
    /**
     * Uid of the user on the host seat, or 0 when the seat is empty; the follow button and the
     * user info listener act only when it is set.
     */
    private long hostUserId;
    /**
     * The attached activity when it implements HostChangeListener; it is told of every host user
     * change, and once more after the view is built.
     */
    private HostChangeListener listener;

    /**
     * Updates the progress label from gift manager events; onChanged ignores seat changes.
     */
    private final GiftManager.GiftObserver progressListener = new GiftManager.GiftObserver() {
        @Override
        public void onChanged(Seat newSeat, Seat oldSeat) {
        }

        @Override
        public void onEvent(int eventId, GiftStateProvider provider) {
            // Events can arrive before onCreateView has found the label, and nothing is shown
            // then.
            if (progressNameView == null) {
                return;
            }
            // Ids 0 to 3 map to the unstarted, self introduction, choose lover and show result
            // labels; any other id leaves the current text unchanged.
            switch (eventId) {
                case 0:
                    progressNameView.setText(R.string.od_dating_progress_unstarted);
                    break;
                case 1:
                    progressNameView.setText(R.string.od_dating_progress_self_intro);
                    break;
                case 2:
                    progressNameView.setText(R.string.od_dating_progress_choose_lover);
                    break;
                case 3:
                    progressNameView.setText(R.string.od_dating_progress_show_result);
                    break;
            }
        }
    };
    private TextView progressNameView;
    private long roomId;
    private ScoreListViewHolder scoreListView;
    private EventListener scoreObserver;
    private DatingList seats;
    /**
     * Follows whoever sits on the host seat; only onUserChanged does anything.
     */
    private final Seat.SeatListener seatChangeListener = new Seat.SeatListener() {
        @Override
        public void onUserChanged(Seat seat, IODUser newUser) {
            // An empty seat shows the waiting text, resets hostUserId to 0 and hides the follow
            // button. A new occupant with a different uid shows the button and asks the user
            // manager to fetch that user. The same uid again changes nothing here.
            if (newUser == null) {
                hostNameView.setText("等待主持人上台");
                hostUserId = 0;
                subscribeButton.setVisibility(View.GONE);
            } else if (hostUserId != newUser.getUid()) {
                hostUserId = newUser.getUid();
                subscribeButton.setVisibility(View.VISIBLE);
                KernelUtil.getUserMgr().fetchUser(hostUserId, null);
            }

            // The listener hears every change, including a repeat of the same host and null.
            if (listener != null) {
                listener.onHostChanged(newUser);
            }
        }

        @Override
        public void onPositionChanged(int oldPosition, int newPosition) {

        }

        @Override
        public void onStatusChanged(Seat seat, int newStatus) {

        }

        @Override
        public void onUidChanged(Seat seat, long oldUid) {

        }
    };
    private GiftManager giftManager;
    private ViewGroup rowHost;
    /**
     * Redraws the follow button when the user manager reports new info that includes the host's
     * uid.
     */
    private UserManager.UserInfoEventHandler userListListener = new UserManager.UserInfoEventHandler() {
        @Override
        public void onUserInfoChanged(List<Long> uids) {
            // Callbacks that come after the activity is gone or finishing are dropped, so the
            // views of a closed screen are not touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // contains boxes hostUserId to a Long, so a list such as [1001, 1002] with host 1002
            // matches.
            if (uids != null && uids.contains(hostUserId)) {
                IODUser user = KernelUtil.getUserMgr().getUser(hostUserId, false);
                // Without a cached user, subscribed keeps its previous value, but the button is
                // still redrawn from it.
                if (user != null) {
                    // Following is read as the user's banner being present and enabled.
                    subscribed = user != null && user.getBanner() != null && user.getBanner().enabled;
                }

                if (subscribeButton != null) {
                    subscribeButton.setText(subscribed ?
                            R.string.profile_subscribed : R.string.profile_subscribe);
                    subscribeButton.setBackgroundResource(subscribed ?
                            R.drawable.host_fragment_subscribed_btn_bg : R.drawable.host_fragment_subscribe_btn_bg);
                    subscribeButton.setTextColor(subscribed ? redColor : whiteColor);
                }
            }

        }

    };

    /**
     * The room id goes into the arguments under ARG_ROOM_ID, where onCreate reads it on a fresh
     * start.
     */
    public static HostSeatFragment newInstance(long roomId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_ROOM_ID, roomId);
        HostSeatFragment fragment = new HostSeatFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener is taken only from an activity that implements HostChangeListener;
        // otherwise it stays null and host changes go unreported.
        if (activity instanceof HostChangeListener) {
            listener = (HostChangeListener) activity;
        }

        // Before API 23 the framework calls only this overload, so the activity is bound here;
        // later versions route through onAttach(Context), which binds it itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindContext(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindContext(context);
    }

    private void bindContext(Context context) {
        // Assumes the host context is an Activity; any other context fails the cast.
        this.activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references keeps the click handlers and host change callbacks from
        // reaching the detached activity.
        this.activity = null;
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.od_fragment_host_seat, container, false);
        hostNameView = (TextView) view.findViewById(R.id.host_name);
        progressNameView = (TextView) view.findViewById(R.id.progress_name);

        rowHost = (ViewGroup) view.findViewById(R.id.row_host);

        subscribeButton = (TextView) view.findViewById(R.id.btnSubscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks when no host is known or a request is still pending.
                if (hostUserId <= 0 || subscribing) {
                    return;
                }

                subscribing = true;
                // The request flips the current state: it follows when not yet followed and
                // unfollows otherwise.
                final boolean subscribe = !subscribed;
                SubscribeHostManager subscribeHostManager = ODFacade.getPlugin(SubscribeHostManager.class);
                long uin = ODCore.getUin();
                long targetUin = hostUserId;
                SubscribeHostManager.SubscribeCallback callback = new SubscribeHostManager.SubscribeCallback() {
                    @Override
                    public void onSubscribeSucceeded() {
                        // A success that arrives after the screen is finishing returns before any
                        // state changes.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (subscribeButton != null) {
                            subscribeButton.setText(subscribe ? R.string.profile_subscribed : R.string.profile_subscribe);
                            subscribeButton.setBackgroundResource(subscribe ? R.drawable.host_fragment_subscribed_btn_bg : R.drawable.host_fragment_subscribe_btn_bg);
                            subscribeButton.setTextColor(subscribe ? redColor : whiteColor);
                        }

                        // The stored state changes only on success; a failure leaves subscribed as
                        // it was and just allows another click.
                        subscribed = subscribe;
                        subscribing = false;
                        ODLog.debug("ODHostSeatFragment", "subscrible success");
                    }

                    @Override
                    public void onSubscribeFailed() {
                        ODLog.debug("ODHostSeatFragment", "subscrible failed");
                        subscribing = false;
                    }
                };
                // The request carries the host uid in timestampMs and the user's own uin in
                // sequenceNo, and the plugin manager and callback are wrapped together as the
                // response handler.
                SyncTimeRequest request = new SyncTimeRequest();
                request.timestampMs = targetUin;
                request.sequenceNo = uin;
                request.flags = 0;
                // 6206 关注，6207 取消关注
                ODCSChannel.sendRequest(MessageNano.toByteArray(request), subscribe ? 6206 : 6207,
                        new SubscribeHostManager$2(subscribeHostManager, callback));
            }
        });

        // 设置主持人席位
        List<Long> userInfos = new ArrayList<Long>();
        // The host seat is built only when onCreate found the room's dating list and the layout
        // has the host row; otherwise no seat view or seat listener is set up.
        ViewGroup rowContainer = this.rowHost;
        if (seats != null) {
            List<Seat> seatList = seats.getSeats(3);
            if (rowContainer != null && seatList != null && !seatList.isEmpty()) {
                // Removes anything already in the row before the seat view is added.
                rowContainer.removeAllViewsInLayout();
                Bundle seatExtra = new Bundle();
                seatExtra.putLong("room_true_id", roomId);
                // Only the first seat of the list is used as the host seat, and it is kept so
                // onDestroyView can unregister from it.
                currentSeat = seatList.get(0);
                Seat seat = currentSeat;
                if (seat != null) {
                    HostSeatView hostView = new HostSeatView(getActivity());
                    hostView.setNickTextView(hostNameView);
                    HostSeatPresenter presenter = new HostSeatPresenter(seat, hostView);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ODAbstractSeatView seatView = presenter.getSeatView();
                    if (seatView != null) {
                        rowContainer.addView(seatView, params);
                        // The presenter is started with the room id in its extras, then given the
                        // gift manager's GiftPermissionChecker, looked up by class name, as its
                        // float dialog.
                        presenter.start(seatExtra);

                        GiftPermissionChecker giftPermissionChecker = (GiftPermissionChecker) giftManager
                                .findByName(GiftPermissionChecker.class.getName());
                        presenter.setFloatDialog(giftPermissionChecker);
                    }

                    // A seated host is recorded here, so the follow button and the user info fetch
                    // below apply to it right away.
                    if (seat.getUser() != null) {
                        hostUserId = seat.getUser().getUid();
                        userInfos.add(hostUserId);
                    }

                    // Registered here and removed in onDestroyView, so it is active only while the
                    // view exists.
                    seat.getObManager().register(seatChangeListener);
                }
            }
        }

        long hostId = hostUserId;
        // With a known host its user info is fetched; otherwise the name shows the waiting text.
        if (hostId > 0) {
            KernelUtil.getUserMgr().fetchUser(hostUserId, null);
        } else {
            hostNameView.setText("等待主持人上台");
        }

        subscribeButton.setVisibility(hostUserId > 0 ? View.VISIBLE : View.GONE);

        if (listener != null) {
            // Reports the starting host, or null when no seat was found, so the activity is in
            // step before any seat change.
            listener.onHostChanged(currentSeat == null ? null : currentSeat.getUser());
        }

        scoreListView = new ScoreListViewHolder(view.findViewById(R.id.score_list));

        scoreListView.scoreList.setVisibility(View.VISIBLE);
        scoreListView.scoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list needs a positive room id and an attached activity; otherwise an
                // error is logged and nothing opens.
                if (roomId <= 0 || activity == null) {
                    ODLog.error("ODHostSeatFragment", "can not open score list, invalid room id : " + roomId);
                    return;
                }

                Intent intent = new Intent(activity, ODScoreListActivity.class);
                // The list activity receives the room id and starts at index 0.
                intent.putExtra("ROOM_ID", roomId);
                intent.putExtra("INITIAL_INDEX", 0);
                activity.startActivity(intent);
            }
        });

        congratulationsView = new CongratulationView(view.findViewById(R.id.congratulations_layout));
        // The congratulation layout starts hidden; the handler built on it receives the rank
        // updates queued by ScoreEventObserver.
        congratulationsView.setLayoutVisibility(View.GONE, false);
        congratulationsHandler = new CongratulationHandler(congratulationsView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the progress label text saved in onSaveInstanceState; a missing key gives empty
        // text.
        if (savedInstanceState != null) {
            String currentProgressName = savedInstanceState.getString(PROGRESS_NAME, "");
            progressNameView.setText(currentProgressName);
        }
        // Registered once the view exists and removed in onDestroy.
        giftManager.register(progressListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; without it the seat would keep calling into
        // views that are gone.
        if (currentSeat != null) {
            currentSeat.getObManager().unregister(seatChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SeatPairAnimationDialog.reset();

        // Removes the gift observer added in onViewCreated and the user info listener added in
        // onCreate.
        if (giftManager != null) {
            giftManager.unregister(progressListener);
        }
        UserManager userMgr = KernelUtil.getUserMgr();
        userMgr.getObManager().unregister(userListListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the saved state holds the room id written in onSaveInstanceState; a
        // fresh start reads it from the arguments set in newInstance.
        Bundle fetcher = savedInstanceState == null ? getArguments() : savedInstanceState;
        roomId = fetcher.getLong(ARG_ROOM_ID);
        Room room = KernelUtil.getRoom(roomId);
        // If the room is not found, seats stays null, onCreateView skips the host seat and the
        // gift manager is obtained with a null list.
        if (room != null) {
            seats = room.getDatingList();
        }

        giftManager = DatingProcess.obtain(roomId, seats);

        Resources resources = getResources();
        whiteColor = resources.getColor(R.color.od_common_color_white);
        redColor = resources.getColor(R.color.app_common_red_color);

        UserManager userMgr = KernelUtil.getUserMgr();
        // Registered for the whole fragment life, matching the unregister in onDestroy.
        userMgr.getObManager().register(userListListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ROOM_ID, roomId);
        // Saves the label text for onViewCreated to restore; this reads progressNameView, so it
        // relies on the view having been created.
        outState.putString(PROGRESS_NAME, progressNameView.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The null check keeps one observer per start; onStop drops it and sets it to null, so the
        // next onStart registers a fresh one.
        if (scoreObserver == null) {
            ODLog.debug("ODHostSeatFragment", "registerODEvent for score list update");
            scoreObserver = new ScoreEventObserver();
            ODFacade.registerEventWithId("event_wealth_list_updated", 1, scoreObserver);
            ODFacade.registerEventWithId("event_wealth_list_update_failed", 1, scoreObserver);
        }

        ScoreListProvider scoreListProvider = ODFacade.getPlugin(ScoreListManager.class);

        // Shows the wealth list the provider already holds for the room, then asks for a glamour
        // list refresh.
        scoreListView.bindScores(scoreListProvider.getWealthList(roomId));
        scoreListProvider.refreshGlamourList(roomId);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (scoreObserver != null) {
            ODLog.info("ODHostSeatFragment", "unRegisterODEvent");
            ODFacade.unregisterEvent("event_wealth_list_updated", scoreObserver);
            ODFacade.unregisterEvent("event_wealth_list_update_failed", scoreObserver);
            scoreObserver = null;
        }

        ScoreListProvider scoreListProvider = ODFacade.getPlugin(ScoreListManager.class);
        // The wealth list refresh is requested after the observer is gone, so its result is bound
        // only when the next onStart reads the provider again.
        scoreListProvider.refreshWealthList(roomId);
    }

    /**
     * Implemented by the host activity to learn who is on the host seat; newHost is null when the
     * seat is empty.
     */
    public static interface HostChangeListener {
        void onHostChanged(IODUser newHost);
    }

    private static final String ARG_ROOM_ID = "ARG_ROOM_ID";

    private static final String PROGRESS_NAME = "mProgressName";

    /**
     * Handles two payloads: a Long room id for wealth list events and a RankUpdateBatch for rank
     * changes. Anything for another room is ignored.
     */
    private final class ScoreEventObserver implements EventListener {
        @Override
        public void onEvent(String eventId, Object param) {
            ODLog.info("ODHostSeatFragment", "ScoreListUpdateObserver, onEvent : " + eventId + " " + param);
            if (param instanceof Long && ((Long) param).longValue() == roomId) {
                // A failure event carrying the room id is only logged, and the list keeps its
                // current scores.
                if ("event_wealth_list_updated".equals(eventId)) {
                    ODLog.debug("ODHostSeatFragment", "EVENT_WEALTH_LIST_UPDATED : " + roomId);
                    ScoreListProvider scoreListProvider = ODFacade.getPlugin(ScoreListManager.class);
                    scoreListView.bindScores(scoreListProvider.getWealthList(roomId));
                }
            } else if (param instanceof ScoreListProvider.RankUpdateBatch) {
                ScoreListProvider.RankUpdateBatch batch = (ScoreListProvider.RankUpdateBatch) param;
                if (batch.roomId == roomId) {
                    CongratulationHandler congratulationHandler = congratulationsHandler;
                    List items = batch.items;
                    CongratulationHandler.checkMainThread();
                    ODLog.debug("ODScoreCongratulationHandler", "addScoreListRankUpdateItemList count = " + items.size());
                    // Items go onto the handler's pending queue, and message 0 is sent only if
                    // none is already waiting, so batches that arrive close together share one
                    // pending message.
                    if (congratulationHandler.pendingQueue.addAll(items)) {
                        if (congratulationHandler.handler == null) {
                            // The main looper handler is created on the first batch that adds
                            // items and is reused after that.
                            congratulationHandler.handler = new Handler(Looper.getMainLooper(),
                                    congratulationHandler.new MessageCallback());
                        }
                        if (!congratulationHandler.handler.hasMessages(0)) {
                            congratulationHandler.handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        }
    }
}
