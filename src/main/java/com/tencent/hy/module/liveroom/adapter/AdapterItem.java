/*
 * Base for list rows: each subclass keeps an integer row type and builds its own view.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;

public abstract class AdapterItem {
	
	int itemType;
	public AdapterItem(int itemType)
	{
		this.itemType=itemType;
	}
	public abstract View getView(Context context, View convertView);
}
