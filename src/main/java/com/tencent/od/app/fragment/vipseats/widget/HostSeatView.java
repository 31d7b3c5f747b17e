/*
 * A seat view for the host. init inflates the host layout into this view and binds the avatar
 * image, its container and the wave view, which the getters hand to the presenter and the base
 * class. init never looks up the nickname view: it arrives only through setNickTextView, and until
 * then setNickName does nothing.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.animation.WaveAnimationView;
import com.tencent.od.base.widget.RoundImageView;
import com.tencent.huayang.R;

public final class HostSeatView extends ODAbstractSeatView<HostSeatView.HostSeatListener> {

    public HostSeatView(Context context) {
        super(context);
    }

    public HostSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, ShowModel model) {
        super.init(context, model);
        // Base init runs first; with a null context nothing is inflated and every view field stays
        // null.
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added with wrap-content params, so these params, not the
        // layout's root, size it.
        View view = inflater.inflate(R.layout.od_view_host_seat, null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        // 设置渲染头像的图片
        thumbImageView = (RoundImageView) findViewById(R.id.thumb_image);
        thumbLayout = (RelativeLayout) findViewById(R.id.thumb_layout);
        speakStateAnimView = (WaveAnimationView) findViewById(R.id.speakStateAnimationView);
    }

    /**
     * Set from outside through setNickTextView; null until then.
     */
    private TextView nickTextView;
    private RoundImageView thumbImageView;
    private RelativeLayout thumbLayout;
    private WaveAnimationView speakStateAnimView;

    @Override
    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    @Override
    public ViewGroup getThumbLayout() {
        return thumbLayout;
    }

    @Override
    public TextView getNickTextView() {
        return nickTextView;
    }

    @Override
    public WaveAnimationView getSpeakStateAnimView() {
        return speakStateAnimView;
    }

    public void setNickTextView(TextView nickTextView) {
        this.nickTextView = nickTextView;
    }

    @Override
    public void setNickName(String nickName) {
        if (nickTextView != null) {
            nickTextView.setText(nickName);
        }
    }

    /**
     * Marker type so this view's observer takes host-seat listeners; it adds nothing to
     * SeatClickable.
     */
    public interface HostSeatListener extends ODAbstractSeatView.SeatClickable {

    }
}
