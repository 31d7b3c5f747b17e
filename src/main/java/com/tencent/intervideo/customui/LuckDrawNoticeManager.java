/*
 * Shows lottery push notices one at a time inside a given container. enqueue parses and queues a
 * push, and showNextNotice polls the queue until a push yields a view. createViewFromPush chooses
 * the kind of view by push type, and obtainView reuses one cached view per kind, binds the data,
 * attaches the view and starts the show animation. currentPush marks the notice on screen and is
 * shared with the animation listeners built from this manager.
 */
package com.tencent.intervideo.customui;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.intervideo.customui.ResourceIds.AnimIds;

import java.util.LinkedList;
import java.util.Queue;

import luckdrawpush.push.PushBytes;
import luckdrawpush.push.PushMessage;
import luckdrawpush.push.PushRequest;

public class LuckDrawNoticeManager {
  private static final String TAG = "c";

  /**
   * Holds at most one reusable NoticeView per type key (1 system, 2 user), filled lazily by
   * obtainView and emptied by release.
   */
  SparseArray noticeViews;
  NoticeView currentView;
  /**
   * Non-null while a notice is on screen; while it is set, showNextNotice only logs and returns.
   */
  PushBytes currentPush;

  private Queue pendingQueue;
  private LuckDrawNoticeImageProvider imageProvider;

  private Animation showAnimation;
  Animation hideAnimation;
  ViewGroup container;

  public LuckDrawNoticeManager(ViewGroup container, LuckDrawNoticeImageProvider imageProvider) {
    this.container = container;
    this.imageProvider = imageProvider;
    noticeViews = new SparseArray();
    pendingQueue = new LinkedList();
    showAnimation = AnimationUtils.loadAnimation(container.getContext(),
        AnimIds.lucky_draw_notice_view_show);
    hideAnimation = AnimationUtils.loadAnimation(container.getContext(),
        AnimIds.lucky_draw_notice_view_hide);
    showAnimation.setAnimationListener(showListener);
    hideAnimation.setAnimationListener(hideListener);
  }

  /**
   * A parse failure is logged and the push is dropped. A parsed push is queued first and showing
   * is tried right away, so while a notice is up the new push simply waits.
   */
  public final void enqueue(byte[] rawPushBytes) {
    PushBytes push;
    try {
      push = PushBytes.parseFrom(rawPushBytes);
      if (push == null) {
        return;
      }

      pendingQueue.add(push);
      showNextNotice();
    } catch (InvalidProtocolBufferNanoException e) {
      e.printStackTrace();
      Log.d(TAG, "showNotice : parse RawMessagePush from bytes error");
    }
  }

  final void showNextNotice() {
    // Polls until a push produces a view or the queue is empty. A push that yields no view
    // (unknown type, bad payload, no gift image) is discarded and the next one is tried; for
    // example, a queue of a type 9 push then a type 2 push drops the first and shows the second.
    while (currentPush == null) {
      Log.d(TAG, "showNextNotice: notice queue size = " + pendingQueue.size());
      if (pendingQueue.size() == 0) {
        break;
      }

      currentPush = (PushBytes) pendingQueue.poll();
      currentView = createViewFromPush(currentPush);

      if (currentView != null) {
        return;
      }

      currentPush = null;
      currentView = null;
    }

    if (currentPush != null) {
      Log.d(TAG, "showNextNotice: animation is running, so return");
    }
  }

  private Animation.AnimationListener showListener = new RepeatAnimationListener(this);

  private Animation.AnimationListener hideListener = new ViewRecycleListener(this);

  /**
   * Reuses the cached view for this key or creates one; any key other than 1 or 2 gives null. Only
   * newly created views receive the image provider. The view is then bound to the data, added to
   * the container and given the shared show animation.
   */
  private NoticeView obtainView(int viewType, Object pushRequest) {
    NoticeView view = null;
    if (noticeViews.get(viewType) != null) {
      view = (NoticeView) noticeViews.get(viewType);
    } else {
      switch (viewType) {
        case 1:
          view = new SystemNoticeView(container.getContext());
          break;
        case 2:
          view = new UserNoticeView(container.getContext());
          break;
      }

      if (view != null) {
        noticeViews.put(viewType, view);
        view.setImageProvider(imageProvider);
      }
    }

    if (view != null) {
      view.setNoticeData(pushRequest);
      container.addView(view);
      view.startAnimation(showAnimation);
    }
    return view;
  }

  /**
   * Type 2 carries a PushRequest for the system notice and type 1 a PushMessage for the user
   * notice, whose priority field serves as the gift id. A type 1 push without a gift image URL is
   * skipped, and any other type returns null.
   */
  private NoticeView createViewFromPush(PushBytes push) {
    PushRequest pushReq;
    PushMessage pushMsg;
    NoticeView noticeView = null;

    switch (push.type) {
      case 2:
        try {
          pushReq = PushRequest.parseFrom(push.data);
          noticeView = obtainView(1, pushReq);
        } catch (InvalidProtocolBufferNanoException e) {
          Log.e(TAG, "performAllPush: " + "解析pb出错.", e);
        }
        break;

      case 1:
        try {
          pushMsg = PushMessage.parseFrom(push.data);
          String giftImageURL = imageProvider.getGiftImageUrl(pushMsg.priority);
          if (giftImageURL == null) {
            Log.d(TAG, "抽奖用户中奖通知由于没有礼物(giftId = " + pushMsg.priority + ")没有对应的图片url, 取消展示");
          } else {
            noticeView = obtainView(2, pushMsg);
          }
        } catch (InvalidProtocolBufferNanoException e) {
          Log.e(TAG, "performAllPush: " + "解析pb出错.", e);
        }
        break;
    }

    return noticeView;
  }

  /**
   * Removes the view on screen, drops queued pushes and cached views, and detaches the listeners
   * before nulling the fields, so the manager is not meant to be used after this.
   */
  public final void release() {
    if (currentView != null) {
      currentView.clearAnimation();
      container.removeView(currentView);
    }
    pendingQueue.clear();
    noticeViews.clear();

    container = null;
    currentView = null;
    showAnimation.setAnimationListener(null);
    showAnimation = null;
    hideAnimation.setAnimationListener(null);
    hideAnimation = null;
    imageProvider = null;
  }
}
