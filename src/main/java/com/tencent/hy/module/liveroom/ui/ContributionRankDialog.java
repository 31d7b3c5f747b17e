/*
 * Shows a dialog fragment docked at the bottom of the screen. Its two toggle tabs switch between a
 * contribution rank list and a nobility panel that is built on first use. newInstance stores the
 * requested height, and onCreateDialog inflates dialogView, binds it and sizes the window to full
 * width at that height. onViewCreated binds the same dialogView again. From onCreate to onDestroy
 * the fragment is registered in DefaultServiceLocator under "ContributionRankDialog". Rank clear
 * and update events from rankData trigger refreshUserRank.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.liveroom.adapter.NobleListAdapter;
import com.tencent.hy.module.liveroom.adapter.RankListAdapter;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.AnchorContributionRank.EventType;
import com.tencent.hy.module.room.AnchorContributionRank.RankDataItem;
import com.tencent.hy.module.room.AnchorContributionRank.RankObserver;
import com.tencent.hy.module.room.RoomUserManager;
import com.tencent.huayang.R;

import java.util.List;

public final class ContributionRankDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

	private int height;
	private View dialogView;
	private ListView rankList;
	private RankListAdapter rankAdapter;
	private View contributionTab;
	private View nobilityTab;
	private IntroPanel nobilityPanel;
	AnchorContributionRank rankData;

	/**
	 * Other event types are ignored; refreshUserRank returns at once while dialogView is still
	 * null.
	 */
	RankObserver rankListener = new RankObserver() {
		@Override
		public void onRankUpdated(EventType what, List<RankDataItem> list) {
			if (what == EventType.CLEAR_LIST || what == EventType.UPDATE_LIST) {
				refreshUserRank(dialogView);
			}
		}
	};

	/**
	 * The height is later written to WindowManager.LayoutParams.height, so it is taken as pixels.
	 */
	public static ContributionRankDialog newInstance(int height) {
		ContributionRankDialog dialog = new ContributionRankDialog();
		Bundle args = new Bundle();
		args.putInt("height", height);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DefaultServiceLocator.getInstance().set("ContributionRankDialog", this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting null under the same key removes the reference that onCreate registered.
		DefaultServiceLocator.getInstance().set("ContributionRankDialog", null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new SafeDialog(getActivity(), R.style.Actionsheet_Theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_contribution, null, false);

		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);

		bindViews(dialogView);

		// Depends on the arguments written by newInstance; the height is read only after bindViews
		// has run.
		height = getArguments().getInt("height");

		final Window window = dialog.getWindow();

		WindowManager.LayoutParams lparams = window.getAttributes();
		lparams.gravity = Gravity.BOTTOM;
		lparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lparams.height = height;

		window.setAttributes(lparams);

		// A fully transparent window background, so only the inflated layout is drawn.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));

		window.setWindowAnimations(R.style.DialogAnimationStyle);

		return dialog;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds dialogView from onCreateDialog, not the view parameter. Each call to bindViews
		// builds a new adapter and sets nobilityPanel back to null.
		bindViews(dialogView);
	}

	@SuppressWarnings("deprecation")
	private void bindViews(View v) {
		rankList = (ListView) v.findViewById(R.id.contribution_list);
		rankList.setBackground(new ColorDrawable(0xff222222));

		rankList.setClickable(false);

		rankList.setHeaderDividersEnabled(false);
		rankList.setFooterDividersEnabled(false);
		rankList.setDivider(null);

		rankAdapter = new RankListAdapter(getActivity());
		rankList.setAdapter(rankAdapter);
		// rankData is passed as is, so the adapter receives null if it was never assigned.
		rankAdapter.setRank(rankData);

		// add empty footer
		{
			// A blank 35dp spacer, converted to pixels by dp2px, so the last rank row can scroll
			// clear of the bottom edge.
			View footer = new View(getContext());
			footer.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
					DensityUtils.dp2px(getContext(), 35)));
			rankList.addFooterView(footer);
		}

		// 关闭按钮处理
		v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		// The user rank is refreshed before the observer is registered, so the first refresh does
		// not wait for an event.
		refreshUserRank(v);

		if (rankData != null) {
			rankData.addObserver(rankListener);
		}

		// 这里放一个占位对象
		rankAdapter.rankListener = new RankListAdapter.RankListenerMarker() {

		};

		contributionTab = v.findViewById(R.id.contribution_tab);
		contributionTab.setOnClickListener(this);
		nobilityTab = v.findViewById(R.id.nobility_tab);
		nobilityTab.setOnClickListener(this);
		// Cleared so that the next nobility tab click builds a panel against the current
		// dialogView.
		nobilityPanel = null; // 新的视图要新建贵族面板
	}

	@Override
	public void onClick(View v) {
		// Clicking the contribution tab has no extra setup. Both tabs then fall through to the
		// shared toggle and visibility code below.
		if (v == contributionTab) {

		} else if (v == nobilityTab) {
			// init nobility panel
			if (nobilityPanel == null) {
				// Built on the first nobility click after each bindViews. Its views are looked up
				// inside dialogView's nobility container.
				nobilityPanel = new IntroPanel();
				IntroPanel panel = nobilityPanel;
				panel.parentView = dialogView.findViewById(R.id.nobility);
				panel.listView = (ListView) panel.parentView.findViewById(R.id.nobility_list);
				panel.adapter = new NobleListAdapter();
				panel.listView.setAdapter(panel.adapter);
				panel.parentView.findViewById(R.id.nobility_intro_btn)
						.setOnClickListener(new IntroPanelClickListener(panel));
			}
		}

		// Both toggles are set on every click, so exactly one is checked when the clicked view is
		// one of the two tabs.
		setToggleChecked(nobilityTab, v == nobilityTab);
		setToggleChecked(contributionTab, v == contributionTab);

		// show/hide contribution
		dialogView.findViewById(R.id.contribution).setVisibility(v == contributionTab ? View.VISIBLE : View.GONE);

		// show/hide nobility
		if (nobilityPanel != null) {
			IntroPanel panel = nobilityPanel;
			boolean visible = v == nobilityTab;
			if (visible) {
				RoomUserManager.getInstance().requestRoomUsers();
			}
			panel.parentView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Views that are not ToggleButtons are left unchanged.
	 */
	private static void setToggleChecked(View v, boolean checked) {
		if(v instanceof ToggleButton) {
			((ToggleButton)v).setChecked(checked);
		}
	}

	/**
	 * 刷新用户自己的贡献榜数据
	 */
	private void refreshUserRank(View v) {
		if (v == null) {
			return;
		}
		// The uin stays 0 when there is no account_service or the account has no userInfo.
		long uin = 0;
		Account account = (Account) ServiceLocator.getInstance().get("account_service");
		if (account != null) {
			if (account.userInfo != null) {
				uin = account.userInfo.uin;
			}
		}
		if (rankData != null) {
			rankData.containsUin(uin);
		}
	}
}
