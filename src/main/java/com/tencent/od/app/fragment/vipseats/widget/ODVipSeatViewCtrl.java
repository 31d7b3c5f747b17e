/*
 * Keeps one VIP seat view in step with its room seat: the avatar and gender-coloured backgrounds,
 * mic and speaking state, the love marker, the wing badge, the dating-rank cap and mood faces. The
 * base presenter calls the overrides here, such as updateSeatView, the mic and speak callbacks,
 * onRoomEvent and onSeatStateChanged, and each one repaints only its own part from the shared
 * roomSeat, roomId and seatMode. onCreate registers the click observer and the wings and
 * web-config events, and onDestroy removes them, so the two calls come in pairs. bindSource
 * supplies the gift state provider and the mode, then recomputes the love text, visibility and
 * love icon.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import com.tencent.huayang.R;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.badge.ScheduleProperty;
import com.tencent.od.app.fragment.badge.TimedBadgeUrl;
import com.tencent.od.app.fragment.vipseats.DatingRankResource;
import com.tencent.od.app.fragment.vipseats.SeatPriceProvider;
import com.tencent.od.app.fragment.vipseats.animation.FlipAnimation;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.app.gift2.UinListener;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.asset.AssetUtil;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.StateChecks;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.UserAudio;
import com.tencent.od.core.login.LoginController;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Presenter for one VIP seat. Its behaviour depends on seatMode (0 to 3), which bindSource sets; mode
 * 2 hides other seats, drives the love icon and can trigger chooseLover.
 */
