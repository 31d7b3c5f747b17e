/*
 * Pages through a list of red packet types and builds a CreateHongbaoView for each page; the page
 * count follows the public items list, which callers fill.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;

import com.tencent.hy.common.widget.CreateHongbaoView;
import com.tencent.hy.module.hongbao.HongbaoManager;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter extends RecyclingPagerAdapter {

	public List<HongbaoManager.HongbaoType> items;
	
	private Context context;

	public ItemListAdapter(Context context) {
		this.context = context;
		
		items = new ArrayList<HongbaoManager.HongbaoType>();
	}

	@Override
	public final View getPageView(int index, View convertView) {

		// A recycled page is returned as it is, without being rebound to items.get(index).
		if (convertView == null) {
			convertView = new CreateHongbaoView(context, items.get(index));
		} else {
			convertView = (CreateHongbaoView) convertView;
		}

		return convertView;
	}

	@Override
	public final int getCount() {
		return items.size();
	}
}
