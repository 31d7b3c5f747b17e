/*
 * Holds a panel's list adapter, parent view and list view, with no behavior.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;
import android.widget.ListView;

import com.tencent.hy.module.liveroom.adapter.NobleListAdapter;

public final class IntroPanel
{
  NobleListAdapter adapter;

  View parentView;

  ListView listView;
}
