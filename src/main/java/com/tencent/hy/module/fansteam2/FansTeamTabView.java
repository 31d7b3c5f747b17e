/*
 * Shows the fan team tab of a live room: a header card with the viewer's team status and join or
 * check-in controls, above a ranked list of team members. onShow first paints the status and list
 * cached in FansteamManager, then reload asks the manager for fresh copies. The answers come back
 * through the listener that onViewInflated registers and onTabDetached removes. Clicks on the card
 * build the join, check-in, leave and wear-badge requests in place. A check-in passes a
 * RequestStatus along, so onStatusUpdate can poll again until the score moves.
 */
package com.tencent.hy.module.fansteam2;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fansteam.pbfansteam;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.ui.ActionSheet;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.ResourceUtils;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseDialogFragment;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.SimpleDialogs;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.module.badge.BadgeDrawable;
import com.tencent.hy.module.badge.FansteamManager;
import com.tencent.hy.module.badge.FansteamManager$10;
import com.tencent.hy.module.badge.FansteamManager$11;
import com.tencent.hy.module.badge.FansteamManager$12;
import com.tencent.hy.module.badge.FansteamManager$2;
import com.tencent.hy.module.badge.FansteamManager$3;
import com.tencent.hy.module.badge.FansteamManager$4;
import com.tencent.hy.module.badge.FansteamManager$8;
import com.tencent.hy.module.badge.FansteamManager$9;
import com.tencent.hy.module.badge.FansteamManager.FansMember;
import com.tencent.hy.module.badge.FansteamManager.FansteamListener;
import com.tencent.hy.module.badge.FansteamManager.FansteamStatus;
import com.tencent.hy.module.fansteam.FansteamIntroDialog;
import com.tencent.hy.module.liveroom.ui.LiveRoomTabLayout;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 粉丝团
 */
