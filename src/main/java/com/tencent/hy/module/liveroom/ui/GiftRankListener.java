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
  
  GiftRankListener(LiveRoomOperativeBlock paramLiveRoomOperativeBlock, Class paramClass)
  {
    super(paramClass);
    block = paramLiveRoomOperativeBlock;
  }
  
  @Override
  public final void onEvent(GiftService.GiftRank paramObject)
  {
    GiftService.GiftRank localGiftRank = (GiftService.GiftRank)paramObject;
    if (!block.isActivityEnabled()) {
      return;
    }
    String str;
    if (localGiftRank.rank != 9999) {
      str = String.format(localGiftRank.rank < 10 ? " 第%d名" : "第%d名", new Object[] { Integer.valueOf(localGiftRank.rank) });
    } else {
      str = "暂无排名";
    }
    int i;
    if (localGiftRank.rank == 1) {
      i = R.drawable.gift_rank_bkg_with_rank_icon;
    } else {
      i = R.drawable.gift_rank_bkg_without_rank_icon;
    }
    if (TextUtils.equals((String)block.giftRankButton.getTag(), localGiftRank.priceText))
    {
      block.giftRankView.setBackgroundResource(i);
      block.setVisibility(View.VISIBLE);
      block.giftRankText.setText(str);
      return;
    }
    ImageLoader.getInstance().loadImage(localGiftRank.priceText, block.getDisplayOptions(), new GiftRankImageLoadingListener(this, i, str, localGiftRank));
  }
}
