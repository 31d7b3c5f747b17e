/*
 * Plays gift animations one at a time from a FIFO queue of string maps. play appends an entry and
 * posts animationTask to the main thread only when the queue goes from empty to one entry. The
 * task animates the head entry, and when that animation ends its callback calls next, which
 * dequeues the head and posts the task again, so the head stays queued while it plays. Entries
 * whose type is "pay" fill the inflated paid layout with user name, count, gift name and an icon
 * found by gift id in the room session's gift list, then run a zoom animation. Any other non-null
 * entry shows a fixed flower image that fades and shrinks, and stop only empties the queue.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.ResourceUtils;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.huayang.R;
import com.tencent.qt.framework.util.CollectionUtils;

import java.util.LinkedList;
import java.util.Map;

public final class GiftAnimationUIBlock extends AnimationGiftBase
{
  /**
   * Flower image for non-paid gifts, built in code and added to the container; it is GONE except
   * while its animation runs.
   */
  ImageView freeGiftView;
  ImageView payGiftIcon;
  TextView payUserName;
  TextView payGiftName;
  /**
   * Pending gift maps; the head is the entry on screen, and only next removes it, once its
   * animation ends.
   */
  LinkedList<Map<String, String>> giftQueue = new LinkedList();

  /**
   * Root of the paid-gift views found in the inflated layout; the icon and text views are looked
   * up inside it.
   */
  LinearLayout payGiftLayout;

  /**
   * Field initialisers run after the super constructor, so container is already set here. It must
   * be a FrameLayout, or this cast throws.
   */
  private FrameLayout giftContainer = (FrameLayout)this.container;

  /**
   * Each pass shows the head entry. When its animation ends the entry is removed and the task is
   * reposted, so the queue advances once per finished animation.
   */
  Runnable animationTask = new Runnable()
  {
    public final void run()
    {
      if (!GiftAnimationUIBlock.this.giftQueue.isEmpty()) {
        Map<String, String> map = GiftAnimationUIBlock.this.giftQueue.getFirst();
        GiftAnimationUIBlock.this.doAnim(map);
      } else {
        Logger2.debug("AnimationGift", "Native Task Queue Empty!");
      }
    }
  };

  /**
   * Removes the head only when it is the very object that just finished, compared with == and not
   * equals. If stop cleared the queue or another map is first, nothing is removed and the task is
   * not reposted. Example: with queue [A, B], A ends, A is removed and the reposted task plays B.
   */
  private void next(Map<String, String> map)
  {
    if (!this.giftQueue.isEmpty() && this.giftQueue.getFirst() == map) {
      this.giftQueue.removeFirst();
      ThreadManager.getInstance().postMain(this.animationTask);
    }
  }

  /**
   * Runs with the current queue head; the type key picks the paid or the free animation, and both
   * animation listeners end in next.
   */
  void doAnim(final Map<String, String> map)
  {
    Logger2.warn("AnimationGift", "Native doAnim!");
    // A null map is skipped, but it is still dequeued.
    if (map == null) {
      next(map);
      return;
    }
    if (TextUtils.equals(map.get("type"), "pay")) {
      String giftNum = map.get("giftnum");
      String giftName = map.get("giftname");
      String userName = map.get("username");
      // giftid is parsed before the session lookup, so a missing or non-numeric value throws
      // NumberFormatException here.
      long giftId = Long.valueOf(map.get("giftid")).longValue();
      RoomSession session = (RoomSession)DefaultServiceLocator.getInstance().get("room_service");
      GiftItem giftItem = null;
      // Linear scan for the first GiftItem with a matching id; with no session, an empty list or
      // no match, giftItem stays null.
      if ((session != null) && (!CollectionUtils.isEmpty(session.giftList)))
        for (int i = 0; i < session.giftList.size(); i++) {
          GiftItem item = session.giftList.get(i);
          if (item.giftId == giftId) {
            giftItem = item;
            break;
          }
        }
      // Without a match no image is requested, so the icon view keeps what it showed before.
      if (giftItem != null) {
        String url = ResourceUrls.getResourceUrl(giftItem.bigIconUrl, giftItem.timestamp);
        ImageLoader.getInstance().displayImage(url, this.payGiftIcon, ResourceUtils.getDisplayOptions(R.drawable.follow_btn_bkg));
      }
      this.payUserName.setText(userName);
      // The gift line is a fixed prefix, then count and name joined by single spaces: giftnum 3
      // and giftname Rose end in "3 Rose", and a missing key prints as null.
      this.payGiftName.setText("送给主播 " + giftNum + " " + giftName);
      final Animation zoomEnter = AnimationUtils.loadAnimation(this.context, R.anim.zoom_enter);
      if (zoomEnter != null) {
        zoomEnter.setAnimationListener(new Animation.AnimationListener()
        {
          public final void onAnimationEnd(Animation animation) {
            // The layout is hidden again at the end so it is on screen only during the zoom, then
            // next lets the following entry start.
            GiftAnimationUIBlock.this.payGiftLayout.setVisibility(View.GONE);
            GiftAnimationUIBlock.this.next(map);
          }

          public final void onAnimationRepeat(Animation animation) {
          }

          public final void onAnimationStart(Animation animation) {
            GiftAnimationUIBlock.this.payGiftLayout.setVisibility(View.VISIBLE);
          }
        });
        this.payGiftLayout.startAnimation(zoomEnter);
      }
    }
    else {
      this.freeGiftView.setImageResource(R.drawable.gift_free_flower);
      // Opacity goes from 1.0 to 0.5 over 2000 ms while the scale goes from 1.4x down to 0.1x
      // around the view's centre (pivot 0.5 of its own size) over the same time.
      Animation fade = new AlphaAnimation(1.0F, 0.5F);
      fade.setDuration(2000L);
      Animation shrink = new ScaleAnimation(1.4F, 0.1F, 1.4F, 0.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      shrink.setDuration(2000L);
      // Both children run 2000 ms, so the set's end callback fires once both have finished.
      AnimationSet animationSet = new AnimationSet(false);
      animationSet.addAnimation(fade);
      animationSet.addAnimation(shrink);
      animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
      animationSet.setAnimationListener(new Animation.AnimationListener()
      {
        public final void onAnimationEnd(Animation animation) {
          GiftAnimationUIBlock.this.freeGiftView.setVisibility(View.GONE);
          // Clearing the bitmap drops the flower drawable while the view is hidden; doAnim sets it
          // again for the next free gift.
          GiftAnimationUIBlock.this.freeGiftView.setImageBitmap(null);
          GiftAnimationUIBlock.this.next(map);
        }

        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationStart(Animation animation) {
          GiftAnimationUIBlock.this.freeGiftView.setVisibility(View.VISIBLE);
        }
      });
      this.freeGiftView.startAnimation(animationSet);
    }
  }

  /**
   * The free-gift view is 60x60 dp, placed bottom-centre with a 160 dp bottom margin and hidden
   * until its animation starts. inflate with giftContainer as root attaches item_native_gift to it
   * and returns the container, so findViewById searches the whole container for the paid layout.
   */
  public GiftAnimationUIBlock(Context context, ViewGroup container)
  {
    super(context, container);
    this.freeGiftView = new ImageView(this.context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(this.context, 60.0F), DensityUtils.dp2px(this.context, 60.0F));
    layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(this.context, 160.0F));
    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    this.freeGiftView.setLayoutParams(layoutParams);
    this.freeGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.freeGiftView.setVisibility(View.GONE);
    this.giftContainer.addView(this.freeGiftView);

    this.payGiftLayout = ((LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.item_native_gift, this.giftContainer).findViewById(R.id.ll_pay_gift_animate));
    this.payGiftIcon = ((ImageView)this.payGiftLayout.findViewById(R.id.iv_pay_gift_animate_icon));
    this.payUserName = ((TextView)this.payGiftLayout.findViewById(R.id.tv_pay_gift_animate_user_name));
    this.payGiftName = ((TextView)this.payGiftLayout.findViewById(R.id.tv_pay_gift_animate_gift_name));
  }

  @Override
  public final void stop()
  {
    // Only empties the queue. A running animation plays on, and at its end its entry is gone,
    // so the runner is not reposted.
    this.giftQueue.clear();
  }

  @Override
  public final void play(Map<String, String> map) {
    // Posting only on the step to size 1 keeps a single chain of runs: while entries remain, each
    // finished animation reposts the task itself, so an extra post would start the head a second
    // time. Three quick plays post once; the second and third only wait in the queue.
    this.giftQueue.addLast(map);
    Logger2.debug("AnimationGift", "Native runAnimation size " + this.giftQueue.size());
    if (this.giftQueue.size() == 1) {
      Logger2.error("AnimationGift", "Native runAnimation size 1 so start do Task");
      ThreadManager.getInstance().postMain(this.animationTask);
    }
  }
}
