/*
 * Auto-scrolls a ListView of chat messages to its end while the user stays at the bottom, and
 * shows a hint view when messages arrive while they read older ones. It registers itself as the
 * adapter's data observer in the constructor, but the caller must also install it as the list's
 * scroll listener. atBottom, lastFirstVisible and lastItemCount are shared between the scroll
 * callbacks and onChanged, and idle states also trim old messages from the adapter.
 */
package com.tencent.od.app.fragment.chat;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public final class ListAutoScrollObserver extends DataSetObserver
  implements AbsListView.OnScrollListener
{
  private boolean atBottom = true;
  ChatListAdapter adapter;
  public View hintView;
  int lastFirstVisible = 0;
  int lastItemCount = 0;
  public ListView listView;
  boolean programmaticScroll = false;
  public boolean trimmed = false;
  boolean touchScrolling = false;

  public ListAutoScrollObserver(ChatListAdapter adapter, final ListView listView, View hintView)
  {
    this.adapter = adapter;
    adapter.registerDataSetObserver(this);
    this.hintView = hintView;
    hintView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        // Jumping to the second-to-last item first leaves the smooth scroll only one item to
        // travel.
        v.setVisibility(View.GONE);
        ListAutoScrollObserver.this.atBottom = true;
        ListAutoScrollObserver.this.lastItemCount = listView.getCount();
        listView.setSelection(listView.getCount() - 2);
        listView.smoothScrollToPosition(listView.getCount() - 1);
      }
    });
    this.listView = listView;
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if (scrollState == SCROLL_STATE_IDLE)
    {
      // The list's adapter must be a ChatListAdapter, since its messages list is trimmed directly.
      ChatListAdapter chatAdapter = (ChatListAdapter)view.getAdapter();
      int dropCount;
      boolean didTrim;
      // Once more than 100 messages are held, drop the oldest ones and keep the newest 50.
      if ((chatAdapter.getCount() > 100) && ((dropCount = chatAdapter.getCount() - 100 + 50) > 0))
      {
        // E.g. 130 messages give dropCount 130 - 100 + 50 = 80, leaving 50; lastItemCount shifts
        // by the same amount so onChanged still compares against the right count.
        chatAdapter.messages.subList(0, dropCount).clear();
        chatAdapter.notifyDataSetChanged();
        this.lastItemCount -= dropCount;
        didTrim = true;
      }
      else
      {
        didTrim = false;
      }
      this.trimmed = didTrim;
      this.touchScrolling = false;
      // A smaller first visible position than at the last idle means the list moved toward older
      // messages.
      if (view.getFirstVisiblePosition() < this.lastFirstVisible)
        this.atBottom = false;
      this.lastFirstVisible = view.getFirstVisiblePosition();
    }
    if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
    {
      this.touchScrolling = true;
      this.atBottom = false;
    }
    if (!this.programmaticScroll)
    {
      if (view.getLastVisiblePosition() >= view.getCount() - 1)
      {
        this.atBottom = true;
        if (this.hintView != null)
          this.hintView.setVisibility(View.GONE);
      }
      else if (this.touchScrolling)
      {
        this.atBottom = false;
      }
      return;
    }
    // A state change caused by the auto-scroll in onScroll skips the bottom check once and clears
    // the flag.
    this.programmaticScroll = false;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // E.g. first 40, 10 visible and 52 in total: 50 < 52, so the list scrolls to 51, but only if
    // the user has not moved since the last idle.
    if ((this.atBottom) && (view.getFirstVisiblePosition() == this.lastFirstVisible) && (visibleItemCount + firstVisibleItem < totalItemCount))
    {
      this.programmaticScroll = true;
      view.smoothScrollToPosition(totalItemCount - 1);
      this.programmaticScroll = true;
      this.lastItemCount = totalItemCount;
    }
    // A trim shifts every position, so lastFirstVisible is taken afresh from the next scroll to
    // keep the comparison in onScrollStateChanged valid.
    if (this.trimmed)
    {
      this.lastFirstVisible = firstVisibleItem;
      this.trimmed = false;
    }
  }

  @Override
  public final void onChanged()
  {
    // The hint appears only when the count has grown past lastItemCount while the user is away
    // from the bottom.
    if ((this.hintView != null) && (this.hintView.getVisibility() != View.VISIBLE) && (!this.atBottom) && (this.adapter.getCount() > this.lastItemCount))
      this.hintView.setVisibility(View.VISIBLE);
  }

  public final void scrollToBottom()
  {
    this.atBottom = true;
    if (this.listView != null)
    {
      this.lastItemCount = this.listView.getCount();
      this.listView.smoothScrollToPosition(this.listView.getCount() - 1);
    }
    if (this.hintView != null)
      this.hintView.setVisibility(View.GONE);
  }
}
