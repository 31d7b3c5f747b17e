/*
 * A RelativeLayout that shows one user's avatar image and nickname, with subclasses supplying the
 * layout, the two child views and a gender code. Every constructor calls inflateView, which asks
 * createLayout for a view and adds it as the child. setUser later fills in the nickname and loads
 * the avatar, falling back to a drawable picked from getGender.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.kernel.usermgr.IODUser;

/**
 * @tags 用户头像的基类
 */
public abstract class BaseAvatarView extends RelativeLayout {

	public BaseAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView(context);
	}

	public BaseAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}

	public BaseAvatarView(Context context) {
		super(context);
		inflateView(context);
	}

	/**
	 * 绑定数据
	 */
	public void setUser(IODUser data) {
		// A null user is ignored, and the view keeps showing what it showed before.
		if (null == data) {
			return;
		}

		// An empty nickname leaves the text view's current text unchanged.
		if (!TextUtils.isEmpty(data.getNickname()) && null != getNickText()) {
			getNickText().setText(data.getNickname());
		}

		if (null != getThumbImage()) {
			// The gender drawable is shown directly when there is no avatar URL; otherwise it is
			// passed to the loader for both of its drawable arguments.
			Drawable oem = ThumbHelper.getThumbByGender(getContext(), getGender());

			if (TextUtils.isEmpty(data.getAvatarUrl())) {
				getThumbImage().setImageDrawable(oem);
			} else {
				String url = ThumbHelper.buildAvatarUrl(data.getAvatarUrl(), "qtar_pic", 80);
				if (!TextUtils.isEmpty(url)) {
					ImageLoaderHelper.displayImageWithDrawables(url, getThumbImage(), oem, oem);
				}
			}

			// Raises the image above its siblings in the inflated layout.
			getThumbImage().bringToFront();
		}
	}

	/**
	 * 加载各种控件
	 */
	protected void inflateView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// This runs while the constructor is still running, before any subclass field initializers
		// have run.
		View v = createLayout(inflater);

		if (null != v) {
			//必须从父项(this)获取布局参数
			addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 创建各种控件
	 */
	protected abstract View createLayout(LayoutInflater inflater);

	/**
	 * 获取缩略图控件
	 */
	protected abstract ImageView getThumbImage();

	/**
	 * 获取显示用户昵称的控件
	 */
	protected abstract TextView getNickText();

	/**
	 * 获取用户性别
	 */
	protected abstract int getGender();
}
