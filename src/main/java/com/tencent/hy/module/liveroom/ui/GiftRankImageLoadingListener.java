package com.tencent.hy.module.liveroom.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.BlurBitmapUtils;
import com.tencent.hy.module.room.gift.GiftService;

final class GiftRankImageLoadingListener
  extends SimpleImageLoadingListener
{
  final GiftRankListener listener;
  final int backgroundResId;
  final String rankText;
  final GiftService.GiftRank rank;
  
  GiftRankImageLoadingListener(GiftRankListener paramGiftRankListener, int paramInt, String paramString, GiftService.GiftRank paramGiftRank)
  {
    listener = paramGiftRankListener;
    backgroundResId = paramInt;
    rankText = paramString;
    rank = paramGiftRank;
  }
  
  @Override
  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap)
  {
    if (!listener.block.isActivityEnabled()) {
      return;
    }
    listener.block.giftRankView.setBackgroundResource(backgroundResId);
    listener.block.setVisibility(View.VISIBLE);
    listener.block.giftRankText.setText(rankText);
    if (!TextUtils.equals((String)listener.block.giftRankButton.getTag(), paramString))
    {
      Bitmap localBitmap = BlurBitmapUtils.createBlurShadow(AppUtils.getApplication().getApplicationContext(), paramBitmap);
      listener.block.giftRankButton.setImageBitmap(localBitmap);
      listener.block.giftRankButton.setTag(rank.priceText);
    }
  }
}
