/*
 * A full-screen layout shows the chosen hongbao type, and the user sends it by flicking the card
 * upward. The card's touch listener moves it by rewriting its top margin as the finger rises, and
 * sets readyToSend once the travel passes a third of the view height. On release, a short drag
 * makes a Timer-driven ScrollTask bring the card back. A long enough drag with enough balance
 * plays a fly-off animation and posts a SendHongbaoRunnable one second later. Blessing wording is
 * typed in the HongBaoFragment's input and comes back through onSendMessage. readyToSend,
 * hasWording and scrolling are shared by the touch handler, the scroll task, the send runnable and
 * the callback.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.PayLauncher;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.HongBaoFragment;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hyodcommon.util.GlobalFlags;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public final class CreateHongbaoView extends RelativeLayout implements HongBaoFragment.MessageSendListener {
    /**
     * Period in milliseconds between ScrollTask runs.
     */
    private int scrollPeriod = 16;
    private Timer scrollTimer;
    private ScrollTask scrollTask;
    /**
     * Set once the card has been dragged far enough to send, and read on release. It is cleared by
     * SendHongbaoRunnable, when the balance is short, or when the card drops back under the
     * threshold.
     */
    boolean readyToSend = false;
    private float touchStartY;
    private float touchStartX;
    /**
     * Becomes true only after an upward move of more than 10 px in the current gesture, so a plain
     * tap neither sends nor scrolls back.
     */
    private boolean dragging = false;
    private BigDecimal touchStartTime;
    /**
     * True from ScrollTask construction until the card has settled. Moves are ignored meanwhile,
     * so finger drags and the return scroll do not both set the margin.
     */
    private boolean scrolling = false;
    /**
     * True when the last wording from onSendMessage was non-empty. It chooses which wording view
     * shows and feeds the report flag in CreateHongbaoCallback.
     */
    boolean hasWording = false;
    private int startScreenY = 0;   //按下时，本View在屏幕上的Y坐标
    private int fragmentScreenY = 0; //按下时，RootView在屏幕上的Y坐标
    /**
     * The chosen type. Its worth, totalNum and backgroundType fill the card, and its worth is
     * compared with the balance on release.
     */
    HongbaoManager.HongbaoType hongbaoInfo;
    EditText hbWordingEdit;
    private RelativeLayout hongbaoContainer;
    private TextView hbWorthText, hbNotificationText, hbWordingText, sendNotifyText;
    /**
     * Created on the constructing thread. Runnables posted here, including those from the timer
     * thread, run on that thread.
     */
    private Handler handler;
    /**
     * Non-null while a charge dialog exists, which stops a second one from being created. The
     * dismiss listener clears it.
     */
    private CustomizedDialog chargeDialog;

    public CreateHongbaoView(Context context, HongbaoManager.HongbaoType information) {
        super(context);
        hongbaoInfo = information;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflating with attachToRoot true puts the layout's children directly under this view, so
        // the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_send_hongbao_view, this, true);
        // Lets children draw outside their parent's bounds.
        setClipChildren(false);
        hongbaoContainer = (RelativeLayout) this.findViewById(R.id.container_hb);
        hbWorthText = (TextView) this.findViewById(R.id.hb_worth);
        hbNotificationText = (TextView) this.findViewById(R.id.hb_notification);
        hbWordingText = (TextView) this.findViewById(R.id.hb_wording_text);
        hbWordingEdit = (EditText) this.findViewById(R.id.hb_wording_edit);
        sendNotifyText = (TextView) this.findViewById(R.id.notify_send_hongbao);
        handler = new Handler();

        //使得点击的时候不会弹出键盘
        hbWordingEdit.setFocusable(true);
        hbWordingEdit.requestFocus();
        // With TYPE_NULL the field works only as a display here. The click listener moves editing
        // to the fragment's messageInput.
        hbWordingEdit.setInputType(InputType.TYPE_NULL);
        hbWordingEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The fragment comes from the service locator; when none is registered the tap
                // does nothing.
                HongBaoFragment fragment = getDialogFragment();
                if (fragment != null) {
                    fragment.messageSendListener = null;
                    // Registering this view makes the fragment hand the typed text back through
                    // onSendMessage.
                    fragment.messageSendListener = CreateHongbaoView.this;
                    String wording = hbWordingEdit.getText().toString();
                    fragment.hongBaoContainer.setVisibility(GONE);
                    fragment.messageLayout.setVisibility(VISIBLE);
                    // Existing wording is copied in with the cursor at its end; empty wording
                    // clears the input.
                    if (!TextUtils.isEmpty(wording)) {
                        fragment.messageInput.setText(wording);
                        fragment.messageInput.setSelection(wording.length());
                    } else {
                        fragment.messageInput.setText("");
                    }
                    fragment.messageInput.setFocusable(true);
                    fragment.messageInput.requestFocus();
                    ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(fragment.messageInput, InputMethodManager.SHOW_FORCED);
                    // The gift dialog's bottom bar is hidden while the message layout is showing.
                    LiveBottomBarController controller = ((LiveRoomActivity) fragment.getActivity()).getBottomBarController();
                    if (controller != null && controller.giftDialog != null) {
                        controller.giftDialog.bottomBar.setVisibility(GONE);
                    }
                    fragment.setGuideVisibility(INVISIBLE);
                }
            }
        });
        // Without a type, the card keeps its layout defaults for text and background.
        if (hongbaoInfo != null) {
            hbWorthText.setText(String.valueOf(hongbaoInfo.worth));
            hbNotificationText.setText(getResources().getString(R.string.hongbao_num, hongbaoInfo.totalNum));
            // backgroundType 1, 2 or 3 picks a card image; any other value keeps the layout's
            // background.
            switch (hongbaoInfo.backgroundType) {
                case 1:
                    hongbaoContainer.setBackgroundResource(R.drawable.hongbao1314);
                    break;
                case 2:
                    hongbaoContainer.setBackgroundResource(R.drawable.hongbao5200);
                    break;
                case 3:
                    hongbaoContainer.setBackgroundResource(R.drawable.hongbao9999);
                    break;
            }
        }
        hongbaoContainer.setClickable(true);
        // The listener returns true only for the upward moves that drive a drag; every other event
        // returns false.
        hongbaoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Each gesture records the raw start point and the screen Y of this view
                        // and of the fragment root. Moves and release are measured against these
                        // values.
                        dragging = false;
                        touchStartY = event.getRawY();
                        touchStartX = event.getRawX();
                        touchStartTime = BigDecimal.valueOf(System.currentTimeMillis());
                        int[] location = new int[2];
                        CreateHongbaoView.this.getLocationOnScreen(location);
                        startScreenY = location[1];

                        HongBaoFragment fragment = getDialogFragment();
                        if (fragment != null) {
                            int[] location2 = new int[2];
                            fragment.rootView.getLocationOnScreen(location2);
                            fragmentScreenY = location2[1];
                        }
                    } break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // A drag released short of the threshold scrolls the card back to centre.
                        if (dragging && !readyToSend) {
                            startScrolling();
                        }
                        if (dragging && readyToSend) {
                            // The balance comes from GiftService, or 0 when no service is
                            // registered, so a missing service also opens the charge dialog and
                            // scrolls back.
                            boolean isMoneyEnough = (getGiftCount() >= hongbaoInfo.worth); //用户钱是否足够
                            if (!isMoneyEnough) {
                                readyToSend = false;
                                showChargeDialog();
                                startScrolling();
                            } else {
                                //send
                                int mHeight = getContext().getResources().getDisplayMetrics().heightPixels;

                                float hbHeight = hongbaoContainer.getHeight();
                                float hbTop = hongbaoContainer.getY();

                                HongBaoFragment fragment = getDialogFragment();
                                if (fragment != null) {
                                    int offset = 0;
                                    if (fragment.getActivity() != null || fragment.getActivity() instanceof LiveRoomActivity) {
                                        LiveRoomActivity activity = (LiveRoomActivity) fragment.getActivity();
                                        if (activity.liveRoomFragment != null && activity.liveRoomFragment.getView() != null) {
                                            int[] location3 = new int[2];
                                            activity.liveRoomFragment.getView().getLocationOnScreen(location3);
                                            offset = location3[1];
                                        }
                                    }
                                    int[] rootLocation = new int[2];
                                    hongbaoContainer.getLocationOnScreen(rootLocation);
                                    int hbTopOnScreen = rootLocation[1];
                                    // This offset moves the card so its top lands halfway between
                                    // offset and the fragment root's top less the card height.
                                    // Example: offset 100, fragmentScreenY 900, card height 400
                                    // and card top 1200 give 100 + (900 - 100 - 400) / 2 - 1200 =
                                    // -900, an upward move.
                                    int deltaY = offset + (fragmentScreenY - offset - hongbaoContainer.getHeight())/2 - hbTopOnScreen;
                                    int durationFactor = 5;
                                    // The slide lasts one millisecond per 5 dp of travel. If 5 dp
                                    // is 15 px, the -900 px move takes 60 ms. Travel under 5 dp
                                    // gives 0 ms.
                                    int duration = deltaY / DensityUtils.dp2px(getContext(), durationFactor);
                                    duration = Math.abs(duration);
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                                    // The fade lasts 1000 ms, the same as the delay before
                                    // SendHongbaoRunnable runs, so the request goes out as the
                                    // card finishes fading.
                                    alphaAnimation.setDuration(1000);
                                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, deltaY);
                                    translateAnimation.setDuration(duration);
                                    AnimationSet animationSet = new AnimationSet(true);
                                    animationSet.addAnimation(alphaAnimation);
                                    animationSet.addAnimation(translateAnimation);
                                    hongbaoContainer.setAnimationCacheEnabled(false);
                                    hongbaoContainer.startAnimation(animationSet);
                                    handler.postDelayed(new SendHongbaoRunnable(CreateHongbaoView.this), 1000);
                                }
                            }
                        }
                    } break;
                    case MotionEvent.ACTION_MOVE: {
                        float deltaY = event.getRawY() - touchStartY;
                        float deltaX = event.getRawX() - touchStartX;
                        Log.d("animation", "deltaY:"+deltaY);
                        // A move counts only once the finger is more than 10 px above its start
                        // and no scroll-back is running.
                        if (deltaY < -10 && !scrolling) {
                            dragging = true;
                            // marginTop is the centred margin shifted by the finger's travel. For
                            // example, a view of 1000, a card of 400 and a finger 150 px up give
                            // 300 - 150 = 150.
                            int marginTop = (int) deltaY + (getHeight() - hongbaoContainer.getHeight()) / 2;
                            int preMarginTop = ((RelativeLayout.LayoutParams) hongbaoContainer.getLayoutParams()).topMargin;
                            int mBaseY = (getHeight() - hongbaoContainer.getHeight()) / 2;
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hongbaoContainer.getLayoutParams().width, hongbaoContainer.getLayoutParams().height);
                            params.addRule(CENTER_HORIZONTAL);
                            Logger2.debug("animation", "before:" + preMarginTop + "   after:" + marginTop);
                            Logger2.debug("CreateHongbaoView", String.format("mBaseY=%d marginTop=%d", mBaseY, marginTop));
                            // dy is the card's upward travel from centre (150 in that example).
                            // startDy is how far below the fragment root this view sat at touch
                            // down.
                            int dy = mBaseY - marginTop;
                            int startDy = startScreenY - fragmentScreenY;

                            // Past a tenth of the view height the guide is hidden.
                            if (dy > getHeight() / 10) {
                                HongBaoFragment fragment = getDialogFragment();
                                if (fragment != null) {
                                    fragment.setGuideVisibility(INVISIBLE);
                                }
                            }
                            // Sending needs the travel beyond startDy to exceed a third of the
                            // view height. Dropping back below that clears readyToSend and hides
                            // the notice.
                            if (dy - startDy > getHeight() / 3) {
                                if (!readyToSend) {
                                    readyToSend = true;
                                    sendNotifyText.setVisibility(VISIBLE);
                                }
                            } else {
                                readyToSend = false;
                                sendNotifyText.setVisibility(GONE);
                            }
                            // The card follows the finger only up to 200 dp of travel. Beyond that
                            // it stays put, while readyToSend keeps updating.
                            if (dy <= DensityUtils.dp2px(getContext(), 200)) {
                                params.topMargin = marginTop;
                                hongbaoContainer.setLayoutParams(params);
                                // While the card moves, the editable field is hidden and only the
                                // read-only wording text shows, and only when there is wording.
                                if (hasWording) {
                                    hbWordingText.setVisibility(VISIBLE);
                                    hbWordingEdit.setVisibility(GONE);
                                } else {
                                    hbWordingText.setVisibility(GONE);
                                    hbWordingEdit.setVisibility(GONE);
                                }
                            }
                            return true;
                        }
                    } break;
                }
                return false;
            }
        });
    }

    /**
     * Each call makes a new Timer and task. The fields keep only the latest pair, which
     * onDetachedFromWindow cancels.
     */
    private void startScrolling() {
        scrollTimer = new Timer();
        scrollTask = new ScrollTask();
        // 立即开始滚动，每16毫秒滚一次
        scrollTimer.schedule(scrollTask, 0, scrollPeriod);
    }

    /**
     * Moves the card back to its centred margin in quarter steps. It computes on the timer thread
     * and applies each step on the handler's thread.
     */
    final class ScrollTask extends TimerTask {
        private int targetY;
        private int step = 0;
        private boolean arrived = false;
        private int baseY;

        public ScrollTask() {
            CreateHongbaoView.this.scrolling = true;
            // baseY is the centred top margin. step is a quarter of the distance from the current
            // margin and is positive when the card sits above centre; for baseY 300 and margin 100
            // it is 50.
            this.baseY = (CreateHongbaoView.this.getHeight() - CreateHongbaoView.this.hongbaoContainer.getHeight()) / 2;
            int marginTop = ((RelativeLayout.LayoutParams) CreateHongbaoView.this.hongbaoContainer.getLayoutParams()).topMargin;
            this.step = (this.baseY - marginTop) / 4;
        }


        @Override
        public final void run() {
            int marginTop = ((RelativeLayout.LayoutParams) CreateHongbaoView.this.hongbaoContainer.getLayoutParams()).topMargin;
            // The card snaps to baseY once within |step + 3|. With baseY 300, start 100 and step
            // 50, and each step applied before the next run, runs give 150, 200 and 250; at 250
            // the gap of 50 is within 53, so the next target is 300 and the task arrives. A card
            // already centred has step 0 and arrives on the first run.
            if (Math.abs(this.baseY - marginTop) <= Math.abs(this.step + 3)) {
                this.targetY = this.baseY;
                this.arrived = true;
            } else {
                this.targetY = marginTop + this.step;
            }
            // Layout params are changed on the UI thread, so the target is posted to the handler.
            // The posted block applies the same thresholds and visibility rules as a drag, for the
            // new margin.
            CreateHongbaoView.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    CreateHongbaoView view = CreateHongbaoView.this;
                    int targetY = ScrollTask.this.targetY;
                    int marginTop = targetY;
                    int preMarginTop = ((RelativeLayout.LayoutParams) view.hongbaoContainer.getLayoutParams()).topMargin;
                    int mBaseY = (view.getHeight() - view.hongbaoContainer.getHeight()) / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.hongbaoContainer.getLayoutParams().width, view.hongbaoContainer.getLayoutParams().height);
                    params.addRule(CENTER_HORIZONTAL);
                    Logger2.debug("animation", "before:" + preMarginTop + "   after:" + marginTop);
                    Logger2.debug("CreateHongbaoView", String.format("mBaseY=%d marginTop=%d", mBaseY, marginTop));
                    int dy = mBaseY - marginTop;
                    int startDy = view.startScreenY - view.fragmentScreenY;
                    if (dy > view.getHeight() / 10) {
                        HongBaoFragment fragment = view.getDialogFragment();
                        if (fragment != null) {
                            fragment.setGuideVisibility(INVISIBLE);
                        }
                    }
                    if (dy - startDy > view.getHeight() / 3) {
                        if (!view.readyToSend) {
                            view.readyToSend = true;
                            view.sendNotifyText.setVisibility(VISIBLE);
                        }
                    } else {
                        view.readyToSend = false;
                        view.sendNotifyText.setVisibility(GONE);
                    }
                    if (dy <= DensityUtils.dp2px(view.getContext(), 200)) {
                        params.topMargin = marginTop;
                        view.hongbaoContainer.setLayoutParams(params);
                        if (view.hasWording) {
                            view.hbWordingText.setVisibility(VISIBLE);
                            view.hbWordingEdit.setVisibility(GONE);
                        } else {
                            view.hbWordingText.setVisibility(GONE);
                            view.hbWordingEdit.setVisibility(GONE);
                        }
                    }
                }
            });
            // On arrival the task and its timer stop. The final post is queued after the last step
            // post, so it runs after the card is placed; it restores the editable wording field
            // and the guide and clears scrolling so drags resume.
            if (this.arrived) {
                cancel();
                scrollTimer.cancel();
                CreateHongbaoView.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        CreateHongbaoView container = CreateHongbaoView.this;
                        container.hbWordingEdit.setVisibility(VISIBLE);
                        container.hbWordingText.setVisibility(GONE);
                        HongBaoFragment fragment = getDialogFragment();
                        if (fragment != null) {
                            fragment.setGuideVisibility(VISIBLE);
                        }
                        container.scrolling = false;
                    }
                });
            }
        }
    }

    /**
     * Cancels any running scroll task and timer when the view leaves the window, so no further
     * steps are posted for it.
     */
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /**
     * Looks up the fragment registered under "HongBaoFragment"; every caller treats null as no
     * fragment.
     */
    final HongBaoFragment getDialogFragment() {
        return (HongBaoFragment) DefaultServiceLocator.getInstance().get("HongBaoFragment");
    }

    /**
     * Returns true only when a new dialog is shown. It returns false when one already exists or
     * there is no fragment activity, and CreateHongbaoCallback then falls back to a toast.
     * synchronized covers the check and creation of chargeDialog.
     */
    final synchronized boolean showChargeDialog() {
        if (chargeDialog != null) {
            return false;
        }
        // With GlobalFlags.enabled the message differs and the left text is null, which
        // createDialog hides.
        String message = GlobalFlags.enabled ? "当前账号余额不足" : "当前账号余额不足，去充值?";
        chargeDialog = SimpleDialogs.createDialog(getContext(),
                "发红包失败", message,
                GlobalFlags.enabled ? null : "取消", "确定",
                new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public final void onButtonClick(Dialog dialog) {
                    }
                },
                new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public final void onButtonClick(Dialog dialog) {
                        // With the flag set, the confirm button starts no payment.
                        if (GlobalFlags.enabled) {
                            return;
                        }
                        HongBaoFragment fragment = getDialogFragment();
                        if (fragment == null) {
                            return;
                        }
                        int mGiftCount = getGiftCount();
                        // The payment is the shortfall: worth 500 with a balance of 200 pays 300.
                        // A negative shortfall, meaning the balance already covers the worth, pays
                        // the full worth.
                        int worth = (hongbaoInfo.worth - mGiftCount);
                        if (worth < 0) {
                            worth = hongbaoInfo.worth;
                        }
                        PayLauncher.pay(fragment.getActivity(), worth);
                    }
                });
        chargeDialog.setOnDismissListener(new BaseDialogFragment.DialogDismissListener() {
            @Override
            public final void onDismiss() {
                Logger2.info("CreateHongbaoView", "ChargeDialog dismiss!");
                chargeDialog = null;
            }
        });
        HongBaoFragment fragment = getDialogFragment();
        if (fragment != null && fragment.getActivity() != null) {
            chargeDialog.show(fragment.getActivity().getSupportFragmentManager(), "pay");
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when no gift service is registered; otherwise it calls queryBalance and returns
     * getBalance.
     */
    private static int getGiftCount() {
        GiftService service  = ((GiftService) DefaultServiceLocator.getInstance().get("gift_service"));
        if (service == null) {
            return 0;
        }
        service.queryBalance();
        return service.getBalance();
    }

    @Override
    public final void onSendMessage(final String message) {
        // Posted to the handler, so the view updates run on its thread whichever thread the
        // fragment calls from.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                hbWordingEdit.setText(message);
                hbWordingText.setText(message);
                HongBaoFragment fragment = getDialogFragment();
                if (fragment != null) {
                    fragment.setGuideVisibility(VISIBLE);
                }
                // hasWording follows whether the returned text is non-empty, which decides what
                // the wording views show during the next drag.
                if (!TextUtils.isEmpty(message)) {
                    hasWording = true;
                } else {
                    hasWording = false;
                }
            }
        });
    }
}
