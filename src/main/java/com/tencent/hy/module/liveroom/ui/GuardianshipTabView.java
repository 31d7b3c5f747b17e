/*
 * Implements the guardian tab. Inflation binds the list to a GuardianshipAdapter, hides the status
 * button when GlobalFlags.enabled is set, and subscribes to OperActivityDismissEvent and to
 * GuardianshipManager; onTabDetached removes both. onShow first shows the manager's cached
 * guardians if they belong to the current room, then requests fresh guardian items and the user's
 * guardian state. The results arrive through guardianshipListener, which fills the adapter and the
 * status text. A status button click sends message 110 with this class name; a later dismiss event
 * carrying the same name triggers the requests again.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.guardianship.GuardianshipManager;
import com.tencent.hy.module.guardianship.GuardianshipManager.GuardianItem;
import com.tencent.hy.module.guardianship.GuardianshipManager.MyGuardianState;
import com.tencent.hy.module.liveroom.ui.OperActivityDialogFragment.OperActivityDismissEvent;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护TabView
 */
public final class GuardianshipTabView extends LiveRoomTabLayout.AbstractTabView<View> implements View.OnClickListener {

	private static final String TAG = "GuardianshipTabView";

	private TextView statusText = null;
	private ListView listView = null;
	private GuardianshipAdapter adapter = null;
	private Handler handler = null;
	List<GuardianItem> guardians = new ArrayList<GuardianItem>();
	/**
	 * Acts only on dismissals whose from equals this class name, the same string that onClick
	 * sends with message 110. selectedAnchorUin is set to the room id before both requests.
	 */
	private Listener<OperActivityDismissEvent> notificationListener = new Listener<OperActivityDismissEvent>() {

		@Override
		public void onEvent(OperActivityDismissEvent object) {
			if(TextUtils.equals(object.from, GuardianshipTabView.this.getClass().getName())){
				long anchorUin = RoomContext.getInstance().getRoomId();
				GuardianshipManager.getInstance().selectedAnchorUin = anchorUin; // 设置为主播uin
				GuardianshipManager.getInstance().requestGuardianItems(anchorUin);
				GuardianshipManager.getInstance().requestMyGuardianState(anchorUin);
			}
		}
	};

	GuardianshipManager.GuardianListener guardianshipListener = new GuardianshipManager.GuardianListener() {

		@Override
		public void onGuardiansLoaded(List<GuardianItem> data) {
			Logger2.verbose(TAG, "onGuardianList");
			// The adapter and the guardians field then refer to the same list.
			adapter.setItems(data);
			guardians = data;
		}

		@Override
		public void onStateChanged(MyGuardianState state) {
			Logger2.verbose(TAG, "onGuardianState");
			// A non-guardian sees the purchase text. A guardian sees the renew text formatted with
			// level and leftDate.
			if (state.isGuardian == false) {
				statusText.setText(R.string.purchase_guardianship);
			} else {
				String txt = statusText.getResources().getString(R.string.purchase_renew_guardianship,
						state.userLevel, state.leftDate);
				statusText.setText(txt);
			}
		}

		/**
		 * 守护礼物状态发送变化
		 */
		@Override
		public void onGiftResult(int result) {
		}
	};

	@Override
	public void onViewInflated(View v) {
		Logger2.verbose(TAG, "onViewCreated");

		listView = (ListView) v.findViewById(R.id.guardianship_list);
		statusText = (TextView) v.findViewById(R.id.buy_guardianship_button);
		// With the button hidden, the click path through onClick cannot start from it.
		if(GlobalFlags.enabled) {
			statusText.setVisibility(View.GONE);
		}

		adapter = new GuardianshipAdapter(v.getContext());
		listView.setAdapter(adapter);

		// buttons
		statusText.setOnClickListener(this);

		// notification
		NotificationCenter.getInstance().addObserver(OperActivityDismissEvent.class,
				notificationListener);

		// guardianship
		GuardianshipManager.getInstance().addListener(guardianshipListener);
	}

	/**
	 * 构造函数
	 *
	 * @param layout
	 *            父容器
	 */
	public GuardianshipTabView(LiveRoomTabLayout layout) {
		super(layout, R.id.guardianship_tab_stub);
	}

	@Override
	public void onTabDetached() {
		Logger2.verbose(TAG, "onViewDestroyed");
		NotificationCenter.getInstance().removeObserver(OperActivityDismissEvent.class,
				notificationListener);
		GuardianshipManager.getInstance().removeListener(guardianshipListener);
	}

	@Override
	public void onShow() {
		// For example, if the room id equals the manager's cached anchorUin, the cached guardians
		// appear at once. Otherwise an empty list clears rows from another room until
		// requestGuardianItems answers.
		long anchorUin = RoomContext.getInstance().getRoomId();
		// 当主播uin等于上一次缓存的uin时，显示上次从manager中取得的guardians
		List<GuardianItem> items = (anchorUin == GuardianshipManager.getInstance().anchorUin ? GuardianshipManager.getInstance().guardians
				: new ArrayList<GuardianItem>());// 缓存地址：GuardianshipManager.getInstance().guardians
		adapter.setItems(items);

		// Responses come back through guardianshipListener, which is registered only from
		// onViewInflated on.
		GuardianshipManager.getInstance().requestGuardianItems(anchorUin);

		GuardianshipManager.getInstance().requestMyGuardianState(anchorUin);


		new ReportBuilder().setAction("click_guard_tab").addParam("uin", String.valueOf(Account.getUin())).report();
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		String tag = "";
		// A missing or non-String tag becomes "", which matches no case, so the click does
		// nothing.
		if (v.getTag() instanceof String) {
			tag = (String) v.getTag();
		}
		switch (tag) {
			case "buy_guardianship_button":
				// buy guardianship
				handler.obtainMessage(110, getClass().getName())
						.sendToTarget();
				new ReportBuilder().setAction("buy_guard1").addParam("uin", String.valueOf(Account.getUin())).report();
				break;
		}
	}
}
