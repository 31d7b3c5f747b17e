/*
 * Shows one combo-gift banner. inflateLayout must run first: it finds the child views, builds the
 * blinking highlight and works out the width limit for the count text. runAnimation then gets a
 * level-based GiftStyle from MessageViewFactory, sizes the background and highlight from it, rolls
 * the number, and loads the gift logo. If the view is hidden it slides the banner in; if it is
 * already visible it only pops the count again. A finished logo load wobbles the logo and, when a
 * clip and movie surface were wired up, schedules frames on the MoviePlayer timer.
 * HideOnEndCallback reads the package-visible fields to stop the effects and hide the view.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hydevteam.common_gift_old_od.ui.GiftResources;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.PlaybackState;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MoviePlayer;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieSurfaceView;

import java.util.Timer;

/**
 * Combo礼物显示View
 *
 */
public class ComboGiftView extends FrameLayout {

    /**
     * Combo动画执行结束侦听器
     */
    public interface EndListener {

        /**
         * HideOnEndCallback calls this right after it has made the view INVISIBLE.
         */
        void onFinished();
    }

    /**
     * 弹出缩放动画
     */
    public final class PopInAnimator extends BaseViewAnimator {
        @Override
        public final void prepare(View target) {
            // Cancels any view Animation still running on the target so it cannot stack with the
            // property animators below.
            target.clearAnimation();
            // Alpha reaches 1 within the first third of the run, and the scale goes 2 → 0.9 → 1.05
            // and ends at 1.
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleX", 2f, 0.9f, 1.05f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleY", 2f, 0.9f, 1.05f, 1f));
        }
    }

    /*
     * 构造函数区域
     */

    public ComboGiftView(Context context) {
        // Child fields stay null until inflateLayout is called.
        super(context);
    }

    public ComboGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * 属性和资源
     */
    /**
     * 当前样式的MovieClip对象
     */
    public PlaybackState clip;

    /**
     * 送礼物人的名字
     */
    private TextView senderName;

    /**
     * 礼物图标
     */
    ImageView giftLogo;

    /**
     * 送礼物的数量
     */
    private ValueText sendCountView;

    /**
     * 起始留白视图
     */
    private View startEmptyView;

    /**
     * 礼物数量个数
     */
    private TextView giftCount;

    /**
     * 礼物UI背景
     */
    View senderGiftBg;

    /**
     * 礼物UI背景光亮
     */
    View lightView;

    /**
     * 礼物数字字体
     */
    private Typeface countFont;

    /**
     * 礼物背景闪动效果
     */
    private Animation blinkAnimation;

    /*
     * 状态和动态属性
     */
    /**
     * 动画类型描述信息
     */
    GiftStyle animStyle;

    /**
     * 礼物背景宽度
     */
    private int giftWidth;

    /**
     * 可用的最大宽度
     */
    private int maxTextWidth;

    /**
     * runAnimation gives this player a renderer, state and new Timer only when the layout has a
     * movie surface and the style has a clip. The image-load callbacks check those before
     * scheduling frames.
     */
    MoviePlayer moviePlayer = new MoviePlayer();

    /**
     * Built on first use by getGiftDisplayImageOptions and reused for every later load.
     */
    private DisplayImageOptions displayOptions = null;

    /**
     * Both image-load callbacks check this before they schedule movie frames.
     */
    private boolean movieEnabled = true;

    /**
     * When null, HideOnEndCallback does nothing at all, so the view is neither cleaned up nor
     * hidden.
     */
    EndListener endListener = null;

    /**
     * 初始字体大小
     */
    private int textSize = 35;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops movie playback once the view leaves the window.
        if (moviePlayer != null) {
            moviePlayer.stop();
        }
    }

    /**
     * 初始化View
     *
     * @param context 上下文对象
     * @param layoutId 资源ID
     */
    public void inflateLayout(Context context, int layoutId) {
        // In the layout editor preview nothing is inflated and all child fields stay null.
        if (isInEditMode()) {
            return;
        }

        // Replaces any layout params from XML with wrap-content in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The children attach straight to this FrameLayout. Every id looked up below must exist in
        // layoutId with a view type that matches its cast.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        senderName = (TextView) findViewById(GiftResources.Id.sender_name);
        giftLogo = (ImageView) findViewById(GiftResources.Id.gift_logo);
        sendCountView = (ValueText) findViewById(GiftResources.Id.send_count);
        startEmptyView = findViewById(GiftResources.Id.start_empty_view);
        giftCount = (TextView) findViewById(GiftResources.Id.gift_count);
        senderGiftBg = findViewById(GiftResources.Id.sender_gift_bg);
        lightView = findViewById(GiftResources.Id.bg_light);
        // Fades alpha 0.5 → 1 and back, 220 ms each way, forever. runAnimation starts it on
        // lightView only when the style has a light resource, and HideOnEndCallback clears it.
        blinkAnimation = new AlphaAnimation(0.5f, 1.0f);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setDuration(220);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        // Screen width minus 30 dp, e.g. 1080 px at density 3 gives 1080 − 90 = 990 px.
        // updateCountText subtracts giftWidth from this to get the room left for the count.
        maxTextWidth = getContext().getResources().getDisplayMetrics().widthPixels - dpToPx(getContext(), 30);
    }

    /**
     * dip值转换成实际大小
     *
     * @param context 上下文对象
     * @param value dip值
     * @return 转换后的具体屏幕根据分辨率大小
     */
    private static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 46 dp at density 2.75 → 126.5 + 0.5 = 127.0 → 127 px.
        return (int) ((double) value * scale + 0.5); // round to nearest pixel
    }

    /**
     * 重置View
     *
     * @param view 需要被重置的view
     */
    public static void resetView(View view) {
        // Puts back every transform the property animators may have changed. The pivot goes to the
        // centre of the measured size, which is 0,0 before the first measure pass.
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
        view.setPivotX(view.getMeasuredWidth() / 2f);
        view.setPivotY(view.getMeasuredHeight() / 2f);
    }

    /**
     * 执行与ComboAnimationInfo相关联的Combo动画. 显示动画.
     *
     * 注意: 在执行这个方法前, 请确保调整好视图的布局. 因为, 视图操作的一些信息(比如Z方向排列机制，或者布局)可能在这个方法期间恢复.
     *
     * @param info 执行的动画
     * @param count 礼物数量
     * @param show_count 当前在显示的动画叠加的数量
     * @param level 级别
     */
    public void runAnimation(ComboAnimationInfo info, int count, int show_count, int level) {
        // A null info changes nothing: the call only logs and returns.
        if (null == info) {
            Log.i("combo_gift", "run_animation_fail(null == giftEvent)");
        }

        if (null == info) {
            return;
        }

        // 将View的Z坐标设置到最前
        bringToFront();

        // 设置Combo数量
        sendCountView.setNumber(count);
        // 礼物动画的样式，与level有关系
        animStyle = MessageViewFactory.createView(getContext(), level);
        // If the factory returns null, the sizing and highlight set-up are skipped and the
        // previous layout values stay, but the count roll and entrance still run.
        if (animStyle != null) {
            this.clip = animStyle.clip;
            MoviePlayer player = moviePlayer;
            MovieSurfaceView movieView = (MovieSurfaceView) findViewById(GiftResources.Id.movie);
            PlaybackState styleClip = animStyle.clip;
            // Both the surface and the clip are needed to wire the player. Otherwise it keeps
            // whatever an earlier run set, and each run that does wire it gets a new Timer.
            if (movieView != null && styleClip != null) {
                player.renderer = movieView;
                player.state = styleClip;
                player.timer = new Timer();
            }
            // The background resource is set before the size branch. The circle branch below reads
            // it back as an AnimationDrawable.
            senderGiftBg.setBackgroundResource(animStyle.backgroundRes);
            int bkMinHeight = dpToPx(getContext(), 46);

            // Circle style: width grows with the digit count. Example: count 1234 at density 3 →
            // 225 + 4×10.56 = 267.24 dp → 802 px. Height is 802×132/505 = 209 px, which beats the
            // 46 dp (138 px) minimum.
            if (animStyle.backgroundRes == GiftResources.Drawable.common_gift_circle_bg) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) senderGiftBg.getLayoutParams();
                // 根据数字位数微调宽度.
                params.width = dpToPx(getContext(), 225f + 10.56f * String.valueOf(count).length());
                params.height = Math.max((params.width * 132 / 505), bkMinHeight);
                senderGiftBg.setLayoutParams(params);
                // Kept so updateCountText knows how much width the background takes.
                giftWidth = params.width;
                FrameLayout.LayoutParams lightParams =
                        (FrameLayout.LayoutParams) lightView.getLayoutParams();
                // The highlight is 26 dp wider than the background in both styles.
                lightParams.width = params.width + dpToPx(getContext(), 26f);
                lightView.setLayoutParams(lightParams);
                RelativeLayout.LayoutParams valueParams =
                        (RelativeLayout.LayoutParams) startEmptyView.getLayoutParams();
                valueParams.width = dpToPx(getContext(), 40f);
                startEmptyView.setLayoutParams(valueParams);
                // The cast relies on the circle background being a frame animation. It is started
                // here and stopped by HideOnEndCallback under the same style check.
                AnimationDrawable ad = (AnimationDrawable) senderGiftBg.getBackground();
                ad.start();
            } else {
                // Other styles use a 10 dp wider base, a fixed 46 dp height and 50 dp of lead
                // space instead of 40.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) senderGiftBg.getLayoutParams();
                params.width = dpToPx(getContext(), 235f + 10.56f * String.valueOf(count).length());
                params.height = bkMinHeight;
                senderGiftBg.setLayoutParams(params);
                giftWidth = params.width;
                FrameLayout.LayoutParams lightParams =
                        (FrameLayout.LayoutParams) lightView.getLayoutParams();
                lightParams.width = params.width + dpToPx(getContext(), 26f);
                lightView.setLayoutParams(lightParams);
                RelativeLayout.LayoutParams valueParams =
                        (RelativeLayout.LayoutParams) startEmptyView.getLayoutParams();
                valueParams.width = dpToPx(getContext(), 50f);
                startEmptyView.setLayoutParams(valueParams);
            }

            // A lightRes of -1 means no highlight: it is made transparent and the blink is not
            // started.
            if (animStyle.lightRes == -1) {
                lightView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            } else {
                lightView.setBackgroundResource(animStyle.lightRes);
                lightView.startAnimation(blinkAnimation);
            }
        }

        // Rolls the number from 1 to count over (digits − 1)×500 + 100 ms. Example: count 5 takes
        // 100 ms, count 250 takes 1100 ms. Math.abs keeps a minus sign out of the digit count.
        if (show_count <= 1) {
            // 数量从1滚动到count, 位数越多时间越长
            sendCountView.animator = ObjectAnimator.ofInt(sendCountView, "number", 1, count);
            sendCountView.animator.setDuration((String.valueOf(Math.abs(count)).length() - 1) * 500 + 100);
            sendCountView.animator.setInterpolator(new AccelerateDecelerateInterpolator());
            sendCountView.animator.start();
        }

        // 更新数量文字
        updateCountText(show_count);

        // Hidden view: full entrance. Already visible: only the count pop in the else branch.
        // HideOnEndCallback hides the view, so the next combo after it gets the entrance again.
        if (getVisibility() != View.VISIBLE) {
            Log.i(
                    "combo_gift",
                    String.format("run_animation(in,id=%d, count=%d, show_count=%d, seq=%d)", info.giftId, info.comboCount, show_count,
                            info.sequence));

            // The display options show the default gift icon on failure. Both the failed and the
            // completed load then run the same wobble and movie start.
            ImageLoader.getInstance().displayImage(info.giftUrl, giftLogo, getGiftDisplayImageOptions(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Swings −8° → 10° around the bottom centre of the logo. Repeat count
                            // 2 with REVERSE gives three 200 ms passes: forward, back, forward.
                            RotateAnimation mRotateAnimation = new RotateAnimation(-8, 10, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                    RotateAnimation.RELATIVE_TO_SELF, 1.0f);
                            mRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            mRotateAnimation.setDuration(200);
                            mRotateAnimation.setRepeatCount(2);
                            mRotateAnimation.setRepeatMode(Animation.REVERSE);
                            giftLogo.startAnimation(mRotateAnimation);
                            if (movieEnabled) {
                                MoviePlayer player = moviePlayer;
                                // Scheduling only happens when runAnimation wired a renderer and
                                // state into the player.
                                if (player.state != null && player.renderer != null) {
                                    player.state.reset();
                                    // Rewinding first makes each run start from the first frame,
                                    // after which a frame is drawn every frameInterval ms starting
                                    // at once.
                                    player.tt = player.new FrameTask();
                                    player.timer.schedule(player.tt, 0L, player.state.frameInterval);
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Same wobble and frame scheduling as the failure branch.
                            RotateAnimation mRotateAnimation = new RotateAnimation(-8, 10, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                    RotateAnimation.RELATIVE_TO_SELF, 1.0f);
                            mRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            mRotateAnimation.setDuration(200);
                            mRotateAnimation.setRepeatCount(2);
                            mRotateAnimation.setRepeatMode(Animation.REVERSE);
                            giftLogo.startAnimation(mRotateAnimation);
                            if (movieEnabled) {
                                MoviePlayer player = moviePlayer;
                                if (player.state != null && player.renderer != null) {
                                    player.state.reset();
                                    player.tt = player.new FrameTask();
                                    player.timer.schedule(player.tt, 0L, player.state.frameInterval);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            // Made visible before the entrance animators start, so they are seen from the first
            // frame.
            setVisibility(View.VISIBLE);

            // The whole banner bounces in from the left over 500 ms.
            YoYo.with(Techniques.BounceInLeft).duration(500).playOn(this);

            // A null or empty sender name shows as empty text.
            String name_holder = TextUtils.isEmpty(info.senderName) ? "" : info.senderName;
            senderName.setText(new StringBuffer(name_holder));

            // 如果是第一个combo
            if (show_count == 1) {
                // First combo: the banner slides in over 300 ms and the count is made visible as
                // the slide starts. When it ends, a startPoint other than (0,0) pops the count at
                // once; otherwise the logo slides in first and the count pops after it.
                YoYo.with(Techniques.SlideInLeft).duration(300).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // 如果有extra, 则直接弹出数量.
                        if (info.startPoint != null && !info.startPoint.equals(0, 0)) {
                            YoYo.with(new PopInAnimator()).duration(300).playOn(giftCount);
                        }
                        // 没有extra, 则先划入礼物图标再弹出数量
                        else {
                            // 礼物图标从左侧划入
                            YoYo.with(Techniques.SlideInLeft).duration(300).onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    YoYo.with(new PopInAnimator()).duration(300).playOn(giftCount);
                                }
                            }).playOn(giftLogo);
                        }
                    }
                }).onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        giftCount.setVisibility(View.VISIBLE);
                    }
                }).playOn(this);
            }
            // 如果不是第一个combo
            else {
                // A later combo on a hidden view skips the slides and only pops the count.
                YoYo.with(new PopInAnimator()).duration(300).playOn(giftCount);
            }
        } else {
            Log.i(
                    "combo_gift",
                    String.format("run_animation(vis,id=%d, count=%d, show_count=%d, seq=%d)", info.giftId, info.comboCount, show_count,
                            info.sequence));

            // Clears any leftover view animation on the count and resets this view's transforms,
            // then pops the count in 200 ms.
            giftCount.clearAnimation();
            resetView(this);

            // 放大到适当,再恢复
            YoYo.with(new PopInAnimator()).duration(200).playOn(giftCount);
        }
    }

    /**
     * Built once: memory and disk caching on, EXIF orientation ignored, default gift drawable on
     * failure.
     */
    public DisplayImageOptions getGiftDisplayImageOptions() {
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .showImageOnFail(GiftResources.Drawable.ic_default_gift);
            displayOptions = builder.build();
        }

        return displayOptions;
    }

    /**
     * 更新记数字体
     *
     * @param count 当前Combo记数
     */
    private void updateCountText(int count) {
        // Font, starting size and colour are set only on the first call; later calls only adjust
        // size and text. loadTypeface can return null.
        if (countFont == null) {
            countFont = loadTypeface(getContext(), "GothamRounded-BookItalic.ttf");
            giftCount.setTypeface(countFont);
            giftCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            giftCount.setTextColor(getResources().getColor(GiftResources.Color.main_activity_bkg));
        }

        // Resets to 35 on every call, so a size shrunk for a large count does not carry over to
        // the next one.
        textSize = 35;

        // Above 100, steps the size down from 35 to 17 dp and stops at the first size where the
        // pixel width of "*count" is below maxTextWidth − giftWidth. If no size fits, it stays at
        // 17.
        if (count > 100) {
            // Shrink the text until it fits when the count exceeds 100.
            for (int i = textSize; i >= 17; i--) {
                textSize = i;

                giftCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                float textWidth = giftCount.getPaint().measureText("*" + count);
                if (textWidth < maxTextWidth - giftWidth) {
                    break;
                }
            }
        } else {
            giftCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // 更新ComboCount
        giftCount.setText("*" + count);

        // Undoes any scaling left on the logo.
        giftLogo.setScaleX(1f);
        giftLogo.setScaleY(1f);
    }

    /**
     * 加载礼物数字样式
     *
     * @param context 当前上下文
     * @param assetPath 文件路径
     * @return 字形对象
     */
    private static Typeface loadTypeface(Context context, String assetPath) {
        // Looks under "fonts/" in the assets. Any exception is printed and null is returned.
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }
}
