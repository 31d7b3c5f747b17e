/*
 * Supplies image URLs for lucky-draw notices: an 80-size avatar URL built from a uin, and a gift's
 * big icon URL looked up through GiftService, or null when the gift id is unknown.
 */
package com.tencent.hy.module.liveroom.util;

import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;

public final class LuckDrawImageProvider implements LuckDrawNoticeImageProvider {
    @Override
    public String getThumbUrl(String uin) {
        return ResourceUrls.getAvatarUrl(uin, 80, 0);
    }

    @Override
    public String getGiftImageUrl(int giftId) {
        GiftItem gift = GiftService.getInstance().getGiftById(giftId);
        return gift != null ? ResourceUrls.getResourceUrl(gift.bigIconUrl, 0): null;
    }
}
