/*
 * Opens the anchor's profile card through PluginUtils.launchProfileCard with the fragment's
 * anchorAccount when home_page is clicked, and skips the launch if the fragment has no activity.
 */
package com.tencent.hy.module.anchor;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.pluginHelper.PluginUtils;

final class HomePageClickListener implements View.OnClickListener {
    final AnchorInfoDialogFragment fragment;

    HomePageClickListener(AnchorInfoDialogFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            PluginUtils.launchProfileCard(activity,
                    fragment.anchorAccount);
        }
    }
}
