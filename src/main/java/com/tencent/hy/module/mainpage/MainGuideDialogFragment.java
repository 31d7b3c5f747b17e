/*
 * Shows a full-view guide image in a dialog that closes on any tap. Whenever the dialog is
 * dismissed, it records a version-specific flag saying the guide has been shown.
 */
package com.tencent.hy.module.mainpage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.huayang.R;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.PreferenceFlags;
import com.tencent.hy.common.utils.SafeDialog;

public class MainGuideDialogFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_guide, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
        // The image comes from AppConfig.guideImageRes, so it can differ by build configuration.
        imageView.setImageResource(AppConfig.guideImageRes);
        // The click listener is on the root view, so a tap anywhere on the image dismisses the
        // dialog.
        view.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SafeDialog dialog = new SafeDialog(getActivity(), R.style.MainGuideDialogFragment);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The key joins a fixed prefix with the current version name, so a flag saved under one
        // version name does not match the key built under a different one. This runs on every
        // dismissal, including taps and the back key, and it runs before the base class handles
        // the dismissal.
        PreferenceFlags.set("GUIDE_SHOWN_" + BasicUtils.getVersionName(AppUtils.getApplication()));
        super.onDismiss(dialog);
    }
}
