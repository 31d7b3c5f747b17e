/*
 * Shows a dialog that asks the user to choose between watching video and listening to audio, and
 * wires its two buttons to listeners the caller supplies. setClickListeners must run before the
 * view is created, because onCreateView reads both fields only once.
 */
package com.tencent.hy.module.liveroom.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.hy.common.widget.BaseDialogFragment;

/**
 * 网络切换的提示框
 */
public final class Confirm3gDialogFragment extends BaseDialogFragment {

    private View.OnClickListener watchVideoListener;
    private View.OnClickListener listenAudioListener;

    public void setClickListeners(View.OnClickListener watchVideoListener, 
            View.OnClickListener listenAudioListener) {
        this.watchVideoListener = watchVideoListener;
        this.listenAudioListener = listenAudioListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_3g_confirm, container, false);
        contentView.findViewById(R.id.watch_video).setOnClickListener(watchVideoListener);
        contentView.findViewById(R.id.listen_audio).setOnClickListener(listenAudioListener);
        // A colour of 0x00000000 has zero alpha, so the window's default background is replaced by
        // nothing and only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return contentView;
    }

}
