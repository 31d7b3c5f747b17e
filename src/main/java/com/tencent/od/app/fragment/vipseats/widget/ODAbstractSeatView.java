/*
 * Base class for a seat view in a relative layout. Subclasses supply the thumbnail image,
 * thumbnail layout, nickname text and speaking-wave view through abstract getters, and the final
 * helpers here act on whatever those getters return. A click on the seat is passed to every
 * registered observer that implements SeatClickable, using the observer manager that getObManager
 * exposes. The speak animation is driven by flipping the wave view's running and progress fields
 * and invalidating it, and removeWaveAnimView detaches the wave view from parentLayout.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.animation.WaveAnimationView;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.image.ImageLoaderHelper;

public abstract class ODAbstractSeatView<T extends IODObservable.Event> extends RelativeLayout implements IODObservable<T>
{
	public static enum ShowModel
	{
		Normal,
		TruthGame;
	}

	/**
	 * 受视图逻辑控制，只会在视图被点击时触发
	 * */
	public static interface SeatClickable extends Event
	{
		void onClicked();
	}

	protected final ObManager<T> observerManager = new ObManager<T>();
	/**
	 * Only the ShowModel constructor changes this from Normal. It is assigned before init runs, so
	 * an overriding init sees the chosen model.
	 */
	protected ShowModel showModel = ShowModel.Normal;

	/** 缩略图 */
	public abstract ImageView getThumbImageView();

	/** 昵称 */
	public abstract TextView getNickTextView();

	/** 缩略图所在的布局 */
	public abstract ViewGroup getThumbLayout();

	public ODAbstractSeatView(Context context) {
		super(context);
		init(context, ShowModel.Normal);
	}

	public ODAbstractSeatView(Context context, ShowModel showModel) {
		super(context);
		this.showModel = showModel;
		init(context, this.showModel);
	}

	public ODAbstractSeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, ShowModel.Normal);
	}

	public ODAbstractSeatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, ShowModel.Normal);
	}

	/**
	 * Called from every constructor, so an override runs before the subclass's own field
	 * initializers and constructor body. The base version only installs the click listener and
	 * does not use the model.
	 */
	protected void init(Context context, ShowModel model) {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Observers that do not implement SeatClickable are skipped, so other event types
				// registered here get no click callback.
				for(T observer : observerManager.getObservers()) {
					if(observer instanceof SeatClickable) {
						((SeatClickable)observer).onClicked();
					}
				}
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**　隐藏显示该座位的昵称  */
	public final void setNickVisible(int visibility) {
		TextView tv = getNickTextView();
		// Each abstract getter may return null, for example when a subclass layout lacks that
		// child; the helpers then do nothing.
		if (tv == null) return;
		tv.setVisibility(visibility);
	}
	
	/**　隐藏显示该座位的缩略图  */
	public final void setThumbVisible(int visibility) {
		ImageView iv = getThumbImageView();
		if (iv == null) return;
		iv.setVisibility(visibility);
	}

	/** 设置昵称 */
	public void setNickName(String nickName) {
		TextView tv = getNickTextView();
		if (tv == null) return;
		tv.setText(nickName);
	}

	/** 设置缩略图布局的背景 */
	public void setThumbLayoutBackgroundResource(int resId) {
		if (getThumbLayout() != null) {
			getThumbLayout().setBackgroundResource(resId);
		}
	}
	
	/**
	 * 设置缩略图的图片
	 */
	public final void setThumbImageDrawable(Drawable drawable) {
		final ImageView iv = getThumbImageView();
		if (iv == null) return;
		iv.setImageDrawable(drawable);
	}

	/** 设置缩略图的图片 */
	public final void setThumbImageResource(int resId) {
		final ImageView iv = getThumbImageView();
		if (iv == null) return;
		iv.setImageResource(resId);
	}

	/** 设置缩略图的图片 */
	public final void setThumbImageURL(String url) {
		final ImageView iv = getThumbImageView();
		if (iv == null) return;
		ImageLoaderHelper.displayImage(url, iv);
	}

	/**
	 * 加载缩略图；缩略图当前没有图片时，以 defaultDrawable 代替当前图片
	 */
	public final void loadThumbImage(String imageUriOrPath, Drawable defaultDrawable) {
		final ImageView iv = getThumbImageView();
		if (iv == null) return;
		
		// The thumbnail's current drawable, if any, stays on screen while the new image loads, so
		// the seat does not flash blank. For an empty view, defaultDrawable serves both roles.
		Drawable placeholderDraw = iv.getDrawable();
		
		if(placeholderDraw == null) {
			ImageLoaderHelper.displayImageWithDrawables(imageUriOrPath, iv, defaultDrawable, defaultDrawable);
		} else {
			ImageLoaderHelper.displayImageWithDrawables(imageUriOrPath, iv, placeholderDraw, defaultDrawable);
		}
	}

	protected WaveAnimationView waveAnimView;
	
	public abstract WaveAnimationView getSpeakStateAnimView();
	protected ViewGroup parentLayout;

	/** 开始“座位正在说话”的动画 */
	public final void startSpeakAnimation() {
		// This reads getSpeakStateAnimView rather than the waveAnimView field, so the subclass
		// decides which wave view animates.
		if (null != getSpeakStateAnimView()) {
			WaveAnimationView wav = getSpeakStateAnimView();
			// A repeated start while running does nothing, so progress is not reset mid-animation;
			// stop likewise acts only on a running view.
			if (!wav.running) {
				wav.running = true;
				wav.progress = 0;
				wav.invalidate();
			}
		}

	}

	/** 停止“座位正在说话”的动画 */
	public final void stopSpeakAnimation() {
		if (null != getSpeakStateAnimView()) {
			WaveAnimationView wav = getSpeakStateAnimView();
			if (wav.running) {
				wav.running = false;
				wav.progress = 0;
				wav.invalidate();
			}
		}
	}

	public final void removeWaveAnimView() {
		// The field is cleared even when no parent is known, so later calls find no wave view to
		// remove.
		if (this.parentLayout != null && this.waveAnimView != null) {
			parentLayout.removeView(waveAnimView);
		}
		this.waveAnimView = null;
	}

	@Override
	public ObManager<T> getObManager() {
		return observerManager;
	}

}
