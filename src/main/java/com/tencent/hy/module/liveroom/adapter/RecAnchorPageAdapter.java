/*
 * Pages recommended anchors in a ViewPager, with one view per RecAnchorNode in the public anchors
 * list. Page views come from RecyclingPagerAdapter's scrap and hold their widgets in an
 * AnchorViewHolder. Each bind links the node to that holder and asks it to refresh its avatar.
 * notifyDataSetChanged and getItemPosition work together so that every page is rebuilt after a
 * data change, and taps on a cover are reported by page position through the listener.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.qt.base.video.VideoImage;

import java.util.ArrayList;
import java.util.List;

public final class RecAnchorPageAdapter extends RecyclingPagerAdapter 
{
    /**
     * Callers edit this list directly and must then call notifyDataSetChanged so the pages are
     * rebuilt.
     */
    public List<RecAnchorNode> anchors;
    
    DisplayImageOptions imageOptions; 
    
    private Context context;
	/**
	 * Counts how many getItemPosition answers still need to be POSITION_NONE after the last data
	 * change.
	 */
	private int pendingItemCount = 0;

    public RecAnchorPageAdapter(Context context)
    {
    	this.context = context;
        anchors = new ArrayList<RecAnchorNode>();
    }
    
	@Override
	public void notifyDataSetChanged()
	{
		// Captured before super runs, because super triggers the getItemPosition queries that use
		// up this count.
		pendingItemCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) 
	{
		// With 3 anchors, the next 3 queries return POSITION_NONE, so the pager destroys and
		// re-instantiates those pages. Any later query falls back to the PagerAdapter default,
		// which keeps the page.
		if (pendingItemCount > 0) {
			pendingItemCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public RecAnchorNode getAnchor(int position)
    {
        RecAnchorNode anchor = null;
        if((position >= 0) && (position < anchors.size()))
        {
            anchor = anchors.get(position);
        }
        return anchor;
    }
    
    /**
     * Must be assigned before any cover is clicked, because the click handler calls it with no
     * null check.
     */
    public PositionClickListener listener;
    
    public interface PositionClickListener {
	    public void onItemClick(int position);
    }
    
    @Override
    public int getCount() 
    {
        return anchors.size();
    }

	@Override
	public View getPageView(final int position, View convertView) 
	{
		AnchorViewHolder viewHolder;
		if(convertView == null)
		{
			View view = LayoutInflater.from(context)
			        .inflate(R.layout.layout_live_room_recommend_anchor, null);
			    
			viewHolder = new AnchorViewHolder();
			viewHolder.detailLayout = (LinearLayout) view.findViewById(R.id.anchor_detail_ly);
	        viewHolder.coverView = (ImageView) view.findViewById(R.id.anchor_cover_iv);
	        viewHolder.noAnchorText = (TextView) view.findViewById(R.id.noanchor_tv);
	        viewHolder.loadingView = view.findViewById(R.id.rec_anchor_loading_pb);
			    
	        // The click handler reads the holder's position when the tap happens, not the position
	        // at inflate time. A recycled view therefore reports the page it is currently bound
	        // to.
	        final AnchorViewHolder clickedHolder = viewHolder;
	        viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		listener.onItemClick(clickedHolder.position);
	        	}
	        });
			    
	        view.setTag(viewHolder);
	        convertView = view;
		}
		else
		{
		    viewHolder = (AnchorViewHolder)convertView.getTag();
		} 
		
		viewHolder.position = position;
        viewHolder.updateUiToVideoStop();
		
		//绑定符合条件的Node对象
		RecAnchorNode anchor = anchors.get(position);
		// The node keeps a reference to this holder, so later updates to the node can reach the
		// page's widgets.
		anchor.viewHolder = viewHolder;
		anchor.refreshAvatar();
		
		Logger2.info("RecAnchorsPageAdapter", "getView, node:" + anchor.nickName + " this.position:" + viewHolder.position);
		return convertView;
	}

	// Display options for the anchor cover, built on first use.
	DisplayImageOptions getImageOptions()
	{
		if (imageOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.video_frame_bkg)
					.showImageForEmptyUri(R.drawable.video_frame_bkg)
					.showImageOnFail(R.drawable.video_frame_bkg)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565);
			imageOptions = builder.build();
		}
		return imageOptions;
	}
    
    /**
     * Holds one page's widgets and the position it is currently bound to, which is updated on
     * every bind.
     */
    public final class AnchorViewHolder
    {
        int position;
        
     // 封面渲染:
        public VideoImage videoImage = null;
        LinearLayout detailLayout;
        ImageView coverView;
        public TextView noAnchorText;
        public View loadingView;
        final RecAnchorPageAdapter adapter = RecAnchorPageAdapter.this;

        AnchorViewHolder() {
        }
        
        /**
         * Only logs here; it changes no widget.
         */
        final void updateUiToVideoStop() {
            Logger2.info("RecAnchorsView", "updateUIToVideoStop, positon:" + position);
        }  
    }
}