public final class FansTeamTabView extends LiveRoomTabLayout.AbstractTabView<View> implements View.OnClickListener,
                                                                                              View.OnLongClickListener,
                                                                                              ActionSheet.OnButtonClickListener {
    /**
     * Holds infoCard as a non-selectable header, so adapter position 0 is the first member, not
     * the card.
     */
    private ListView listView;
    private View emptyView;
    private View infoCard;
    private TextView fansteamName;
    private TextView fansScore;
    private TextView checkinBonus;
    private TextView fansScoreInfo;
    private TextView introduction;
    private TextView rank;
    private TextView badge;
    /**
     * Its tag selects the action: 1 means join and 2 means check-in. updateStatus sets the tag and
     * onClick reads it, so the button does nothing until a status has been painted.
     */
    private TextView joinOrCheckinButton;
    private View moreActionButton;
    private View rankInfoLayout;
    private FansListAdapter adapter;

    /**
     * Stays null until setHandler is called. The fans-score link and the intro action-sheet button
     * post to it without a check, so setHandler must run before either can be tapped.
     */
    private Handler handler = null;
    /**
     * Rebuilt each time the more-action button is pressed, so the leave option matches the current
     * membership.
     */
    private ActionSheet actionSheet;
    /**
     * Cleared by both the cancel button and the dismiss listener, so it is non-null only while the
     * leave confirmation is up.
     */
    private CustomizedDialog leaveDialog;
    /**
     * The cancel listener dismisses the dialog through this field, and the dismiss listener then
     * sets it to null.
     */
    CustomizedDialog wearBadgeDialog;

    public FansTeamTabView(LiveRoomTabLayout parent) {
        super(parent, R.id.fansteam_tab_stub);
    }

    /**
     * Binds the list, the empty view and the info card, and wires the click handlers. It then
     * registers the manager listener, which stays until onTabDetached removes it.
     */
    @Override public final void onViewInflated(View view) {
        Logger2.info("FansTeamTabView", "onViewCreated");
        listView = (ListView) view.findViewById(R.id.fansteam_list);
        emptyView = view.findViewById(R.id.fansteam_empty_view);

        // 粉丝团信息卡的各种view
        infoCard = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_fansteam_infocard, null);
        fansteamName = (TextView) infoCard.findViewById(R.id.text_fansteam_name);
        fansScore = (TextView) infoCard.findViewById(R.id.text_fans_score);
        checkinBonus = (TextView) infoCard.findViewById(R.id.text_about_checkin_bonus);
        fansScoreInfo = (TextView) infoCard.findViewById(R.id.text_about_fans_score);
        introduction = (TextView) infoCard.findViewById(R.id.text_fansteam_introduction);
        rank = (TextView) infoCard.findViewById(R.id.text_rank);
        badge = (TextView) infoCard.findViewById(R.id.text_badge);
        joinOrCheckinButton = (TextView) infoCard.findViewById(R.id.button_join_or_checkin);
        moreActionButton = infoCard.findViewById(R.id.button_more_action);
        rankInfoLayout = infoCard.findViewById(R.id.layout_rank_info);
        // 设置按钮监听器
        joinOrCheckinButton.setOnClickListener(this);
        moreActionButton.setOnClickListener(this);
        checkinBonus.setOnClickListener(this);
        fansScoreInfo.setOnClickListener(this);
        // A long press on the badge is the only way to open the wear-badge confirmation (see
        // onLongClick).
        badge.setOnLongClickListener(this);

        adapter = new FansListAdapter(getContext());
        // The header goes in before setAdapter, since older ListView versions reject addHeaderView
        // after an adapter is set. Passing false for isSelectable keeps taps on the card from
        // acting as list item clicks.
        listView.addHeaderView(infoCard, null, false);
        listView.setAdapter(adapter);

        actionSheet = buildActionSheet();

        // Without this listener no request result reaches the tab. Each add must be paired with
        // the removal in onTabDetached.
        FansteamManager.getInstance().listeners.add(listener);
    }

    /**
     * Clears the click listener of any previous sheet, so a stale sheet cannot call back into this
     * view. It then builds a new one: the intro button always, the leave button only when the
     * cached status says the viewer is a member, and a cancel button.
     */
    private ActionSheet buildActionSheet() {
        if (actionSheet != null) {
            actionSheet.setOnButtonClickListener(null);
        }
        actionSheet = ActionSheet.createActionSheet(context);
        actionSheet.addButton(R.id.action_sheet_button_fansteam_intro, "粉丝团说明", 0);
        RoomContext.getInstance();
        FansteamStatus status = FansteamManager.getInstance().getFansteamStatus(RoomContext.getRoomId());
        if (status.isMember) {
            actionSheet.addButton(R.id.action_sheet_button_fansteam_leave_team, "退出粉丝团", 3);
        }
        actionSheet.addCancelButton("取消");
        actionSheet.setOnButtonClickListener(this);
        return actionSheet;
    }

    /**
     * Undoes the listener registration made in onViewInflated and unhooks the sheet, so late
     * results or clicks after detach do not touch these views.
     */
    @Override public final void onTabDetached() {
        Logger2.info("FansTeamTabView", "onViewDestroyed");
        FansteamManager.getInstance().listeners.remove(listener);
        if (actionSheet != null) {
            actionSheet.setOnButtonClickListener(null);
        }
    }

    /**
     * Shows cached data at once so the tab is never blank, then refreshes it from the server.
     */
    @Override public final void onShow() {
        // 1. 使用缓存值启动界面
        RoomContext.getInstance();
        long roomId = RoomContext.getRoomId();
        FansteamStatus status = FansteamManager.getInstance().getFansteamStatus(roomId);
        updateStatus(status);
        // Falls back to an empty list when nothing is cached for this room, so the adapter never
        // receives null here.
        List<FansMember> results = FansteamManager.getInstance().fansListCache.get(roomId, Collections.emptyList());
        adapter.setData(results, status.teamName);
        adapter.updateSelf(status);
        adapter.notifyDataSetChanged();

        // 2. 列表向上滚动，回到顶部
        boolean scrolledDown = listView.getChildCount() != 0 && listView.getChildAt(0).getTop() < 0;
        if (scrolledDown) listView.setSelectionFromTop(0, 0);

        // 3. 重新加载
        reload();
    }

    /**
     * Paints the header card for one of two cases. A non-member sees the join condition and the
     * fans-score link. A member sees the check-in wording, rank and badge. A null status returns
     * early and leaves the previous contents on screen.
     */
    private void updateStatus(FansteamStatus status) {
        if (status == null) {
            return;
        }
        long requiredScore = status.fansRequireScore;

        fansteamName.setText(getContext().getString(R.string.text_fansteam_name, status.teamName));
        if (!status.isMember) {
            joinOrCheckinButton.setText(R.string.text_fansteam_join);
            introduction.setText(getContext().getString(R.string.fansteam_join_conditions, requiredScore));
            fansScoreInfo.setVisibility(View.VISIBLE);
            checkinBonus.setVisibility(View.GONE);
            // Join is possible only once the score reaches the threshold. For example, a score of
            // 80 against a requirement of 100 leaves the button disabled, while 100 enables it.
            joinOrCheckinButton.setEnabled(status.fansScore >= requiredScore);
            joinOrCheckinButton.setTag(1);
            rankInfoLayout.setVisibility(View.GONE);
        } else {
            checkinBonus.setText(getContext().getString(R.string.fansteam_checkin_bonus, status.checkInRate));
            introduction.setText(getContext().getString(R.string.fansteam_checkin_wording_this_time, status.checkInBonus));
            // The badge drawable combines the team name with the level, cast to int from the
            // status field.
            BadgeDrawable.Builder builder = BadgeDrawable.builder();
            builder.text = status.teamName;
            builder.number = (int) status.fansLevel;
            BadgeDrawable drawable = builder.build();
            rank.setText(getContext().getString(R.string.fansteam_rank_text, status.fansRank));
            badge.setText(getContext().getString(R.string.fansteam_badge_text, ""));
            badge.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            fansScoreInfo.setVisibility(View.GONE);
            checkinBonus.setVisibility(View.VISIBLE);
            int textId = status.isCheckIn ? R.string.text_fansteam_already_checkin : R.string.text_fansteam_checkin;
            joinOrCheckinButton.setText(textId);
            // Once checked in, the button stays disabled until a later status reports isCheckIn
            // false.
            joinOrCheckinButton.setEnabled(!status.isCheckIn);
            joinOrCheckinButton.setTag(2);
            rankInfoLayout.setVisibility(View.VISIBLE);
        }

        // Written for both branches, so the score always reflects the latest status.
        fansScore.setText(String.valueOf(status.fansScore));
    }

    /**
     * Refreshes only while the tab is visible. A hidden tab reloads instead when onShow runs.
     */
    @Override public final void onRelease() {
        if (!isShowing()) {
            return;
        }

        reload();
    }

    /**
     * Requests fresh status and member list for the current room. Both answers arrive
     * asynchronously through the listener.
     */
    public final void reload() {
        // 房间ID为0时显示空界面，不发送请求
        RoomContext.getInstance();
        long roomId = RoomContext.getRoomId();
        // A room id of 0 means there is no room to ask about, so the empty view is shown and no
        // request is sent.
        if (roomId == 0) {
            setEmptyState(true);
            return;
        } else {
            setEmptyState(false);
        }

        // 重新加载状态和列表
        FansteamManager.getInstance().requestFansteamStatus(roomId, null);
        FansteamManager.getInstance().requestFansList(roomId);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden view keeps its layout space while the other
     * is shown.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives every result from FansteamManager for as long as it is registered, and turns each
     * into a repaint or a follow-up request.
     */
    private FansteamListener listener = new FansteamListener() {
        @Override
        public void onFansListUpdate(final List<FansMember> results, String anchorName) {
            // Replaces the list and the team name used in row badges. The viewer's own row from
            // updateSelf is kept.
            adapter.setData(results, anchorName);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStatusUpdate(FansteamStatus status, Object extra) {
            // Retry polling runs only for requests that carried a RequestStatus, which here means
            // a successful check-in and its own retries.
            if (extra != null && status != null && extra instanceof RequestStatus) {
                final RequestStatus requestStatus = (RequestStatus) extra;
                RoomContext.getInstance();
                final long roomId = RoomContext.getRoomId();
                Logger2.verbose("FansTeamTabView", "onMyFansteamStatusResult=%s oldStatus=%s", requestStatus, status);
                // 积分没有更新，并且未达到重试次数上限
                if (requestStatus.status != null && requestStatus.status.fansScore == status.fansScore && requestStatus.retryTimes < 4) {
                    // 检查没有更新，延时更新重试
                    ThreadManager.getInstance().postMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FansteamManager.getInstance().requestFansteamStatus(roomId, new RequestStatus(
                                requestStatus.retryTimes + 1, requestStatus.status));
                        }
                    }, 800);
                } else {
                    FansteamManager.getInstance().requestFansList(roomId);
                }
            }
            // Every status, retry or not, repaints the card and the viewer's own row.
            updateStatus(status);
            adapter.updateSelf(status);
            adapter.notifyDataSetChanged();
        }

        // A result of 0 counts as success and reloads both status and list, since membership
        // changed. Any other code is shown in the toast, and only the status is refetched so the
        // card reflects the server state.
        @Override
        public void onJoinTeamResult(int result) {
            if (result == 0) {
                UIUtil.showToast("加入成功", true);
                reload();
            } else {
                UIUtil.showToast(String.format(Locale.getDefault(), "加入失败(%d)", result), true);
                RoomContext.getInstance();
                long roomId = RoomContext.getRoomId();
                FansteamManager.getInstance().requestFansteamStatus(roomId, null /* retry */);
            }
        }

        @Override
        public void onLeaveTeamResult(int result) {
            // Mirrors the join handling: success reloads everything, failure shows the code and
            // refreshes status only.
            if (result == 0) {
                UIUtil.showToast("离开成功", true);
                reload();
            } else {
                UIUtil.showToast(String.format(Locale.getDefault(), "离开失败(%d)", result), true);
                RoomContext.getInstance();
                long roomId = RoomContext.getRoomId();
                FansteamManager.getInstance().requestFansteamStatus(roomId, null /* retry */);
            }
        }

        // Reads the cached status before the new request, so onStatusUpdate can compare the score
        // from before the check-in with the one that comes back.
        @Override
        public void onCheckInResult(int result) {
            RoomContext.getInstance();
            long roomId = RoomContext.getRoomId();
            FansteamStatus oldStatus = FansteamManager.getInstance().getFansteamStatus(roomId);
            if (result == 0) {
                UIUtil.showToast("打卡成功", true);
                FansteamManager.getInstance().requestFansteamStatus(roomId, new RequestStatus(0, oldStatus));
            } else {
                UIUtil.showToast(String.format(Locale.getDefault(), "打卡失败(%d)", result), true);
                FansteamManager.getInstance().requestFansteamStatus(roomId, null /* retry */);
            }
        }

        // Only reports the outcome. The header and list are not refreshed after wearing a badge.
        @Override
        public void onWearBadgeResult(int result) {
            if (result == 0) {
                UIUtil.showToast("佩戴成功", true);
            } else {
                UIUtil.showToast(String.format(Locale.getDefault(), "佩戴失败(%d)", result), true);
            }
        }
    };

    @Override public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The join/check-in button builds its request from the button tag. The more-action button
     * opens a freshly built sheet. The two info links open the handler message or the intro
     * dialog.
     */
    @Override public final void onClick(View v) {

        int id = v.getId();
        if (id == R.id.button_join_or_checkin) {
            Object tag = joinOrCheckinButton.getTag();
            // A null tag means updateStatus has not run yet, so the tap is ignored.
            if (tag != null) {
                RoomContext.getInstance();
                // The anchor uin is taken from getRoomId, while the short room id and the sub-room
                // id are narrowed to int for the message fields.
                long anchorUin = RoomContext.getRoomId();
                long roomId = RoomContext.getInstance().getCurrentRoomId();
                RoomContext.getInstance();
                long subRoomId = RoomContext.getSubRoomId();

                // The tag holds an Integer, so equals(2) compares values. Tag 1, or any value
                // other than 2, builds a join request.
                if (tag.equals(2)) {
                    FansteamManager manager = FansteamManager.getInstance();
                    Logger2.verbose("FansteamManager", "requestCheckIn: anchorUin %d %d %d", anchorUin, (int) roomId,
                            (int) subRoomId);
                    pbfansteam.SignInReq req = new pbfansteam.SignInReq();
                    req.anchor_uin.set(anchorUin);
                    req.room_id.set((int) roomId);
                    req.subroom_id.set((int) subRoomId);
                    WnsRequest request = WnsRequest.obtain();
                    request.cmd = "huayang.commproxy.noauth.0x4036_0x3";
                    // The manager objects FansteamManager$2 and FansteamManager$12 are set as the
                    // receivers, and the result of this request comes back through the listener.
                    request.receiver = new FansteamManager$2(manager);
                    request.wnsReceiver = new FansteamManager$12(manager);
                    request.withMessage(req);
                } else {
                    FansteamManager manager = FansteamManager.getInstance();
                    Logger2.verbose("FansteamManager", "requestJoinTeam: anchorUin %d", anchorUin);
                    pbfansteam.JoinFansTeamReq req = new pbfansteam.JoinFansTeamReq();
                    req.anchor_uin.set(anchorUin);
                    req.room_id.set((int) roomId);
                    req.subroom_id.set((int) subRoomId);
                    WnsRequest request = WnsRequest.obtain();
                    request.cmd = "huayang.commproxy.noauth.0x4036_0x1";
                    request.receiver = new FansteamManager$9(manager);
                    request.wnsReceiver = new FansteamManager$8(manager);
                    request.withMessage(req);
                }
            }
        } else if (id == R.id.button_more_action) {
            actionSheet = buildActionSheet();
            actionSheet.show();
        } else if (id == R.id.text_about_fans_score) {
            // Sends the same message as the intro button in the action sheet. It relies on
            // setHandler having been called.
            String command = getClass().getName();
            handler.obtainMessage(114, command).sendToTarget();
        } else if (id == R.id.text_about_checkin_bonus) {
            RoomContext.getInstance();
            long roomId = RoomContext.getRoomId();
            // Without a room there is no status to show, so the intro dialog only opens for a
            // non-zero room id.
            if (roomId != 0) {
                FansteamStatus status = FansteamManager.getInstance().getFansteamStatus(roomId);
                // The dialog gets the check-in days, rate, bonus and check-in state from the
                // cached status.
                FansteamIntroDialog fragment = FansteamIntroDialog.newInstance(status.checkInDays, status.checkInRate,
                                                                               status.checkInBonus, status.isCheckIn);
                fragment.show(fragmentManager, "FANSTEAM_INTRO_FRAGMENT");
            }
        }
    }

    /**
     * The leave button asks for confirmation before sending anything, and the intro button posts
     * to the handler. After either id is handled, the sheet is dismissed.
     */
    @Override public final void onButtonClick(int buttonId) {
        if (buttonId == R.id.action_sheet_button_fansteam_leave_team) {
            leaveDialog = SimpleDialogs.createDialog(getContext(), "提示", "退出粉丝团?", "取消", "确定",
                                                     new CustomizedDialog.OnDialogButtonListener() {
                @Override public void onButtonClick(Dialog dialog) {
                    Logger2.info("FansTeamTabView", "LeaveTeamDialog dismiss!");
                    leaveDialog = null;
                }
            }, new CustomizedDialog.OnDialogButtonListener() {
                // Confirming builds the leave request from the same three room ids that join uses,
                // and the result comes back through onLeaveTeamResult.
                @Override public void onButtonClick(Dialog dialog) {
                    RoomContext.getInstance();
                    long roomId = RoomContext.getRoomId();
                    long shortRoomId = RoomContext.getInstance().getCurrentRoomId();
                    RoomContext.getInstance();
                    long subRoomId = RoomContext.getSubRoomId();
                    FansteamManager manager = FansteamManager.getInstance();
                    Logger2.verbose("FansteamManager", "requestLeaveTeam: anchorUin %d", roomId);
                    pbfansteam.LeaveFansTeamReq req = new pbfansteam.LeaveFansTeamReq();
                    req.anchor_uin.set(roomId);
                    req.room_id.set((int) shortRoomId);
                    req.subroom_id.set((int) subRoomId);
                    WnsRequest request = WnsRequest.obtain();
                    request.cmd = "huayang.commproxy.noauth.0x4036_0x2";
                    request.receiver = new FansteamManager$11(manager);
                    request.wnsReceiver = new FansteamManager$10(manager);
                    request.withMessage(req);
                }
            });
            // Both cancel and dismiss clear leaveDialog, so the field never refers to a dialog
            // that is gone.
            leaveDialog.setOnDismissListener(new BaseDialogFragment.DialogDismissListener() {
                @Override public void onDismiss() {
                    Logger2.info("FansTeamTabView", "LeaveTeamDialog dismiss!");
                    leaveDialog = null;
                }
            });
            leaveDialog.show(fragmentManager, "LEAVE_TEAM_DIALOG");
        } else if (buttonId == R.id.action_sheet_button_fansteam_intro) {
            String command = getClass().getName();
            handler.obtainMessage(114, command).sendToTarget();
        }
        if (actionSheet != null) {
            actionSheet.dismiss();
        }
    }

    /**
     * Offers to wear the badge only at fan level 5 or above. For example, level 4 opens nothing.
     * The method returns true in every case, so the long press is always consumed and never also
     * counts as a click.
     */
    @Override public final boolean onLongClick(View v) {
        if (v.getId() == R.id.text_badge) {
            // The room ids are read into locals here, so the confirm listener sends the ids that
            // were current at the long press.
            RoomContext.getInstance();
            long roomId = RoomContext.getRoomId();
            long shortRoomId = RoomContext.getInstance().getCurrentRoomId();
            RoomContext.getInstance();
            long subRoomId = RoomContext.getSubRoomId();
            FansteamStatus status = FansteamManager.getInstance().getFansteamStatus(roomId);
            if (status.fansLevel >= 5) {
                wearBadgeDialog = SimpleDialogs.createDialog(getContext(), "提示", "佩戴该勋章?", "取消", "确定",
                                                             new CustomizedDialog.OnDialogButtonListener() {
                    @Override public void onButtonClick(Dialog dialog) {
                        wearBadgeDialog.dismiss();
                    }
                }, new CustomizedDialog.OnDialogButtonListener() {
                    // Confirming builds the wear-badge request, whose result comes back through
                    // onWearBadgeResult.
                    @Override public void onButtonClick(Dialog dialog) {
                        FansteamManager manager = FansteamManager.getInstance();
                        pbfansteam.WearBadgeReq req = new pbfansteam.WearBadgeReq();
                        req.anchor_uin.set(roomId);
                        req.room_id.set((int) shortRoomId);
                        req.subroom_id.set((int) subRoomId);
                        WnsRequest request = WnsRequest.obtain();
                        request.cmd = "huayang.commproxy.noauth.0x4036_0x4";
                        request.receiver = new FansteamManager$4(manager);
                        request.wnsReceiver = new FansteamManager$3(manager);
                        request.withMessage(req);
                    }
                });
                wearBadgeDialog.setOnDismissListener(new BaseDialogFragment.DialogDismissListener() {
                    @Override public void onDismiss() {
                        Logger2.info("FansTeamTabView", "WearBadgeDialog dismiss!");
                        wearBadgeDialog = null;
                    }
                });
                wearBadgeDialog.show(fragmentManager, "LEAVE_TEAM_DIALOG");
            }
        }
        return true;
    }

    /**
     * Lists the ranked members from setData, then adds one extra row for the viewer when
     * updateSelf produced one. For example, 10 members plus a self row gives a count of 11, and
     * position 10 returns selfItem.
     */
    public static final class FansListAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount works before the first setData.
         */
        List<FansMember> items = Collections.EMPTY_LIST;
        FansMember selfItem = null;
        String anchorName = "";

        Context context = null;
        FansteamStatus selfStatus = null;

        FansListAdapter(Context c) {
            context = c;
        }

        @Override public final int getCount() {
            return items.size() + (selfItem == null ? 0 : 1);
        }

        @Override public final Object getItem(int position) {

            if (position < items.size()) {
                return items.get(position);
            }
            return selfItem;
        }

        @Override public final long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a ViewHolder stored as the view tag, then fills in the member
         * at this position. The badge and avatar are rebuilt only when their cached key changes.
         */
        @Override public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fansteam_fans_info,
                                                                   parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FansMember fans = (FansMember) getItem(position);
            holder.nickName.setText(fans.nickName);
            // An index of 0 or less is shown as "100+". The self row from updateSelf always has
            // rank 0, so it always shows that text.
            holder.indexPos.setText(fans.index > 0 ? String.valueOf(fans.index) : "100+");
            holder.userScore.setText(context.getString(R.string.text_fansteam_item_score, fans.score));


            // The cache key is the nickname plus the level, for example "abc-3". A recycled row
            // showing the same key skips rebuilding the badge span.
            String displayedBadge = String.format(Locale.getDefault(), "%s-%d", fans.nickName, fans.level);
            String cachedBadge  = (String) holder.badgeIcon.getTag(R.id.type_cache);
            if (!TextUtils.equals(displayedBadge, cachedBadge)) {
                BadgeDrawable.Builder builder = BadgeDrawable.builder();
                builder.number = fans.level;
                builder.text = anchorName;
                holder.badgeIcon.setText(builder.build().imageSpan(0));
                holder.badgeIcon.setTag(R.id.type_cache, displayedBadge);
            }


            String cachedAvatarUrl = (String) holder.avatar.getTag(R.id.type_cache);
            // The avatar is loaded again only when the URL differs from the one already bound to
            // this view, which avoids reloading on recycled rows.
            if (!TextUtils.equals(fans.picUrl, cachedAvatarUrl)) {
                ImageLoader.getInstance().displayImage(fans.picUrl, holder.avatar, ResourceUtils.getDisplayOptions());
                holder.avatar.setTag(R.id.type_cache, fans.picUrl);
            }

            return convertView;
        }

        /**
         * Builds the viewer's own row only for a member whose rank is 0. A null status, a
         * non-member or any non-zero rank clears it, so getCount drops the extra row.
         */
        public final void updateSelf(FansteamStatus status) {
            selfStatus = status;
            if (selfStatus == null || !selfStatus.isMember || selfStatus.fansRank != 0) {
                selfItem = null;
            } else {
                FansMember item;
                String url = Account.getHeadLogo();
                if (url != null && !url.startsWith("http://")) {
                    url = ResourceUrls.getAvatarUrl(url, 80, 0);
                }
                item = new FansMember((int) selfStatus.fansRank, Account.getUin(), status.fansScore,
                        Account.getNickname(), url, (int) status.fansLevel);
                selfItem = item;
            }
        }

        /**
         * Stores the list reference as given and does not notify. Callers follow it with
         * notifyDataSetChanged, and memberList must not be null because getCount calls size() on
         * it.
         */
        public final void setData(List<FansMember> memberList, String anchorName) {
            items = memberList;
            this.anchorName = anchorName;
        }
    }

    /**
     * Caches the child views of one row, so getView does no findViewById calls on recycled rows.
     */
    static final class ViewHolder {
        final CircleImageView avatar;
        final TextView nickName;
        final TextView indexPos;
        final TextView badgeIcon;
        final TextView userScore;

        public ViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.header);
            nickName = (TextView) view.findViewById(R.id.nick_name);
            indexPos = (TextView) view.findViewById(R.id.index_pos);
            badgeIcon = (TextView) view.findViewById(R.id.badge_icon);
            userScore = (TextView) view.findViewById(R.id.user_score);
        }
    }

    /**
     * Carries the retry count and the status snapshot from before the check-in. It is passed as
     * the extra of requestFansteamStatus and read back in onStatusUpdate. toString feeds the
     * verbose log there.
     */
    static final class RequestStatus {
        final int retryTimes;
        final FansteamStatus status;

        public RequestStatus(int retryTimes, FansteamStatus status) {
            this.retryTimes = retryTimes;
            this.status = status;
        }

        @Override
        public final String toString() {
            return "RequestStatus{" +
                    "retryTimes=" + retryTimes +
                    ", status=" + status +
                    '}';
        }
    }

}
