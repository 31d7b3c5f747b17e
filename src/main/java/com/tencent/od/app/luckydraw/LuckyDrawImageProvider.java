/*
 * Provides image URLs for lucky-draw notices: an 80-size avatar URL for a user uin, and a gift's
 * picture URL looked up through ODGiftManager.
 */
package com.tencent.od.app.luckydraw;

import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.gift.ODGift;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.common.ODFacade;

public final class LuckyDrawImageProvider implements LuckDrawNoticeImageProvider {

    @Override public String getThumbUrl(String uin) {
        return ThumbHelper.buildAvatarUrl(uin, "qtar_pic", 80);
    }

    @Override public String getGiftImageUrl(int giftId) {
        ODGift gift = ODFacade.getPlugin(ODGiftManager.class).getGift(giftId);
        // An unknown gift id gives an empty string instead of null.
        return gift != null ? gift.picUrl : "";
    }
}
