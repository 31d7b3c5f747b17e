/*
 * Base fragment that stores the ScrollTabHolder passed to setScrollTabHolder and gives onScroll2
 * an empty default, so subclasses override only what they need.
 */
package com.tencent.hy.module.mainpage.widget;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {
	
	protected ScrollTabHolder scrollTabHolder;
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {}

}
