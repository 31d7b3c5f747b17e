/*
 * Drives one seat view from kernel seat data. start() subscribes to the seat, its audio channel
 * and user-info events, and each callback ends in updateSeatView or a subclass hook; stop()
 * removes every subscription and closes the shared float dialog. The view is held weakly, so every
 * path fetches it through getSeatView() and tolerates null. Float-dialog taps are debounced and
 * then dispatched by action number in onFloatButtonClick. At most one popup (the add-friend dialog
 * or the mini profile card) is tracked in fragmentRef: refreshDialog replaces it, and a change of
 * seat occupant dismisses it.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.od.app.fragment.miniprofilecard.MiniProfileCardFragment;
import com.tencent.od.app.fragment.vipseats.FriendAddLauncher;
import com.tencent.od.app.fragment.vipseats.MoodfaceDialog;
import com.tencent.od.app.gift2.GiftPermissionChecker;
import com.tencent.od.app.gift2.UinListener;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.MultiTypeState;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.Readiness;
import com.tencent.od.common.StateChecks;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.UserAudio;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.huayang.R;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseSeatPresenter<
        T extends ODAbstractSeatView> implements Readiness {
    protected GiftPermissionChecker floatDialog;
    protected WeakReference<MoodfaceDialog> moodfaceDialogRef;
    protected Seat roomSeat;
    protected UserAudio userAudio;
    /**
     * Weak so the presenter never keeps a detached view alive; always read it through
     * getSeatView(), which returns null once the view is collected.
     */
    protected WeakReference<T> seatView;
    /**
     * Popup currently shown for this seat; it may wrap null when creation failed, so callers check
     * get() before use.
     */
    protected WeakReference<DialogFragment> fragmentRef;
    protected Bundle extras;
    /**
     * Time in ms of the last accepted or rejected float-dialog action, shared with the debounce in
     * floatDialogListener; the initial 0 lets the first tap through.
     */
    protected long lastClickTime = 0;
    /**
     * 日志标签
     */
    final String logTag = getClass().getName();
    /**
     * Filled from the start() bundle and passed to the profile, report and dialog calls; 0 until
     * start() runs.
     */
    protected long roomId;
    private FriendAddLauncher addFriendAction = new FriendAddLauncher();
    /**
     * 检测数据变更的kernel监听器
     */
    private final Seat.SeatListener kernelListener = new Seat.SeatListener() {
        @Override
        public final void onPositionChanged(int pos, int val) {
            BaseSeatPresenter.this.onRoomEvent(pos, val);
        }

        @Override
        public final void onStatusChanged(final Seat seat, int status) {
            BaseSeatPresenter.this.onSeatStateChanged(seat, status);
        }

        @Override
        public final void onUidChanged(final Seat seat, long uid) {
            BaseSeatPresenter.this.onSeatUserIdChanged(seat, uid);
        }

        @Override
        public final void onUserChanged(final Seat seat, final IODUser user) {
            BaseSeatPresenter.this.onSeatChanged(seat, user);
        }
    };

    public BaseSeatPresenter(Seat seat, T view) {
        this.roomSeat = seat;
        this.seatView = new WeakReference<T>(view);
    }

    /**
     * 用于派生类重新Seat数据变更
     */
    protected void onSeatChanged(final Seat seat, final IODUser user) {
        // if 语句确保，只处理自己持有 seat 的变化通知
        if (roomSeat != null && roomSeat.sameAs(seat)) {
            // Refresh the view first, then move the mic listener from the old audio channel to the
            // seat's current one, so events from a channel the seat no longer uses stop arriving.
            updateSeatView(getSeatView(), user);

            if (userAudio != null) {
                userAudio.getObManager().unregister(micListener);
            }
            userAudio = roomSeat.getAudioChannel();
            if (userAudio != null) {
                userAudio.getObManager().register(micListener);
            } else if (null != getSeatView()) {
                // With no audio channel no speak events will come, so the wave animation is
                // stopped here rather than left running.
                getSeatView().stopSpeakAnimation();
            }

            if (user != null) {
                KernelUtil.getUserMgr().updateUser(user.getUid().longValue(), 1L);
            }

            // 关闭仍在显示的弹出层
            if (fragmentRef != null
                    && fragmentRef.get() != null
                    && fragmentRef.get().getFragmentManager() != null) {
                // The popup belongs to the previous occupant; dismissAllowingStateLoss avoids the
                // exception a plain dismiss throws after the activity has saved its state.
                fragmentRef.get().dismissAllowingStateLoss();
            }

        }
    }

    /**
     * UsersInfo信息变更通知
     */
    private final UserManager.UserInfoEventHandler usersListener =
            new UserManager.UserInfoEventHandler() {
                @Override
                public final void onUserInfoChanged(List<Long> uins) {
                    BaseSeatPresenter.this.onUsersChanged(uins);
                }
            };

    /**
     * Redraws only when the changed uid list contains the current occupant's uid; a null or empty
     * list, an empty seat or a seat with no user all return at once. Example: uins [10, 42] with
     * occupant 42 redraws, while [10] does nothing.
     */
    protected final void onUsersChanged(List<Long> uins) {
        if (uins == null || uins.isEmpty()) {
            return;
        }

        if (roomSeat == null) {
            return;
        }

        IODUser user = roomSeat.getUser();
        if (user == null) {
            return;
        }

        if (uins.contains(user.getUid())) {
            updateSeatView(seatView.get(), user);
        }
    }

    /**
     * Routes audio-channel state changes: type 3 goes to onSpeakStateChanged and type 1 to
     * onMicStateChanged, each with StateChecks.isOne(state) as the on/off flag; any other type is
     * ignored.
     */
    private final MultiTypeState.MultiTypeListener micListener = new MultiTypeState.MultiTypeListener() {
        @Override
        public final void onTypeChanged(int type, int state) {
            final boolean opened = StateChecks.isOne(state);
            switch (type) {
                case 3:
                    onSpeakStateChanged(opened);
                    break;
                case 1:
                    onMicStateChanged(opened);
                    break;
            }
        }
    };

    protected void onSpeakStateChanged(boolean hasVoiceData) {
    }

    protected void onMicStateChanged(boolean opened) {
    }

    /**
     * Called from kernelListener.onPositionChanged with its arguments unchanged.
     */
    protected abstract void onRoomEvent(int pos, int val);

    protected abstract void onSeatStateChanged(final Seat seat, int state);

    protected void onSeatUserIdChanged(final Seat seat, long uid) {
    }

    /**
     * 悬浮层监听器, 200ms 内的重复点击会被忽略
     */
    private final ODSeatFloatDialog.ActionListener floatDialogListener =
            new ODSeatFloatDialog.ActionListener() {

                @Override
                public final void onDismissed() {
                    BaseSeatPresenter.this.clearFragmentRef();
                }

                @Override
                public final boolean onActionSelected(int action, Bundle extras) {

                    long now = System.currentTimeMillis();
                    // A tap within 200 ms of the previous one returns false and still resets the
                    // clock. Example: taps at 0, 150 and 300 ms let only the first through, and a
                    // tap at 520 ms passes because its gap is 220 ms.
                    if ((now - lastClickTime) <= 200) {
                        lastClickTime = now;
                        return false;
                    }
                    lastClickTime = now;
                    return onFloatButtonClick(action, extras);
                }
            };

    /**
     * 请求结果监听器
     */
    private final UinListener.UinListenerAdapter requestListener = new UinListener.UinListenerAdapter() {
        @Override
        public final void onResult(int cmd, int errCode, String errMsg) {
            ODLog.debug(BaseSeatPresenter.this.logTag, cmd + " errCode:" + errCode + " errMsg:" + errMsg);
            if (cmd == 3001 && errCode == 0) {
                Activity activity = getHostActivity();
                View view = createLikeToast(R.string.od_vip_seat_already_liked);
                new ToastHelper(activity, view).show();
            }
        }

        @Override
        public final void onTimeout(int cmd) {
            ODLog.debug(BaseSeatPresenter.this.logTag, cmd + " time out!");
        }
    };

    /**
     * Drops the reference without dismissing anything; called when the float dialog reports it was
     * dismissed.
     */
    protected final void clearFragmentRef() {
        if (fragmentRef != null) {
            fragmentRef.clear();
        }
    }

    /**
     * Returns true when the action was consumed. Actions 2 and 3 count as handled even on an empty
     * seat where nothing happens; action 5 returns false without a user, and unknown actions
     * return false.
     */
    protected boolean onFloatButtonClick(int action, Bundle extras) {
        boolean handled = true;
        switch (action) {
            case 2: // 个人资料
                if (roomSeat != null && roomSeat.getUser() != null) {
                    ProfileActivity.startWithRoom(getHostActivity(), roomSeat.getUser().getUid().longValue(), roomId);
                }
                break;
            case 4:
                // 创建一个表情Dialog MoodfaceDialog
                MoodfaceDialog moodfaceDialog = new MoodfaceDialog(getHostActivity(), R.style.OD_Mood_Dialog);
                // Held weakly so the presenter does not keep the dialog alive after it closes.
                this.moodfaceDialogRef = new WeakReference<>(moodfaceDialog);
                moodfaceDialog.show();

                break;
            case 5: // 私聊
                if (roomSeat != null && roomSeat.getUser() != null) {
                    ToastHelper.createWithResId(getHostActivity(), R.string.private_chat_unavailable)
                            .show();
                } else {
                    handled = false;
                }
                break;
            case 3: // 添加好友
                if (roomSeat != null && roomSeat.getUser() != null) {
                    addFriendAction.queryAndAddFriend(roomSeat.getUser().getUid().longValue(), getHostActivity());
                    KernelUtil.reportEvent("click", roomId, 0, 0, null, "add_friend");
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    protected final View createLikeToast(int strid) {
        // Inflated with a null parent, so the layout's root params are not applied; the caller
        // wraps the view in a ToastHelper.
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View layout = inflater.inflate(R.layout.od_toast_like_mention, null);

        TextView text = (TextView) layout.findViewById(R.id.text);
        if (text != null) {
            text.setText(strid);
        }
        return layout;
    }

    /**
     * 在席位旁显示添加好友的弹出层
     */
    private DialogFragment createSeatDialog() {
        if (roomSeat == null || roomSeat.getUser() == null) {
            return null;
        }
        T view = getSeatView();
        if (view == null) {
            return null;
        }
        Activity activity = getHostActivity();

        // The dialog needs the support FragmentManager, so with no activity or a plain Activity
        // there is no dialog.
        if (activity == null || !(activity instanceof FragmentActivity)) {
            return null;
        }

        Rect showRect = new Rect();
        // Screen-space bounds of the seat; the dialog places its window around this rect.
        view.getGlobalVisibleRect(showRect);
        int showPosition;

        // The seat number picks the side to open on, using SeatAddFriendDialog's TYPE_ values: 1
        // and 5 open right, 4 and 8 left, 6 and 7 on top, and every other number below. Example:
        // seat 7 gives 2, which is top.
        int seatIndex = roomSeat.get().intValue();
        switch (seatIndex) {
            case 1:
            case 5:
                showPosition = 1;
                break;
            case 4:
            case 8:
                showPosition = 0;
                break;
            case 6:
            case 7:
                showPosition = 2;
                break;

            default:
                showPosition = 3;
        }

        SeatAddFriendDialog seatDialog = null;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        try {
            // Showing a fragment can throw IllegalStateException, for example after the activity
            // saved its state; in that case null is returned.
            seatDialog = SeatAddFriendDialog.show(manager, "addfriend", showPosition, showRect, roomSeat.getUser().getUid().longValue(), roomId);
        } catch (IllegalStateException e) {
            // 显示失败时不返回弹出层
        }
        return seatDialog;
    }

    /**
     * 关闭原有的弹出层并重新创建
     */
    protected final void refreshDialog(boolean useFloatDialog) {
        // 关闭原有的弹出层
        if (fragmentRef != null
                && fragmentRef.get() != null
                && fragmentRef.get().getFragmentManager() != null) {
            fragmentRef.get().dismissAllowingStateLoss();
        }

        // Even with no occupant the old popup has already been closed above.
        if (roomSeat == null || roomSeat.getUser() == null) {
            return;
        }

        DialogFragment fragment = null;
        if (useFloatDialog) {
            fragment = createSeatDialog();
        } else {
            Activity activity = getHostActivity();
            // 创建对指定席位对应人的个人资料小卡片
            if (activity != null && activity instanceof FragmentActivity) {
                // The mini card also needs the support FragmentManager; on any other activity the
                // fragment stays null.
                DialogFragment miniCard = MiniProfileCardFragment.newInstance(((FragmentActivity) getHostActivity()).getSupportFragmentManager(),
                        roomSeat.getUser(), roomId, roomSeat.getSeatType(), roomSeat.getNickname());
                fragment = miniCard;
            }
        }
        // Stored even when null, so a failed creation also ends tracking of the previous popup.
        fragmentRef = new WeakReference<>(fragment);
    }

    // /////////////////// Readiness 接口 ////////////////////////////////////////
    @Override
    public boolean onCreate() {
        // Subclass hook run as the last step of start(); its result becomes start()'s result.
        return true;
    }

    /**
     * Must be paired with a later stop(). The bundle must be non-null and carries the room id
     * under room_true_id; listeners are registered before the first updateSeatView, and the
     * subclass onCreate runs last.
     */
    public final boolean start(Bundle bundle) {
        roomId = bundle.getLong("room_true_id");
        if (roomSeat != null) {
            roomSeat.getObManager().register(this.kernelListener);
            this.userAudio = roomSeat.getAudioChannel();
            if (this.userAudio != null) {
                this.userAudio.getObManager().register(this.micListener);
            }
        }
        // 监听玩伴数据信息改变
        ODFacade.registerEventWithId(UserManager.UserInfoEvent.EVENT_NAME,
                3, usersListener);
        this.extras = bundle;
        updateSeatView(getSeatView(), roomSeat == null ? null : roomSeat.getUser());
        return onCreate();
    }

    @Override
    public boolean onDestroy() {
        // Subclass hook run as the last step of stop().
        return true;
    }

    /**
     * Reverses start(). userAudio is cleared so a later start() re-reads the channel, and the
     * shared float dialog is closed before the subclass hook runs.
     */
    public final boolean stop() {
        if (roomSeat != null) {
            roomSeat.getObManager().unregister(this.kernelListener);
            // Removes the mic listener from the audio room it was registered on.
            if (this.userAudio != null) {
                this.userAudio.getObManager().unregister(this.micListener);
            }
            this.userAudio = null;
        }
        // 移除玩伴数据信息改变监听器
        ODFacade.unregisterEvent(UserManager.UserInfoEvent.EVENT_NAME, this.usersListener);
        ODSeatFloatDialog.dismissSharedDialog();
        return onDestroy();
    }

    public final void setFloatDialog(final GiftPermissionChecker floatDialog) {
        this.floatDialog = floatDialog;
    }

    protected /*派生类覆盖*/ void updateSeatView(T seatView, final IODUser user) {
        // Base rendering shows only the nickname, writing an empty string when the user or the
        // nickname is null or empty; subclasses call super and then draw their own parts.
        if (seatView == null) {
            return;
        }
        String nick = user == null ? null : user.getNickname();
        seatView.setNickVisible(View.VISIBLE);
        if (TextUtils.isEmpty(nick)) {
            seatView.setNickName("");
        } else {
            seatView.setNickName(nick);
        }
    }

    public final Seat getRoomSeat() {
        return roomSeat;
    }

    public final T getSeatView() {
        if (seatView != null) {
            return seatView.get();
        }
        return null;
    }

    // ///////////////////// 派生类 ////////////////////////////////

    /**
     * 获取席位视图所在的宿主 Activity
     *
     * @return 宿主Activity
     */
    protected final Activity getHostActivity() {
        // Returns null when the view is gone or when its context is not an Activity instance, so
        // callers that need an activity must check.
        T view = getSeatView();
        if (view != null && view.getContext() instanceof Activity) {
            return (Activity) view.getContext();
        }
        return null;
    }

}
