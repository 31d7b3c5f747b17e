/*
 * Finishes a gift-rank update once the rank icon image has loaded. If the room is still ready, it
 * applies the background, portrait layout and rank text prepared by the rank observer, then
 * updates the button's icon. The button's tag holds the URL of the icon it shows, so the icon is
 * replaced and the tag rewritten only when that URL differs.
 */
package com.tencent.hy.module.liveroom.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.hy.common.utils.BitmapUtils;
import com.tencent.hy.module.room.gift.rank.GiftRankInfo;

final class VideoLiveRoomFragmentOld$27$1 extends SimpleImageLoadingListener
{
	final VideoLiveRoomFragmentOld$27 outer;
	final int val$backgroundRes;
	final String val$rankText;
	final GiftRankInfo val$rankInfo;

	VideoLiveRoomFragmentOld$27$1(VideoLiveRoomFragmentOld$27 outer, int backgroundRes, String rankText, GiftRankInfo rankInfo)
	{
		this.outer = outer;
		this.val$backgroundRes = backgroundRes;
		this.val$rankText = rankText;
		this.val$rankInfo = rankInfo;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap)
	{
		// The load runs asynchronously, so the room may have closed in the meantime; this check
		// keeps the views untouched if it has.
		if (this.outer.fragment.isRoomReady())
		{
			this.outer.fragment.giftRankView.setBackgroundResource(this.val$backgroundRes);
			this.outer.fragment.setPortrait();
			this.outer.fragment.giftRankText.setText(this.val$rankText);
			if (!TextUtils.equals((String)this.outer.fragment.giftRankButton.getTag(), imageUri))
			{
				Bitmap bitmap = BitmapUtils.transform(this.outer.fragment.getContext(), loadedBitmap);
				this.outer.fragment.giftRankButton.setImageBitmap(bitmap);
				this.outer.fragment.giftRankButton.setTag(this.val$rankInfo.imageUrl);
			}
		}
	}
}
