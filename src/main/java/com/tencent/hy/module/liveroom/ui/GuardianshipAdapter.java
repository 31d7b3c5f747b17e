/*
 * Supplies guardian rows to a ListView. setItems replaces the backing list and triggers a redraw.
 * getView reuses rows through ViewHolder, reloads the avatar only when its URL changes, greys out
 * offline guardians, and shows the guard value and a nickname with a level badge. Image options
 * are built once and shared by every row.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.module.guardianship.GuardianshipManager.GuardianItem;
import com.tencent.huayang.R;

import java.util.List;

public final class GuardianshipAdapter extends BaseAdapter {

	List<GuardianItem> items = null;
	Context context = null;

	public GuardianshipAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown before setItems.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int idx) {
		// Assumes idx is below getCount, as ListView guarantees.
		return items.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		return idx;
	}

	/**
	 * 刷新列表，需要传入新的list
	 */
	public void setItems(List<GuardianItem> arg) {
		// The given list itself is stored, not copied, so later changes to it show up on the next
		// redraw.
		this.items = arg;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int idx, View view, ViewGroup parent) {
		GuardianItem item = (GuardianItem) this.getItem(idx);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listitem_guardianship,
					parent, false);
			holder = new ViewHolder(view);

			// The border width is set only when a row is inflated; recycled rows keep it.
			holder.avatar.setBorderWidth(0);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// avatar
		if (!TextUtils.equals((String) holder.avatar.getTag(R.id.url_cache), item.userPic)) {
			// The url_cache tag records the last URL bound to this image view, so a recycled row
			// with the same URL is not reloaded. An empty URL shows the default icon directly, and
			// the tag is then updated, empty values included.
			if (TextUtils.isEmpty(item.userPic)) {
				holder.avatar.setImageResource(R.drawable.contribution_rank_default_icon);
			} else {
				ImageLoader.getInstance().displayImage(item.userPic, holder.avatar, getDisplayOptions());
			}
			holder.avatar.setTag(R.id.url_cache, item.userPic);
		}
		// Applied on every bind so that a recycled row does not keep the previous item's grey
		// state.
		UIUtil.setGrayscale(holder.avatar, !item.isOnline);

		// gift value
		holder.contributionValue.setText(String.valueOf(item.guardValue));

		// nickName
		holder.nickName.setText(String.valueOf(item.nickName));
		// Levels 1 to 9 map to badges. Any other level leaves 0, which clears the right-hand
		// drawable.
		int levelIcon = 0;
		switch (item.userLevel) {
			case 1:
				levelIcon = R.drawable.badge_level_1;
				break;
			case 2:
				levelIcon = R.drawable.badge_level_2;
				break;
			case 3:
				levelIcon = R.drawable.badge_level_3;
				break;
			case 4:
				levelIcon = R.drawable.badge_level_4;
				break;
			case 5:
				levelIcon = R.drawable.badge_level_5;
				break;
			case 6:
				levelIcon = R.drawable.badge_level_6;
				break;
			case 7:
				levelIcon = R.drawable.badge_level_7;
				break;
			case 8:
				levelIcon = R.drawable.badge_level_8;
				break;
			case 9:
				levelIcon = R.drawable.badge_level_9;
				break;
		}
		holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, levelIcon, 0);
		return view;
	}

	private DisplayImageOptions displayOptions = null;

	/**
	 * Built lazily on first use and reused. The default icon covers loading, an empty URI and
	 * failure. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (this.displayOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.contribution_rank_default_icon);
			builder.showImageForEmptyUri(R.drawable.contribution_rank_default_icon);
			builder.showImageOnFail(R.drawable.contribution_rank_default_icon);
			builder.resetViewBeforeLoading(true);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(false);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			this.displayOptions = builder.build();
		}
		return this.displayOptions;
	}

	/**
	 * Holds the three row views, looked up once per inflated row and stored as the view's tag.
	 */
	static final class ViewHolder {
		/** 守护ICON */
		final CircleImageView avatar;
		/** 昵称 */
		final TextView nickName;
		/** 贡献值 */
		final TextView contributionValue;

		public ViewHolder(View view) {
			avatar = (CircleImageView) view.findViewById(R.id.header);
			nickName = (TextView) view.findViewById(R.id.nick_name);
			contributionValue = (TextView) view.findViewById(R.id.contribution_value);
		}
	}
}
