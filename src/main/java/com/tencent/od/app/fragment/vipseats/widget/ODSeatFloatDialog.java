/*
 * Shows a frameless floating dialog of seat action buttons around an anchor rectangle, on one of
 * the sides numbered 1, 3 or 4. onCreate registers the instance as the shared one and
 * onCreateDialog supplies a dialog that closes on outside taps. onCreateView sizes and places the
 * window from anchorRect and seatPosition, then onViewCreated adds one SeatButton per bit set in
 * actionMask through addActionButton. A button's touch-up reports its action id and extras to the
 * listener, which decides whether the dialog closes; a touch on the empty container closes it with
 * selection 0. The join action can also add a tip text, guarded by a flag read from key-value
 * storage.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.Settings2;
import com.tencent.od.common.storage.KvDbManager;
import com.tencent.od.common.storage.KvSqliteHelper;
import com.tencent.od.common.storage.StorageMgr;
import com.tencent.od.core.ODCore;
import com.tencent.huayang.R;

import java.util.HashMap;
import java.util.Map;

/** 座位浮动窗口 */
public class ODSeatFloatDialog extends BaseDialogFragment {

    /**
     * Log tag; the join button logs Settings2.value under it.
     */
    public static final String TAG = ODSeatFloatDialog.class.getName();

    /** 动作监听器 */
    public interface ActionListener {

        /** 框关闭 */
        void onDismissed();

        /**
         * 当有动作被选中
         */
        boolean onActionSelected(int action, Bundle extras);
    }

    /**
     * 监听外部点击的对话框
     */
    private class OutsideWatchDialog extends Dialog {

        public OutsideWatchDialog(final Context context) {
            super(context);
        }

        public OutsideWatchDialog(final Context context, final int theme) {
            super(context, theme);
        }

