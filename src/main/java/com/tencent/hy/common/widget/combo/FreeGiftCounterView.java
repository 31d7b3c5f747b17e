/*
 * Shows a free-flower badge and icon that fill up as the user stays online: a timer task adds one
 * to onlineTime per tick, and every 600 units become one flower, up to 9. Changes to the flower
 * count are posted as message 9 to the handler. The handler picks a count background and an icon
 * from the flower count plus the stored amount of gift 9999. The GiftSeqInfo listener handles two
 * replies: level 0 answers the free-gift query and seeds onlineTime and flowerCount, and level 1
 * answers a send and resets the count. Attaching registers the listener and queries only when in a
 * room, and detaching unregisters it and cancels the timer. presentFlower registers the listener
 * again before sending.
 */
package com.tencent.hy.common.widget.combo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.TimerManager;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.module.liveroom.ui.AnimationGiftBase;
import com.tencent.hy.module.liveroom.ui.GiftAnimationUIBlock;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftSeqInfo;
import com.tencent.hy.module.room.gift.GiftService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FreeGiftCounterView
  extends FrameLayout
{
  protected View countView;
  private RoomContext roomContext;
  /**
   * -1 means no timer task is scheduled, and both startTimer callers check this before scheduling.
   */
  private int taskId = -1;
  /**
   * Kept between 0 and 9 by the min in the query reply and the cap checks in the timer task.
   */
  public int flowerCount = 0;
  private ImageView iconView;
  int onlineTime = 0;
  /**
   * Set in onAttachedToWindow and cleared in onDetachedFromWindow, so startTimer schedules nothing
   * while the view is off screen.
   */
  private boolean attached = false;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the view, so badge
   * updates run there.
   */
  Handler handler = new Handler()
  {
    public final void handleMessage(Message msg)
    {
      // Every message except what 2 is logged.
      if (msg.what != 2) {
        Logger2.info("FreeGiftView", "msg: " + msg.toString() + " what: " + msg.what);
      }
      // 9: the flower count changed, refresh the badge and icon
      if (msg.what == 9)
      {
        int count = msg.arg1;
        // The badge shows earned flowers plus the stored amount of gift 9999.
        int total = count + GiftService.getInstance().getGiftStoreAmount(9999);
        int[] backgrounds = new int[9];
        backgrounds[0] = R.drawable.flower_count_1;
        backgrounds[1] = R.drawable.flower_count_2;
        backgrounds[2] = R.drawable.flower_count_3;
        backgrounds[3] = R.drawable.flower_count_4;
        backgrounds[4] = R.drawable.flower_count_5;
        backgrounds[5] = R.drawable.flower_count_6;
        backgrounds[6] = R.drawable.flower_count_7;
        backgrounds[7] = R.drawable.flower_count_8;
        backgrounds[8] = R.drawable.flower_count_9;
        if (total > 0)
        {
          // Totals above 9 share the last background: a total of 12 gives min(12, 9) - 1 = 8,
          // which is flower_count_9, and a total of 3 gives index 2.
          int index = Math.min(total, backgrounds.length) - 1;
          FreeGiftCounterView.this.countView.setBackgroundResource(backgrounds[index]);
        }
        else
        {
          // A total of zero or less clears the badge background.
          FreeGiftCounterView.this.countView.setBackground(null);
        }
        if (total > 0)
        {
          FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_4);
          return;
        }
        FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_def);
      }
    }
  };
  private Listener<GiftSeqInfo> giftListener = new Listener<GiftSeqInfo>()
  {
    @Override
    public final void onEvent(GiftSeqInfo info)
    {
      // The listener unregisters itself on every event, so after the first reply it hears nothing
      // until presentFlower adds it again.
      NotificationCenter.getInstance().removeObserver(GiftSeqInfo.class, this);
      // Level 0 is the reply to queryFreeGifts, and a non-zero type there means the query failed,
      // leaving the state unchanged.
      if (info.level == 0)
      {
        if (info.type != 0)
        {
          Logger2.info("FreeGiftView", "query free gift flower fail!");
          return;
        }
        FreeGiftCounterView.this.onlineTime = info.count;
        // A count of 1500 gives 2 flowers. The count is capped at 9; at 5400 or more, startTimer
        // schedules nothing.
        FreeGiftCounterView.this.flowerCount = Math.min(info.count / 600, 9);
        FreeGiftCounterView.this.handler.obtainMessage(9, FreeGiftCounterView.this.flowerCount, 0).sendToTarget();
        Logger2.info("FreeGiftView", "free gift flower onlinetime=" + info.count);
        // The timer starts only if none is running, which keeps a second reply from scheduling a
        // duplicate task.
        if (FreeGiftCounterView.this.taskId == -1) {
          FreeGiftCounterView.this.startTimer();
        }
        return;
      }
      // Level 1 is the reply to sendFreeGift, and type carries its result code.
      if (info.level == 1)
      {
        if (info.type != 0)
        {
          Logger2.info("FreeGiftView", "present free gift flower fail!, result=" + info.type);
          int result = info.type;
          RoomSession roomSession = (RoomSession)ServiceLocator.getInstance().get("room_service");
          String message;
          if (roomSession == null)
          {
            message = "赠送免费礼物失败";
          }
          else
          {
            // Maps the result code to a toast text. Codes -40089 and 2 give a different text when
            // roomType is 4. Unknown codes get the generic retry text.
            switch (result)
            {
            default: 
              message = "赠送免费礼物失败，请稍后重试";
              break;
            case -40079: 
              message = "获取免费礼物信息失败";
              break;
            case -40092: 
              message = "获取主播信息失败";
              break;
            case -40085: 
              message = "当前艺人不是该房间艺人，不能赠送礼物";
              break;
            case -40077: 
              message = "在线时长不够赠送免费礼物";
              break;
            case -40089: 
              if (4 == roomSession.params.roomType)
              {
                message = "当前无解说，不能赠送礼物";
                break;
              }
              message = "非当前房间主播，不能赠送礼物";
              break;
            case 1: 
              message = "用户在线时长不够发放免费礼物";
              break;
            case 2: 
              if (4 == roomSession.params.roomType)
              {
                message = "当前无解说，不能赠送礼物";
                break;
              }
              message = "非当前房间主播，不能赠送礼物";
              break;
            }
          }
          UIUtil.showToast(message, false);
          // Type 1 still falls through to the reset below, while every other failure returns with
          // the count untouched.
          if (1 != info.type) {
            return;
          }
        }
        // At the cap, all online time is dropped. Otherwise the remainder counts toward the next
        // flower: onlineTime 1750 with 2 flowers leaves 1750 % 600 = 150.
        if (FreeGiftCounterView.this.flowerCount == 9) {
          FreeGiftCounterView.this.onlineTime = 0;
        } else {
          FreeGiftCounterView.this.onlineTime %= 600;
        }
        FreeGiftCounterView.this.flowerCount = 0;
        FreeGiftCounterView.this.handler.obtainMessage(9, FreeGiftCounterView.this.flowerCount, 0).sendToTarget();
        Logger2.info("FreeGiftView", "present free gift flower, reset flowernum and time 0!");
        // Stats are reported only for a successful send, not for the type 1 case that also reaches
        // the reset.
        if (info.type == 0)
        {
          Map<String, String> params = new HashMap<String, String>();
          params.put("type", "free");
          if (FreeGiftCounterView.this.statsReporter != null) {
            FreeGiftCounterView.this.statsReporter.play(params);
          }
        }
        // Restarts counting, because the timer cancels itself once 9 flowers are reached.
        if (FreeGiftCounterView.this.taskId == -1) {
          FreeGiftCounterView.this.startTimer();
        }
      }
    }
  };
  /**
   * A GiftAnimationUIBlock built in the constructor, and it receives a "type" of "free" after each
   * successful send.
   */
  private AnimationGiftBase statsReporter;
  
  public FreeGiftCounterView(Context context)
  {
    this(context, null);
  }
  
  public FreeGiftCounterView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public FreeGiftCounterView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    LayoutInflater.from(getContext()).inflate(R.layout.listitem_free_gift, this, true);
    this.countView = findViewById(R.id.tv_free_gift_count);
    this.iconView = ((ImageView)findViewById(R.id.iv_free_gift_icon));
    this.statsReporter = new GiftAnimationUIBlock(getContext(), this);
    this.roomContext = RoomContext.getInstance();
    // The count view starts hidden.
    this.countView.setVisibility(View.INVISIBLE);
  }
  
  protected final void onAttachedToWindow()
  {
    this.attached = true;
    // The listener is registered before the query so that the level 0 reply is not missed.
    NotificationCenter.getInstance().addObserver(GiftSeqInfo.class, this.giftListener);
    if (RoomContext.getInstance().isInRoom()) {
      GiftService.getInstance().queryFreeGifts(RoomContext.getInstance().getCurrentRoomId(), RoomContext.getInstance().getSubRoomId());
    }
    super.onAttachedToWindow();
  }
  
  protected final void onDetachedFromWindow()
  {
    this.attached = false;
    // Cancelling here stops ticks while detached, and attached is already false, so nothing
    // reschedules until the view is attached again.
    NotificationCenter.getInstance().removeObserver(GiftSeqInfo.class, this.giftListener);
    cancelTimer();
    super.onDetachedFromWindow();
  }
  
  public final void refreshIcon()
  {
    final int storeAmount = GiftService.getInstance().getGiftStoreAmount(9999);
    // Earned flowers plus partial progress plus stored gifts: with 0 flowers, onlineTime 450 and
    // no stored gifts, d is 0.75, which gives ic_flower_3.
    final double d = this.flowerCount + this.onlineTime / 600.0D + storeAmount;
    // View changes are posted to the main thread because this runs from the timer task on every
    // tick.
    ThreadManager.getInstance().postMain(new Runnable()
    {
      public final void run()
      {
        if (d >= 1.0D)
        {
          FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_4);
          return;
        }
        if (d >= 0.75D)
        {
          FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_3);
          return;
        }
        if (d >= 0.5D)
        {
          FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_2);
          return;
        }
        // Below 0.25 the icon is left as it was.
        if (d >= 0.25D) {
          FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_1);
        }
      }
    });
    // Once at least one whole flower is available, the badge is also rebuilt. This repeats the
    // message 9 logic but reads flowerCount at run time rather than from a message argument.
    if (d >= 1.0D) {
      ThreadManager.getInstance().postMain(new Runnable()
      {
        public final void run()
        {
          int total = FreeGiftCounterView.this.flowerCount + GiftService.getInstance().getGiftStoreAmount(9999);
          int[] backgrounds = new int[9];
          backgrounds[0] = R.drawable.flower_count_1;
          backgrounds[1] = R.drawable.flower_count_2;
          backgrounds[2] = R.drawable.flower_count_3;
          backgrounds[3] = R.drawable.flower_count_4;
          backgrounds[4] = R.drawable.flower_count_5;
          backgrounds[5] = R.drawable.flower_count_6;
          backgrounds[6] = R.drawable.flower_count_7;
          backgrounds[7] = R.drawable.flower_count_8;
          backgrounds[8] = R.drawable.flower_count_9;
          int index;
          if (total > 0)
          {
            index = Math.min(total, backgrounds.length) - 1;
            FreeGiftCounterView.this.countView.setBackgroundResource(backgrounds[index]);
          }
          else
          {
            FreeGiftCounterView.this.countView.setBackground(null);
          }
          if (total > 0)
          {
            FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_4);
            return;
          }
          FreeGiftCounterView.this.iconView.setImageResource(R.drawable.ic_flower_def);
        }
      });
    }
  }
  
  /**
   * Removes the scheduled task and also clears its interval, action and pending timer messages so
   * that no queued tick runs afterwards. It then resets taskId to -1 so that startTimer may
   * schedule again.
   */
  final void cancelTimer()
  {
    if (this.taskId != -1)
    {
      TimerManager timerManager = TimerManager.getInstance();
      TimerManager.Task task = timerManager.removeTask(this.taskId);
      if (task != null)
      {
        task.interval = 0;
        task.action = null;
        TimerManager.getTimerHandler(timerManager).removeMessages(TimerManager.toMessageWhat(task.id));
      }
      this.taskId = -1;
    }
  }
  
  // Counts online seconds; every 600 seconds earns one free flower, up to 9.
  private void startTimer()
  {
    // Scheduling is skipped when the view is detached or already at 9 flowers, and taskId then
    // stays as it was.
    if ((this.attached) && (this.flowerCount < 9)) {
      this.taskId = TimerManager.getInstance().schedule(new Runnable()
      {
        public final void run()
        {
          FreeGiftCounterView.this.onlineTime += 1;
          // i is the number of flowers earned by time: onlineTime 1200 gives 2, so a count of 1
          // rises to 2. The count rises by at most one per tick.
          int i = FreeGiftCounterView.this.onlineTime / 600;
          if ((FreeGiftCounterView.this.flowerCount < i) && (FreeGiftCounterView.this.flowerCount < 9))
          {
            FreeGiftCounterView.this.flowerCount += 1;
            FreeGiftCounterView.this.handler.obtainMessage(9, FreeGiftCounterView.this.flowerCount, 0).sendToTarget();
          }
          else if (FreeGiftCounterView.this.flowerCount >= 9)
          {
            // The task cancels itself at the cap, and only a level 1 reply restarts it.
            FreeGiftCounterView.this.cancelTimer();
          }
          // The icon is refreshed on every tick so that partial progress shows between flowers.
          FreeGiftCounterView.this.refreshIcon();
        }
      });
    }
  }
  
  /**
   * Sends every earned flower at once, and the outcome arrives later as a level 1 GiftSeqInfo.
   */
  public final void presentFlower()
  {
    if (RoomContext.getRoomInfo() == null)
    {
      UIUtil.showToast("当前无主播，无法送礼物", true);
      return;
    }
    // With nothing to send, the toast reports 600 - onlineTime: at onlineTime 420 it shows 180.
    if (GiftService.getInstance().getGiftStoreAmount(9999) + this.flowerCount <= 0)
    {
      UIUtil.showToast(String.format(Locale.getDefault(), "您还有%d秒可以获得第一朵免费鲜花", 600 - this.onlineTime), true);
      return;
    }
    RoomSession roomSession = (RoomSession)ServiceLocator.getInstance().get("room_service");
    if (roomSession == null)
    {
      Logger2.warn("FreeGiftView", "none room service instance, presentFlower failed");
      return;
    }
    GiftService giftService = (GiftService)ServiceLocator.getInstance().get("gift_service");
    if (giftService == null)
    {
      Logger2.warn("FreeGiftView", "none gift service instance, presentFlower failed");
      return;
    }
    // The listener is added again because it removed itself after the previous reply.
    NotificationCenter.getInstance().addObserver(GiftSeqInfo.class, this.giftListener);
    if (!giftService.sendFreeGift(RoomContext.getRoomInfo().uin, roomSession.params.roomId, roomSession.params.subRoomId, this.flowerCount)) {
      // When sendFreeGift returns false, no reply is expected, so the listener is dropped.
      NotificationCenter.getInstance().removeObserver(GiftSeqInfo.class, this.giftListener);
    }
  }
}
