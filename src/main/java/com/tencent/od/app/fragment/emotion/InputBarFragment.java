/*
 * Runs the bottom bar of a room screen, which has two modes. Request mode shows the seat request,
 * chat, gift and profile buttons. Input mode shows a text box with an emotion panel and a send
 * button. Typed text goes through a TextWatcher that counts each emotion as one character and
 * trims the text to a limit. On send, the text is split into text and face elements behind a
 * custom header element, with a send-rate penalty kept in activity preferences. Seat requests go
 * through a GiftPermissionChecker found lazily through the host. Its callbacks are posted to the
 * main thread and drive bubble animations and error toasts, and the canRequestVip flag blocks new
 * requests while a bubble runs. The host activity must implement InputBarHost, and most view work
 * assumes onCreateView and onActivityCreated have already run.
 */
package com.tencent.od.app.fragment.emotion;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;
import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.GiftCountInputListener;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.customview.CircleIndicator;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.app.fragment.chat.ChatChannel;
import com.tencent.od.app.fragment.emotion.animation.BadgeView;
import com.tencent.od.app.fragment.emotion.animation.ZoomAnimator;
import com.tencent.od.app.fragment.emotion.animation.ZoomBackAnimator;
import com.tencent.od.app.fragment.gift.GiftDialog;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.gift2.GiftManager;
import com.tencent.od.app.gift2.GiftPermissionChecker;
import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.app.gift2.UinListener;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.app.ui.TipDismissListener;
import com.tencent.od.app.ui.TipManager;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;
import com.tencent.od.core.ODCore;
import com.tencent.od.debug.ODViewPager;
import com.tencent.od.debug.VersionInfoActivity;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.RoomMemberList;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserEditor;
import com.tencent.od.kernel.usermgr.UserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import tencent.im.custom.proto.ImCustomData;

/**
 * 输入栏
 */
public final class InputBarFragment extends Fragment {
    /**
     * Tag passed to ODLog for this fragment's own messages; some calls log under other literal
     * tags instead.
     */
    private final String logTag = "ODInputBarFragment";
    private RelativeLayout giftButton;
    private RelativeLayout emotionButton;
    private RelativeLayout profileButton;
    public ImageView emotionImage;
    public View emotionPanel;
    private Button requestButton;
    private RelativeLayout chatButton;
    private RelativeLayout inputLayout;
    private RelativeLayout inputBarLayout;
    private TextView sendButton;
    private ImageView thumbImage;
    /**
     * Set in onAttach and cleared in onDetach, so every use is null-checked; the host supplies
     * panel callbacks and the GiftManager used for seat requests.
     */
    private InputBarHost host;
    private ODConversation conversation;
    private EditText inputText;
    private View contentView;

