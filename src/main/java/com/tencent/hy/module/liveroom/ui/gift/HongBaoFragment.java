/*
 * Builds the live-room red-envelope picker: a paged strip of envelope types loaded from
 * HongbaoManager, the rule text from its config, a fading guide hint and a message input capped at
 * 12 characters. Touches on the envelope container are shifted and fed to the pager, so the whole
 * area drives paging, and short taps on either side step one page. The pager's scroll state drives
 * the guide through setGuideVisibility, and a delayed task hides it after thirty minutes. Sending
 * a message passes the text to messageSendListener, hides the keyboard and input, and brings back
 * the gift dialog's bottom bar and the envelope container. While the fragment is resumed, the host
 * activity's gift animations are stopped.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import com.tencent.huayang.R;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.WeakRefTask;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.adapter.ItemListAdapter;
import com.tencent.hy.module.liveroom.ui.HongBaoViewPager;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

import java.util.List;

/**
 * 直播间红包界面
 */
public class HongBaoFragment extends Fragment implements ViewPager.OnPageChangeListener {

    HongBaoViewPager viewPager;
    ItemListAdapter adapter;
    private TextView introductionView;
    public View rootView;
    TextView messageCountView;
    private TextView sendButton;
    public View messageLayout;
    public EditText messageInput;
    /**
     * Set by the caller; when it is null the message is dropped, but the input still closes the
     * same way.
     */
    public MessageSendListener messageSendListener;
    
    public View hongBaoContainer;
    View guideView;
    /**
     * The three callbacks are built in onCreateView. guideAnimation stores only the fade-out, so
     * setGuideVisibility can tell whether a hide is still running.
     */
    private YoYo.AnimatorCallback hideGuideCallback;
    private YoYo.AnimatorCallback showGuideStartCallback;
    private YoYo.AnimatorCallback showGuideEndCallback;
    private YoYo.YoYoString guideAnimation;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate fragment layout
        rootView = inflater.inflate(R.layout.layout_hongbao, container, false);
        ((ViewGroup) rootView).setClipChildren(false);
        // Half the screen width in pixels, used as the x the pager sees when a container touch
        // starts.
        halfWidth = getActivity().getResources().getDisplayMetrics().widthPixels / 2;
        // 初始化留言
        messageLayout = rootView.findViewById(R.id.hb_messaage);
        messageInput = (EditText) rootView.findViewById(R.id.hb_message_intut);
        messageCountView = (TextView) rootView.findViewById(R.id.hb_message_num);
        sendButton = (TextView) rootView.findViewById(R.id.hb_message_sure);
        guideView = rootView.findViewById(R.id.hongbao_guide);
        
