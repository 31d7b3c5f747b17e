/*
 * Shows an input for a room number whose confirm button switches between cancel and enter as the
 * text empties or fills. A TextWatcher stores a tag on the button, and the button's click handler
 * reads that tag to choose between enterRoom and finish; the Enter key calls enterRoom directly.
 * enterRoom validates the text and the network, reports the entry, then sends the number to a
 * plugin login, a profile card or LiveRoomActivity depending on its value.
 */
package com.tencent.hy.module.mainpage.widget;

import com.tencent.huayang.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.pluginHelper.PluginUtils;
import com.tencent.qt.framework.network.Network;

public class QuickFindActivity extends BaseFragmentActivity {

	private TextView roomIdInput;
	private Button confirmButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout picks it up.
		setTheme(R.style.QuickSearchTransparent);
		setContentView(R.layout.activity_quick_find);
		
		confirmButton = (Button)findViewById(R.id.quickfind_ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the state kept by afterTextChanged below: non-null means the field
				// holds text.
				if (v.getTag() != null) {
					//直接执行查找
					new ReportHelper.ReportBuilder().setAction("click_search").report();
					enterRoom();
				} else {
					//直接关闭该界面
					finish();
				}
			}
		});
		
		roomIdInput = (TextView)findViewById(R.id.quickfind_txt);
		roomIdInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, final int keyCode, final KeyEvent event) {
				// Only the key-up of Enter triggers a search, so one press runs enterRoom once;
				// returning true consumes the event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					enterRoom();
					return true;
				}
				return false;
            }
        });
		roomIdInput.setInputType(InputType.TYPE_CLASS_PHONE);
		roomIdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit; text of only spaces still counts as non-empty here,
				// though enterRoom trims it and stops at its empty check.
				if (s.length() == 0) {
					confirmButton.setText("取消");
					confirmButton.setTag(null);
				} else {
					confirmButton.setText("进入");
					confirmButton.setTag("search");
				}
			}
		});
		
		// Tapping the backdrop around the input closes the screen.
		findViewById(R.id.layout_quick_find_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
		    //修改状态栏背景色
		    UIUtil.setStatusBarColor(this, R.color.main_activity_bkg);
		}
        
		roomIdInput.requestFocus();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void enterRoom() {
		
		// Checks run in order: empty text, network, number format, then positive value; the first
		// failure shows a toast and returns.
		String roomIdString = roomIdInput.getText().toString().trim();
		if (roomIdString.length() == 0) {
			UIUtil.showToast("请输入房间号", false);
			return;
		}

		if (!Network.getInstance().hasAvailableNetwork()) {
			UIUtil.showToast("当前无网络连接", false);
			return;
		}
		
		// A NumberFormatException from parseLong, including for values beyond the long range, ends
		// up here and shows the "enter digits" toast. Any other exception from the launches below
		// is logged.
		try {
			long roomId = Long.parseLong(roomIdString);
			// Zero and negative numbers such as -5 parse fine but are rejected here.
			if (roomId <= 0) {
				UIUtil.showToast("输入的房间号错误", false);
				return;
			}
			
			Logger2.info("QuickFindActivity", "start loading room by quickfind");
			
			new ReportHelper.ReportBuilder().setAction("enter_room_entry").addParam("entry_type", "quick_find").addParam("roomid", roomId).report();
			
			// Numbers inside any of these four inclusive ranges, for example 650 or 25000, go to
			// the plugin login, while 700 falls through to the live room; this screen stays open
			// on this path.
			if ((roomId >= 600 && roomId <= 699)
					|| ( roomId >= 9000 && roomId <= 9999)
					|| (roomId >= 20000 && roomId <= 29999)
					|| (roomId >= 900000 && roomId <= 999999)) {
				PluginUtils.launchLoginForRoom(QuickFindActivity.this, roomId);
				return;
			}
			
			// This single id opens a profile card instead of a room and likewise leaves the screen
			// open.
			if(roomId == 1020854293L)
			{
				PluginUtils.launchProfileCard(this, roomId);
				return;
			}
			//隐藏键盘，启动房间
			UIUtil.hideKeyboard(getApplicationContext(), roomIdInput.getWindowToken());

			// The id travels as a string under "roomid", with "quick_find" as the entrance;
			// calling finish after startActivity takes this screen off the back stack.
			Intent intent = new Intent(this, LiveRoomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("roomid",
					String.valueOf(roomId));
			bundle.putString("entrance", "quick_find");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} catch (NumberFormatException e) {
			UIUtil.showToast("请输入数字", false);
		} catch (Exception e) {
			Logger2.error("QuickFindActivity", "failed to enter room by quickfind: %s", e);
		}
	}
}
