/*
 * Gives the chat list a LinearLayoutManager whose smoothScrollToPosition runs a
 * LinearSmoothScroller with a density-based speed instead of the library's default pace.
 */
package com.tencent.od.app.fragment.chat;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ChatLinearLayoutManager extends LinearLayoutManager
{
  public ChatLinearLayoutManager(Context context)
  {
    super(context);
  }

  public ChatLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
  {
    super(context, orientation, reverseLayout);
  }

  @Override
  public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
  {
    // The scroller the superclass starts here is stopped when startSmoothScroll below runs the
    // custom one.
    super.smoothScrollToPosition(recyclerView, state, position);
    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext())
    {
      @Override
      public final PointF computeScrollVectorForPosition(int position)
      {
        return ChatLinearLayoutManager.this.computeScrollVectorForPosition(position);
      }

      // Scroll speed scaled by the screen density.
      @Override
      protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
      {
        // The value is milliseconds per pixel, so density 2 gives 0.6 ms per pixel and a 1000 px
        // scroll takes about 600 ms.
        return 0.3F * displayMetrics.density;
      }
    };
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }
}
