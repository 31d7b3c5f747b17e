/*
 * Reacts to gift-rank notifications for the owning block. It builds the rank caption and the badge
 * background, then either updates the badge at once when the icon URL is already shown, or starts
 * an image load whose GiftRankImageLoadingListener finishes the update.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.module.room.gift.GiftService;

final class GiftRankListener
  extends TypedListener<GiftService.GiftRank>
{
  final LiveRoomOperativeBlock block;
  
  GiftRankListener(LiveRoomOperativeBlock block, Class eventClass)
  {
    super(eventClass);
    this.block = block;
  }
  
  @Override
  public final void onEvent(GiftService.GiftRank giftRank)
  {
    if (!block.isActivityEnabled()) {
      return;
    }
    String rankText;
    // Rank 9999 gets a fixed no-ranking caption. A single-digit rank gets a leading space, so rank
    // 3 gives " 第3名" and rank 12 gives "第12名".
    if (giftRank.rank != 9999) {
      rankText = String.format(giftRank.rank < 10 ? " 第%d名" : "第%d名", Integer.valueOf(giftRank.rank));
    } else {
      rankText = "暂无排名";
    }
    int backgroundResId;
    // Only rank 1 gets the background that carries the rank icon.
    if (giftRank.rank == 1) {
      backgroundResId = R.drawable.gift_rank_bkg_with_rank_icon;
    } else {
      backgroundResId = R.drawable.gift_rank_bkg_without_rank_icon;
    }
    // A matching tag means this icon is already displayed. Only the text and background change,
    // and no image load starts.
    if (TextUtils.equals((String)block.giftRankButton.getTag(), giftRank.priceText))
    {
      block.giftRankView.setBackgroundResource(backgroundResId);
      block.setGiftRankVisibility(View.VISIBLE);
      block.giftRankText.setText(rankText);
      return;
    }
    ImageLoader.getInstance().loadImage(giftRank.priceText, block.getDisplayOptions(), new GiftRankImageLoadingListener(this, backgroundResId, rankText, giftRank));
  }
}
