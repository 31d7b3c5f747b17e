/*
 * Image-load callback for one gift-rank event. When the icon bitmap for the rank arrives, it fills
 * in the owning block's rank badge and shows a blurred-shadow copy of the icon. GiftRankListener
 * creates it only when the icon URL differs from the one already shown.
 */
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
  
  GiftRankImageLoadingListener(GiftRankListener listener, int backgroundResId, String rankText, GiftService.GiftRank rank)
  {
    this.listener = listener;
    this.backgroundResId = backgroundResId;
    this.rankText = rankText;
    this.rank = rank;
  }
  
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    // The load is asynchronous, so this repeats the check made before loading. The room may have
    // been left, or the screen turned to landscape, since the request started.
    if (!listener.block.isActivityEnabled()) {
      return;
    }
    listener.block.giftRankView.setBackgroundResource(backgroundResId);
    listener.block.setGiftRankVisibility(View.VISIBLE);
    listener.block.giftRankText.setText(rankText);
    // The button's tag records the URL of the icon now shown. The blur is built only for a new
    // URL, and the tag is then set to the same priceText URL that was loaded, so a repeat
    // completion for that URL skips the blur.
    if (!TextUtils.equals((String)listener.block.giftRankButton.getTag(), imageUri))
    {
      Bitmap shadow = BlurBitmapUtils.createBlurShadow(AppUtils.getApplication().getApplicationContext(), loadedImage);
      listener.block.giftRankButton.setImageBitmap(shadow);
      listener.block.giftRankButton.setTag(rank.priceText);
    }
  }
}
