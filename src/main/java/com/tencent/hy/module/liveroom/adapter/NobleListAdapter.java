/*
 * Feeds a list of noble room users into a list view, one fixed-height row per user. The
 * constructor pulls the current room id and user list from RoomUserManager and registers a
 * listener, so each later user-list update replaces the list and redraws the rows. Each row shows
 * a noble level icon, a circular avatar loaded through Universal Image Loader, a nickname and a
 * contribution count. Avatar loading shares one lazily built options object, and each row
 * remembers its last requested URL in a view tag.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.RoomUserManager;
import com.tencent.hy.module.room.RoomUserManager.RoomUserItem;
import com.tencent.hy.module.room.RoomUserManager.UserListListener;

import java.util.List;

public final class NobleListAdapter extends BaseAdapter {
	/**
	 * Held by reference from RoomUserManager and swapped whole by the listener, and may be null,
	 * which getCount treats as zero rows.
	 */
	List<RoomUserItem> nobleList;
	private NobleListUpdateListener listener = new NobleListUpdateListener();
	/**
	 * Stays 0 when no "room_service" session is registered.
	 */
	private long roomId;
	private DisplayImageOptions imageOptions = null;

	/**
	 * Takes the new list and triggers a redraw; the list is not copied.
	 */
	private final class NobleListUpdateListener implements UserListListener
	{

		@Override
		public void onUsersChanged(List<RoomUserItem> users) {
			nobleList = users;
			NobleListAdapter.this.notifyDataSetChanged();
		}
		
	}
	
	
	public NobleListAdapter() {
		RoomSession sessionService = (RoomSession) ServiceLocator.getInstance().get("room_service");
		if (sessionService != null) {
			roomId = sessionService.params.roomId;
		}
		// Asks for fresh users first, then reads the current list, so rows appear at once and the
		// listener fills in the later result.
		RoomUserManager.getInstance().requestRoomUsers();
		nobleList = RoomUserManager.getInstance().getUserList();
		RoomUserManager.getInstance().addListener(listener);
	}

	@Override
	public int getCount() {
		return nobleList == null ? 0 : nobleList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item object and id 0 for every row; rows are read only through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the application context and no parent, so the layout params are set by
			// hand below.
			convertView = LayoutInflater.from(AppUtils.getApplication()).inflate(R.layout.listitem_nobility, null, false);
		}
		convertView.setBackgroundColor(Color.TRANSPARENT);
		// Fixed 50dp row height converted to pixels and reapplied on every bind, recycled rows
		// included.
		final int itemHeightPx = DensityUtils.dp2px(AppUtils.getApplication(), 50.0f);
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeightPx));
		ImageView nobleLevelImg = (ImageView) convertView.findViewById(R.id.noble_level);
		CircleImageView userHeadImg = (CircleImageView) convertView.findViewById(R.id.header);
		TextView nickNameTxt = (TextView) convertView.findViewById(R.id.nick_name);
		TextView contributionTxt = (TextView) convertView.findViewById(R.id.contribution_value);
		convertView.findViewById(R.id.item_underline);
		int border_width = AppUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.head_border_width);
		userHeadImg.setBorderWidth(border_width);
		// Assumes position is within the current list; getCount sizes the rows from this same
		// list.
		RoomUserItem user = nobleList.get(position);
		nobleLevelImg.setImageResource(user.getNobleIcon());
		userHeadImg.setBorderColor(0x80ffffff);
		// A missing avatar URL falls back to the default icon with no load.
		if (TextUtils.isEmpty(user.headUrl)) {
			userHeadImg.setImageResource(R.drawable.contribution_rank_default_icon);
		} else {
			// The tag records the URL last requested for this image view. When a recycled row is
			// about to show a different user, the default icon is set first so the previous avatar
			// does not flash, and then the new URL is stored. When the URL matches, the image is
			// only redisplayed.
			String originalUrl = (String) userHeadImg.getTag(R.id.url_cache);
			String curUrl = ResourceUrls.getAvatarUrl(user.headUrl, 80, 0);
			if (StringUtils.stringEquals(originalUrl, curUrl)) {
				ImageLoader.getInstance().displayImage(curUrl, userHeadImg,
						getDisplayOptions());
			} else {
				userHeadImg.setImageResource(R.drawable.contribution_rank_default_icon);
				ImageLoader.getInstance().displayImage(curUrl, userHeadImg,
						getDisplayOptions());
				userHeadImg.setTag(R.id.url_cache, curUrl);
			}
		}
		nickNameTxt.setText(user.nickName);
		contributionTxt.setText(String.valueOf(user.contributionCount));
		// Clears any click listener, so rows do not react to taps.
		convertView.setOnClickListener(null);
		return convertView;
	}
	
	/**
	 * Built once and shared by every row. Loading, empty and failed states all show the default
	 * icon, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (imageOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.contribution_rank_default_icon)
					.showImageForEmptyUri(R.drawable.contribution_rank_default_icon)
					.showImageOnFail(R.drawable.contribution_rank_default_icon)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(false)
					.bitmapConfig(Bitmap.Config.RGB_565);
			imageOptions = builder.build();
		}
		return imageOptions;
	}
}
