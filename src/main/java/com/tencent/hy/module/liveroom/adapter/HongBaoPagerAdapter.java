package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;

import com.tencent.hy.common.widget.HongBaoView;
import com.tencent.hy.module.hongbao.model.HongBaoInfos;

import java.util.ArrayList;
import java.util.List;

public class HongBaoPagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	/**
	 * Every element must be a HongBaoInfos, or the cast in getView fails.
	 */
	public List items;
	
	public HongBaoPagerAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
	}
	
	@Override
	public final View getView(int position, View convertView) {
		 // A recycled convertView must be a HongBaoView. A new view is built from items only when
		 // no recycled view is passed in, or the recycled view shows a different item.
		 HongBaoView uploadImageView = (HongBaoView) convertView;
		 HongBaoInfos info = (HongBaoInfos) items.get(position);
         if (uploadImageView == null || uploadImageView.getTag() != info) {
        	 uploadImageView = new HongBaoView(context, info);
        	 uploadImageView.setTag(info);
         } 
         return uploadImageView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

}
