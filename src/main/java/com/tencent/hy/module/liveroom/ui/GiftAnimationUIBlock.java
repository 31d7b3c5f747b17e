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

/**
 * Plays queued gift animations one after another. A "pay" entry zooms in a user and gift banner;
 * any other type shrinks and fades a flower.
 */
public final class GiftAnimationUIBlock extends AnimationGiftBase
{
  ImageView freeGiftView;
  ImageView payGiftIcon;
  TextView payUserName;
  TextView payGiftName;
  /**
   * The head entry is the one being shown. play() starts the runner only when it adds the first
   * entry.
   */
  LinkedList<Map<String, String>> giftQueue = new LinkedList();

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
        Map map = (Map)GiftAnimationUIBlock.this.giftQueue.getFirst();
        GiftAnimationUIBlock.this.doAnim(map);
      } else {
        Logger2.debug("AnimationGift", "Native Task Queue Empty!");
      }
    }
  };

  private void next(Map<String, String> map)
  {
    // The recheck keeps removeFirst from throwing if the queue was emptied meanwhile.
    if (!this.giftQueue.isEmpty() && this.giftQueue.getFirst() == map) {
      this.giftQueue.removeFirst();
      ThreadManager.getInstance().postMain(this.animationTask);
    }
  }

  void doAnim(final Map<String, String> paramMap)
  {
    Logger2.warn("AnimationGift", "Native doAnim!");
    // A null map is skipped, but it is still dequeued.
    if (paramMap == null) {
      next(paramMap);
      return;
    }
    if (TextUtils.equals((CharSequence)paramMap.get("type"), "pay")) {
      String str1 = paramMap.get("giftnum");
      String str2 = paramMap.get("giftname");
      String str3 = paramMap.get("username");
      // giftid must parse as a long; a missing or malformed value throws NumberFormatException.
      long l = Long.valueOf(paramMap.get("giftid")).longValue();
      RoomSession localRoomSession = (RoomSession)DefaultServiceLocator.getInstance().get("room_service");
      GiftItem localGiftItem = null;
      // Linear search of the session's gift list by id. Without a match the icon keeps its
      // previous image while the texts still update.
      if ((localRoomSession != null) && (!CollectionUtils.isEmpty(localRoomSession.giftList)))
        for (int i = 0; i < localRoomSession.giftList.size(); i++) {
          GiftItem localGiftItem2 = (GiftItem)localRoomSession.giftList.get(i);
          if (localGiftItem2.giftId == l) {
            localGiftItem = localGiftItem2;
            break;
          }
        }
      if (localGiftItem != null) {
        String url = ResourceUrls.getResourceUrl(localGiftItem.bigIconUrl, localGiftItem.timestamp);
        ImageLoader.getInstance().displayImage(url, this.payGiftIcon, ResourceUtils.getDisplayOptions(R.drawable.follow_btn_bkg));
      }
      this.payUserName.setText(str3);
      this.payGiftName.setText("送给主播 " + str1 + " " + str2);
      final Animation localAnimation = AnimationUtils.loadAnimation(this.context, R.anim.zoom_enter);
      if (localAnimation != null) {
        // The banner is VISIBLE only from start to end of zoom_enter.
        localAnimation.setAnimationListener(new Animation.AnimationListener()
        {
          public final void onAnimationEnd(Animation paramAnonymousAnimation) {
            GiftAnimationUIBlock.this.payGiftLayout.setVisibility(View.GONE);
            GiftAnimationUIBlock.this.next(paramMap);
          }

          public final void onAnimationRepeat(Animation paramAnonymousAnimation) {
          }

          public final void onAnimationStart(Animation paramAnonymousAnimation) {
            GiftAnimationUIBlock.this.payGiftLayout.setVisibility(View.VISIBLE);
          }
        });
        this.payGiftLayout.startAnimation(localAnimation);
      }
    }
    else {
      this.freeGiftView.setImageResource(R.drawable.gift_free_flower);
      // Over 2 s the flower fades to half alpha while shrinking from 1.4x to 0.1x about its own
      // centre.
      Object localObject = new AlphaAnimation(1.0F, 0.5F);
      ((Animation)localObject).setDuration(2000L);
      Animation localAnimation = new ScaleAnimation(1.4F, 0.1F, 1.4F, 0.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      localAnimation.setDuration(2000L);
      AnimationSet localAnimationSet = new AnimationSet(false);
      localAnimationSet.addAnimation((Animation)localObject);
      localAnimationSet.addAnimation(localAnimation);
      localAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
      localAnimationSet.setAnimationListener(new Animation.AnimationListener()
      {
        public final void onAnimationEnd(Animation paramAnonymousAnimation) {
          GiftAnimationUIBlock.this.freeGiftView.setVisibility(View.GONE);
          // The image is cleared so the view holds no bitmap while GONE.
          GiftAnimationUIBlock.this.freeGiftView.setImageBitmap(null);
          GiftAnimationUIBlock.this.next(paramMap);
        }

        public final void onAnimationRepeat(Animation paramAnonymousAnimation) {
        }

        public final void onAnimationStart(Animation paramAnonymousAnimation) {
          GiftAnimationUIBlock.this.freeGiftView.setVisibility(View.VISIBLE);
        }
      });
      this.freeGiftView.startAnimation(localAnimationSet);
    }
  }

  public GiftAnimationUIBlock(Context paramContext, ViewGroup paramViewGroup)
  {
    super(paramContext, paramViewGroup);
    this.freeGiftView = new ImageView(this.context);
    // The flower is 60x60 dp at bottom centre (gravity 81 = BOTTOM | CENTER_HORIZONTAL), lifted
    // 160 dp off the bottom. The pay banner is inflated into the same container.
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(this.context, 60.0F), DensityUtils.dp2px(this.context, 60.0F));
    localLayoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(this.context, 160.0F));
    localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    this.freeGiftView.setLayoutParams(localLayoutParams);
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
  public final void play(Map<String, String> paramMap) {
    this.giftQueue.addLast(paramMap);
    Logger2.debug("AnimationGift", "Native runAnimation size " + this.giftQueue.size());
    // A size of 1 after adding means no runner was posted. Longer queues rely on the running
    // task's reposts.
    if (this.giftQueue.size() == 1) {
      Logger2.error("AnimationGift", "Native runAnimation size 1 so start do Task");
      ThreadManager.getInstance().postMain(this.animationTask);
    }
  }
}
