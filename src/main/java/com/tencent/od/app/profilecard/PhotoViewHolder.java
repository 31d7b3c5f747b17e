/*
 * Holds the single ImageView of a photo row and gives it a fresh ProfileHolder tag under
 * R.id.key_text, which PhotoAdapter fills on bind and reads on click.
 */
package com.tencent.od.app.profilecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tencent.huayang.R;

final class PhotoViewHolder extends RecyclerView.ViewHolder
{
    ImageView image;

    public PhotoViewHolder(View v) {
        super(v);
        image = (ImageView) v;
        ProfileHolder holder = new ProfileHolder();
        image.setTag(R.id.key_text, holder);
    }
}
