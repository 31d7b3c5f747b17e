package com.tencent.od.app.fragment.chat;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Keeps a chat ListView following new messages while at the bottom, shows a hint view when
 * messages arrive while scrolled up, and trims old messages.
 */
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

  public ListAutoScrollObserver(ChatListAdapter paramChatListAdapter, final ListView paramListView, View paramView)
  {
    this.adapter = paramChatListAdapter;
    paramChatListAdapter.registerDataSetObserver(this);
    this.hintView = paramView;
    paramView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        paramAnonymousView.setVisibility(8);
        ListAutoScrollObserver.this.atBottom = true;
        // Jump to the second-to-last row and smooth-scroll the final step, so the animation is
        // short however far up the list was.
        ListAutoScrollObserver.this.lastItemCount = paramListView.getCount();
        paramListView.setSelection(paramListView.getCount() - 2);
        paramListView.smoothScrollToPosition(paramListView.getCount() - 1);
      }
    });
    this.listView = paramListView;
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    if (paramInt == 0)
    {
      ChatListAdapter localAdapter = (ChatListAdapter)paramAbsListView.getAdapter();
      int i;
      boolean bool;
      // Once more than 100 messages are held, drop the oldest ones and keep the newest 50.
      if ((localAdapter.getCount() > 100) && ((i = localAdapter.getCount() - 100 + 50) > 0))
      {
        localAdapter.messages.subList(0, i).clear();
        localAdapter.notifyDataSetChanged();
        // E.g. 130 messages drop 80 and leave 50; lastItemCount shifts by the same amount so
        // onChanged keeps comparing like with like.
        this.lastItemCount -= i;
        bool = true;
      }
      else
      {
        bool = false;
      }
      // Positions shifted after trimming, so the next onScroll resets lastFirstVisible.
      this.trimmed = bool;
      this.touchScrolling = false;
      // The first visible row moving up since the last idle state means the user went to older
      // messages.
      if (paramAbsListView.getFirstVisiblePosition() < this.lastFirstVisible)
        this.atBottom = false;
      this.lastFirstVisible = paramAbsListView.getFirstVisiblePosition();
    }
    if (paramInt == 1)
    {
      this.touchScrolling = true;
      this.atBottom = false;
    }
    // A state change caused by this class's own scroll is skipped once and the flag cleared.
    if (!this.programmaticScroll)
    {
      if (paramAbsListView.getLastVisiblePosition() >= paramAbsListView.getCount() - 1)
      {
        this.atBottom = true;
        if (this.hintView != null)
          this.hintView.setVisibility(8);
      }
      else if (this.touchScrolling)
      {
        this.atBottom = false;
      }
      return;
    }
    this.programmaticScroll = false;
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // Follows only when at bottom, not scrolled since the last idle state, and the last row is off
    // screen, e.g. first 40 + 8 visible < 50 total.
    if ((this.atBottom) && (paramAbsListView.getFirstVisiblePosition() == this.lastFirstVisible) && (paramInt2 + paramInt1 < paramInt3))
    {
      this.programmaticScroll = true;
      paramAbsListView.smoothScrollToPosition(paramInt3 - 1);
      this.programmaticScroll = true;
      this.lastItemCount = paramInt3;
    }
    if (this.trimmed)
    {
      this.lastFirstVisible = paramInt1;
      this.trimmed = false;
    }
  }

  @Override
  public final void onChanged()
  {
    // The hint appears only when the user is off the bottom and the count has grown past the last
    // known count.
    if ((this.hintView != null) && (this.hintView.getVisibility() != 0) && (!this.atBottom) && (this.adapter.getCount() > this.lastItemCount))
      this.hintView.setVisibility(0);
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
      this.hintView.setVisibility(8);
  }
}
