package com.tencent.hy.module.liveroom.ui;

import android.support.v4.app.Fragment;

/**
 * 房间内fragment的基类
 */
public abstract class BaseRoomFragment extends Fragment {
	
	/** fragment是否可见*/
	public boolean isVisibleToUser = true;

	/** 
	 * fragment是否自动刷新，<br/>
	 * 默认为自动刷新
	 */
	public boolean isAutoRefresh = true;
	
}
