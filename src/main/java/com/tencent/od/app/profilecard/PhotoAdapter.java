/*
 * Shows a list of photo URLs as full-width image rows in a RecyclerView and reports taps by
 * position. onCreateViewHolder builds each ImageView with this adapter as its click listener, and
 * PhotoViewHolder attaches a ProfileHolder tag to it. onBindViewHolder refreshes that tag with the
 * URL and position before loading the image, and onClick reads the position back from the tag and
 * passes it to the listener if one is set.
 */
package com.tencent.od.app.profilecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.huayang.R;
import com.tencent.od.common.image.ImageLoaderHelper;

import java.util.List;

public final class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    List<String> photoUrls;
    OnItemClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        String item = photoUrls.get(position);

        // PhotoViewHolder attached this tag under the same key. Rewriting it on every bind keeps
        // the stored position current when a recycled view is reused, so a tap on a row last bound
        // at position 3 reports 3.
        ProfileHolder photoHolder = (ProfileHolder) holder.image.getTag(R.id.key_text);
        photoHolder.tag = item;
        photoHolder.count = position;
        // The same placeholder drawable is passed for both resource arguments.
        ImageLoaderHelper.displayImageWithResIds(item, holder.image, R.drawable.photolist_defaultphoto, R.drawable.photolist_defaultphoto);
    }

    public PhotoAdapter(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for an item.
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            ProfileHolder holder = (ProfileHolder) view.getTag(R.id.key_text);
            listener.onItemClick(holder.count);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width fills the parent, and the height follows the image because adjustViewBounds
        // keeps the bitmap's aspect ratio.
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setOnClickListener(this);
        return new PhotoViewHolder(view);
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }
}
