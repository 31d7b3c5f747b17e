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
   * On at start; an upward drag turns it off, and reaching the last item turns it back on.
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
    public final void onItemRangeChanged(int paramAnonymousInt1, int paramAnonymousInt2)
    {
      super.onItemRangeChanged(paramAnonymousInt1, paramAnonymousInt2);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeChanged: positionStart = " + paramAnonymousInt1 + ", itemCount = " + paramAnonymousInt2);
    }

    @Override
    public final void onItemRangeInserted(int paramAnonymousInt1, int paramAnonymousInt2)
    {
      super.onItemRangeInserted(paramAnonymousInt1, paramAnonymousInt2);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeInserted: positionStart = " + paramAnonymousInt1 + ", itemCount = " + paramAnonymousInt2);
      if (ChatScrollHelper.this.autoScrollEnabled)
      {
        // Target is the last inserted item, positionStart + itemCount - 1, e.g. 2 items inserted at 10 give 11.
        ChatScrollHelper.this.recyclerView.smoothScrollToPosition(Math.max(paramAnonymousInt1, paramAnonymousInt1 + paramAnonymousInt2 - 1));
        return;
      }
      // With auto-scroll off, only real insertions reveal the footer.
      if (paramAnonymousInt2 <= 0)
        return;
      if ((ChatScrollHelper.this.footerView != null) && (ChatScrollHelper.this.footerView.getVisibility() != 0))
        ChatScrollHelper.this.footerView.setVisibility(0);
    }

    @Override
    public final void onItemRangeChanged(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject)
    {
      super.onItemRangeChanged(paramAnonymousInt1, paramAnonymousInt2, paramAnonymousObject);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeChanged: positionStart = " + paramAnonymousInt1 + ", itemCount = " + paramAnonymousInt2);
    }

    @Override
    public final void onItemRangeRemoved(int paramAnonymousInt1, int paramAnonymousInt2)
    {
      super.onItemRangeRemoved(paramAnonymousInt1, paramAnonymousInt2);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeRemoved: positionStart = " + paramAnonymousInt1 + ", itemCount = " + paramAnonymousInt2);
    }

    @Override
    public final void onItemRangeMoved(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
    {
      super.onItemRangeMoved(paramAnonymousInt1, paramAnonymousInt2, paramAnonymousInt3);
      ODLog.debug(ChatScrollHelper.TAG, "onItemRangeRemoved: fromPosition = " + paramAnonymousInt1 + ", toPosition = " + paramAnonymousInt2 + ", itemCount = " + paramAnonymousInt3);
    }
  };
  View footerView;
  View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener()
  {
    @Override
    public final void onLayoutChange(View paramAnonymousView, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3, int paramAnonymousInt4, int paramAnonymousInt5, int paramAnonymousInt6, int paramAnonymousInt7, int paramAnonymousInt8)
    {
      // Compares old and new heights (bottom minus top), e.g. 1200 to 700 when the keyboard opens;
      // moves without a size change are ignored.
      if ((paramAnonymousInt4 - paramAnonymousInt2 != paramAnonymousInt8 - paramAnonymousInt6) && (ChatScrollHelper.this.autoScrollEnabled))
      {
        Log.d(ChatScrollHelper.TAG, "RecycleView height change, scroll to end");
        // An empty adapter is skipped so the target is never -1.
        if ((ChatScrollHelper.this.adapter != null) && (ChatScrollHelper.this.adapter.getItemCount() > 0))
          ChatScrollHelper.this.recyclerView.smoothScrollToPosition(ChatScrollHelper.this.adapter.getItemCount() - 1);
      }
    }
  };
  RecyclerView recyclerView;
  RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
  {
    @Override
    public final void onScrollStateChanged(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt)
    {
      super.onScrollStateChanged(paramAnonymousRecyclerView, paramAnonymousInt);
      ODLog.debug(ChatScrollHelper.TAG, "onScrollStateChanged : newState = " + paramAnonymousInt);
      // State 0 is idle and 1 is dragging; userDragging stays true through a fling until the list
      // settles.
      if (paramAnonymousInt == 0)
      {
        if (ChatScrollHelper.this.userDragging)
          ChatScrollHelper.this.userDragging = false;
        return;
      }
      if (paramAnonymousInt == 1)
        ChatScrollHelper.this.userDragging = true;
    }

    @Override
    public final void onScrolled(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt1, int paramAnonymousInt2)
    {
      super.onScrolled(paramAnonymousRecyclerView, paramAnonymousInt1, paramAnonymousInt2);
      ODLog.debug(ChatScrollHelper.TAG, "onScrolled : dx = " + paramAnonymousInt1 + ", dy = " + paramAnonymousInt2);
      // A negative dy while dragging means the user is moving toward older messages.
      if ((ChatScrollHelper.this.userDragging) && (paramAnonymousInt2 < 0) && (ChatScrollHelper.this.autoScrollEnabled))
      {
        Log.d(ChatScrollHelper.TAG, "onScrolled ===> 用户向上滑动查看历史消息，so 禁掉自动滚动模式");
        ChatScrollHelper.this.autoScrollEnabled = false;
        return;
      }
      // Re-enable auto-scroll once the last item is visible again.
      if ((!ChatScrollHelper.this.autoScrollEnabled) && (paramAnonymousInt2 >= 0) && (ChatScrollHelper.this.recyclerView != null) && (ChatScrollHelper.this.recyclerView.getChildCount() > 0) && (ChatScrollHelper.this.recyclerView.getChildAdapterPosition(ChatScrollHelper.this.recyclerView.getChildAt(ChatScrollHelper.this.recyclerView.getChildCount() - 1)) == ChatScrollHelper.this.adapter.getItemCount() - 1))
      {
        Log.d(ChatScrollHelper.TAG, "onScrolled ****> 滚动到了最后一条消息，开启自动滚动模式");
        ChatScrollHelper.this.autoScrollEnabled = true;
        // Nothing unseen is left below, so the footer is hidden.
        if ((ChatScrollHelper.this.footerView != null) && (ChatScrollHelper.this.footerView.getVisibility() == 0))
          ChatScrollHelper.this.footerView.setVisibility(8);
      }
    }
  };
  private boolean userDragging;

  /**
   * The adapter is captured once here; with no adapter set yet, no data observer is registered and
   * insertions never trigger scrolling.
   */
  ChatScrollHelper(RecyclerView paramRecyclerView, View paramView)
  {
    this.recyclerView = paramRecyclerView;
    this.adapter = paramRecyclerView.getAdapter();
    this.footerView = paramView;
    if (this.footerView != null)
    {
      // Hidden at start; shown only by insertions while auto-scroll is off.
      this.footerView.setVisibility(8);
      this.footerView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          // Tapping the footer hides it and moves to the last item.
          ChatScrollHelper.this.footerView.setVisibility(8);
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
