/*
 * A seat widget that inflates one of two layouts, chosen by the show model passed to init, and
 * keeps references to the child views it finds there. Its setters switch the number badge, love
 * text and icon, wings image and web overlay on or off. A click on the touch_view child is passed
 * to every observer in the inherited observerManager as a VipSeatListener.onClicked call. Every
 * field here is assigned only in init, so the getters and setters depend on init having run with a
 * non-null context.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.animation.WaveAnimationView;
import com.tencent.od.base.widget.RoundImageView;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.commonview.OfflineWebView;

/**
 * The type argument makes the inherited observer list hold VipSeatListener, which is what the
 * click handler in init iterates.
 */
public final class VipSeatView extends ODAbstractSeatView<VipSeatView.VipSeatListener> {
    private TextView numText;
    private TextView nickText;
    private RoundImageView thumbImage;
    private RelativeLayout thumbLayout;
    private ImageView wingsImage;
    private TextView loveText;
    private View loveBackground;
    private View moodFace;
    private WaveAnimationView speakStateAnimView;
    /**
     * Package-visible, and driven by setWebConfig, which loads a URL into it and shows it, or
     * hides it.
     */
    OfflineWebView webView;

    @Override
    public final ImageView getThumbImageView() {
        return thumbImage;
    }

    @Override
    public final ViewGroup getThumbLayout() {
        return thumbLayout;
    }

    @Override
    public final TextView getNickTextView() {
        return nickText;
    }

    @Override
    public final WaveAnimationView getSpeakStateAnimView() {
        return speakStateAnimView;
    }

    public final void setNumTextVisible(final int visible) {
        numText.setVisibility(visible);
    }

    /**
     * Zero or negative hides the badge and leaves its old text in place. For example, 3 shows "3",
     * and -1 hides it.
     */
    public final void setNumText(final int num) {
        if (num <= 0) {
            setNumTextVisible(GONE);
        } else {
            setNumTextVisible(VISIBLE);
            numText.setText(String.valueOf(num));
        }
    }

    public final void setLoveTextVisible(final int visible) {
        loveText.setVisibility(visible);
    }

    /**
     * Any text set here also makes the love text visible. Hiding it needs a separate call to
     * setLoveTextVisible(GONE).
     */
    public final void setLoveSelText(final String selText) {
        setLoveTextVisible(VISIBLE);
        loveText.setText(selText);
    }

    public final void setLoveSelTextResource(final int resid) {
        setLoveTextVisible(VISIBLE);
        loveText.setText(resid);
    }

    public final void setLoveTextBackgroundResource(int resid) {
        loveText.setBackgroundResource(resid);
    }

    public final void setNumTextBackgroundResource(final int resid) {
        numText.setBackgroundResource(resid);
    }

    public final void setNumTextBackground(final Drawable background) {
        numText.setBackgroundDrawable(background);
    }

    public final void setNickTextBackgroundResource(final int resid) {
        nickText.setBackgroundResource(resid);
    }

    public final void setNickTextBackground(final Drawable background) {
        nickText.setBackgroundDrawable(background);
    }

    public final void setFloatImageVisible(final int visible) {
        // waveAnimView is inherited, not assigned in this class, so it is checked for null before
        // use.
        if (this.waveAnimView != null) {
            this.waveAnimView.setVisibility(visible);
        }
    }

    public final void setLoveIconLayoutVisible(final int visible) {
        if (this.loveBackground != null) {
            this.loveBackground.setVisibility(visible);
        }
    }

    /**
     * Shows the background layout before setting the icon, and each view is null-checked on its
     * own. If only the background exists, it still becomes visible.
     */
    public final void setLoveIconImageResource(final int resid) {
        setLoveIconLayoutVisible(VISIBLE);

        if (this.loveIcon != null) {
            this.loveIcon.setImageResource(resid);
        }
    }

    /**
     * Assigned from R.id.love_icon in init. findViewById gives null when the inflated layout lacks
     * that id, hence the null check above.
     */
    private ImageView loveIcon;

