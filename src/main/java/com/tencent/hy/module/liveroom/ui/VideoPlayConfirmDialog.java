/*
 * Confirmation dialog with a watch-video and a listen-audio button whose click handlers are the
 * two listener fields. Those fields are read only in onCreateView, so they must be assigned before
 * the dialog's view is created; a null field leaves its button without a handler. The window
 * background is made fully transparent.
 */
package com.tencent.hy.module.liveroom.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;

/**
 * 
 * 非WIFI网络环境下确认观看视频对话框
 *
 */
public class VideoPlayConfirmDialog extends DialogFragment {

	View.OnClickListener watchVideoListener;

	View.OnClickListener listenAudioListener;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_3g_confirm, container, false);
		root.findViewById(R.id.watch_video).setOnClickListener(watchVideoListener);
		root.findViewById(R.id.listen_audio).setOnClickListener(listenAudioListener);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		return root;
	}

}
