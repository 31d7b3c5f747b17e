/*
 * Shows the contribution rank list as a tab rather than a dialog. Once its stub is inflated it
 * styles the list the same way as ContributionRankDialog and binds a new RankListAdapter to
 * rankData. Its other lifecycle callbacks do nothing.
 */
package com.tencent.hy.module.liveroom.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.hy.module.liveroom.adapter.RankListAdapter;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.huayang.R;

public final class ContributionRankTabView extends LiveRoomTabLayout.AbstractTabView {

	ListView rankList;
	RankListAdapter rankAdapter;
	AnchorContributionRank rankData;

	public ContributionRankTabView(LiveRoomTabLayout layout) {
		super(layout, R.id.contribution_tab_stub);
	}

	@Override
	public void onTabDetached() {
	}

	@Override
	public void setHandler(Handler handler) {
	}

	@Override
	public void onShow() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewInflated(View v) {
		rankList = (ListView) ((FrameLayout)v).findViewById(R.id.contribution_list);
		rankList.setBackground(new ColorDrawable(0xff222222));

		rankList.setClickable(false);

		rankList.setHeaderDividersEnabled(false);
		rankList.setFooterDividersEnabled(false);
		rankList.setDivider(null);

		rankAdapter = new RankListAdapter(v.getContext());
		rankList.setAdapter(rankAdapter);
		// rankData is read only here, at inflation; a later assignment to the field is not passed
		// to the adapter by this class.
		rankAdapter.setRank(rankData);
	}
}