    @Override
    protected final void init(final Context context, final ShowModel showModel) {
        // The super call runs before the null-context return, so with a null context nothing is
        // inflated and every view field stays null.
        super.init(context, showModel);
        if (context == null) {
            return;
        }
        // TruthGame picks truth_game_vip_seat_view and every other model picks od_view_vip_seat.
        // Both layouts need the ids below: datingRankCap_animation, webview and touch_view are
        // dereferenced right away.
        final int lid = (showModel == ShowModel.TruthGame ? R.layout.truth_game_vip_seat_view
                         : R.layout.od_view_vip_seat);

        // Inflating with this as the parent attaches the layout's views as children of this seat,
        // which lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(lid, this);

        numText = (TextView) findViewById(R.id.num_text);
        nickText = (TextView) findViewById(R.id.nick_text);
        thumbImage = (RoundImageView) findViewById(R.id.thumb_image);
        thumbLayout = (RelativeLayout) findViewById(R.id.thumb_layout);
        loveText = (TextView) findViewById(R.id.love_text);
        loveBackground = findViewById(R.id.love_background);
        loveIcon = (ImageView) findViewById(R.id.love_icon);
        mDatingRankCap = (ImageView) findViewById(R.id.datingRankCap_image);
        mDatingRankLv = (DatingLevelIconView) findViewById(R.id.datingRankLv_image);
        mDatingRankCapAnimation = (OfflineWebView) findViewById(R.id.datingRankCap_animation);
        mDatingRankCapAnimation.getSettings().setJavaScriptEnabled(true);
        mDatingRankCapAnimation.setBackgroundColor(Color.argb(1, 0, 0, 0));
        moodFace = findViewById(R.id.moodFace);
        speakStateAnimView = (WaveAnimationView) findViewById(R.id.speakStateAnimationView);
        wingsImage = (ImageView) findViewById(R.id.wings_img);
        webView = (OfflineWebView) findViewById(R.id.webview);
        // Color 0 is fully transparent, so the views under the web overlay stay visible.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A click on the touch_view child reaches every registered listener in the order
        // getObservers returns them.
        findViewById(R.id.touch_view).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                for (VipSeatListener l : observerManager.getObservers()) {
                    l.onClicked();
                }
            }
        });
    }

    private ImageView mDatingRankCap;

    public final ImageView getmDatingRankCap() {
        return mDatingRankCap;
    }

    private DatingLevelIconView mDatingRankLv;

    public final DatingLevelIconView getmDatingRankLv() {
        return mDatingRankLv;
    }

    private OfflineWebView mDatingRankCapAnimation;

    public final OfflineWebView getDatingRankCapAnimation() {
        return mDatingRankCapAnimation;
    }

    /**
     * Looked up on each call rather than cached in init.
     */
    public final View getDatingRankLayout() {
        return findViewById(R.id.datingRankLayout);
    }

    public interface VipSeatListener extends SeatClickable {}

    public VipSeatView(Context context) {
        super(context);
    }

    public VipSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VipSeatView(Context context, ShowModel showModel) {
        super(context, showModel);
    }

    public final View getMoodFace() {
        return moodFace;
    }

    /**
     * A null or empty url hides the wings. Otherwise the image is loaded through ImageLoaderHelper
     * and the view is shown.
     */
    public final void setWingStatus(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderHelper.displayImage(url, wingsImage);
            wingsImage.setVisibility(VISIBLE);
        } else {
            wingsImage.setVisibility(GONE);
        }
    }

    public final void setWebConfig(ODVipSeatViewCtrl.WebConfig webConfig) {
        // Showing needs both the visible flag and a non-empty url. Anything else passes null to
        // loadUrl and hides the view. webConfig itself must not be null.
        if (webConfig.visible && !TextUtils.isEmpty(webConfig.url)) {
            webView.loadUrl(webConfig.url);
            webView.setVisibility(VISIBLE);
        } else {
            webView.loadUrl(null);
            webView.setVisibility(GONE);
        }
    }
}
