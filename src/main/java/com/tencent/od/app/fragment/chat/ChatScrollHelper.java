/*
 * Keeps a RecyclerView chat list at its newest item by wiring three listeners in the constructor.
 * A scroll listener turns the shared autoScrollEnabled flag off on an upward drag and back on when
 * the last item shows. An adapter observer either smooth-scrolls to new items or reveals the
 * footer. A layout listener scrolls to the end when the list's height changes. The adapter is read
 * once at construction, so it must be set on the RecyclerView before this helper is built.
 */
package com.tencent.od.app.fragment.chat;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.tencent.od.common.log.ODLog;

/**
 * Keeps a chat RecyclerView at its newest item until the user scrolls up;
 * while auto-scroll is off, new items reveal the footer view.
 */
public class ChatScrollHelper
{
  private static final String TAG = "a";
  RecyclerView.Adapter adapter;
  /**
   * Starts on; only an upward user drag clears it, and it is set again when the last item becomes
   * visible.
   */
  private boolean autoScrollEnabled = true;
  RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver()
  {
    @Override
    public final void onChanged()
    {
      super.onChanged();
      ODLog.debug(ChatScrollHelper.TAG, "onChanged");
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount)
    {
      super.onItemRangeChanged(positionStart, itemCount);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeChanged: positionStart = " + positionStart + ", itemCount = " + itemCount);
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount)
    {
      super.onItemRangeInserted(positionStart, itemCount);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeInserted: positionStart = " + positionStart + ", itemCount = " + itemCount);
      // With auto-scroll on, the list follows the insert; Math.max keeps the target at
      // positionStart when itemCount is 0, e.g. 0 items at 10 gives 10 rather than 9.
      if (ChatScrollHelper.this.autoScrollEnabled)
      {
        // Target is the last inserted item, positionStart + itemCount - 1, e.g. 2 items inserted at 10 give 11.
        ChatScrollHelper.this.recyclerView.smoothScrollToPosition(Math.max(positionStart, positionStart + itemCount - 1));
        return;
      }
      // Otherwise a real insert while the user reads history only shows the footer and leaves the
      // scroll position alone.
      if (itemCount <= 0)
        return;
      if ((ChatScrollHelper.this.footerView != null) && (ChatScrollHelper.this.footerView.getVisibility() != View.VISIBLE))
        ChatScrollHelper.this.footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload)
    {
      super.onItemRangeChanged(positionStart, itemCount, payload);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeChanged: positionStart = " + positionStart + ", itemCount = " + itemCount);
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount)
    {
      super.onItemRangeRemoved(positionStart, itemCount);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeRemoved: positionStart = " + positionStart + ", itemCount = " + itemCount);
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
    {
      super.onItemRangeMoved(fromPosition, toPosition, itemCount);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeRemoved: fromPosition = " + fromPosition + ", toPosition = " + toPosition + ", itemCount = " + itemCount);
    }
  };
  View footerView;
  View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener()
  {
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
      // Reacts only to a change in height, e.g. bottom - top going from 1200 to 800, and only
      // while auto-scroll is on, so same-size relayouts do nothing.
      if ((bottom - top != oldBottom - oldTop) && (ChatScrollHelper.this.autoScrollEnabled))
      {
        Log.d(ChatScrollHelper.TAG, "RecycleView height change, scroll to end");
        // The guard avoids scrolling to -1 on an empty list.
        if ((ChatScrollHelper.this.adapter != null) && (ChatScrollHelper.this.adapter.getItemCount() > 0))
          ChatScrollHelper.this.recyclerView.smoothScrollToPosition(ChatScrollHelper.this.adapter.getItemCount() - 1);
      }
    }
  };
  RecyclerView recyclerView;
  RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
  {
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
      super.onScrollStateChanged(recyclerView, newState);
      ODLog.debug(ChatScrollHelper.TAG, "onScrollStateChanged : newState = " + newState);
      // userDragging lasts from the start of a drag through any fling that follows, since the
      // state returns to idle only at the end; smooth scrolls started by code settle without
      // dragging and never set it.
      if (newState == RecyclerView.SCROLL_STATE_IDLE)
      {
        if (ChatScrollHelper.this.userDragging)
          ChatScrollHelper.this.userDragging = false;
        return;
      }
      if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
        ChatScrollHelper.this.userDragging = true;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
      super.onScrolled(recyclerView, dx, dy);
      ODLog.debug(ChatScrollHelper.TAG, "onScrolled : dx = " + dx + ", dy = " + dy);
      // A negative dy moves toward older items, and only a drag or its fling can switch
      // auto-scroll off.
      if ((ChatScrollHelper.this.userDragging) && (dy < 0) && (ChatScrollHelper.this.autoScrollEnabled))
      {
        Log.d(ChatScrollHelper.TAG, "onScrolled ===> 用户向上滑动查看历史消息，so 禁掉自动滚动模式");
        ChatScrollHelper.this.autoScrollEnabled = false;
        return;
      }
      // Re-enable auto-scroll once the last item is visible again.
      if ((!ChatScrollHelper.this.autoScrollEnabled) && (dy >= 0) && (ChatScrollHelper.this.recyclerView != null) && (ChatScrollHelper.this.recyclerView.getChildCount() > 0) && (ChatScrollHelper.this.recyclerView.getChildAdapterPosition(ChatScrollHelper.this.recyclerView.getChildAt(ChatScrollHelper.this.recyclerView.getChildCount() - 1)) == ChatScrollHelper.this.adapter.getItemCount() - 1))
      {
        Log.d(ChatScrollHelper.TAG, "onScrolled ****> 滚动到了最后一条消息，开启自动滚动模式");
        // The check above treats the list as at its end when the last attached child has adapter
        // position itemCount - 1, e.g. 49 of 50 items; the footer hint is then no longer needed.
        ChatScrollHelper.this.autoScrollEnabled = true;
        if ((ChatScrollHelper.this.footerView != null) && (ChatScrollHelper.this.footerView.getVisibility() == View.VISIBLE))
          ChatScrollHelper.this.footerView.setVisibility(View.GONE);
      }
    }
  };
  /**
   * True from SCROLL_STATE_DRAGGING until the next SCROLL_STATE_IDLE.
   */
  private boolean userDragging;

  ChatScrollHelper(RecyclerView recyclerView, View footerView)
  {
    this.recyclerView = recyclerView;
    // The observer goes on this adapter only; an adapter swapped in later gets none.
    this.adapter = recyclerView.getAdapter();
    this.footerView = footerView;
    if (this.footerView != null)
    {
      // The footer starts hidden and is shown only by an insert while auto-scroll is off.
      this.footerView.setVisibility(View.GONE);
      this.footerView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v)
        {
          // Jumps to the last item without animation; turning auto-scroll back on is left to
          // onScrolled once the last item is seen.
          ChatScrollHelper.this.footerView.setVisibility(View.GONE);
          if ((ChatScrollHelper.this.adapter != null) && (ChatScrollHelper.this.adapter.getItemCount() > 0))
            ChatScrollHelper.this.recyclerView.scrollToPosition(ChatScrollHelper.this.adapter.getItemCount() - 1);
        }
      });
    }
    this.recyclerView.addOnLayoutChangeListener(this.layoutChangeListener);
    this.recyclerView.addOnScrollListener(this.scrollListener);
    if (this.adapter != null)
      this.adapter.registerAdapterDataObserver(this.dataObserver);
  }
}
