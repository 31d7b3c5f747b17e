/*
 * Fills a waiting-list user row from item.user: an avatar loaded by URL with a default head image,
 * the nickname, and a mic-status icon.
 */
package com.tencent.od.app.fragment.wait;

import com.tencent.huayang.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.kernel.usermgr.IODUser;

public final class UserViewHolder extends WaitViewHolder {
    private ImageView avatarImage;
    private TextView nameText;
    private ImageView micStatusImage;

    public UserViewHolder(final View itemView) {
        super(itemView);
        this.avatarImage = (ImageView) itemView.findViewById(R.id.imgAvatar);
        this.nameText = (TextView) itemView.findViewById(R.id.tvUserName);
        this.micStatusImage = (ImageView) itemView.findViewById(R.id.imgMicStatus);
    }

    @Override
    public final void bind(final WaitItem item) {
        IODUser user = item.user;
        // A missing user returns early, so a recycled row keeps whatever it showed before.
        if (user == null) {
            return;
        }

        String url = ThumbHelper.buildAvatarUrl(user.getAvatarUrl(), "qtar_pic", 80);
        // profile_default_head is the resource handed to the loader along with the avatar view.
        ImageLoaderHelper.displayImageWithResId(url, this.avatarImage, R.drawable.profile_default_head);
        this.nameText.setText(user.getNickname());
        // The icon shows only when getMode() returns 1. It is set to GONE otherwise so that a
        // recycled row does not keep it.
        this.micStatusImage.setVisibility(user.getMode() == 1 ? View.VISIBLE : View.GONE);
    }
}
