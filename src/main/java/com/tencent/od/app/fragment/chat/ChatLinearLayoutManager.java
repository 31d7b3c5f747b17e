package com.tencent.od.app.fragment.chat;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ChatLinearLayoutManager extends LinearLayoutManager
{
  public ChatLinearLayoutManager(Context paramContext)
  {
    super(paramContext);
  }

  public ChatLinearLayoutManager(Context paramContext, int paramInt, boolean paramBoolean)
  {
    super(paramContext, paramInt, paramBoolean);
  }

  @Override
  public final void smoothScrollToPosition(RecyclerView paramRecyclerView, RecyclerView.State paramState, int paramInt)
  {
    // startSmoothScroll below replaces the scroller started by this call with the slower one.
    super.smoothScrollToPosition(paramRecyclerView, paramState, paramInt);
    RecyclerView.SmoothScroller localSmoothScroller = new LinearSmoothScroller(paramRecyclerView.getContext())
    {
      @Override
      public final PointF computeScrollVectorForPosition(int paramInt)
      {
        return ChatLinearLayoutManager.this.computeScrollVectorForPosition(paramInt);
      }

      // Scroll speed scaled by the screen density.
      @Override
      protected final float calculateSpeedPerPixel(DisplayMetrics paramDisplayMetrics)
      {
        // Milliseconds per pixel: at density 3 this is 0.9 ms, so 1000 px take about 900 ms.
        return 0.3F * paramDisplayMetrics.density;
      }
    };
    localSmoothScroller.setTargetPosition(paramInt);
    startSmoothScroll(localSmoothScroller);
  }
}