        protected OutsideWatchDialog(final Context context, final boolean cancelable,
                final OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        /**
         * ACTION_OUTSIDE reaches this dialog only because onCreateView sets
         * FLAG_WATCH_OUTSIDE_TOUCH on its window. FLAG_NOT_TOUCH_MODAL, set there too, lets the
         * outside touch also reach the window behind.
         */
        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            if (event != null) {
                // A tap outside closes the dialog only when the hosting activity exists and is
                // not finishing. Otherwise the tap is ignored. The event is never
                // consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (getActivity() == null
                            || getActivity().isFinishing()) {
                        return false;
                    }
                    // This is Dialog.dismiss. The fragment learns of it through onDismiss, which
                    // clears sInstance and calls listener.onDismissed.
                    dismiss();
                }
            }
            return false;
        }
    }

    /**
     * 座位按钮
     */
    public final class SeatButton extends ImageView {

        /** 动作编号 */
        private int actionId = 0;

        /** 所在方位 1..4 */
        private int seatSide = 1;

        /** 所在按钮位置 1..5 */
        private int seatSlot = 1;

        /**
         * Applies the side 1, slot 1 layout so the view has FrameLayout params at once;
         * addActionButton later re-applies the real side and slot.
         */
        public SeatButton(final Context context) {
            super(context);
            applyLayout(context, 1, 1);
            // Returns true for every event, so touches on a button never fall through to the
            // container's dismiss listener. Only ACTION_UP acts. The dialog closes only when the
            // listener returns true. With no listener, the tap just records selectedActionId.
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (event != null) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            selectedActionId = actionId;
                            if (listener != null) {
                                if (listener.onActionSelected(selectedActionId, extras)) {
                                    dismiss();
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * 应用布局
         * @param seatSide 方位（共四个方向）
         * @param seatSlot 按钮索引
         */
        public final void applyLayout(final Context context, final int seatSide, final int seatSlot) {
            // Picks size, gravity, margins, background and padding from the side and slot pair.
            // Padding is set only in some cases; in the others the view keeps whatever padding it
            // already had.
            this.seatSide = seatSide;
            this.seatSlot = seatSlot;
            FrameLayout.LayoutParams layoutParams = null;

            int width = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_width);
            int height = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_height);
            int widthV = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_width_v);
            int heightV = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_height_v);
            int padding = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_padding);

            int addFriendHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_add_friend_tip_height);
            int addFriendMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_add_friend_bottom_margin);

            // 按钮下偏移
            int offsetV = context.getResources()
                    .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_offset_v);

            // On side 1 every slot uses the horizontal button size. Only slot 3 sits at the bottom
            // and needs room for the tip band.
            if (seatSide == 1) {
                switch (seatSlot) {
                case 1:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_left_top);
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 2:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_right_top);
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 3:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_bottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // Lifts the bottom button above the band that the add-friend tip occupies at
                    // the window's bottom. This matches the extra height onCreateView adds below
                    // the anchor.
                    layoutParams.bottomMargin = addFriendMargin + addFriendHeight;
                    // The larger offsetV padding goes on the edge facing into the window, away
                    // from the edge the button is pinned to.
                    setPadding(padding, offsetV, padding, padding);
                    break;
                case 4:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_top);
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case 5:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_right_bottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                default:
                    break;
                }
            } else if (seatSide == 3) {

                // On side 3, slots 1 to 3 use the vertical size and hug the left and right edges;
                // slots 4 and 5 fall back to the horizontal size.
                switch (seatSlot) {
                case 1:
                    layoutParams = new FrameLayout.LayoutParams(widthV, heightV);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_top);
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    setPadding(padding, padding, padding, offsetV);
                    break;
                case 2:
                    layoutParams = new FrameLayout.LayoutParams(widthV, heightV);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_right);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    // With CENTER_VERTICAL, a bottom margin moves the button up. For example, a 5
                    // px margin plus a 20 px tip gives (5 + 20) / 2 = 12 px, so the button centres
                    // over the area above the tip band.
                    layoutParams.bottomMargin = (addFriendMargin + addFriendHeight) / 2;
                    setPadding(offsetV, padding, padding, padding);
                    break;
                case 3:
                    layoutParams = new FrameLayout.LayoutParams(widthV, heightV);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_bottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    layoutParams.bottomMargin = addFriendMargin + addFriendHeight;
                    setPadding(padding, offsetV, padding, padding);
                    break;
                case 4:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_right_top);
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 5:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_right_bottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                default:
                    break;
                }
            } else if (seatSide == 4) {

                // Mirror of side 3: the vertical buttons sit on the right and left edges with
                // backgrounds and padding swapped, for a window that extends to the anchor's left.
                switch (seatSlot) {
                case 1:
                    layoutParams = new FrameLayout.LayoutParams(widthV, heightV);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_top);
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    setPadding(padding, padding, padding, offsetV);
                    break;
                case 2:
                    layoutParams = new FrameLayout.LayoutParams(widthV, heightV);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_left);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    layoutParams.bottomMargin = (addFriendMargin + addFriendHeight) / 2;
                    setPadding(padding, padding, offsetV, padding);
                    break;
                case 3:
                    layoutParams = new FrameLayout.LayoutParams(widthV, heightV);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_bottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    layoutParams.bottomMargin = addFriendMargin + addFriendHeight;
                    setPadding(padding, offsetV, padding, padding);
                    break;
                case 4:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_left_top);
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 5:
                    layoutParams = new FrameLayout.LayoutParams(width, height);
                    setBackgroundResource(R.drawable.od_bg_vip_seats_button_bg_right_bottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                default:
                    break;
                }
            }

            // An unknown side or slot leaves no params chosen; the button then gets the plain
            // horizontal size with default gravity and no margins.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(width, height);
            }

            setLayoutParams(layoutParams);
        }

        /** 填充动作编号 */
        public final void setActionId(final int actionId) {
            this.actionId = actionId;
        }

        public final int getActionId() {
            return actionId;
        }

    }

    /**
     * Buttons keyed by action id. Adding the same id twice replaces the map entry, but the earlier
     * view stays in the container.
     */
    private final Map<Integer, SeatButton> actionViews = new HashMap<Integer, SeatButton>();

    /** 动作窗口实例 */
    private static ODSeatFloatDialog sInstance;

    /**
     * Receives selections and dismissal. With none set, taps only store selectedActionId.
     */
    private ActionListener listener;

    /** 所选择的动作编号 */
    private int selectedActionId = 0;

    /**
     * Held from onAttach to onDetach. addActionButton builds its views with it.
     */
    private Activity activity;

    /**
     * The layout's root FrameLayout, found in onViewCreated. addActionButton does nothing while it
     * is null.
     */
    private FrameLayout container;

    /** 锚点位置 */
    private Rect anchorRect;

    /**
     * Bit flags read in onViewCreated: 1 adds actions 1 and 5, 2 adds action 2, 4 adds action 3
     * and 8 adds action 4. Bit 4 also moves actions 5 and 6 one slot along.
     */
    private int actionMask;

    /**
     * Passed unchanged to onActionSelected. Action 1 reads its "userlike" boolean to choose its
     * icon.
     */
    private Bundle extras;

    /** 方位 */
    private int seatPosition = 1;

    /**
     * dismiss shared instance immediately
     */
    public static void dismissSharedDialog() {
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
        // activity's state is saved. The reference is cleared even when there was nothing to
        // dismiss.
        if (sInstance != null) {
            sInstance.dismissAllowingStateLoss();
        }
        sInstance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style;
        int theme;
        style = STYLE_NO_FRAME;
        theme = R.style.OD_Vip_Seat_Dialog;
        setStyle(style, theme);
        setCancelable(true);
        // A newer instance replaces the shared reference. An older one still showing will not
        // clear it in onDismiss, because the check there compares against itself.
        sInstance = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.od_dialog_seat_float,
                container, false);

        // getDialog is null when the fragment is not shown as a dialog; the window is then left as
        // it is.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // 窗口大小
            Rect dialogRect = new Rect();
            // If anchorRect is null, or seatPosition is not 1, 3 or 4, dialogRect stays empty, so
            // the window gets zero width and height at 0,0.
            if (anchorRect != null) {
                int dp = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_dist);
                int buttonWidth = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_width);
                int buttonHeight = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_height);
                int buttonWidthV = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_width_v);
                int buttonHeightV = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.od_vip_seats_float_button_height_v);

                int addFriendHeight = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.od_add_friend_tip_height);
                int addFriendMargin = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.od_add_friend_bottom_margin);

                // Side 1 spans both sides of the anchor. With anchor 100..200 by 300..400, dist
                // 10, button 50x40, tip 20 px, margin 5 and vertical button height 60: left 40,
                // right 260, top 260, bottom 485, so the window is 220x225 at (40, 260).
                if (seatPosition == 1) {
                    dialogRect.left = anchorRect.left - dp - buttonWidth;
                    dialogRect.right = anchorRect.right + dp + buttonWidth;
                    dialogRect.top = anchorRect.top - buttonHeight;
                    dialogRect.bottom = anchorRect
                            .bottom + (addFriendHeight + addFriendMargin + buttonHeightV);
                } else if (seatPosition == 3) {
                    // Side 3 starts half a vertical button left of the anchor's centre and extends
                    // one vertical button past its right. With anchor 100..200 and a vertical
                    // width of 40, that gives left 130 and right 240.
                    dialogRect.left = ((anchorRect.right + anchorRect.left) / 2) - (buttonWidthV / 2);
                    dialogRect.right = anchorRect.right + buttonWidthV;
                    dialogRect.top = anchorRect.top - buttonHeightV;
                    dialogRect.bottom = anchorRect
                            .bottom + (addFriendHeight + addFriendMargin + buttonHeightV);
                } else if (seatPosition == 4) {
                    // Mirror of side 3. For the same anchor it gives left 60 and right 170.
                    dialogRect.left = anchorRect.left - buttonWidthV;
                    dialogRect.right = ((anchorRect.right + anchorRect.left) / 2) + (buttonWidthV / 2);
                    dialogRect.top = anchorRect.top - buttonHeightV;
                    dialogRect.bottom = anchorRect
                            .bottom + (addFriendHeight + addFriendMargin + buttonHeightV);
                }
            }

            // 重设属性
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Math.abs keeps the size non-negative even if the rectangle is inverted.
            params.width = Math.abs(dialogRect.right - dialogRect.left);
            params.height = Math.abs(dialogRect.bottom - dialogRect.top);
            // With LEFT | TOP gravity, x and y act as offsets from the top-left of the screen
            // area, so the window lands at dialogRect's corner.
            params.x = dialogRect.left;
            params.y = dialogRect.top;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // NOT_TOUCH_MODAL passes touches outside the window to whatever lies behind it.
            // WATCH_OUTSIDE_TOUCH still sends this window an ACTION_OUTSIDE event for them, which
            // OutsideWatchDialog uses to close.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        }

        return root;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            container = (FrameLayout) view.findViewById(R.id.root);
            container.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    // This runs only for touches no SeatButton consumed. It acts on the first
                    // event of the gesture, usually ACTION_DOWN. It clears the selection before
                    // dismissing, so a listener can tell this close apart from a button choice.
                    selectedActionId = 0;
                    ODSeatFloatDialog.this.dismiss();
                    return false;
                }
            });
        }

        // Buttons are added only when both an anchor and an attached activity exist; otherwise the
        // dialog shows an empty container.
        if (anchorRect != null) {
            if (activity != null) {
                // Bit 1 adds action 1 and action 5 together. Order matters: action 5's slot
                // depends on bit 4, not on whether action 3 has been added yet.
                if ((actionMask & 1) == 1) {
                    addActionButton(1, activity);
                    addActionButton(5, activity);
                }
                if ((actionMask & 2) == 2) {
                    addActionButton(2, activity);
                }
                if ((actionMask & 4) == 4) {
                    addActionButton(3, activity);
                }
                if ((actionMask & 8) == 8) {
                    addActionButton(4, activity);
                }
            }
        }
    }

    /** 创建一个dialog */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme returns the theme passed to setStyle in onCreate, so the outside-watching
        // dialog uses OD_Vip_Seat_Dialog.
        Dialog dialog = null;
        // 外部点击则关闭
        dialog = new OutsideWatchDialog(getActivity(), getTheme());
        return dialog;

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the shared reference only if it still points here, so a newer instance stays
        // reachable through dismissSharedDialog.
        if (sInstance == this) {
            sInstance = null;
        }
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /** 增加动作按钮 */
    private void addActionButton(final int actionId, final Activity activity) {
        if (container == null) {
            return;
        }
        // The button is added before its real layout is applied. applyLayout then replaces the
        // default params set in the constructor.
        SeatButton seatButton = new SeatButton(activity);
        seatButton.setActionId(actionId);
        container.addView(seatButton);

        actionViews.put(actionId, seatButton);

        if (anchorRect != null) {
            seatButton = actionViews.get(actionId);
            if (seatButton != null) {
                // Slots used per action: 1 uses slot 2, 2 uses slot 1, 3 uses slot 3, 4 uses slot
                // 2. Action 5 uses slot 3, or slot 4 when bit 4 (join) is present. Action 6 uses
                // slot 4, or slot 5 when bit 4 is present. For example, mask 5 puts action 1 in
                // slot 2, action 5 in slot 4 and action 3 in slot 3.
                switch (seatButton.getActionId()) {
                case 1:
                    seatButton.applyLayout(activity, seatPosition, 2);
                    if (extras != null) {

                        // A true "userlike" shows the cancel-like icon, and false or missing shows
                        // the like icon. Without extras the button keeps no image.
                        boolean showCancelLike = extras.getBoolean("userlike", false);
                        int id = showCancelLike ? R.drawable.od_vip_seats_button_cancel_like
                                : R.drawable.od_vip_seats_button_like;
                        seatButton.setImageResource(id);
                    }
                    break;

                case 2:
                    seatButton.applyLayout(activity, seatPosition, 1);
                    seatButton.setImageResource(R.drawable.od_vip_seats_button_check_profile);
                    break;

                case 3: {
                    Log.i(TAG, "version =" + Settings2.value);
                    seatButton.applyLayout(activity, seatPosition, 3);
                    seatButton.setImageResource(R.drawable.od_vip_seats_button_join);

                    // The uin string goes through Long.valueOf, so a non-numeric string throws
                    // NumberFormatException here, before any button state is stored.
                    final StorageMgr storageMgr = ODFacade.getPlugin(StorageMgr.class);
                    final long uin = Long.valueOf(ODCore.getUinString());
                    final StorageMgr.KeyType keyType = StorageMgr.KeyType.KEY_OD_ADDFRIEND;
                    KvDbManager dbManager = storageMgr.kvDbManager;
                    // The key is the enum ordinal, so reordering StorageMgr.KeyType changes which
                    // stored row this reads and writes.
                    int key = keyType.ordinal();
                    // 加好友提示只显示一次
                    int temp;
                    // A uin of 0 reads from the user database, and any other uin from that uin's
                    // database. With an empty account, or no helper, the flag counts as 0.
                    if (!TextUtils.isEmpty(ODCore.getAccount())) {
                        if (uin == 0L) {
                            dbManager.openUserDb();
                            if (dbManager.dbHelper != null) {
                                temp = KvSqliteHelper.getIntValue(dbManager.userDb, "KV_TABLE_INT", key,
                                        "addFriend");
                            } else {
                                temp = 0;
                            }
                        } else {
                            dbManager.openUidDb(Long.valueOf(uin));
                            if (dbManager.dbHelper != null) {
                                temp = KvSqliteHelper.getIntValue(dbManager.uidDb, "KV_TABLE_INT", key,
                                        "addFriend");
                            } else {
                                temp = 0;
                            }
                        }
                    } else {
                        temp = 0;
                    }
                    // A zero flag writes an entry with the same table, key and name used by the
                    // read above, then adds the tip. With no account the read is skipped, so the
                    // tip is added every time.
                    if (temp == 0) {
                        if (uin == 0L) {
                            dbManager.openUserDb();
                            if (dbManager.dbHelper != null && dbManager.userDb != null) {
                                dbManager.dbHelper.putValue(dbManager.userDb, "KV_TABLE_INT", key, "addFriend");
                            }
                        } else {
                            dbManager.openUidDb(Long.valueOf(uin));
                            if (dbManager.dbHelper != null) {
                                dbManager.dbHelper.putValue(dbManager.uidDb, "KV_TABLE_INT", key, "addFriend");
                            }
                        }
                        // Reopens the user database after either branch, whichever database the
                        // write used.
                        dbManager.openUserDb();
                        TextView textView = new TextView(getActivity());
                        textView.setTextColor(0xffffffff);
                        textView.setText(getString(R.string.od_addfriend_tip));
                        int textWidth = getActivity().getResources()
                                .getDimensionPixelSize(R.dimen.od_add_friend_tip_width);
                        int textHeight = getActivity().getResources()
                                .getDimensionPixelSize(R.dimen.od_add_friend_tip_height);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth, textHeight);
                        // The tip sits at the bottom, in the band onCreateView reserved below the
                        // anchor and under the slot 3 buttons. Its alignment follows the side; any
                        // other side keeps the default gravity.
                        if (seatPosition == 1) {
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            textView.setGravity(Gravity.CENTER);
                        } else if (seatPosition == 3) {
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            textView.setGravity(Gravity.LEFT);
                        } else if (seatPosition == 4) {
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            textView.setGravity(Gravity.RIGHT);
                        }

                        textView.setLayoutParams(layoutParams);
                        textView.setVisibility(View.VISIBLE);
                        container.addView(textView);
                    }
                    break;
                }

                case 4:
                    seatButton.applyLayout(activity, seatPosition, 2);
                    seatButton.setImageResource(R.drawable.od_vip_seats_button_moodface);
                    break;

                // Action 5 takes slot 3 unless the join button (bit 4) already holds it, in which
                // case it moves to slot 4.
                case 5:
                    // 私聊
                    if ((actionMask & 4) != 4) {
                        seatButton.applyLayout(activity, seatPosition, 3);
                    } else {
                        seatButton.applyLayout(activity, seatPosition, 4);
                    }
                    seatButton.setImageResource(R.drawable.od_vip_seats_button_private_chat);
                    break;

                // Follows the same rule one slot further along: slot 4, or slot 5 when bit 4 is
                // set.
                case 6:
                    if ((actionMask & 4) != 4) {
                        seatButton.applyLayout(activity, seatPosition, 4);
                    } else {
                        seatButton.applyLayout(activity, seatPosition, 5);
                    }
                    seatButton.setImageResource(R.drawable.march_activity_seat_button);
                    break;

                default:
                    break;
                }
                // The button is shown even for an action id with no case, which then keeps only
                // its default layout from the constructor.
                seatButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
