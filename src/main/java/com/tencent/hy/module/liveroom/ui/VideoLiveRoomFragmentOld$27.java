/*
 * Observes gift-rank notifications and updates the rank widget on the room fragment while the room
 * is ready. It builds the rank text and picks the background first. If the button already shows
 * this rank's icon, it applies them at once. Otherwise it loads the icon and lets the
 * image-loading listener apply everything together, so text and icon change at the same moment.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.module.room.gift.rank.GiftRankInfo;

final class VideoLiveRoomFragmentOld$27 extends NotificationObserver
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$27(VideoLiveRoomFragmentOld fragment, Class observedClass)
	{
		super(observedClass);
		this.fragment = fragment;
	}

	@Override
	public final void onNotify(Object data)
	{
		GiftRankInfo rankInfo = (GiftRankInfo)data;
		if (this.fragment.isRoomReady())
		{
			String rankText;
			// For example, rank 3 yields " 第3名" and rank 12 yields "第12名"; without a rank the
			// fixed text "暂无排名" is shown.
			if (rankInfo.hasRank())
			{
				// Single-digit ranks get a leading space
				rankText = String.format(rankInfo.rank < 10 ? " 第%d名" : "第%d名", Integer.valueOf(rankInfo.rank));
			}
			else
			{
				rankText = "暂无排名";
			}
			int backgroundRes;
			// Only first place gets the background that includes the rank icon.
			if (rankInfo.rank == 1)
				backgroundRes = R.drawable.gift_rank_bkg_with_rank_icon;
			else
				backgroundRes = R.drawable.gift_rank_bkg_without_rank_icon;
			if (TextUtils.equals((String)this.fragment.giftRankButton.getTag(), rankInfo.imageUrl))
			{
				this.fragment.giftRankView.setBackgroundResource(backgroundRes);
				this.fragment.setPortrait();
				this.fragment.giftRankText.setText(rankText);
			}
			else
			{
				ImageLoader.getInstance().loadImage(rankInfo.imageUrl, VideoLiveRoomFragmentOld.DefaultImageOptions.defaultOptions(), new VideoLiveRoomFragmentOld$27$1(this, backgroundRes, rankText, rankInfo));
			}
		}
	}
}
