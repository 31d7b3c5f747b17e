/*
 * Receives the avatar bitmap that AnchorInfoDialogFragment requests with ImageLoader.loadImage and
 * sets it on the fragment's avatarView. Only completion is handled; start, failure and cancel do
 * nothing, so avatarView keeps whatever image the layout gave it.
 */
package com.tencent.hy.module.anchor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadListener implements ImageLoadingListener {
    final AnchorInfoDialogFragment fragment;

    ImageLoadListener(AnchorInfoDialogFragment f) {
        fragment = f;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String uri, View view, FailReason reason) {
    }

    @Override
    public final void onLoadingComplete(String uri, View view, Bitmap result) {
        // destroyed is set in onDestroyView, so a load that finishes after the view is gone is
        // dropped.
        if (fragment.destroyed) {
            return;
        }
        Drawable d = new BitmapDrawable(fragment.getResources(), result);
        fragment.avatarView.setImageDrawable(d);
    }

    @Override
    public final void onLoadingCancelled(String uri, View view) {
    }
}