    /**
     * The reply target is read in onResume: when the name is non-null and the id is non-zero, the
     * input is prefilled with a mention and opened.
     */
    public String replyToName;
    public long replyToId;
    /**
     * Set to true while the gift count input bar is shown and back to false when count input
     * finishes, both through countInputListener.
     */
    private boolean inputLocked;
    private Activity activity;
    /**
     * Fetched from the host on first use in ensureVipController and registered with
     * componentListener at that point; onDestroy unregisters it only if it was ever obtained.
     */
    private GiftManager componentRegistry;
    /**
     * Looked up once by class name from componentRegistry; it stays null, and request clicks do
     * nothing, while the host cannot supply a registry.
     */
    private GiftPermissionChecker vipController;
    private View inputBar;
    /**
     * The incomplete-profile tip built in userListener; onResume dismisses it once the current
     * user's profile is complete.
     */
    private TipManager tipPopup;
    private int bottomContentHeight;
    private long startNanos;
    private boolean defaultFocusFlag;
    /**
     * When true, onResume opens the keyboard; onCreate and onPause both reset it to
     * defaultFocusFlag, which is false.
     */
    private boolean focusOnResume;
    /**
     * Time of the last tap on the request button, in milliseconds, used for the 200 ms debounce;
     * onActivityCreated resets it to zero.
     */
    private long lastRequestTime;
    private long roomId;
    /**
     * Bound to the main looper so that posted work, including network callbacks, touches views on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RoomMemberList roomController;
    private ChatChannel chatPresenter;
    private Set<String> selectedNames;
    private final int maxInputLength = 100;
    /**
     * Cleared when a seat bubble animation starts and set again by the dismiss listeners when it
     * ends, so a request cannot be sent while a bubble is on screen.
     */
    private boolean canRequestVip;
    /**
     * Receives seat request results and timeouts and reposts them to the main thread; every branch
     * first returns if the fragment no longer has an activity.
     */
    private final UinListener.UinListenerAdapter vipCallback = new UinListener.UinListenerAdapter() {
        // A zero errorCode means success; other codes pick a toast or a dialog, and the switch is
        // on cmd.
        @Override
        public final void onResult(final int cmd, final int errorCode, final String message) {
            // The result may arrive off the UI thread, so all view and toast work is posted to the
            // main-thread handler.
            InputBarFragment.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ODLog.info(InputBarFragment.this.logTag, String.format("Cmd %d received, errorCode is %d...",
                            cmd, errorCode));
                    final Activity activity = InputBarFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }
                    switch (cmd) {
                        // Command 2005 is the one whose success shows the bubble flying from the
                        // request button and whose failures show request errors.
                        case 2005:
                            if (errorCode == 0) {
                                // The animation only runs if the room still reports permission for
                                // this room id after success; otherwise the branch just returns.
                                boolean have_seat = KernelUtil.checkRoomPermission(roomId);
                                if (have_seat) {
                                    ODLog.info("ODTest|VipReq",
                                            String.format("Vip req received, current is %d...", System.currentTimeMillis()));
                                    FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
                                    ZoomAnimator animator = new ZoomAnimator(container,
                                            new BadgeView(activity).setText(requestButton.getText()),
                                            getRequestButtonRect(), getIconRect());
                                    // When the bubble animation finishes, panelDismissListener
                                    // sets canRequestVip back to true.
                                    animator.callback = panelDismissListener;
                                    // 把气泡放到请求按钮所在的位置
                                    if (animator.container != null && animator.badge != null
                                            && animator.bounds != null) {
                                        // The badge is removed before it is added so it never sits
                                        // in the container twice; it is then laid out at the
                                        // request button's position.
                                        animator.container.removeView(animator.badge);
                                        animator.offsetToContainer(animator.bounds);
                                        // Size and margins both come from bounds, so it must
                                        // already be in container coordinates here.
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                animator.bounds.right - animator.bounds.left,
                                                animator.bounds.bottom - animator.bounds.top);
                                        params.setMargins(animator.bounds.left, animator.bounds.top, 0, 0);
                                        params.gravity = Gravity.TOP | Gravity.LEFT;
                                        animator.container.addView(animator.badge, params);
                                        animator.badge.setVisibility(View.VISIBLE);
                                    }
                                    // Once step 0 has started, further request taps are ignored
                                    // until the bubble's dismiss callback fires.
                                    animator.runStep(0);
                                    canRequestVip = false;
                                }
                                return;
                            }
                            // Failure codes: 30003 shows an already-waiting toast, 30005 shows a
                            // dialog with a single dismiss button, and any other code shows the
                            // generic request error.
                            switch (errorCode) {
                                case 30003:
                                    ToastHelper.createWithResId(activity, R.string.od_input_bar_request_already_waiting_vip).showCentered();
                                    break;
                                case 30005:
                                    CommonDialog.create(getString(R.string.od_err_waiting_list_full), null, null, getString(R.string.od_dialog_negative_i_know), new CommonDialog.ButtonListener() {
                                        @Override
                                        public void onButtonClick(CommonDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).showDialog(activity);
                                    break;
                                default:
                                    ToastHelper.createWithResId(activity, R.string.od_input_bar_request_vip_err).showCentered();
                                    break;
                            }
                            return;
                        // Commands 2006 and 2007 share one handler, which shows the quit error
                        // toast on failure and the reverse bubble animation on success.
                        case 2006:
                        case 2007:
                            if (errorCode != 0) {
                                ToastHelper.createWithResId(activity, R.string.od_input_bar_request_quit_vip_err).showCentered();
                                return;
                            } else {
                                ODLog.info("ODTest|VipReq",
                                        String.format("Quit vip or waiting req received, current is %d...", System.currentTimeMillis()));
                                boolean have_seat = ThumbHelper.hasCurrentUserSeatInRoom(roomId);
                                // The reverse animation is skipped while the user still has a seat
                                // or room permission, so it only plays once both are gone.
                                if (have_seat || KernelUtil.checkRoomPermission(roomId)) {
                                    return;
                                }
                                FrameLayout quit_container = (FrameLayout) activity.findViewById(android.R.id.content);
                                ZoomBackAnimator quit_animator = new ZoomBackAnimator(quit_container,
                                        new BadgeView(activity).setText(requestButton.getText()),
                                        getRequestButtonRect(), getIconRect());
                                quit_animator.callback = quitDismissListener;
                                if (quit_animator.container != null && quit_animator.badge != null
                                        && quit_animator.bounds != null) {
                                    // Unlike the request path, the global-to-container offset is
                                    // applied inline by subtracting the container's global
                                    // top-left from the bubble bounds.
                                    quit_animator.container.removeView(quit_animator.badge);
                                    // 全局坐标转换为容器内的坐标
                                    Rect bubbleRect = quit_animator.bounds;
                                    if (bubbleRect != null && quit_animator.container != null) {
                                        // Example: bounds with top 1800 and left 40 in a container
                                        // whose global top-left is (0, 75) become top 1725 and
                                        // left 40.
                                        Rect rect = new Rect();
                                        quit_animator.container.getGlobalVisibleRect(rect);
                                        bubbleRect.top -= rect.top;
                                        bubbleRect.bottom -= rect.top;
                                        bubbleRect.left -= rect.left;
                                        bubbleRect.right -= rect.left;
                                    }
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            quit_animator.bounds.right - quit_animator.bounds.left,
                                            quit_animator.bounds.bottom - quit_animator.bounds.top);
                                    params.setMargins(quit_animator.bounds.left, quit_animator.bounds.top, 0, 0);
                                    params.gravity = Gravity.TOP | Gravity.LEFT;
                                    quit_animator.container.addView(quit_animator.badge, params);
                                    quit_animator.badge.setVisibility(View.VISIBLE);
                                }
                                quit_animator.runStep(0);
                                // quitDismissListener sets canRequestVip back to true when this
                                // animation ends.
                                canRequestVip = false;
                            }

                    }

                }
            });
        }

        // A timeout shows the same error toast as a failure for commands 2005, 2006 and 2007; any
        // other command is only logged.
        @Override
        public final void onTimeout(final int cmd) {
            InputBarFragment.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    ODLog.info(InputBarFragment.this.logTag, String.format("Cmd %d timeout...", cmd));
                    Activity activity = InputBarFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }
                    switch (cmd) {
                        case 2006:
                        case 2007:
                            ToastHelper.createWithResId(activity, R.string.od_input_bar_request_quit_vip_err).showCentered();
                            return;
                        case 2005:
                            ToastHelper.createWithResId(activity, R.string.od_input_bar_request_vip_err).showCentered();
                            return;
                        default:
                    }
                }
            });
        }
    };
    /**
     * Registered with the GiftManager in ensureVipController; any seat change relabels the request
     * button, and onEvent is ignored.
     */
    private final GiftManager.GiftObserver componentListener = new GiftManager.GiftObserver() {
        @Override
        public void onChanged(Seat newSeat, Seat oldSeat) {
            InputBarFragment.this.refreshRequestButtonText();
        }

        @Override
        public void onEvent(int i, GiftStateProvider giftStateProvider) {

        }
    };
    /**
     * Registered in onCreate when the room exists; a change in the member list's ready state
     * relabels the request button.
     */
    private final RoomMemberList.RoomMemberListener roomObserver = new RoomMemberList.RoomMemberListener() {
        @Override
        public final void onReadyChanged(boolean isReady) {
            InputBarFragment.this.refreshRequestButtonText();
        }
    };
    /**
     * 上麦气泡动画结束后允许再次申请
     */
    private final ZoomAnimator.BubbleDismissListener panelDismissListener = new ZoomAnimator.BubbleDismissListener() {
        @Override
        public void onFinished() {
            canRequestVip = true;
        }
    };
    /**
     * 下麦气泡动画结束后允许再次申请
     */
    private final ZoomBackAnimator.QuitBubbleDismissListener quitDismissListener = new ZoomBackAnimator.QuitBubbleDismissListener() {
        @Override
        public void onFinished() {
            canRequestVip = true;
        }
    };
    /**
     * 布局变化监听器 软键盘收起且表情panel未显示时隐藏输入框
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        // The last two global visible rects of the root view, kept between calls so each layout
        // pass can be compared with the one before.
        private Rect visibleRect = new Rect();
        private Rect previousRect = new Rect();

        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The previous rect is saved before the new one is read, so the distance is measured
            // between two consecutive layout passes.
            previousRect.set(visibleRect);
            v.getGlobalVisibleRect(visibleRect);
            ODLog.info("inputTest", visibleRect.toString());
            int distance = visibleRect.bottom - previousRect.bottom;
            // Requires the bottom to grow by more than 50 px and to land exactly on
            // BootStats.bootIndex. Example: a bottom moving from 1200 to that value switches back
            // to request mode. Growth of 50 px or less is ignored.
            if (distance > 50 && visibleRect.bottom == BootStats.bootIndex) {
                // With the emotion panel open the window is in ADJUST_NOTHING mode, so only a
                // keyboard closing with the panel gone should drop back to request mode.
                if (emotionPanel.getVisibility() == View.GONE) {
                    ODLog.info("inputTest", "emotion panel not show and soft keyboard not show, so hide input box");
                    if (inputBar.getVisibility() == View.VISIBLE) {
                        setInputMode(true);
                    }
                }
            }
        }
    };

    /**
     * The room id goes into the arguments under the same key that onSaveInstanceState writes, so
     * onCreate reads it the same way after recreation.
     */
    public static InputBarFragment newInstance(long roomId) {
        Bundle args = new Bundle();
        args.putLong("ARG_ROOM_ID", roomId);

        InputBarFragment fragment = new InputBarFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * 检测输入的文本 根据最大输入字符串截取
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        // Name of an emotion whose closing ']' is being deleted, carried from beforeTextChanged to
        // afterTextChanged together with the index where that ']' stood.
        private String pendingEmotion;
        private int pendingEnd;
        // Limit for the emotion-aware length from countChars, where each emotion counts as one
        // character.
        private int maxLength = 20;
        private EmotionManager emotionManager = ODFacade.getPlugin(EmotionManager.class);

        /**
         * emotion 表情
         * 删除表情末尾的']'时 记下整个表情名
         */
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only a single-character deletion with no insertion, such as one backspace, of a ']'
            // is considered here; pasted or multi-character edits are not.
            if (after == 0 && count == 1 && s.charAt(start) == ']') {
                // Only the text up to and including the deleted ']' is searched, so the emotion
                // must end exactly at that bracket.
                String name = EmotionManager.findTrailingEmotion(s.subSequence(0, start + 1).toString());
                if (name != null) {
                    pendingEmotion = name;
                    pendingEnd = start;
                }
            }
        }
        /**
         * emotion 表情
         * 文本发生改变
         */
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change tells the host to show the emotion panel, including changes made
            // by this watcher's own trimming.
            if (host != null) {
                host.showEmotionPanel();
            }
            // Typing exactly this phrase turns the send button green, and tapping send with it
            // opens VersionInfoActivity instead of sending.
            if (s.toString().equals("show#version#info")) {
                sendButton.setBackgroundColor(Color.GREEN);
            } else {
                sendButton.setBackgroundResource(R.drawable.input_bar_send_btn_bg);
            }
        }

        /**
         * emotion 表情
         *
         * @param s text
         */
        @Override
        public final void afterTextChanged(Editable s) {
            // The field is cleared before deleting, so the nested watcher calls caused by s.delete
            // see no pending emotion and do not delete again.
            if (pendingEmotion != null) {//删除表情剩余的字符
                int emotionLength = pendingEmotion.length();
                pendingEmotion = null;
                // The ']' is already gone, so one character fewer than the name is cut, ending
                // where the ']' stood. Example: "hi[ab]" becomes "hi[ab", then "hi".
                s.delete(pendingEnd - (emotionLength - 1), pendingEnd);
            }

            // The raw length is checked first as a cheap filter, because countChars can never
            // exceed the raw length.
            if (s.length() > maxLength) {
                // If the count is still over the limit, the loop cuts from the end, taking plain
                // trailing text before whole emotions so an emotion is never split.
                int overflow = countChars(s.toString());
                if (overflow > maxLength) {
                    do {
                        int excess = overflow - maxLength;
                        // The loop keeps only the end and length of the last emotion match; with
                        // no match both stay 0 and the whole text counts as trailing text.
                        Matcher matcher = EmotionManager.matchEmotions(s.toString());
                        int numLastEmotions = 0;
                        int lengthLastEmotions = 0;
                        while (matcher.find()) {
                            numLastEmotions = matcher.end();
                            lengthLastEmotions = matcher.group().length();
                        }
                        CharSequence trailingText = s.subSequence(numLastEmotions, s.length());
                        // Example with limit 20: 18 letters, then "[ab]", then "cd" counts 21, so
                        // the excess is 1. The trailing "cd" covers it, so one character goes and
                        // "…[ab]c" remains.
                        if (trailingText.length() >= excess) {
                            s.delete(s.length() - excess, s.length());
                            return;
                        }
                        // Example with limit 20: 20 letters then "[ab]" counts 21 and has no
                        // trailing text, so the trailing part and the whole emotion are removed
                        // and the count drops to 20.
                        s.delete(numLastEmotions, s.length());
                        s.delete(s.length() - lengthLastEmotions, s.length());
                        overflow = countChars(s.toString());
                    } while (overflow > maxLength);
                }
            }
        }

        /**
         * emotion 表情
         *
         * @param text 当前input
         * @return 表情 按一个字符 算
         */
        private int countChars(String text) {
            // Starts from the raw length and, for each emotion match, subtracts its length and
            // adds one. Example: "ab[smile]" has length 9 and becomes 9 − 7 + 1 = 3.
            Matcher matcher = EmotionManager.matchEmotions(text);
            int overflow = text.length();
            while (matcher.find()) {
                String emotionName = matcher.group();
                overflow -= emotionName.length();
                overflow += 1;
            }
            return overflow;
        }
    };

    /**
     * Sets request and focus defaults, resolves the room, subscribes to member-list and gift-count
     * events, reads the bottom content height and asks the gift manager for gifts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canRequestVip = true;
        defaultFocusFlag = false;
        focusOnResume = defaultFocusFlag;
        // After recreation the saved state holds the room id under the same key as the arguments;
        // the first creation reads the arguments.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        roomId = args.getLong("ARG_ROOM_ID");
        Room room = KernelUtil.getRoom(roomId);
        if (room != null) {
            roomController = room.getMemberList();
            // Only when the room exists are the member list observer registered and the chat
            // channel kept; otherwise both stay null and later uses are null-checked.
            roomController.getObManager().register(roomObserver);
            chatPresenter = room.getChatChannel();
        }

        // Paired with unregisterEvent in onDestroy; the listener toggles inputLocked.
        ODFacade.registerEventWithId(GiftCountInputEvent.eventName, 1, countInputListener);

        startNanos = System.nanoTime();
        selectedNames = new HashSet<String>();
        bottomContentHeight = getResources().getDimensionPixelOffset(R.dimen.od_activity_room_bottom_content_height);
        (ODFacade.getPlugin(ODGiftManager.class)).getGifts(true);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("ARG_ROOM_ID", roomId);
    }

    /**
     * 加载视图
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return 视图
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BoolConstants.HUAYANG_SWITCH picks between two layouts; profileButton and thumbImage are
        // null-checked later, so a layout can omit them.
        View rootView = BoolConstants.HUAYANG_SWITCH
                ? inflater.inflate(R.layout.od_fragment_input_bar_for_hy, container, false)
                : inflater.inflate(R.layout.od_fragment_input_bar, container, false);
        inputBar = rootView.findViewById(R.id.input_bar);
        requestButton = (Button) rootView.findViewById(R.id.request_button);
        chatButton = (RelativeLayout) rootView.findViewById(R.id.chat_button);
        sendButton = (TextView) rootView.findViewById(R.id.send_button);
        inputText = (EditText) rootView.findViewById(R.id.input_text);
        giftButton = (RelativeLayout) rootView.findViewById(R.id.gift_button);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.input_layout);
        inputBarLayout = (RelativeLayout) rootView.findViewById(R.id.input_bar_layout);
        emotionButton = (RelativeLayout) rootView.findViewById(R.id.emotion_button);
        emotionImage = (ImageView) rootView.findViewById(R.id.emotion_button_image_view);
        emotionPanel = rootView.findViewById(R.id.emotion_panel);
        profileButton = (RelativeLayout) rootView.findViewById(R.id.profile);
        thumbImage = (ImageView) rootView.findViewById(R.id.thumb_image);
        contentView = rootView;
        // Layout passes feed layoutChangeListener, which returns to request mode when the keyboard
        // closes; onDestroyView removes it.
        rootView.addOnLayoutChangeListener(layoutChangeListener);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        /**表情panel初始状态为禁用状态 只有当点击了表情按钮的时候才会激活 且激活后使用**/
        emotionPanel.setVisibility(View.GONE);
        // The pager adapter gets inputText, and the circle indicator is bound to the same pager.
        ODViewPager representativesPager = (ODViewPager) emotionPanel.findViewById(R.id.pager);
        EmotionPagerAdapter adapter = new EmotionPagerAdapter(representativesPager.getContext(),
                inputText);
        representativesPager.setAdapter(adapter);
        CircleIndicator indicator = (CircleIndicator) emotionPanel.findViewById(R.id.emotion_panel_indicator);
        indicator.setViewPager(representativesPager);

        // Resetting the debounce time to zero lets the first tap on the request button through.
        lastRequestTime = 0L;
        refreshRequestButtonText();
        inputText.setFocusable(true);
        inputText.addTextChangedListener(inputWatcher);

        // Tapping the text box shows the host's panel and hides the emotion panel, which restores
        // ADJUST_RESIZE so the keyboard resizes the window again.
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    host.showEmotionPanel();
                }
                hideEmotionPanel();
            }
        });

        // Taps closer than 200 ms to the previous tap are dropped, and each dropped tap still
        // moves lastRequestTime. Example: taps at 0, 150 and 300 ms let only the first through.
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastRequestTime <= 200L) {
                    lastRequestTime = currentTime;
                    return;
                }
                lastRequestTime = currentTime;
                // A seated or waiting user gets a confirm dialog to leave; anyone else sends a
                // seat request directly.
                if (canRequestVip) {
                    boolean have_seat = ThumbHelper.hasCurrentUserSeatInRoom(roomId);
                    boolean in_list = KernelUtil.checkRoomPermission(roomId);
                    if (have_seat || in_list) {
                        String title = getString(R.string.od_notice_leave_vip);
                        String yes = getString(R.string.od_dialog_positive_confirm);
                        String no = getString(R.string.od_dialog_negative_cancel);
                        CommonDialog.create(title, yes, new CommonDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(CommonDialog dialog) {
                                // State is checked again when the dialog is confirmed, since it
                                // may have changed while the dialog was open: a seated user leaves
                                // through canManage, a waiting user through canView, and anyone
                                // else sends nothing.
                                boolean have_seat = ThumbHelper.hasCurrentUserSeatInRoom(roomId);
                                if (have_seat) {
                                    InputBarFragment.this.ensureVipController();
                                    if (vipController != null) {
                                        ODLog.info("ODTest|VipReq", String.format("Quit vip req sent, current is %d...", System.currentTimeMillis()));
                                        vipController.canManage(vipCallback);
                                    }
                                } else {
                                    boolean in_list = KernelUtil.checkRoomPermission(roomId);
                                    if (in_list) {
                                        InputBarFragment.this.ensureVipController();
                                        if (vipController != null) {
                                            ODLog.info("ODTest|VipReq", String.format("Quit waiting req sent, current is %d...", System.currentTimeMillis()));
                                            vipController.canView(vipCallback);
                                        }
                                    }
                                }
                                dialog.dismiss();
                            }
                        }, no, new CommonDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(CommonDialog dialog) {
                                dialog.dismiss();
                            }
                        }).showDialog(getActivity());
                    } else {
                        // The request goes through canAccess, and its result comes back in
                        // vipCallback.
                        InputBarFragment.this.ensureVipController();
                        if (vipController != null) {
                            ODLog.info("ODTest|VipReq", String.format("Vip req sent, current is %d...", System.currentTimeMillis()));
                            vipController.canAccess(vipCallback);
                        }
                    }
                }
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The keyboard is opened 200 ms after the tap. showKeyboard makes the text box
                // focusable before setInputMode(false) shows the input bar.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        showKeyboard();
                        setInputMode(false);
                    }
                }, 200L);
            }
        });
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is told first, then the gift dialog opens only for a positive room id;
                // otherwise an error is logged.
                if (host != null) {
                    host.onGiftClicked();
                }
                long room_id = roomId;
                if (room_id > 0L) {
                    (new GiftDialog(getActivity(), room_id)).show();
                } else {
                    ODLog.error("ODInputBarFragment", "can not open gift view because of invalid room id = " + room_id);
                }
            }
        });
        // The conversation is looked up once for the room and used by every send.
        conversation = ODConversation.getConversation(roomId);

        // The current user is read once here, but only for the log line; the sender field in the
        // message header is read again on each send.
        final UserEditor user = KernelUtil.getCurrentUser();
        // The anonymous listener holds the send-rate state, so the state lives as long as the
        // button's listener.
        sendButton.setOnClickListener(new View.OnClickListener() {
            long lastSend;
            long prevSend;
            long prevPrevSend;
            // Long.MIN_VALUE means the stored penalty has not been loaded yet; it is read from
            // preferences on the first send that has non-blank text.
            long penaltyStart = Long.MIN_VALUE;
            // Set when the third send falls within five seconds, and while an active penalty from
            // preferences is running.
            boolean penalized = false;

            @Override
            public void onClick(View v) {
                String s = inputText.getText().toString();
                if (s.equals("show#version#info")) {
                    Intent intent = new Intent(getActivity(), VersionInfoActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                sendButton.setTextColor(Color.WHITE);

                CharSequence text = inputText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Leading and trailing whitespace is trimmed, and text that is blank after
                // trimming is not sent.
                String body = text.toString().trim();
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                // A stored value of 0 means no penalty is in force. Otherwise penaltyStart is a
                // System.nanoTime reading saved in the activity's private preferences.
                if (penaltyStart == Long.MIN_VALUE) {
                    penaltyStart = getActivity().getPreferences(Activity.MODE_PRIVATE).getLong("penaltyTime", 0L);
                    if (penaltyStart != 0L) {
                        penalized = true;
                        long currentTime = System.nanoTime();
                        // A stored time later than the current nanoTime clock is treated as
                        // starting now, so the full 30 s penalty applies from this send.
                        if (currentTime - penaltyStart < 0L) {
                            penaltyStart = currentTime;
                        }
                    }
                }
                if (penalized) {
                    long elapsed = System.nanoTime() - penaltyStart;
                    if (elapsed < 30000000000L) {
                        // The remaining time is rounded up to whole seconds. Example: 12.3 s
                        // elapsed leaves 17.7 s, so 18 is shown. The message goes only to the chat
                        // channel and the text box is not cleared.
                        double remainingSec = (30000000000L - elapsed) / 1E9;
                        int penaltyMin = (int) Math.ceil(remainingSec);
                        String message = getString(R.string.od_err_send_message_too_fast, penaltyMin);
                        if (chatPresenter != null) {
                            chatPresenter.addTextMessage(message);
                        }
                        return;
                    }
                    // Once 30 s have passed the penalty ends here, but the stored preference stays
                    // until a later send succeeds without a penalty.
                    penalized = false;
                }
                // 5秒内连续发送三条则进入禁言
                long now = System.nanoTime();
                // prevSend still holds the send before last at this point. Example: sends at 0 s,
                // 2 s and 4 s give 4 − 0 < 5, so the third send is penalized, yet it is still
                // sent.
                if (now - prevSend < 5000000000L) {
                    penalized = true;
                }
                // The three timestamps shift by one so that prevSend holds the send before last
                // for the next check.
                prevPrevSend = prevSend;
                prevSend = lastSend;
                lastSend = now;

                // The trimmed body is split into text elements and face elements in their original
                // order.
                List<TIMElem> message = new ArrayList();
                EmotionManager faceProvider = ODFacade.getPlugin(EmotionManager.class);
                Matcher matcher = EmotionManager.matchEmotions(body);
                int i = 0;

                // Bracketed names missing from idsByName are skipped without moving i, so they
                // stay inside the text before the next real face. Example: "hi[ab]yo" with "ab"
                // known gives text "hi", the face for "ab", then text "yo".
                while (matcher.find()) {
                    String escapedName = matcher.group();
                    if (escapedName != null && escapedName.length() >= 2) {
                        String realName = escapedName.substring(1, escapedName.length() - 1);
                        if (!faceProvider.idsByName.containsKey(realName)) {

                            continue;
                        }
                    } else {
                        continue;
                    }
                    int origPos;
                    // Only a non-empty gap becomes a text element, so two adjacent faces add no
                    // empty text between them.
                    if ((origPos = matcher.start()) > i) {
                        String preText = body.substring(i, origPos);
                        TIMTextElem textElem = new TIMTextElem();
                        textElem.setText(preText);
                        message.add(textElem);
                    }
                    TIMFaceElem faceElem = new TIMFaceElem();
                    String realName = escapedName.substring(1, escapedName.length() - 1);
                    Integer index = faceProvider.idsByName.get(realName);
                    if (index == null) {
                        throw new IllegalStateException(escapedName +
                                "在表情表Emotion.emotionMap中找不到." +
                                "请在使用本方法前先用isEscapedNameLegal方法判断表情是否合法.");
                    } else {
                        faceElem.setIndex(index);
                        message.add(faceElem);
                    }
                    // i marks the end of the last face that was emitted, so the text after it
                    // becomes a remainder element below.
                    i = matcher.end();
                }
                int n = body.length();
                if (i < n) {
                    String remainText = body.substring(i, n);
                    TIMTextElem textElem = new TIMTextElem();
                    textElem.setText(remainText);
                    message.add(textElem);
                }

                ODLog.info("ODTest|IM",
                        String.format("IM message sent, sender is %s, message is %s and current is %d...", user == null ? "" : user.getUid(), body, System.currentTimeMillis()));
                TIMMessage TIMMessage = new TIMMessage();

                // The first element is a custom element with description "MIF" holding a protobuf
                // ImCustomData of type 1, subtype 1 and the sender uid; the text and face elements
                // follow it.
                TIMCustomElem elem = new TIMCustomElem();
                elem.setDesc("MIF");
                ImCustomData customData = new ImCustomData();
                customData.type = 1;
                customData.subType = 1;
                UserEditor currentUser = KernelUtil.getCurrentUser();
                if (currentUser != null) {
                    customData.sender = currentUser.getUid();
                }

                // The nano protobuf is serialized to bytes, and the sender is left unset when no
                // current user exists.
                elem.setData(MessageNano.toByteArray(customData));
                TIMMessage.addElement(elem);

                for (TIMElem TIMElem : message) {
                    TIMMessage.addElement(TIMElem);
                }
                final ODChatMessage odMessage = new ODChatMessage();
                odMessage.message = TIMMessage;


                // The first three characters of the body plus an ellipsis are kept for a forbidden
                // notice. Example: "hello" becomes "hel…", and bodies of three or fewer characters
                // are kept whole.
                final String summary = body.length() > 3 ? body.substring(0, 3) + "…" : body;
                // The result code decides the penalty bookkeeping; the callback returns early if
                // the fragment is no longer attached.
                conversation.sendMessage2(odMessage, new ODConversation.ConversationCountListener() {
                    @Override
                    public final void onCount(int code) {
                        if (getActivity() == null) {
                            return;
                        }
                        switch (code) {
                            case 0:
                                // A successful but penalized send starts a 30 s penalty and stores
                                // its start in preferences so it still applies after the fragment
                                // is recreated.
                                if (penalized) {
                                    String message = getString(R.string.od_err_send_message_too_fast, 30);

                                    if (chatPresenter != null) {
                                        chatPresenter.addTextMessage(message);
                                    }
                                    penaltyStart = System.nanoTime();
                                    getActivity().getPreferences(Activity.MODE_PRIVATE).edit().putLong("penaltyTime", penaltyStart).apply();
                                } else {
                                    // A successful send without a penalty clears any stored
                                    // penalty.
                                    getActivity().getPreferences(Activity.MODE_PRIVATE).edit().remove("penaltyTime").apply();
                                }
                                break;
                            // Code 10017 posts a forbidden notice with the message summary to the
                            // chat channel.
                            case 10017:
                                String message = getString(R.string.od_err_forbidden, summary);

                                if (chatPresenter != null) {
                                    chatPresenter.addTextMessage(message);
                                }
                                break;
                            // Any other result code clears the penalty flag.
                            default:
                                penalized = false;
                        }
                    }
                });

                // The box is cleared right after the send is started, before the result arrives,
                // and clearing it runs the watcher again.
                inputText.setText("");
            }
        });

        // The bar starts in request mode with the text box unfocusable.
        setInputMode(true);
        ODGiftManager manager = ODFacade.getPlugin(ODGiftManager.class);
        manager.roomId = roomId;
        // A gift sender left on the gift manager is flushed and dropped once the manager is
        // pointed at this room.
        if (manager.giftSender != null) {
            manager.giftSender.flush();
            manager.giftSender = null;
        }
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the emotion panel is open, tapping closes it and toggles the keyboard;
                // otherwise the keyboard is hidden and the panel takes its place.
                if (emotionPanel.getVisibility() == View.VISIBLE) {
                    hideEmotionPanel();
                    if (getActivity().getWindow().peekDecorView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(2, 0);
                    }
                } else {
                    resetHostPanels();
                    // ADJUST_NOTHING stops the window from resizing while the keyboard hides, so
                    // layoutChangeListener does not treat the panel switch as the keyboard
                    // closing.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    View decorView = getActivity().getWindow().peekDecorView();
                    if (decorView != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    }
                    // The button shows a keyboard icon while the panel is open, and
                    // hideEmotionPanel puts the emoji icon back.
                    emotionImage.setImageResource(R.drawable.keyboard);//设置键盘表情
                    emotionPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        if (profileButton != null) {
            profileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ProfileActivity.startWithRoom(getActivity(), ODCore.getUin(), roomId);
                }
            });
        }
        // Fetching the current user completes in userListener, which may show the
        // incomplete-profile tip and reloads the avatar.
        KernelUtil.getUserMgr().fetchUser(ODCore.getUin(), userListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView so that layout passes stop calling into this
        // fragment after its view is gone.
        getView().removeOnLayoutChangeListener(this.layoutChangeListener);
    }

    /**
     * Builds the avatar URL from the current user with size 80; the user's default thumb drawable
     * is shown when the URL is empty and is passed to the image loader for both its drawable slots
     * otherwise.
     */
    private void loadThumbImage() {
        if (thumbImage == null) {
            return;
        }
        UserEditor user = KernelUtil.getCurrentUser();
        String imgUrl = ThumbHelper.buildAvatarUrl(user != null ? user.getAvatarUrl() : null, "qtar_pic", 80);
        Drawable defaultDrawable = ThumbHelper.getUserThumb(getActivity(), user);

        if (TextUtils.isEmpty(imgUrl)) {
            thumbImage.setImageDrawable(defaultDrawable);
        } else {
            ImageLoaderHelper.displayImageWithDrawables(imgUrl, thumbImage, defaultDrawable, defaultDrawable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested at once and again after 200 ms, in case the first request
        // comes before the window can take input.
        if (focusOnResume) {
            showKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showKeyboard();
                }
            }, 200L);
        }

        loadThumbImage();
        IODUser user = KernelUtil.getCurrentUser();
        // A visible tip is dismissed once the current user's profile is complete.
        if (tipPopup != null && tipPopup.visible) {
            if (user != null && user.isProfileComplete()) {
                tipPopup.dismiss();
            }
        }
        if (replyToName != null && replyToId != 0L) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String mention = "@" + replyToName + " ";
            sb.append(mention);
            // SPAN_INCLUSIVE_EXCLUSIVE keeps the red color off text typed after the mention, while
            // text inserted at its start takes the color.
            sb.setSpan(new ForegroundColorSpan(Color.RED), 0, mention.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            inputText.setText(sb);
            // Clicking the chat button programmatically goes through the same 200 ms delayed
            // switch to input mode.
            chatButton.callOnClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting the flag here means the keyboard reopens only if something sets focusOnResume
        // again before the next resume.
        focusOnResume = defaultFocusFlag;
    }

    @Override
    public void onDestroy() {
        // Removes the watcher and unregisters each observer and event listener registered in
        // onCreate or ensureVipController.
        inputText.removeTextChangedListener(inputWatcher);
        if (componentRegistry != null) {
            componentRegistry.unregister(componentListener);
        }

        if (roomController != null) {
            roomController.getObManager().unregister(roomObserver);
        }

        ODFacade.unregisterEvent(GiftCountInputEvent.eventName, countInputListener);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshRequestButtonText();
    }

    /**
     * Can run before the view exists, from onStart or from the observers, so it returns while
     * requestButton is null.
     */
    private void refreshRequestButtonText() {
        if (requestButton == null) {
            return;
        }
        // A seat takes priority over waiting-list permission: seated shows the quit text, waiting
        // shows the quit-waiting text, and anyone else sees the request text.
        boolean have_seat = ThumbHelper.hasCurrentUserSeatInRoom(roomId);
        String requestText;
        if (have_seat) {
            requestText = getString(R.string.od_input_bar_quit_vip);
        } else {
            boolean in_list = KernelUtil.checkRoomPermission(roomId);
            if (in_list) {
                requestText = getString(R.string.od_input_bar_quit_waiting);
            } else {
                requestText = getString(R.string.od_input_bar_request_vip);
            }
        }
        requestButton.setText(requestText);
    }

    /**
     * Returns the request button's global visible rect, used as the bubble's starting bounds.
     */
    private Rect getRequestButtonRect() {
        Rect rect = new Rect();
        requestButton.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Returns the global visible rect of the activity's icon3 view, used as the second rect for
     * both bubble animators.
     */
    private Rect getIconRect() {
        Rect rect = new Rect();
        Activity activity = this.getActivity();
        View icon3 = activity.findViewById(R.id.icon3);
        icon3.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * true shows the request, profile and chat buttons, hides the input bar and makes the text box
     * unfocusable; false does the reverse and puts focus and the cursor at the end of the text.
     */
    public final void setInputMode(boolean isRequestMode) {
        if (isRequestMode) {
            requestButton.setVisibility(View.VISIBLE);
            if (profileButton != null) {
                profileButton.setVisibility(View.VISIBLE);
            }
            chatButton.setVisibility(View.VISIBLE);
            inputBar.setVisibility(View.GONE);
            inputText.clearFocus();
            inputText.setFocusable(false);

            // In request mode the gift button gets the wider width for the active layout variant.
            ViewGroup.LayoutParams layoutParams = giftButton.getLayoutParams();
            if (BoolConstants.HUAYANG_SWITCH) {
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.input_bar_button_loose_width_for_hy);
            } else {
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.input_bar_button_loose_width);
            }
            giftButton.setLayoutParams(layoutParams);
        } else {
            // In input mode the gift button narrows to the compact width to leave room for the
            // input bar.
            inputBar.setVisibility(View.VISIBLE);
            requestButton.setVisibility(View.GONE);
            if (profileButton != null) {
                profileButton.setVisibility(View.GONE);
            }
            chatButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = giftButton.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.input_bar_button_compact_width);
            giftButton.setLayoutParams(layoutParams);
            // Focus is only requested after the box is made focusable again, since request mode
            // turned focus off.
            inputText.setFocusable(true);
            inputText.setFocusableInTouchMode(true);
            inputText.requestFocus();
            Editable text = inputText.getText();
            if (text != null) {
                inputText.setSelection(text.length());
            }
        }
    }

    private void showKeyboard() {
        // The box is made focusable and focused before showSoftInput, because the keyboard is
        // shown for the focused view.
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        Editable text = inputText.getText();
        if (text != null) {
            inputText.setSelection(text.length());
        }
        InputMethodManager imm = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            ODLog.info(logTag, "input method showing...");
            imm.showSoftInput(inputText, 0);
            ODLog.info(logTag, "input method popup...");
        }
        // Each keyboard opening is reported as a "sentword" click event for the room.
        KernelUtil.reportEvent("click", roomId, 0, 0, "sentword", null);
    }

    /**
     * Toggles inputLocked around the gift count input, after calling the base class for each
     * event.
     */
    private final GiftCountInputListener countInputListener = new GiftCountInputListener() {
        @Override
        protected final void onShowInputBar() {
            super.onShowInputBar();
            inputLocked = true;
        }

        @Override
        protected final void onInputFinish(String count) {
            super.onInputFinish(count);
            inputLocked = false;
        }
    };

    /**
     * Runs on the result of fetchUser from onActivityCreated; the tip and the avatar reload happen
     * only for code 0.
     */
    private final UserManager.UserLoadCallback userListener = new UserManager.UserLoadCallback() {
        @Override
        public final void onUser(int code, IODUser user) {
            if (code == 0) {
                if (user != null && activity != null) {
                    if (!user.isProfileComplete()) {
                        // A new tip with the incomplete-profile text is built only when
                        // BoolConstants.HUAYANG_SWITCH is off.
                        if (!BoolConstants.HUAYANG_SWITCH) {
                            int message = R.string.od_user_info_uncompleted;
                            TipManager newTip = new TipManager(activity);
                            if (newTip.contextRef != null) {
                                Context context = newTip.contextRef.get();
                                if (context != null) {
                                    newTip.message = context.getResources().getString(message);
                                }
                            }
                            tipPopup = newTip;
                        }
                        // The tip goes to the bottom-left of the content layout, lifted by the
                        // room's bottom content height so it sits above this bar.
                        int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.od_common_tip_margin_left);
                        if (tipPopup != null) {
                            TipManager tipManager = tipPopup;
                            int marginBottom = activity.getResources().getDimensionPixelSize(R.dimen.od_activity_room_bottom_content_height);
                            // 在内容区左下角显示资料未完善的提示
                            if (tipManager.contextRef != null) {
                                Context context = tipManager.contextRef.get();
                                FrameLayout contentLayout = TipManager.getContentLayout(context);
                                // The visible flag stops the tip from being added twice, and the
                                // tip view is reused when it already exists.
                                if (contentLayout != null && !tipManager.visible) {
                                    tipManager.visible = true;
                                    if (tipManager.tipView == null) {
                                        tipManager.tipView = new TipManager.TipView(context);
                                    }
                                    TipManager.TipView tipView = tipManager.tipView;
                                    String tipText = tipManager.message;
                                    if (tipView.textView != null) {
                                        tipView.textView.setText(tipText);
                                    }
                                    // Without a click listener of its own, the tip's cancel action
                                    // is a TipDismissListener for this manager.
                                    if (tipManager.clickListener == null) {
                                        tipManager.tipView.setCancelListener(new TipDismissListener(tipManager));
                                    } else {
                                        tipManager.tipView.setCancelListener(tipManager.clickListener);
                                    }
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.gravity = Gravity.BOTTOM | Gravity.START;
                                    params.setMargins(marginLeft, 0, 0, marginBottom);
                                    contentLayout.addView(tipManager.tipView, params);
                                    tipManager.tipView.bringToFront();
                                }
                            }
                        }
                    }
                }
                // The avatar is reloaded on every successful fetch, whether or not a tip was
                // shown.
                loadThumbImage();
            }
        }
    };

    /**
     * 隐藏表情panel 如果激活的话
     */
    public final void hideEmotionPanel() {
        emotionPanel.setVisibility(View.GONE);//隐藏表情panel
        // Restores ADJUST_RESIZE so the keyboard resizes the window again, which
        // layoutChangeListener needs to see the keyboard close.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        resetHostPanels();
        emotionImage.setImageResource(R.drawable.emoji);//设置初始表情
    }

    /**
     * Lazily resolves the seat request checker. It returns at once if one is already cached and
     * otherwise fetches and registers the registry on first use.
     */
    private void ensureVipController() {
        if (vipController != null) {
            return;
        } else {
            // Registration happens only when the registry is first obtained, so componentListener
            // is not registered twice.
            if (componentRegistry == null && host != null) {
                componentRegistry = host.getChatManager();
                if (componentRegistry != null) {
                    componentRegistry.register(componentListener);
                }
            }
            if (componentRegistry != null) {
                // The component is looked up by the checker's class name and cast; a null result
                // leaves request clicks doing nothing.
                vipController = (GiftPermissionChecker) componentRegistry.findByName(GiftPermissionChecker.class.getName());
            }
        }
    }

    /**
     * 通知宿主重置面板
     */
    private void resetHostPanels() {
        // Only forwards to the host when one is attached.
        if (host != null) {
            host.resetPanels();
        }

    }

    /**
     * Both attach overloads fail fast unless the host implements InputBarHost, so the contract
     * holds whichever one the platform calls.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof InputBarHost)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + "需要实现" + InputBarHost.class.getSimpleName());
        }
        host = (InputBarHost) activity;
        this.activity = activity;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof InputBarHost)) {
            throw new IllegalStateException(context.getClass().getSimpleName() + "需要实现" + InputBarHost.class.getSimpleName());
        }
        host = (InputBarHost) context;
        // A non-Activity context is accepted as host, but then the activity field is not set and
        // userListener skips the tip.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Clears host and activity so that late callbacks skip host calls and the tip instead of using
     * a detached activity.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        host = null;
        activity = null;
    }

    /**
     * The attaching activity must implement this interface; it receives panel, gift and
     * request-component calls from the bar.
     */
    public interface InputBarHost {
        /**
         * 输入框被点击或文本改变时回调
         */
        void showEmotionPanel();

        /**
         * 表情panel切换时重置宿主的面板
         */
        void resetPanels();

        /**
         * 点击礼物按钮时回调
         */
        void onGiftClicked();

        /**
         * @return 用于获取上麦请求组件的管理器
         */
        GiftManager getChatManager();
    }
}