        hideGuideCallback = new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                guideView.setVisibility(View.INVISIBLE);
            }
        };
        showGuideStartCallback = new YoYo.AnimatorCallback() {

            @Override
            public void call(Animator animator) {
                // Alpha is zeroed before the view becomes visible, so the fade-in starts from
                // transparent and does not flash at full opacity.
                guideView.setAlpha(0.0f);
                guideView.setVisibility(View.VISIBLE);
            }
        };
        showGuideEndCallback = new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // Pins alpha at 1 once the fade-in ends, so the guide is not left
                // part-transparent.
                guideView.setAlpha(1.0f);
            }
        };
        
        // A tap on the root while the message input shows runs the same steps as the send button,
        // so the current text is also sent.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageLayout.getVisibility() == View.VISIBLE) {
                    if (messageSendListener != null) {
                        messageSendListener.onSendMessage(messageInput.getText().toString());
                    }
                    ((InputMethodManager) getActivity().getSystemService(
                            LiveRoomActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            messageLayout.getWindowToken(), 0);
                    messageLayout.setVisibility(View.GONE);
                    
                    // The cast assumes the host is LiveRoomActivity; any other host throws
                    // ClassCastException here.
                    LiveBottomBarController controller = ((LiveRoomActivity) getActivity())
                            .getBottomBarController();
                    if (controller != null && controller.giftDialog != null) {
                        controller.giftDialog.bottomBar.setVisibility(View.VISIBLE);
                    }
                    hongBaoContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        
        View root = rootView;
        hongBaoContainer = root.findViewById(R.id.hongbao);
        // The container takes half of the screen height minus 54dp; for example, a 1920px screen
        // at density 3 gives (1920 - 162) / 2 = 879px.
        int height = (DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(), 54)) / 2;
        android.view.ViewGroup.LayoutParams params = hongBaoContainer.getLayoutParams();
        params.height = height;
        hongBaoContainer.setLayoutParams(params);
        
        // 红包曝光
        new ReportHelper.ReportBuilder().setAction("hongbao_exp").report();
        
        // Starts with the envelopes shown and the input hidden; the guide fades in next, and the
        // 30-minute hide is posted on the main thread.
        hongBaoContainer.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
        
        // 初始化时显示引导
        setGuideVisibility(View.VISIBLE);
        // 引导30分钟后自动隐藏
        ThreadManager.getInstance().postMainDelayed(new GuideHideTask(this), 30L * 60000);
        // 红包列表
        viewPager = (HongBaoViewPager) root.findViewById(R.id.hongbao_list);
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position is clamped to [-1, 1] and scale becomes 1 - |position|, then mapped to
                // 0.7 for pages one or more away and about 1.2 at the centre. For example,
                // position 0.5 gives 0.5 * 0.5 + 0.7 = 0.95.
                if (position < -1f) {
                    position = -1f;
                } else if (position > 1f) {
                    position = 1f;
                }
                float scale;
                if (position < 0) {
                    scale = position + 1;
                } else {
                    scale = 1 - position;
                }
                scale = scale * 0.50000006f + 0.7f;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches that land on the pager itself to its normal
                // handling.
                return false;
            }
        });
        viewPager.setOnInterceptTouchEventDelegate(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Gestures here are forwarded to the pager with a shifted x, so a drag that starts
        // anywhere in the container scrolls pages.
        hongBaoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = SystemClock.uptimeMillis();
                        touchDownRawX = event.getRawX();
                        touchDownRawY = event.getRawY();
                        // The offset makes the down event land at the screen centre, and every
                        // later event keeps the same shift. For example, with halfWidth 540 and a
                        // down at rawX 200, the offset is 340 and the pager sees 540; a move to
                        // 300 then reads as 640.
                        touchOffsetX = halfWidth - event.getRawX();
                        event.setLocation(touchOffsetX + event.getRawX(), event.getRawY());
                        viewPager.onTouchEvent(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        event.setLocation(touchOffsetX + event.getRawX(), event.getRawY());
                        viewPager.onTouchEvent(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        long touchUpTime = SystemClock.uptimeMillis();
                        float dx = event.getRawX() - touchDownRawX;
                        float dy = event.getRawY() - touchDownRawY;
                        // A tap means under 200 ms and under 10px of travel on each axis. If it
                        // lands more than 90dp right of centre the pager moves forward one page,
                        // and more than 90dp left it moves back one, bounded by 0 and the adapter
                        // count.
                        if (touchUpTime - touchDownTime < 200 && Math.abs(dx) < 10
                                && Math.abs(dy) < 10) {
                            if (event.getRawX() > DensityUtils.getScreenWidth(getActivity()) / 2
                                    + DensityUtils.dp2px(getActivity(), 90)) {
                                int currentItem = viewPager.getCurrentItem();
                                if (currentItem < adapter.getCount() - 1) {
                                    viewPager.setCurrentItem(currentItem + 1, true);
                                }
                            }
                            if (event.getRawX() < DensityUtils.getScreenWidth(getActivity()) / 2
                                    - DensityUtils.dp2px(getActivity(), 90)) {
                                int currentItem = viewPager.getCurrentItem();
                                if (currentItem > 0) {
                                    viewPager.setCurrentItem(currentItem - 1, true);
                                }
                            }
                        }
                        // The up event is still forwarded after a tap, so the pager ends the
                        // gesture it saw begin on ACTION_DOWN.
                        event.setLocation(touchOffsetX + event.getRawX(), event.getRawY());
                        viewPager.onTouchEvent(event);
                        break;
                    default:
                        break;
                }
                // Every event is consumed, so the container's children never receive these
                // touches.
                return true;
            }
        });
        viewPager.addOnPageChangeListener(this);
        adapter = new ItemListAdapter(getActivity());
        List redPocketInfos = HongbaoManager.getInstance()
                .getHongbaoTypes();
        adapter.items.addAll(redPocketInfos);
        adapter.notifyDataSetChanged();
        // The offscreen limit equals the number of types, so every page stays attached and the
        // transformer can scale all of them.
        viewPager.setOffscreenPageLimit(redPocketInfos.size());
        viewPager.setAdapter(adapter);
        if (redPocketInfos.size() > 1) {
            // 定位到第2项
            viewPager.setCurrentItem(1);
        }

        // 介绍
        introductionView = (TextView) root.findViewById(R.id.hongbao_introdoction);
        HongbaoManager manager = HongbaoManager.getInstance();
        // HongbaoManager must be configured before this view is created; otherwise inflation ends
        // in a RuntimeException after the list has already been filled.
        if (manager.config == null) {
            throw new RuntimeException("HongbaoManager\u672a\u521d\u59cb\u5316");
        }
        introductionView.setText(manager.config.rule_name);
        
        if (HongbaoManager.getInstance().getHongbaoTypes().isEmpty()) {
        }
        
        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Shows the current length from 0 to 12. Longer text is not counted here, because
                // afterTextChanged trims it and the resulting setText calls this method again with
                // 12.
                if (TextUtils.isEmpty(arg0)) {
                    messageCountView.setText(getActivity().getString(
                            R.string.hongbao_message_character_count, 0));
                } else if (arg0.toString().length() <= 12) {
                    messageCountView.setText(getActivity().getString(
                            R.string.hongbao_message_character_count, arg0.toString().length()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Trimming through setText runs the watcher again; on that pass the length is 12,
                // so it stops. The cursor is then moved to the end of the kept text.
                if (arg0.toString().length() > 12) {
                    messageInput.setText(arg0.toString().substring(0, 12));
                    messageInput.setSelection(12);
                }
            }
        });
        // Does the same as a root tap while the input shows: it sends the text, hides the keyboard
        // and input, and restores the bottom bar and envelopes.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (messageSendListener != null) {
                    messageSendListener.onSendMessage(messageInput.getText().toString());
                }
                ((InputMethodManager) getActivity().getSystemService(
                        LiveRoomActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        messageLayout.getWindowToken(), 0);
                messageLayout.setVisibility(View.GONE);
                
                LiveBottomBarController controller = ((LiveRoomActivity) getActivity())
                        .getBottomBarController();
                if (controller != null && controller.giftDialog != null) {
                    controller.giftDialog.bottomBar.setVisibility(View.VISIBLE);
                }
                hongBaoContainer.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any failure, such as a host of another type or a missing liveRoomFragment, is caught and
        // printed, so showing the picker is not blocked. onPause undoes this step.
        try {
            ((LiveRoomActivity) getActivity()).liveRoomFragment.stopGiftAnimations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            ((LiveRoomActivity) getActivity()).liveRoomFragment.resumeGiftAnimations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // viewPager is null if the view was never created, so the listener is only removed when
        // one exists.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    public void setGuideVisibility(int visibility) {
        // With no fade-out running, a request that matches the current visibility does nothing.
        // During a fade-out the guide is still VISIBLE, so this check is skipped and a VISIBLE
        // request can cancel that fade-out.
        if (guideAnimation == null || !guideAnimation.isRunning()) {
            if (visibility == guideView.getVisibility()) {
                Logger2.debug("HongBaoFragment", "setHongbaoGuideVisiblilty return " + visibility);
                return;
            }
        }
        
        if (visibility == View.INVISIBLE) {
            Logger2.debug("HongBaoFragment", "INVISIBLE");
            // 修改为隐藏逻辑
            if (guideAnimation != null && guideAnimation.isRunning()) {
                Logger2.debug("HongBaoFragment", "INVISIBLE animationr running");
                return;
            }
            // A 200 ms fade-out whose end callback sets INVISIBLE; it is stored so later calls can
            // see it running.
            guideAnimation = YoYo.with(Techniques.FadeOut).duration(200).onEnd(hideGuideCallback)
                    .playOn(guideView);
        } else if (visibility == View.VISIBLE) {
            Logger2.debug("HongBaoFragment", "VISIBLE");
            // stop(true) cancels a pending fade-out before the 500 ms fade-in starts. The fade-in
            // is not stored, so guideAnimation stays null afterwards.
            if (guideAnimation != null) {
                guideAnimation.stop(true);
                guideAnimation = null;
            }
            YoYo.with(Techniques.FadeIn).duration(500).onStart(showGuideStartCallback)
                    .onEnd(showGuideEndCallback).playOn(guideView);
        }
    }
    
    @Override
    public void onPageSelected(int value) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 为0时显示红包引导, 为1时隐藏红包引导
     */
    @Override
    public void onPageScrollStateChanged(int value) {
        // The values 0 and 1 are ViewPager's SCROLL_STATE_IDLE and SCROLL_STATE_DRAGGING;
        // SCROLL_STATE_SETTLING (2) leaves the guide as it is.
        switch (value) {
            case 0:
                setGuideVisibility(View.VISIBLE);
                break;
            case 1:
                setGuideVisibility(View.INVISIBLE);
                break;
            default:
                // Ignore
                break;
        }
    }
    
    public interface MessageSendListener {
        void onSendMessage(String message);
    }

    /**
     * A static nested class that reaches the fragment only through ref. When ref.get() returns
     * null, the delayed hide does nothing.
     */
    private static final class GuideHideTask extends WeakRefTask<HongBaoFragment> {

        public GuideHideTask(HongBaoFragment obj) {
            super(obj);
        }

        @Override
        public void run() {
            HongBaoFragment fragment = ref.get();
            if (fragment != null) {
                fragment.setGuideVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Gesture state is written on ACTION_DOWN and read by the later move and up events of the same
     * gesture.
     */
    long touchDownTime;
    /**
     * halfWidth stays 0 until onCreateView reads the display width.
     */
    int halfWidth = 0;
    float touchOffsetX = 0;
    float touchDownRawX = 0;
    float touchDownRawY = 0;
}
