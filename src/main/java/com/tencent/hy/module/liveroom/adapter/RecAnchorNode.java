/*
 * Holds one recommended anchor's data and, when bound, the view holder that shows it;
 * refreshAvatar and onVideoStop act only while viewHolder is non-null.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.RoomSession;

public class RecAnchorNode {
	
	public String nickName;
	public String imageUrl;
	public long anchorUin;
	public long roomId;
	public int rankNo;
	public String headUrl;
	public boolean online=true;
	public RoomSession roomInfo;
	
	/**
	 * While this is null, refreshAvatar and onVideoStop do nothing.
	 */
	public RecAnchorPageAdapter.AnchorViewHolder viewHolder;
	
	// Loads the avatar into the bound holder; an offline anchor is shown greyed out
	public final void refreshAvatar()
	{
		if(null!=viewHolder)
		{
			RecAnchorPageAdapter.AnchorViewHolder holder=viewHolder;
			ImageLoader.getInstance().displayImage(imageUrl, holder.coverView, holder.adapter.getImageOptions());
			if(!online)
			{
				ColorMatrix matrix=new ColorMatrix();
				// Zero saturation draws the cover in grey while the offline label shows.
				matrix.setSaturation(0f);
				holder.coverView.setColorFilter(new ColorMatrixColorFilter(matrix));
				holder.noAnchorText.setVisibility(View.VISIBLE);
				return;
			}
			// An online anchor clears any grey filter the cover view kept from an earlier offline
			// state.
			holder.coverView.clearColorFilter();
			holder.noAnchorText.setVisibility(View.GONE);
		}
	}
	
	public final void onVideoStop()
	{
		if(null!=viewHolder)
		{
			Logger2.info("RecAnchorsView", "updateUIToVideoStop, anchoruin:" + anchorUin);
			viewHolder.updateUiToVideoStop();
		}
	}
}
