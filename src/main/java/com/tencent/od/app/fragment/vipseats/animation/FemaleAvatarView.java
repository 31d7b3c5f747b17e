/*
 * A BaseAvatarView that inflates the female seat layout, looks up its thumb_image and nick_text
 * children, and reports gender code 2 for the fallback thumbnail.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;

/**
 * @tags 女主播头像
 */
public final class FemaleAvatarView extends BaseAvatarView {

	/**
	 * Assigned from inflateView during the base constructor, so an initializer here would run
	 * afterwards and overwrite it.
	 */
	private ImageView thumbView;

	private TextView nickView;

	public FemaleAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FemaleAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FemaleAvatarView(Context context) {
		super(context);
	}

	/**
	 * super.inflateView must attach the layout first, or findViewById cannot find the two
	 * children.
	 */
	@Override
	protected final void inflateView(Context context) {
		super.inflateView(context);

		thumbView = (ImageView) findViewById(R.id.thumb_image);
		nickView = (TextView) findViewById(R.id.nick_text);
	}

	@Override
	protected final View createLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.od_vip_seats_animation_female, null);
	}

	@Override
	protected final ImageView getThumbImage() {
		return thumbView;
	}

	@Override
	protected final TextView getNickText() {
		return nickView;
	}

	@Override
	protected final int getGender() {
		return 2;
	}
}
