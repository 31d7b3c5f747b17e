/*
 * Implements a pull-down drawer of recommended anchors laid over a live room. A touch handler,
 * handed to the host by setLayerDisplayListener, turns downward drags into a progress value from 0
 * to 1, and applyProgress slides and fades the title and pager to match it. On release,
 * animateOpen or animateClose animate the same progress with ValueAnimators and report each phase
 * to the host through LayerDisplayListener. A ViewPager of RecAnchorNode pages, filled by
 * setRecAnchorList, selects the shown anchor; its page listener stops and resumes previews through
 * onVideoStopped and onVideoStarted, consults LayerAVStatusController, and fades the detail texts
 * in or out. The fields progress, lastShowPosition and drawerOpen are shared by the touch code,
 * the animators and the page listener, and most user actions are also sent as ReportHelper events.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.videoview.ShowGLSurfaceView;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.liveroom.adapter.RecAnchorPageAdapter;
import com.tencent.hy.module.liveroom.util.AnimationUtil;
import com.tencent.hy.module.mainpage.widget.CarouselPageTransformer;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.base.util.RawBitmapUtils;
import com.tencent.qt.base.video.VideoImage;

import java.util.ArrayList;

public class LiveRoomChangeRoomLayout extends FrameLayout
    implements View.OnClickListener {
  private final String tag = "LiveChangeRoomLayout";
  /**
   * Set once in initViews: the title and pager tops are 18% and 27.5% of the screen height, which
   * are their fully open positions, and applyProgress offsets both by up to slideDistance (35dp)
   * while the drawer is partly open.
   */
  private int titleMarginTop;
  private int pagerMarginTop;
  private int slideDistance;
  FrameLayout recommendLayout;
  TextView titleView;
  ImageView closeButton;
  /**
   * Surface for the selected anchor's video, kept above other surfaces; it is hidden whenever an
   * open or close starts and during the first frame of a drag.
   */
  ShowGLSurfaceView anchorVideoView;
  ImageView changeAnchorAnimView;
  private RelativeLayout pagerLayout;
  ViewPager anchorPager;
  RecAnchorPageAdapter anchorAdapter;
  LinearLayout detailLayout;
  TextView anchorNameView;
  TextView anchorDescribeView;
  TextView onlineView;
  private int screenHeight;
  /**
   * downY and upY are only used by onInterceptTouchEvent while drawerOpen is true; drawerOpen
   * becomes true only when the open animation ends and false as soon as a close starts.
   */
  private float downY;
  private float upY;
  private boolean drawerOpen;

  /**
   * 监听ViewPager的变化,刷新数据并控制动画
   */
  private ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * Cached detail texts written by updateAnchorInfo and copied into the text views by
   * showDetailLyData.
   */
  String anchorNameText;
  String describeText;
  String onlineText;

  /**
   * Page last handled by onPageSelected; -1 means none, so the next selection runs even for page 0
   * and sends no change-anchor report.
   */
  private int lastShowPosition = -1;

  /**
   * Created on the first completed open and reused on every later open.
   */
  private AlphaAnimation fadeInAnimation;

  /**
   * 记录推荐主播层打开的时间，单位毫秒
   */
  long openTimeMillis = 0;

  /**
   * Pager当前的滚动状态
   */
  int scrollState;

  /**
   * 记录切换到当前主播的时间
   */
  long changePageTimeMillis = 0;

  VideoImage videoImage;

  long currentAnchorId;
  /**
   * Last half-size frame from decodeVideoFrame; it is recycled before a new one replaces it, so a
   * bitmap returned earlier is unusable after the next successful decode.
   */
  Bitmap scaledBitmap;
  /**
   * Read by ChangeAnchorAnimListener to decide whether to reveal the video surface when its
   * animation ends.
   */
  boolean videoShowing;
  boolean animPending;
  /**
   * Drag state of the touch handler: progress is 0 when closed and 1 when open, and
   * appliedProgress is the last value drawn, used to skip changes smaller than 0.005.
   */
  float touchDownY;
  float curPosY;
  float lastPosY;
  boolean dragging = false;
  float progress = 0.f;
  float appliedProgress;
  LayerDisplayListener layerDisplayListener;
  LayerAVStatusController avStatusController;
  ValueAnimator showAnimator;
  ValueAnimator hideAnimator;

  /**
   * Host callbacks for the drawer display: start and end of the open and close phases, every
   * applied progress value, the initial pager margin, and receipt of the drag touch handler, whose
   * work isDraggable can switch off.
   */
  public static interface LayerDisplayListener {
    public void onOpenStart();

    public void onOpenEnd();

    /**
     * Receives the startLive flag that animateClose was given.
     */
    public void onHideStart(boolean immediate);

    public void onHideEnd();

    public void onProgress(float progress);

    /**
     * Called once, with pagerMarginTop in pixels, whenever a non-null listener is set.
     */
    public void onInitMargin(int pagerMarginTop);

    public void setTouchHandler(OnTouchListener touchHandler);

    public boolean isDraggable();
  }

  /**
   * Playback and navigation decisions delegated to the host; every call made from this class is
   * guarded against a null controller.
   */
  public static interface LayerAVStatusController {
    public boolean isAnchorPlayable(long anchorId);

    public void onAnchorShown(long roomId);

    public void onLastAnchorReached();

    public void onDrawerClose();

    public void onDetached();

    public boolean hasMoreAnchors();

    public void onRecAnchorClick(RecAnchorNode itemNode);

    public void onRoomInfo(RoomSession roomInfo);
  }

  /**
   * Each constructor only forwards to its super constructor and then builds the views in
   * initViews.
   */
  public LiveRoomChangeRoomLayout(Context context) {
    super(context);
    initViews(context);
  }

  public LiveRoomChangeRoomLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public LiveRoomChangeRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  /**
   * A non-null listener gets pagerMarginTop and a fresh touch handler; the handler reads
   * layerDisplayListener on each event, so if the field is later set to null the isDraggable gate
   * is skipped.
   */
  public void setLayerDisplayListener(LayerDisplayListener listener) {
    layerDisplayListener = listener;
    if (layerDisplayListener != null) {
      layerDisplayListener.onInitMargin(pagerMarginTop);
      layerDisplayListener.setTouchHandler(new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          if (layerDisplayListener != null) {
            if (!layerDisplayListener.isDraggable()) {
              // Returning false leaves a non-draggable event to other handlers.
              return false;
            }
          }
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              // Each new touch starts undragged and measures distances from the down point.
              touchDownY = event.getY();
              lastPosY = touchDownY;
              dragging = false;
              break;
            case MotionEvent.ACTION_MOVE:
              curPosY = event.getY();
              // A drag starts only after a downward move of more than 5 px from the down point;
              // once started, moves in either direction count until the finger is lifted.
              if (curPosY - touchDownY > 5) {
                dragging = true;
              }
              if (dragging) {
                Logger2.debug(tag, "onTouch mCurPosY:" + curPosY + " mLastPosY:" + lastPosY);
                // Half the movement since the previous event, clamped to ±20 px, then scaled by
                // 1/200: a 30 px move gives 15 and adds 0.075 to progress, while a 100 px move
                // gives 50, is clamped to 20, and adds 0.1.
                float distance = (curPosY - lastPosY) / 2;
                // Moves are ignored while either animator runs, so a running animation alone
                // drives progress.
                if ((showAnimator == null || !showAnimator.isRunning())
                    && (hideAnimator == null || !hideAnimator.isRunning())) {
                  distance = Math.abs(distance) > 20 ? distance > 0 ? 20 : -20 : distance;
                  progress += distance / 200;
                  progress = Math.max(progress, 0.0f);
                  progress = Math.min(progress, 1.0f);
                  Logger2.debug(tag, "dragLayerView distance:" + distance + " curProgress:"
                      + progress);
                  if (Math.abs(progress - appliedProgress) >= 0.005) {
                    applyProgress(progress);
                  }
                }
                // The first drag frame reveals the drawer and hides the video surface.
                if (recommendLayout.getVisibility() != VISIBLE) {
                  recommendLayout.setVisibility(VISIBLE);
                  anchorVideoView.setVisibility(INVISIBLE);
                }
              }
              // Updated on every move, even before dragging starts, so the first drag step is
              // measured from the previous event.
              lastPosY = curPosY;
              break;
            case MotionEvent.ACTION_UP:
              if (dragging) {
                // Releasing at 0.15 or more finishes the open from the current progress; below
                // that the drawer animates back to 0 without entering a room.
                if (progress >= 0.15) {
                  animateOpen();
                  openTimeMillis = SystemClock.uptimeMillis();
                  // 进入层的操作上报
                  new ReportHelper.ReportBuilder().setAction("cr_open_drawer")
                      .addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
                      .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
                      .addParam("anchor", RoomContext.getInstance().getRoomId()).report();
                } else {
                  animateClose(false);
                }
                dragging = false;
                // Only the release that ends a drag is consumed.
                return true;
              }
              break;
          }
          return false;
        }
      });
    }
  }

  public void setLayerAVStatusController(LayerAVStatusController commander) {
    avStatusController = commander;
  }

  /**
   * Called from every constructor and sets every view field, so it must finish before any other
   * method runs. It inflates the drawer into this view, sets the title and pager margins, and
   * wires the page listener, item clicks and close button.
   */
  private void initViews(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View contentView =
        inflater.inflate(R.layout.layout_live_room_recanchors_drawer, this);
    recommendLayout =
        (FrameLayout) contentView.findViewById(R.id.recommend_anchors_layout);
    titleView = (TextView) contentView.findViewById(R.id.rec_anchors_title);
    closeButton = (ImageView) contentView.findViewById(R.id.rec_anchors_upclose_iv);
    anchorVideoView = (ShowGLSurfaceView) contentView.findViewById(R.id.anchor_video_iv);
    anchorVideoView.setZOrderOnTop(true);
    changeAnchorAnimView =
        (ImageView) contentView.findViewById(R.id.chang_anchor_anim_iv);
    pagerLayout = (RelativeLayout) contentView.findViewById(R.id.rec_anchors_pager_ly);
    anchorPager = (ViewPager) contentView.findViewById(R.id.rec_anchors_pager);
    // Keeps two pages alive on each side of the current one.
    anchorPager.setOffscreenPageLimit(2);

    // The negative page margin makes neighbouring pages overlap so that side previews show. With a
    // 1080 px screen and a 600 px item the gap is 480, four fifths of it is 384, and the margin is
    // -384 unless 30dp is larger.
    int itemWidth = getResources().getDimensionPixelSize(R.dimen.recanchor_preview_width);
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    int margin = screenWidth - itemWidth;
    margin = Math.max(DensityUtils.dp2px(context, 30), margin * 4 / 5);
    anchorPager.setPageMargin(-margin);
    anchorPager.setPageTransformer(true, new CarouselPageTransformer(anchorPager));

    anchorAdapter = new RecAnchorPageAdapter(context);
    anchorPager.setAdapter(anchorAdapter);

    detailLayout = (LinearLayout) contentView.findViewById(R.id.anchor_detail_ly);
    anchorNameView = (TextView) contentView.findViewById(R.id.anchor_name_tv);
    anchorDescribeView = (TextView) contentView.findViewById(R.id.anchor_describe_tv);
    onlineView = (TextView) contentView.findViewById(R.id.anchor_onlone_tv);

    // With a 1920 px tall screen the title top is 345 px and the pager top is 528 px.
    screenHeight = getResources().getDisplayMetrics().heightPixels;
    titleMarginTop = (int) (screenHeight * 0.18);
    pagerMarginTop = (int) (screenHeight * 0.275);
    slideDistance = DensityUtils.dp2px(getContext(), 35);

    // The margins put the title and pager at their open positions; applyProgress later moves them
    // with layout() rather than through these params.
    FrameLayout.LayoutParams titleParam = (LayoutParams) titleView.getLayoutParams();
    titleParam.setMargins(0, titleMarginTop, 0, 0);
    titleView.setLayoutParams(titleParam);

    FrameLayout.LayoutParams pagerParam = (LayoutParams) pagerLayout.getLayoutParams();
    pagerParam.setMargins(0, pagerMarginTop, 0, 0);
    pagerLayout.setLayoutParams(pagerParam);

    // A click listener on the background makes it clickable, so taps on empty drawer space are
    // consumed there and ignored in onClick.
    recommendLayout.setOnClickListener(this);

    pageChangeListener = new ViewPager.OnPageChangeListener() {
      // requestStart is true once a settled page has been checked, and it is cleared when a swipe
      // away begins; requestUin is the anchorUin stopped by that swipe, -1 before any.
      private boolean requestStart = false;
      private long requestUin = -1;

      /**
       * 页面静止后，若当前主播就是之前停止播放的主播且可播放，则重新开始视频
       */
      private void preProcess() {
        requestStart = true;
        RecAnchorNode node = anchorAdapter.getAnchor(anchorPager.getCurrentItem());
        // Video resumes only when the settled page holds the same anchor that was stopped, that
        // is, when the user swiped away and came back; a different settled anchor is not started
        // here.
        if (node != null && node.anchorUin == requestUin) {
          if (avStatusController != null && avStatusController.isAnchorPlayable(node.anchorUin)) {
            onVideoStarted(node);
          }
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int posOffsetPix) {
        Log.d(tag, "onPageScrolled position:" + position + " positionOffset:"
            + positionOffset + " positionOffsetPixels:" + posOffsetPix);
        // A zero pixel offset at the current item means the pager has settled there.
        if (position == anchorPager.getCurrentItem() && posOffsetPix == 0) {
          // 页面已停在当前项
          preProcess();
          return;
        }
        // 开始滑离当前项时，停止之前播放的视频
        if (requestStart && ((position == anchorPager.getCurrentItem() && posOffsetPix > 0)
            || (position < anchorPager.getCurrentItem() && positionOffset < 0.995))) {
          requestStart = false;
          RecAnchorNode node = anchorAdapter.getAnchor(lastShowPosition);
          if (node != null) {
            requestUin = node.anchorUin;
            onVideoStopped(node);
          }
        }
      }

      @Override
      public void onPageSelected(int position) {
        Logger2.info(tag, "onPageSelected position:" + position + " mLastShowPosition:"
            + lastShowPosition);
        // The same page is handled once; the open and close animations reset lastShowPosition to
        // -1, so it is handled again after reopening.
        if (lastShowPosition == position) {
          return;
        }
        if (avStatusController != null) {
          avStatusController.onDrawerClose();
        }
        // 停止之前主播的视频
        RecAnchorNode oldAnchorNode = anchorAdapter.getAnchor(lastShowPosition);
        if (oldAnchorNode != null) {
          // Calls the node's own onVideoStop, not onVideoStopped, so videoShowing and the surface
          // visibility are left unchanged here.
          oldAnchorNode.onVideoStop();
        }
        RecAnchorNode anchorNode = anchorAdapter.getAnchor(position);
        if (anchorNode != null) {
          updateAnchorInfo(anchorNode);
          showDetailLyData();
          if (avStatusController != null) {
            avStatusController.onAnchorShown(anchorNode.roomId);
          }
        }

        // 已到最后一个主播且没有更多数据
        if (avStatusController != null && !avStatusController.hasMoreAnchors()
            && position >= anchorAdapter.getCount() - 1) {
          RoomSession info = RoomContext.getInstance().getRoomService();
          if (info != null && info.hasAnchor) {
            avStatusController.onLastAnchorReached();
          }
        }
        // timestr is the time spent on the previous anchor, or 0 when no switch time has been
        // recorded yet.
        if (lastShowPosition >= 0) {
          // 切换主播的操作上报
          new ReportHelper.ReportBuilder().setAction("cr_change_anchor")
              .addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
              .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
              .addParam("anchor", RoomContext.getInstance().getRoomId())
              .addParam("timestr",
                  changePageTimeMillis > 0 ? SystemClock.uptimeMillis() - changePageTimeMillis : 0)
              .report();
        }
        lastShowPosition = position;
        changePageTimeMillis = SystemClock.uptimeMillis();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        Log.d(tag, "onPageScrollStateChanged state:" + state + " curItem:"
            + anchorPager.getCurrentItem());
        // When the pager becomes idle with nothing resumed since the last swipe began, resumption
        // is tried and then the details are shown; dragging hides the details, and settling leaves
        // them as they are.
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE && !requestStart) {
          preProcess();
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          showDetailLyData();
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
          hideDetailLyData();
        }
      }
    };
    anchorPager.addOnPageChangeListener(pageChangeListener);
    // Item clicks reach the host only for anchors marked online.
    anchorAdapter.listener = new RecAnchorPageAdapter.PositionClickListener() {
      @Override
      public void onItemClick(int position) {
        RecAnchorNode itemNode = anchorAdapter.getAnchor(position);
        if (avStatusController != null && itemNode != null && itemNode.online) {
          avStatusController.onRecAnchorClick(itemNode);
        }
      }
    };
    closeButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    if (view == recommendLayout) {
      // 点击层本身时不做处理
      return;
    } else if (view == closeButton) {
      if (avStatusController != null) {
        avStatusController.onDrawerClose();
      }
      setDrawerState(false, false);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Each event is also sent, as a copy, to the pager, so swipes anywhere over the drawer move
    // the pages. An IllegalArgumentException from the pager or from normal dispatch is printed and
    // swallowed, and in the latter case the event counts as unhandled.
    try {
      anchorPager.onTouchEvent(MotionEvent.obtain(ev));
    } catch (IllegalArgumentException exception) {
      exception.printStackTrace();
    }
    boolean handled = false;
    try {
      handled = super.dispatchTouchEvent(ev);
    } catch (IllegalArgumentException exception) {
      exception.printStackTrace();
    }
    return handled;
  }

  /**
   * 层打开时向上滑动则关闭层
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Only the release decides: when it is more than 50 px above the down point (down at 800 and
    // up at 700 gives -100), the drawer closes and the gesture is intercepted.
    if (drawerOpen) {
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downY = ev.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          upY = ev.getY();
          break;
        case MotionEvent.ACTION_UP:
          upY = ev.getY();
          if (upY - downY < 0 && Math.abs(upY - downY) > 50) {
            // 向上滑动关闭
            if (avStatusController != null) {
              avStatusController.onDrawerClose();
            }
            setDrawerState(false, false);
            return true;
          }
          break;
        default:
          break;
      }
    }
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * 打开或关闭层
   *
   * @param open 打开或关闭层
   * @param startLive 关闭时是否进入当前选中主播的房间
   */
  public final void setDrawerState(final boolean open, final boolean startLive) {
    if (open) {
      animateOpen();
      openTimeMillis = SystemClock.uptimeMillis();
    } else {
      // Time-on-drawer reports use openTimeMillis. Entering a room also reports the current
      // anchor's uin (0 when there is no node), its page index and the time spent on it.
      animateClose(startLive);
      // Time since openTimeMillis, which is set whenever the drawer is opened.
      long staticTime = SystemClock.uptimeMillis() - openTimeMillis;
      if (startLive) {
        RecAnchorNode node = anchorAdapter.getAnchor(anchorPager.getCurrentItem());
        // 进入房间的操作上报
        new ReportHelper.ReportBuilder().setAction("cr_enter_room")
            .addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
            .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
            .addParam("anchor", RoomContext.getInstance().getRoomId())
            .addParam("res1", node == null ? 0 : node.anchorUin)
            .addParam("res2", anchorPager.getCurrentItem())
            .addParam("res3",
                changePageTimeMillis > 0 ? SystemClock.uptimeMillis() - changePageTimeMillis : 0)
            .addParam("timestr", staticTime).report();
      } else {
        // 关闭层的操作上报
        new ReportHelper.ReportBuilder().setAction("cr_close_drawer")
            .addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
            .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
            .addParam("anchor", RoomContext.getInstance().getRoomId())
            .addParam("timestr", staticTime).report();
      }
    }
  }

  /**
   * Does nothing while an open is already running. Progress animates from its current value to 1,
   * so a partly dragged drawer continues from where the finger left it, taking 50 ms above 0.9 and
   * 300 ms otherwise. At the end the current page is re-selected, the close button fades in, and
   * the drawer is marked open.
   */
  final void animateOpen() {
    if (showAnimator != null && showAnimator.isRunning()) {
      return;
    }
    // The reset stops onPageSelected, called at the end of the animation, from skipping the
    // current page as already handled.
    lastShowPosition = -1;
    showAnimator = ValueAnimator.ofFloat(progress, 1.f);
    showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        applyProgress((Float) animation.getAnimatedValue());
      }
    });
    showAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (layerDisplayListener != null) {
          layerDisplayListener.onOpenStart();
        }
        recommendLayout.setVisibility(VISIBLE);
        anchorVideoView.setVisibility(INVISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (layerDisplayListener != null) {
          layerDisplayListener.onOpenEnd();
        }
        if (pageChangeListener != null) {
          // The pager does not report a selection that has not changed, so the host gets
          // onAnchorShown for the page visible on open only through this call.
          pageChangeListener.onPageSelected(anchorPager.getCurrentItem()); // 手动通知当前页被选中
        }
        if (fadeInAnimation == null) {
          fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
          fadeInAnimation.setDuration(500);
          fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
              closeButton.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
          });
        }
        closeButton.startAnimation(fadeInAnimation);
        // Only now does onInterceptTouchEvent start watching for a swipe up to close.
        drawerOpen = true;
      }

      @Override
      public void onAnimationCancel(Animator animation) {}

      @Override
      public void onAnimationRepeat(Animator animation) {}
    });
    showAnimator.setDuration(progress > 0.9 ? 50 : 300);
    showAnimator.start();
  }

  /**
   * Does nothing while a close is already running. The video surface and close button are hidden
   * at once; progress then animates from its current value to 0 over 500 ms, calling the hide
   * callbacks at start and end.
   */
  private void animateClose(boolean startLive) {
    if (hideAnimator != null && hideAnimator.isRunning()) {
      return;
    }
    anchorVideoView.setVisibility(View.INVISIBLE);
    closeButton.setVisibility(View.GONE);
    // At progress 0 there is nothing to animate, so both hide callbacks fire back to back and the
    // drawer is hidden directly.
    if (progress <= 0.f) {
      if (layerDisplayListener != null) {
        layerDisplayListener.onHideStart(startLive);
        layerDisplayListener.onHideEnd();
      }
      recommendLayout.setVisibility(GONE);
      lastShowPosition = -1; // 当前会被关闭所以重置索引
      drawerOpen = false;
      return;
    }
    // When entering a room the drawer background disappears at once instead of when the animation
    // ends.
    if (startLive) {
      recommendLayout.setVisibility(View.GONE);
    }
    hideAnimator = ValueAnimator.ofFloat(progress, 0.f);
    hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        applyProgress((Float) animation.getAnimatedValue());
      }
    });
    hideAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (layerDisplayListener != null) {
          layerDisplayListener.onHideStart(startLive);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (layerDisplayListener != null) {
          layerDisplayListener.onHideEnd();
        }
        recommendLayout.setVisibility(GONE);
        lastShowPosition = -1; // 当前会被关闭所以重置索引
      }

      @Override
      public void onAnimationCancel(Animator animation) {}

      @Override
      public void onAnimationRepeat(Animator animation) {}
    });
    hideAnimator.setDuration(500);
    hideAnimator.start();
    // Cleared when the close starts, so swipes made during the hide animation are not intercepted.
    drawerOpen = false;
  }

  /**
   * Moves the title up and the pager down by slideDistance*(1-p) from their open positions,
   * clamped at 0, and fades both with p. For example, with titleMarginTop 345, pagerMarginTop 528,
   * slideDistance 105 and p 0.5, the title goes to 293, the pager to 580, both alphas to 0.5, and
   * the background alpha to 0.925.
   */
  private void applyProgress(float p) {
    progress = p;
    int ofs1 = Math.max(0, titleMarginTop - (int) (slideDistance*(1.f-progress)));
    titleView.layout(titleView.getLeft(), ofs1, titleView.getRight(), ofs1 + titleView.getHeight());
    titleView.setAlpha(progress);
    titleView.invalidate();
    int ofs2 = Math.max(0, pagerMarginTop + (int) (slideDistance * (1.f - progress)));
    pagerLayout.layout(pagerLayout.getLeft(), ofs2, pagerLayout.getRight(), ofs2 + pagerLayout.getHeight());
    pagerLayout.setAlpha(progress);
    pagerLayout.invalidate();
    // Background alpha runs from 0.85 when closed to 1 when open.
    recommendLayout.setAlpha(0.85f + 0.15f * progress);
    appliedProgress = progress;
    if (layerDisplayListener != null) {
      layerDisplayListener.onProgress(progress);
    }
    Logger2.debug(tag, "updateAnimToProgress curProgress:" + progress);
  }

  /**
   * 依次显示主播详情的动画
   */
  private void showDetailLyData() {
    Logger2.debug(tag, "detailLY-showDetailLyData " + detailLayout.getTag());
    // The detail layout's tag records whether the details are shown, and null counts as hidden, so
    // this only runs on a change from hidden to shown. The texts come from the cached fields.
    if (detailLayout.getTag() == null || !(Boolean) (detailLayout.getTag())) {
      detailLayout.setTag(true);
      detailLayout.clearAnimation();
      anchorNameView.clearAnimation();
      anchorDescribeView.clearAnimation();
      onlineView.clearAnimation();
      anchorNameView.setText(anchorNameText);
      anchorDescribeView.setText(describeText);
      onlineView.setText(onlineText);

      // Chained fades: the name fades in first, its end starts the online count, and that one's
      // end starts the description.
      Animation anim1Animation = AnimationUtil.fadeIn(80);
      anim1Animation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
          anchorNameView.setVisibility(View.VISIBLE);

          Logger2.debug(tag, "detailLY-showDetailLyData animation1");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
          Animation anim2Animation = AnimationUtil.fadeIn(100);
          anim2Animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
              onlineView.setVisibility(View.VISIBLE);
              Logger2.debug(tag, "detailLY-showDetailLyData animation2");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
              Animation anim3Animation = AnimationUtil.fadeIn(100);
              anim3Animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                  anchorDescribeView.setVisibility(View.VISIBLE);
                  Logger2.debug(tag, "detailLY-showDetailLyData animation3");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {}

              });
              anchorDescribeView.setAnimation(anim3Animation);
            }

          });
          onlineView.setAnimation(anim2Animation);
        }
      });

      // The container becomes visible at once, while each text stays invisible until its own fade
      // starts.
      detailLayout.setVisibility(View.VISIBLE);
      anchorNameView.setVisibility(View.INVISIBLE);
      anchorDescribeView.setVisibility(View.INVISIBLE);
      onlineView.setVisibility(View.INVISIBLE);
      anchorNameView.startAnimation(anim1Animation);
    }

  }

  private void hideDetailLyData() {
    Logger2.debug(tag, "detailLY-hideDetailLyData " + detailLayout.getTag());
    // The tag is set to false before the fade so that the end handler can tell whether a show
    // started in the meantime.
    if (detailLayout.getTag() == null || (Boolean) (detailLayout.getTag())) {
      detailLayout.setTag(false);
      detailLayout.clearAnimation();
      anchorNameView.clearAnimation();
      anchorDescribeView.clearAnimation();
      onlineView.clearAnimation();
      Animation anim4Animation = AnimationUtil.fadeOut(300);
      anim4Animation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
          // A tag that is true again means showDetailLyData ran during the fade, so the views are
          // left visible.
          if (detailLayout.getTag() == null || (Boolean) (detailLayout.getTag())) {
          } else {
            detailLayout.setVisibility(View.GONE);
            anchorNameView.setVisibility(View.INVISIBLE);
            anchorDescribeView.setVisibility(View.INVISIBLE);
            onlineView.setVisibility(View.INVISIBLE);
            Logger2.debug(tag, "detailLY-hideDetailLyData onAnimationEnd");
          }
        }
      });
      detailLayout.startAnimation(anim4Animation);
    }
  }

  /**
   * Replaces the adapter's list with the given anchors; null leaves it empty.
   */
  public void setRecAnchorList(ArrayList<RecAnchorNode> anchors) {
    if (anchorAdapter != null) {
      RecAnchorPageAdapter adapter = anchorAdapter;
      adapter.anchors.clear();
      if (anchors != null) {
        adapter.anchors.addAll(anchors);
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Indices at or past the count are ignored. onPageSelected is also called directly so the info
   * and host callbacks update at once; whichever of the two selection calls comes second returns
   * early at the same-position check.
   */
  public void setCurrentItem(int itemIndex) {
    if (anchorAdapter != null && anchorAdapter.getCount() > itemIndex) {
      anchorPager.setCurrentItem(itemIndex, true);
      pageChangeListener.onPageSelected(itemIndex);
    }
  }

  public int getCurrentItem() {
    if (anchorPager != null) {
      return anchorPager.getCurrentItem();
    } else {
      return 0;
    }
  }

  /**
   * 获取当前选中的主播
   */
  public RecAnchorNode getCurNode() {
    return (anchorAdapter != null) ? anchorAdapter.getAnchor(anchorPager.getCurrentItem()) : null;
  }

  /**
   * 根据视频帧数据生成一张缩小的图片
   */
  public final Bitmap decodeVideoFrame(RecAnchorNode anchorNode) {
    // Copied to a local so the checks and the decode use the same frame object even if the field
    // is reassigned.
    VideoImage tmpVi = videoImage;
    // Gives null when there is no frame, the frame is empty, or it belongs to another anchor.
    if (tmpVi == null || tmpVi.content == null || tmpVi.content.length <= 0
        || currentAnchorId != anchorNode.anchorUin) {
      return null;
    }
    try {
      // Decodes the raw frame at the VideoImage size as ARGB_4444, then halves both sides with a
      // filtered matrix, for example 640x480 to 320x240, and recycles the full-size image.
      Bitmap img =
          RawBitmapUtils.decodeBitmap(tmpVi.content, VideoImage.width, VideoImage.height,
              Bitmap.Config.ARGB_4444);
      if (img != null) {
        if (scaledBitmap != null) {
          scaledBitmap.recycle();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        scaledBitmap =
            Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return scaledBitmap;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 视频开始播放时隐藏Pager中的占位视图
   *
   * @param itemNode
   */
  public final void onVideoStarted(RecAnchorNode itemNode) {
    // The anchor state changes only when the node is on the selected page; the loading view is
    // hidden for any node that has a view holder.
    if (isCurrentAnchor(itemNode)) {
      changeAnchorAnimView.clearAnimation();
      videoShowing = true;
      animPending = false;
    }
    if (itemNode == null || itemNode.viewHolder == null) {
      return;
    }
    Logger2.info("RecAnchorsView", "updateUIToStartVideo, anchoruin:" + itemNode.anchorUin);
    itemNode.viewHolder.loadingView.setVisibility(View.GONE);
  }

  public final void onVideoStopped(RecAnchorNode itemNode) {
    // For the selected anchor this clears the video state and hides both the animation image and
    // the surface; any non-null node is then told to stop.
    if (isCurrentAnchor(itemNode)) {
      videoShowing = false;
      animPending = false;
      changeAnchorAnimView.clearAnimation();
      changeAnchorAnimView.setVisibility(View.INVISIBLE);
      anchorVideoView.setVisibility(INVISIBLE);
    }
    if (itemNode == null) {
      return;
    }
    itemNode.onVideoStop();
  }

  /**
   * 判断是否为当前选中的主播
   */
  final boolean isCurrentAnchor(RecAnchorNode itemNode) {
    if (anchorAdapter == null || anchorPager == null || itemNode == null) {
      return false;
    } else {
      RecAnchorNode node = anchorAdapter.getAnchor(anchorPager.getCurrentItem());
      // Anchors are matched by roomId, not by anchorUin.
      return (node != null && itemNode.roomId == node.roomId);
    }
  }

  /**
   * 更新底部Anchor的信息
   */
  final void updateAnchorInfo(RecAnchorNode itemNode) {
    // The detail texts are built here: rankNo 120 gives "120人在看", and headUrl is wrapped in '#'.
    // The views are rewritten at once only while the tag says the details are shown.
    if (itemNode != null) {
      anchorNameText = itemNode.nickName;
      describeText = "#" + itemNode.headUrl + "#";
      onlineText = itemNode.rankNo + "人在看";
      if (detailLayout.getTag() != null && (Boolean) (detailLayout.getTag())) {
        anchorNameView.setText(anchorNameText); // 详情显示中则实时更新
        anchorDescribeView.setText(describeText);
        onlineView.setText(onlineText);
        detailLayout.invalidate();
      }
    }
  }

  static final class DebugPanel {
    public boolean enabled = true;
    Runnable runnable;
    ArrayList<String> messages = new ArrayList<String>();

    private String buffer = "";

    /**
     * Forwards the message to Logger2 debug under a fixed tag, with the prefix "msg:".
     */
    public static void log(final String message) {
      Logger2.debug("DEBUG_PANEL", "msg:" + message);
    }
  }

  public DebugPanel debugPanel = new DebugPanel();
}
