/*
 * Image loading listener for the avatar on the profile editing screen. It empties the loader's
 * memory cache as a load begins and restores the avatar area when the load ends in any way.
 */
package com.tencent.hy.module.setting;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.huayang.R;

/**
 * 加载新头像：开始前清掉内存缓存里的旧图，结束（成功、失败或取消）后恢复头像区域。
 */
final class AvatarLoadingListener implements ImageLoadingListener {
	final ModifySelfInfoActivity activity;

	AvatarLoadingListener(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	/** 隐藏头像进度并重新允许点击头像 */
	static void enableAvatarViews(ModifySelfInfoActivity activity) {
		activity.headLoading.setVisibility(View.GONE);
		activity.findViewById(R.id.camera_icon).setEnabled(true);
		activity.findViewById(R.id.user_logo).setEnabled(true);
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		// The whole memory cache is cleared, not only this uri, so the new avatar is not taken
		// from an old cached bitmap.
		ImageLoader.getInstance().getMemoryCache().clear();
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Failure and cancel restore the same views as success does.
		enableAvatarViews(activity);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		enableAvatarViews(activity);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		enableAvatarViews(activity);
	}
}