public final class ODVipSeatViewCtrl
  extends BaseSeatPresenter
{
  /**
   * Tag for every ODLog and Log call in this class.
   */
  final String shortLogTag = getClass().getSimpleName();
  /**
   * Set to true only by the delayed check that bindSource posts in mode 3, and cleared by
   * bindSource in mode 1. Clicks in modes 0, 1 and 3 pass it to refreshDialog, and so does a mode
   * 2 click when the current user has no seat; resumeIfPending reads it too.
   */
  boolean needsRefresh = false;
  /**
   * Handed to floatDialog.canAccessBy when a lover is chosen. Both callbacks only log the command
   * together with its error or timeout and leave the UI unchanged.
   */
  final UinListener.UinListenerAdapter chooseLoverListener = new UinListener.UinListenerAdapter()
  {
    @Override
    public final void onResult(int cmd, int errCode, String errMsg)
    {
      ODLog.info(ODVipSeatViewCtrl.this.shortLogTag, cmd + " errCode:" + errCode + " errMsg:" + errMsg);
    }
    
    @Override
    public final void onTimeout(int cmd)
    {
      ODLog.info(ODVipSeatViewCtrl.this.shortLogTag, cmd + " time out!");
    }
  };
  /**
   * Stays 0 until bindSource sets it. A click in any mode other than 0 to 3 hits the default
   * branch and does nothing.
   */
  int seatMode = 0;
  
  /**
   * Click callback from the seat view's observer manager. It is added in onCreate and removed in
   * onDestroy, so it must stay the same instance.
   */
  private final VipSeatView.VipSeatListener observerListener = new VipSeatView.VipSeatListener()
  {
    @Override
    public final void onClicked()
    {
      // A click on an empty seat is ignored.
      if ((ODVipSeatViewCtrl.this.roomSeat == null) || (ODVipSeatViewCtrl.this.roomSeat.getUser() == null)) {
        return;
      }
      // A click on the current user's own seat opens the dialog without a refresh, whatever the
      // mode.
      if (ODVipSeatViewCtrl.this.roomSeat.getUser().matches(KernelUtil.getCurrentUser().getUid()))
      {
        ODVipSeatViewCtrl.this.refreshDialog(false);
        return;
      }
      switch (ODVipSeatViewCtrl.this.seatMode)
      {
      default: 
        return;
      case 0: 
      case 1: 
      case 3: 
        ODVipSeatViewCtrl.this.refreshDialog(ODVipSeatViewCtrl.this.needsRefresh);
        return;
      case 2: 
        break;
      }
      // Mode 2 needs the current user's own seat. A viewer who has no seat gets the ordinary
      // dialog.
      Seat localSeat = ThumbHelper.findCurrentUserSeatInRoom(ODVipSeatViewCtrl.this.roomId);
      if (localSeat == null)
      {
        ODVipSeatViewCtrl.this.refreshDialog(ODVipSeatViewCtrl.this.needsRefresh);
        return;
      }
      // All three conditions must hold: the dialog exists, the clicked seat is not the current
      // user's gender, and its user is not the occupant of the current user's seat. Otherwise the
      // click does nothing.
      if ((ODVipSeatViewCtrl.this.floatDialog != null) && (!ThumbHelper.isSameGenderSeat(KernelUtil.getCurrentUser(), ODVipSeatViewCtrl.this.roomSeat)) && (!ODVipSeatViewCtrl.this.roomSeat.getUser().matches(Long.valueOf(localSeat.getUid())))) {
        ODVipSeatViewCtrl.this.floatDialog.canAccessBy(ODVipSeatViewCtrl.this.roomSeat.getUser(), ODVipSeatViewCtrl.this.chooseLoverListener);
      }
    }
  };
  
  /**
   * The event payload is a user id. Wings are redrawn only when that id is the user on this seat
   * and a room is set.
   */
  private EventListener<Long> wingsListener = new EventListener()
  {
    @Override
    public final void onEvent(String id, Object obj)
    {
      Long localLong = (Long)obj;
      IODUser localIODUser = ODVipSeatViewCtrl.this.getRoomSeat().getUser();
      if ((ODVipSeatViewCtrl.this.roomId != 0L) && (localIODUser != null) && (localIODUser.getUid().equals(localLong))) {
        ODVipSeatViewCtrl.this.refreshWings();
      }
    }
  };
  /**
   * Passed to TimedBadgeUrl.get in refreshWings. When the badge expires it clears the wing on this
   * seat.
   */
  private ScheduleProperty.ExpireCallback badgeListener = new ScheduleProperty.ExpireCallback()
  {
    @Override
    public final void onExpired()
    {
      ODVipSeatViewCtrl.this.updateWingStatus(null);
    }
  };
  /**
   * Set by bindSource and cleared in onDestroy. updateLoveText reads it only when it is a
   * SeatPriceProvider.
   */
  private GiftStateProvider stateProvider;
  private EventListener<WebConfig> webConfigListener = new EventListener()
  {
    @Override
    public final void onEvent(String id, Object obj)
    {
      ODVipSeatViewCtrl.WebConfig localWebConfig = (ODVipSeatViewCtrl.WebConfig)obj;
      ODVipSeatViewCtrl localODVipSeatViewCtrl = ODVipSeatViewCtrl.this;
      // Every seat receives each web-config event. Only the seat whose index matches the id
      // applies it; for seat 3 the id must be "seat3".
      if (("seat" + String.valueOf(localODVipSeatViewCtrl.getRoomSeat().get())).equals(localWebConfig.id)) {
        ((VipSeatView)localODVipSeatViewCtrl.getSeatView()).setWebConfig(localWebConfig);
      }
    }
  };
  /**
   * Last dating-rank state. updateDatingRank creates it the first time and refills it on later
   * calls: type holds the raw seat type, and rank, level and sex are derived from it.
   */
  private DatingRankResource rankInfo;
  
  public ODVipSeatViewCtrl(Seat paramSeat, VipSeatView paramVipSeatView)
  {
    super(paramSeat, paramVipSeatView);
  }
  
  /**
   * An empty seat or an unset room clears the wing and hands the seat index to playWingBadge. A
   * user with no badge URL, or an empty one, also clears the wing.
   */
  private void refreshWings()
  {
    IODUser localIODUser = getRoomSeat().getUser();
    String wingUrl = null;
    if ((this.roomId == 0L) || (localIODUser == null))
    {
      updateWingStatus(null);
      UserStatusManager.getInstance(this.roomId).playWingBadge(getRoomSeat().get().intValue());
      return;
    }
    UserStatusManager localUserStatusManager = UserStatusManager.getInstance(this.roomId);
    long uid = localIODUser.getUid().longValue();
    ScheduleProperty.ExpireCallback localExpireCallback = this.badgeListener;
    // The callback passed to get lets the badge clear the wing by itself once it expires.
    TimedBadgeUrl localTimedBadgeUrl = localUserStatusManager.getMember(uid).badge;
    if (localTimedBadgeUrl != null) {
      wingUrl = localTimedBadgeUrl.get(localExpireCallback);
    }
    if (!TextUtils.isEmpty(wingUrl)) {
      updateWingStatus(wingUrl);
    } else {
      updateWingStatus(null);
    }
  }
  
  @Override
  protected final void updateSeatView(ODAbstractSeatView paramODAbstractSeatView, IODUser paramIODUser)
  {
    VipSeatView localVipSeatView = (VipSeatView)paramODAbstractSeatView;
    // The base view update runs first, and the VIP-specific styling is then layered on top.
    super.updateSeatView(localVipSeatView, paramIODUser);
    if (localVipSeatView == null) {
      return;
    }
    if (this.roomSeat == null)
    {
      // A missing room seat only hides the number text. The mic, love and wing updates below still
      // run, because each of them handles a null seat.
      localVipSeatView.setNumTextVisible(View.GONE);
    }
    else
    {
      Drawable localDrawable;
      // Status 1 takes the male number and nick backgrounds with the female love background, and
      // status 2 the reverse. Any other status gets no gendered placeholder.
      switch (this.roomSeat.getStatus())
      {
      case 1: 
        localVipSeatView.setNumTextBackgroundResource(R.drawable.od_bg_vip_seats_icon_male);
        localVipSeatView.setNickTextBackgroundResource(R.drawable.od_bg_vip_seats_nick_male);
        localVipSeatView.setLoveTextBackgroundResource(R.drawable.od_bg_vip_seats_love_icon_female);
        localDrawable = ThumbHelper.getThumbByGender(getHostActivity(), 1);
        break;
      case 2: 
        localVipSeatView.setNumTextBackgroundResource(R.drawable.od_bg_vip_seats_icon_female);
        localVipSeatView.setNickTextBackgroundResource(R.drawable.od_bg_vip_seats_nick_female);
        localVipSeatView.setLoveTextBackgroundResource(R.drawable.od_bg_vip_seats_love_icon_male);
        localDrawable = ThumbHelper.getThumbByGender(getHostActivity(), 2);
        break;
      default: 
        localDrawable = null;
        break;
      }
      localVipSeatView.setNumText(this.roomSeat.get().intValue());
      if (paramIODUser == null) {
        // An empty seat shows the no-user thumb in place of the gendered placeholder.
        localDrawable = ThumbHelper.getUserThumb(getHostActivity(), null);
      }
      String avatarUrl = null;
      if ((paramIODUser != null) && (!TextUtils.isEmpty(paramIODUser.getAvatarUrl()))) {
        // The avatar URL is built at size 80. When it is loaded, the drawable above serves as the
        // placeholder.
        avatarUrl = ThumbHelper.buildAvatarUrl(paramIODUser.getAvatarUrl(), "qtar_pic", 80);
      }
      if (!TextUtils.isEmpty(avatarUrl)) {
        localVipSeatView.loadThumbImage(avatarUrl, localDrawable);
      } else {
        localVipSeatView.setThumbImageDrawable(localDrawable);
      }
      // The rank is redrawn only when the seat type differs from the stored one. On the first call
      // rankInfo is null, so updateDatingRank runs with oldType 0. A type of 305 is then counted
      // as a rise and can play the upgrade animation.
      if (this.rankInfo != null)
      {
        if (this.rankInfo.type != this.roomSeat.getSeatType()) {
          updateDatingRank(localVipSeatView, this.rankInfo, this.rankInfo.type, this.roomSeat.getSeatType());
        }
      }
      else
      {
        updateDatingRank(localVipSeatView, null, 0, this.roomSeat.getSeatType());
      }
    }
    // Done for occupied and empty seats alike, so a seat that empties loses its mic, love and wing
    // state.
    updateMicBackground(false);
    updateLoveText();
    refreshWings();
  }
  
  public final void bindSource(GiftStateProvider paramGiftStateProvider, int mode)
  {
    this.stateProvider = paramGiftStateProvider;
    this.seatMode = mode;
    // The order matters for the love marker: text first, then visibility, then the love icon in
    // its unselected state.
    updateLoveText();
    updateVisibility();
    updateLoveIcon(false);
    // Mode 3 checks after 100 ms and sets needsRefresh only when this seat's user sits in the
    // current user's seat and this seat's uid is the logged-in uin. It returns early, so the mode
    // 1 branch never runs.
    if (this.seatMode == 3)
    {
      ThreadHelper.getHandler().postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          Seat localSeat = ThumbHelper.findCurrentUserSeatInRoom(ODVipSeatViewCtrl.this.roomId);
          if ((localSeat == null) || (ODVipSeatViewCtrl.this.roomSeat == null)) {
            return;
          }
          long userSeatUid = localSeat.getUid();
          long seatUid = ODVipSeatViewCtrl.this.roomSeat.getUid();
          IODUser localIODUser = ODVipSeatViewCtrl.this.roomSeat.getUser();
          if (localIODUser == null) {
            return;
          }
          if ((localIODUser.getUid().longValue() == userSeatUid) && (ODCore.getUin() == seatUid)) {
            ODVipSeatViewCtrl.this.needsRefresh = true;
          }
        }
      }, 100L);
      return;
    }
    // Mode 1 clears the pending flag. It opens the dialog with a refresh only if the host fragment
    // is still held and its activity is not finishing.
    if (this.seatMode == 1)
    {
      this.needsRefresh = false;
      if ((this.fragmentRef != null) && (this.fragmentRef.get() != null))
      {
        Activity localActivity = ((DialogFragment)this.fragmentRef.get()).getActivity();
        if ((localActivity != null) && (!localActivity.isFinishing())) {
          refreshDialog(true);
        }
      }
    }
  }
  
  /**
   * Runs the same three updates as bindSource without changing the provider or the mode, and here
   * the love icon is updated before visibility.
   */
  public final void createSeatDialog()
  {
    updateLoveText();
    updateLoveIcon(false);
    updateVisibility();
  }
  
  /**
   * The love image is set only in mode 2, for an occupied seat of the other gender while the
   * current user holds a seat. selected chooses between the two images. Every other case hides the
   * love icon layout.
   */
  public final void updateLoveIcon(boolean selected)
  {
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView == null) {
      return;
    }
    if ((this.roomSeat != null) && (this.roomSeat.getUser() != null) && (ThumbHelper.hasCurrentUserSeatInRoom(this.roomId)) && (!ThumbHelper.isSameGenderSeat(KernelUtil.getCurrentUser(), this.roomSeat)))
    {
      if (this.seatMode != 2)
      {
        localVipSeatView.setLoveIconLayoutVisible(View.GONE);
        return;
      }
      if (selected)
      {
        localVipSeatView.setLoveIconImageResource(R.drawable.od_vip_seat_love_selected);
        return;
      }
      localVipSeatView.setLoveIconImageResource(R.drawable.od_vip_seat_love_unselected);
      return;
    }
    localVipSeatView.setLoveIconLayoutVisible(View.GONE);
  }
  
  public final void updateLoveText()
  {
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView == null) {
      return;
    }
    // The text is hidden first, so each branch below only has to show it again.
    localVipSeatView.setLoveTextVisible(View.GONE);
    if ((this.roomSeat == null) || (this.roomSeat.getUser() == null)) {
      return;
    }
    switch (this.seatMode)
    {
    case 2: 
    {
      // Mode 2 applies only when the current user has no seat. It then shows selected or
      // unselected, depending on whether the seat found for this seat's uid holds the other
      // gender.
      Seat localSeat = ThumbHelper.findSeatOfUserInRoom(this.roomId, this.roomSeat.getUid());
      if (!ThumbHelper.hasCurrentUserSeatInRoom(this.roomId))
      {
        if ((localSeat != null) && (!ThumbHelper.isSameGenderSeat(this.roomSeat.getUser(), localSeat)))
        {
          localVipSeatView.setLoveSelTextResource(R.string.od_vip_seat_selected);
          return;
        }
        localVipSeatView.setLoveSelTextResource(R.string.od_vip_seat_unselected);
        return;
      }
      break;
    }
    case 3: 
      if ((this.stateProvider instanceof SeatPriceProvider))
      {
        // Mode 3 asks the price provider for the seat paired with this one. If that seat holds the
        // other gender, its index is shown; a paired seat 5 shows "5".
        Pair localPair = ((SeatPriceProvider)this.stateProvider).lookupSeat(this.roomSeat);
        if ((localPair != null) && (localPair.first != null) && (!ThumbHelper.isSameGenderSeat(this.roomSeat.getUser(), (Seat)localPair.first)))
        {
          localVipSeatView.setLoveSelText("" + String.valueOf(((Seat)localPair.first).get()));
          return;
        }
        localVipSeatView.setLoveTextVisible(View.GONE);
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * A null URL clears the wing. This is called from refreshWings and when a timed badge expires.
   */
  final void updateWingStatus(String wingUrl)
  {
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView != null) {
      localVipSeatView.setWingStatus(wingUrl);
    }
  }
  
  private void updateMicBackground(boolean flip)
  {
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView == null) {
      return;
    }
    if ((this.roomSeat == null) || (this.roomSeat.getUser() == null))
    {
      localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_off);
      return;
    }
    UserAudio userAudio = this.roomSeat.getAudioChannel();
    if (userAudio == null)
    {
      localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_off);
      return;
    }
    // Mic state comes from audio type 1. When it is on, the background follows the seat gender,
    // and an unknown status falls back to mic off.
    if (StateChecks.isOne(userAudio.getType(1)))
    {
      switch (this.roomSeat.getStatus())
      {
      case 1: 
        localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_on_male);
        break;
      case 2: 
        localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_on_female);
        break;
      default: 
        localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_off);
        break;
      }
      // Half the measured size is the pivot of the flip. A 120 by 160 view flips about 60, 80 for
      // 200 ms. Before layout both halves are 0, so the flip is skipped even when asked for.
      float f1 = localVipSeatView.getMeasuredWidth() / 2.0F;
      float f2 = localVipSeatView.getMeasuredHeight() / 2.0F;
      if ((flip) && (f1 > 0.0F) && (f2 > 0.0F))
      {
        FlipAnimation localFlipAnimation = new FlipAnimation(f1, f2);
        localFlipAnimation.setDuration(200L);
        localFlipAnimation.setFillAfter(false);
        localVipSeatView.startAnimation(localFlipAnimation);
      }
      return;
    }
    localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_off);
  }
  
  /**
   * Drives the speaking animation from audio type 3. An empty seat, or one with no audio channel,
   * also gets the mic-off background.
   */
  private void updateMicIcon()
  {
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView == null) {
      return;
    }
    if ((this.roomSeat == null) || (this.roomSeat.getUser() == null))
    {
      localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_off);
      localVipSeatView.stopSpeakAnimation();
      return;
    }
    UserAudio userAudio = this.roomSeat.getAudioChannel();
    if (userAudio == null)
    {
      localVipSeatView.setThumbLayoutBackgroundResource(R.drawable.od_bg_vip_seat_mic_off);
      localVipSeatView.stopSpeakAnimation();
      return;
    }
    if (StateChecks.isOne(userAudio.getType(3)))
    {
      localVipSeatView.startSpeakAnimation();
      return;
    }
    localVipSeatView.stopSpeakAnimation();
  }
  
  private void updateVisibility()
  {
    IODUser localIODUser = KernelUtil.getCurrentUser();
    if ((this.roomSeat == null) || (localIODUser == null)) {
      return;
    }
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView == null) {
      return;
    }
    // In mode 2, a seated user sees only their own seat among the seats of their gender. The
    // others are hidden and their speaking animation is stopped.
    if ((this.seatMode == 2) && (ThumbHelper.hasCurrentUserSeatInRoom(this.roomId)) && (ThumbHelper.isSameGenderSeat(localIODUser, this.roomSeat)))
    {
      if (this.roomSeat.getUser() != null && localIODUser.matches(this.roomSeat.getUser().getUid()))
      {
        localVipSeatView.setVisibility(View.VISIBLE);
        return;
      }
      localVipSeatView.setVisibility(View.GONE);
      localVipSeatView.stopSpeakAnimation();
      return;
    }
    // A seat that was hidden is shown again and gets its speaking state restored, because hiding
    // it stopped the animation.
    if (localVipSeatView.getVisibility() != View.VISIBLE)
    {
      localVipSeatView.setVisibility(View.VISIBLE);
      updateMicIcon();
    }
  }
  
  /**
   * Teardown that mirrors onCreate. The observer and both event listeners registered there are
   * removed here before super runs.
   */
  @Override
  public final boolean onDestroy()
  {
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView == null) {
      // Without a view, teardown stops here and super.onDestroy is not called.
      return false;
    }
    localVipSeatView.removeWaveAnimView();
    localVipSeatView.getObManager().unregister(this.observerListener);
    localVipSeatView.webView.removeAllViews();
    ((ViewGroup)localVipSeatView.webView.getParent()).removeView(localVipSeatView.webView);
    localVipSeatView.webView.setTag(null);
    localVipSeatView.webView.clearHistory();
    localVipSeatView.webView.destroy();
    this.stateProvider = null;
    this.floatDialog = null;
    if (this.seatView != null) {
      this.seatView.clear();
    }
    if ((this.roomId != 0L) && (this.roomSeat != null)) {
      // Gives the seat index to the status manager, the same call refreshWings makes for an empty
      // seat.
      UserStatusManager.getInstance(this.roomId).playWingBadge(this.roomSeat.get().intValue());
    }
    ODFacade.unregisterEvent("even_get_user_wings", this.wingsListener);
    ODFacade.unregisterEvent("event_show_webview", this.webConfigListener);
    return super.onDestroy();
  }
  
  /**
   * Registers the listeners that onDestroy removes. With no view nothing is registered and false is
   * returned.
   */
  @Override
  public final boolean onCreate()
  {
    VipSeatView localVipSeatView = (VipSeatView)getSeatView();
    if (localVipSeatView == null) {
      return false;
    }
    localVipSeatView.getObManager().register(this.observerListener);
    ODFacade.registerEventWithId("even_get_user_wings", 1, this.wingsListener);
    ODFacade.registerEventWithId("event_show_webview", 1, this.webConfigListener);
    return super.onCreate();
  }
  
  @Override
  protected final void onMicStateChanged(boolean opened)
  {
    super.onMicStateChanged(opened);
    // Only a mic state change asks for the flip animation. Other callers pass false.
    updateMicBackground(true);
  }
  
  @Override
  protected final void onSpeakStateChanged(boolean hasVoiceData)
  {
    super.onSpeakStateChanged(hasVoiceData);
    ODLog.info(this.shortLogTag, new StringBuilder("onMicReceivingStateChanged: ").append(hasVoiceData ? "true" : "false").toString());
    // Audio type 3 is read again to start or stop the speaking animation.
    updateMicIcon();
  }
  
  @Override
  protected final void onRoomEvent(int oldType, int newType)
  {
    // Room events carry the old and new seat types, and these decide whether the upgrade animation
    // plays.
    updateDatingRank((VipSeatView)getSeatView(), this.rankInfo, oldType, newType);
  }
  
  private void updateDatingRank(final VipSeatView paramVipSeatView, DatingRankResource paramDatingRankResource, int oldType, int newType)
  {
    if (paramDatingRankResource == null)
    {
      // Created when the caller has none, and kept in rankInfo so later calls compare against it.
      this.rankInfo = new DatingRankResource();
      paramDatingRankResource = this.rankInfo;
    }
    paramDatingRankResource.type = newType;
    paramDatingRankResource.rank = newType / 100;
    paramDatingRankResource.level = newType % 100;
    if (paramDatingRankResource.rank == 0)
    {
      try
      {
        // For rank 0 the animation page is blanked, its bridge listener is dropped and the cap
        // layout is hidden. A NullPointerException from a missing view is logged, and the method
        // returns.
        OfflineWebView localOfflineWebView = paramVipSeatView.getDatingRankCapAnimation();
        localOfflineWebView.loadUrl("");
        localOfflineWebView.setJsBridgeListener(null);
        paramVipSeatView.getDatingRankLayout().setVisibility(View.INVISIBLE);
        return;
      }
      catch (NullPointerException localNullPointerException)
      {
        ODLog.errorWithThrowable("DatingRank", "\u6e05\u9664\u5e3d\u5b50\u65f6\u53d1\u751f\u5f02\u5e38", localNullPointerException);
        return;
      }
    }
    // Sex is taken from seat status 1 or 2. Any other status keeps the sex stored earlier.
    switch (this.roomSeat.getStatus())
    {
    case 1: 
      paramDatingRankResource.sex = 1;
      break;
    case 2: 
      paramDatingRankResource.sex = 2;
      break;
    default: 
      break;
    }
    if (paramVipSeatView == null) {
      return;
    }
    final ImageView localImageView = paramVipSeatView.getmDatingRankCap();
    final DatingLevelIconView localDatingLevelIconView = paramVipSeatView.getmDatingRankLv();
    final OfflineWebView localOfflineWebView = paramVipSeatView.getDatingRankCapAnimation();
    Context localContext = paramVipSeatView.getContext();
    String animationUrl = null;
    // the upgrade animation is only played when the rank goes up and its offline page exists
    if (oldType < paramDatingRankResource.type)
    {
      String localRoot = AssetUtil.getFanvasPath(localContext);
      if (localRoot != null)
      {
        animationUrl = localRoot + "/od_datingrank_common_cap_trans/swf.html";
        // The first seven characters of the URL are dropped to get the path tested on disk. If no
        // file is found, the static icons are shown at once.
        if (!new File(animationUrl.substring(7)).exists()) {
          animationUrl = null;
        }
      }
    }
    if (animationUrl != null)
    {
      ODLog.info(this.shortLogTag, "\u64ad\u653e\u5e3d\u5b50\u5347\u7ea7\u52a8\u753b\uff1a" + animationUrl);
      localImageView.setVisibility(View.INVISIBLE);
      localDatingLevelIconView.setVisibility(View.INVISIBLE);
      localOfflineWebView.clearView();
      localOfflineWebView.setVisibility(View.VISIBLE);
      // Final copy so the bridge listener can use the possibly replaced resource.
      final DatingRankResource localDatingRankResource = paramDatingRankResource;
      localOfflineWebView.setJsBridgeListener(new IJsBridgeListener()
      {
        @Override
        public final void onJsCall(String hostname, String path, Map<String, String> values)
        {
          if ((hostname.equals("fanvas")) && (path.equals("onStop"))) {
            ODVipSeatViewCtrl.this.showDatingRankIcons(localOfflineWebView, localDatingRankResource, paramVipSeatView, localImageView, localDatingLevelIconView);
          }
        }
      });
      localOfflineWebView.loadUrl(animationUrl);
      paramVipSeatView.getDatingRankLayout().setVisibility(View.VISIBLE);
      return;
    }
    showDatingRankIcons(localOfflineWebView, paramDatingRankResource, paramVipSeatView, localImageView, localDatingLevelIconView);
  }
  
  final void showDatingRankIcons(OfflineWebView paramOfflineWebView, DatingRankResource paramDatingRankResource, VipSeatView paramVipSeatView, ImageView paramImageView, DatingLevelIconView paramDatingLevelIconView)
  {
    // The icons are shown only if a badge resource is found for sex, rank and level and setLevel
    // returns true. Otherwise the whole rank layout is hidden and an error is logged.
    int i = DatingRankResource.getRankBadgeResId(paramVipSeatView.getContext(), paramDatingRankResource.sex, paramDatingRankResource.rank, paramDatingRankResource.level);
    boolean bool = paramDatingLevelIconView.setLevel(paramDatingRankResource);
    if ((i != 0) && (bool))
    {
      paramVipSeatView.getDatingRankLayout().setVisibility(View.VISIBLE);
      paramImageView.setVisibility(View.VISIBLE);
      paramDatingLevelIconView.setVisibility(View.VISIBLE);
      paramImageView.setImageResource(i);
      paramDatingLevelIconView.setLevel(paramDatingRankResource);
    }
    else
    {
      paramVipSeatView.getDatingRankLayout().setVisibility(View.INVISIBLE);
      Log.e(this.shortLogTag, "\u83b7\u53d6\u5e3d\u5b50\u548cLV\u56fe\u7247\u65f6\u8be5\u83b7\u53d6\u5230\u56fe\u7247\u800c\u6ca1\u6709\u83b7\u53d6\u5230(\u51fa\u73b0BUG).\u5df2\u4f5c\u9690\u85cf\u5904\u7406.");
    }
    // Runs on every path, so an upgrade animation that has ended is always hidden and cleared.
    paramOfflineWebView.setVisibility(View.GONE);
    paramOfflineWebView.clearView();
  }
  
  /**
   * Acts on the flag set by the delayed check in bindSource. The flag is not cleared here.
   */
  public final void resumeIfPending()
  {
    if (this.needsRefresh) {
      refreshDialog(true);
    }
  }
  
  @Override
  protected final void onSeatChanged(Seat paramSeat, IODUser paramIODUser)
  {
    super.onSeatChanged(paramSeat, paramIODUser);
    // Seat changes repaint the mic background without a flip and reset the love icon to
    // unselected.
    updateMicBackground(false);
    updateLoveText();
    updateLoveIcon(false);
  }
  
  @Override
  protected final void onSeatUserIdChanged(Seat paramSeat, long paramLong)
  {
    super.onSeatUserIdChanged(paramSeat, paramLong);
    // A new user id can change the paired or selected seat, so only the love text is recomputed.
    updateLoveText();
  }
  
  @Override
  protected final boolean onFloatButtonClick(int action, Bundle extras)
  {
    // Action 4 in mode 2 opens the dialog with a refresh when the fragment is still held, then
    // shows a centred toast. It returns false and does not hand the action to super.
    if ((action == 4) && (this.seatMode == 2))
    {
      if ((this.fragmentRef != null) && (this.fragmentRef.get() != null)) {
        refreshDialog(true);
      }
      Toast localToast = Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.od_moodface_at_chooselover), Toast.LENGTH_SHORT);
      localToast.setGravity(Gravity.CENTER, 0, 0);
      localToast.show();
      return false;
    }
    return super.onFloatButtonClick(action, extras);
  }
  
  @Override
  protected final void onSeatStateChanged(Seat seat, int emotionIndex)
  {
    // Only events for this seat are handled, and mood faces never show in mode 2.
    if ((!this.roomSeat.sameAs(seat)) || (this.seatMode == 2)) {
      return;
    }
    Activity localActivity = getHostActivity();
    LoginController localLoginController = ODFacade.getPlugin(LoginController.class);
    // The gifLibraryChecked flag makes the check and its report run once. Later calls reuse the stored
    // gifLibraryLoaded.
    if (!localLoginController.gifLibraryChecked)
    {
      localLoginController.gifLibraryChecked = true;
      // mood faces are GIFs, shown only where the library's native part loads
      try
      {
        pl.droidsonroids.gif.LibraryLoader.initialize(localActivity);
        System.loadLibrary("pl_droidsonroids_gif");
        localLoginController.gifLibraryLoaded = true;
      }
      catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
      {
        localLoginController.gifLibraryLoaded = false;
      }
      // The outcome is reported once, as 1 for loaded and 0 for failed.
      KernelUtil.reportEvent("gifDrawable", localLoginController.gifLibraryLoaded ? 1L : 0L, 0, 0, null, null);
    }
    if (!localLoginController.gifLibraryLoaded) {
      return;
    }
    // The mood face view is shown before the GIF is looked up.
    final View localView = ((VipSeatView)getSeatView()).getMoodFace();
    if (localView == null) {
      return;
    }
    localView.setVisibility(View.VISIBLE);
    try
    {
      EmotionManager localEmotionManager = ODFacade.getPlugin(EmotionManager.class);
      Resources localResources = getHostActivity().getResources();
      Iterator<EmotionManager.EmotionItem> localIterator = localEmotionManager.emotions.iterator();
      pl.droidsonroids.gif.GifDrawable localGifDrawable = null;
      // The first emotion whose index matches is used. With no match the background is null, so
      // the face stays blank until the hide below.
      while (localIterator.hasNext())
      {
        EmotionManager.EmotionItem localEmotionItem = localIterator.next();
        if ((localEmotionItem != null) && (localEmotionItem.index == emotionIndex))
        {
          localGifDrawable = new pl.droidsonroids.gif.GifDrawable(localResources, localEmotionItem.iconRes);
          break;
        }
      }
      // setBackground exists from API 16; older versions use setBackgroundDrawable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        localView.setBackground(localGifDrawable);
      } else {
        localView.setBackgroundDrawable(localGifDrawable);
      }
      // After 3 seconds on the main thread the face is hidden and reset to the empty drawable.
      // Each call posts its own hide.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          localView.setVisibility(View.GONE);
          localView.setBackgroundResource(R.drawable.empty);
        }
      }, 3000L);
    }
    catch (Exception localException)
    {
      // a mood face that cannot be loaded is simply not shown
    }
  }
  
  /**
   * Payload of the event_show_webview event. id is matched as "seat" plus the seat index, and
   * visible and url are handed to setWebConfig.
   */
  public static class WebConfig
  {
    public String id;
    public boolean visible;
    public String url;
    
    @Override
    public String toString()
    {
      return "WebConfig[id=" + this.id + "visible=" + this.visible + "url=" + this.url + "]";
    }
  }
}
