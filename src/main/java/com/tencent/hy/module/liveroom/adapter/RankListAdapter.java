/*
 * Shows the anchor contribution ranking as list rows. setRank registers rankCallback with the rank
 * and takes its current list. After that, the observer clears or reloads items on each rank event
 * and calls notifyDataSetChanged. getView binds one row: the top three positions get medal
 * backgrounds and border colors, the others show their 1-based number, and avatars load through
 * the shared ImageLoader with lazily built options.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.AnchorContributionRank.EventType;
import com.tencent.hy.module.room.AnchorContributionRank.RankDataItem;

import java.util.ArrayList;
import java.util.List;

public final class RankListAdapter extends BaseAdapter {

	public static interface RankListenerMarker {}
	
	public RankListenerMarker rankListener;
	/**
	 * Rows to show; setRank can set this to a null list from the rank, so every reader checks for
	 * null.
	 */
	private List<RankDataItem> items = new ArrayList<RankDataItem>();
	private AnchorContributionRank rank;
	/**
	 * True when setRank received a non-null list from the rank.
	 */
	private boolean hasData = false;
	/**
	 * Registered with the rank in setRank. CLEAR_LIST empties the list, notifies and returns.
	 * UPDATE_LIST and IN_RANK both reload from the rank and notify.
	 */
	AnchorContributionRank.RankObserver rankCallback = new AnchorContributionRank.RankObserver() {

		@Override
		public final void onRankUpdated(EventType t, List<AnchorContributionRank.RankDataItem> rankList) {
			if (t == AnchorContributionRank.EventType.CLEAR_LIST) {
				// items may be null after setRank, so it is recreated before clearing.
				if (items == null)
					items = new ArrayList<RankDataItem>();
				items.clear();
				notifyDataSetChanged();
				return;
			} else if (t == AnchorContributionRank.EventType.UPDATE_LIST) {
				if (items == null)
					items = new ArrayList<RankDataItem>();
				items.clear();
				// The rankList argument is replaced by a fresh read from rank, which is non-null
				// here because the observer is only registered in setRank after rank is assigned.
				rankList = rank.getRankList();
				if (rankList != null) {
					items.addAll(rankList);
				}
				notifyDataSetChanged();
			} else if (t == AnchorContributionRank.EventType.IN_RANK) {
				if (items == null)
					items = new ArrayList<RankDataItem>();
				items.clear();
				rankList = rank.getRankList();
				if (rankList != null) {
					items.addAll(rankList);
				}
				notifyDataSetChanged();
			}
		}
	};

	public RankListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null rank is ignored and leaves the current rank and items unchanged; each call adds
	 * rankCallback to the given rank as an observer.
	 */
	public final void setRank(AnchorContributionRank rank) {
		if (rank == null)
			return;
		this.rank = rank;
		this.rank.addObserver(rankCallback);
		items = this.rank.getRankList();
		hasData = items != null;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// No rank list yet gives zero rows.
		if (items == null)
			return 0;
		return items.size();
	}

	/**
	 * Returns null for every position; getView reads row data from items directly.
	 */
	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view is reused because every row uses the same layout, so the steps below
		// reset what a previous row set.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_contribution, null, false);
		}

		convertView.setBackgroundColor(Color.TRANSPARENT);
		// Row height is fixed at 50 dp.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50f)));
		TextView indexPos = (TextView) convertView.findViewById(R.id.index_pos);
		CircleImageView header = (CircleImageView) convertView.findViewById(R.id.header);
		TextView nickName = (TextView) convertView.findViewById(R.id.nick_name);
		TextView contributionValue = (TextView) convertView.findViewById(R.id.contribution_value);
		View indexUnderline = convertView.findViewById(R.id.index_underline);
		View itemUnderline = convertView.findViewById(R.id.item_underline);
		header.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.head_border_width));
		convertView.findViewById(R.id.empty_logo).setVisibility(View.GONE);
		// Border color for positions after the third; the switch replaces it for positions 0 to 2.
		int borderColor = -2130706433;
		int backgroundRes = 0;
		// the first three places get a medal background and their own border color
		switch (position) {
		default:
			break;
		case 0:
			backgroundRes = R.drawable.rank_no1;
			borderColor = -476101;
			break;
		case 1:
			backgroundRes = R.drawable.rank_no2;
			borderColor = -67073;
			break;
		case 2:
			backgroundRes = R.drawable.rank_no3;
			borderColor = -2456832;
			break;
		}
		// Medal rows hide the number and its underline; other rows show position + 1, e.g.
		// position 3 shows "4".
		if (backgroundRes != 0) {
			indexPos.setBackgroundResource(backgroundRes);
			indexPos.setText("");
			indexUnderline.setVisibility(View.GONE);
		} else {
			indexPos.setBackground(null);
			indexPos.setText(String.valueOf(position + 1));
			indexUnderline.setVisibility(View.VISIBLE);
		}
		header.setBorderColor(borderColor);
		// Only positions inside items get data; for other positions the name, value and avatar
		// views keep what they last showed.
		if (this.items != null && this.items.size() > position) {
			indexPos.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
			contributionValue.setVisibility(View.VISIBLE);
			itemUnderline.setVisibility(View.VISIBLE);
			nickName.setVisibility(View.VISIBLE);

			RankDataItem item = items.get(position);
			if (TextUtils.isEmpty(item.headUrl)) {
				header.setImageResource(R.drawable.contribution_rank_default_icon);
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				String s2 = ResourceUrls.getAvatarUrl(item.headUrl, 80, 0L);
				// Options are built once on first use and reused for every row. The default icon
				// shows while loading, for an empty URL and on failure, and RGB_565 uses two bytes
				// per pixel instead of four.
				if (displayOptions == null) {
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					builder.showImageOnLoading(R.drawable.contribution_rank_default_icon);
					builder.showImageForEmptyUri(R.drawable.contribution_rank_default_icon);
					builder.showImageOnFail(R.drawable.contribution_rank_default_icon);
					builder.resetViewBeforeLoading(true);
					builder.cacheInMemory(true);
					builder.cacheOnDisk(true);
					builder.considerExifParams(false);
					displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
				}
				imageLoader.displayImage(s2, header, displayOptions);
			}
			nickName.setText(item.nickName);
			contributionValue.setText(String.valueOf(item.contributionCount));
			// Rows clear any click listener, so tapping a rank entry does nothing.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	private Context context;
	private DisplayImageOptions displayOptions = null;
}
