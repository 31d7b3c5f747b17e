/*
 * Live-room UI block that runs the extras around the video: the recharge, lucky-draw reward and
 * song-request plugin buttons, the gift-rank badge, a banner web view for the current activity,
 * and a queue of reward notices. Anchor changes drive it. onAnchorUpdated prepares a weekly
 * gift-rank request in portrait, then calls updateActivityInfo, which refreshes any open activity
 * dialog and prepares an activity-info request with this block as the service's activity callback.
 * onOperActivity applies activity info to button visibility, icons and the banner. Clicks, bridge
 * calls and notifications open dialogs through the shared GiftActivityController. bind and
 * onCreate look up the views the other methods use.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.d.ExtraPayload;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.offlineweb.PushWebView;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.cmd.CsRequest;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.module.activity.GiftActivityCondition;
import com.tencent.hy.module.activity.GiftActivityController;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.hy.module.liveroom.data.OperActivityListener;
import com.tencent.hy.module.liveroom.service.LiveRoomService;
import com.tencent.hy.module.liveroom.service.OperActivityResponseCallback;
import com.tencent.hy.module.liveroom.service.OperActivityTimeoutCallback;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.liveroom.util.LuckDrawImageProvider;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftService$14;
import com.tencent.hy.module.room.gift.GiftService$15;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;
import com.tencent.intervideo.customui.LuckDrawNoticeManager;
import com.tencent.pb.ProtocalOperActivity;
import com.tencent.pb.ProtocolGiftRank;

import java.net.URI;

public final class LiveRoomOperativeBlock
  extends LiveRoomUIBlock
  implements View.OnClickListener, OperActivityListener
{
  private final String TAG = "LiveRoomOperativeUIBlock";
  private ImageView chargePluginImage;
  /**
   * Queues reward notices. Only activity extensions of type 4 are handled, and their extension
   * payload goes to the notice manager as raw bytes. It is registered in onStart and removed in
   * release.
   */
  private TypedListener<pbactivitylayer.ActivityExt> activityNotification = new TypedListener(pbactivitylayer.ActivityExt.class)
  {
    @Override
    public final void onEvent(Object event)
    {
      pbactivitylayer.ActivityExt activityExt = (pbactivitylayer.ActivityExt)event;
      if (activityExt.type.get() == 4) {
        LiveRoomOperativeBlock.this.rewardNoticeView.enqueue(activityExt.ex.get().toByteArray());
      }
    }
  };
  /**
   * Every path that opens a dialog first checks this for null. release drops its references and
   * sets it to null.
   */
  public GiftActivityController activityController;
  /**
   * Gift-rank badge views are package-private so GiftRankListener and GiftRankImageLoadingListener
   * can update them. The button's tag holds the URL of the icon it shows.
   */
  View giftRankView;
  ImageView giftRankButton;
  TextView giftRankText;
  /**
   * Handles "openpage" payloads whose url is "roomOperation". The dialog opens only if the
   * controller already holds activity info. State 1 marks a dialog as open, which
   * updateActivityInfo checks later.
   */
  private TypedListener<ExtraPayload> openPageNotification = new TypedListener(ExtraPayload.class)
  {
    @Override
    public final void onEvent(Object event)
    {
      ExtraPayload payload = (ExtraPayload)event;
      if (("openpage".equals(payload.tag)) && ("roomOperation".equals(payload.url)) && (LiveRoomOperativeBlock.this.activityController != null))
      {
        String url = payload.extras.getString("url", "");
        // A full-screen request uses the bottom of the fragment's root view as the offset. Any
        // other value uses the chat bottom offset.
        int bottomOffset = "true".equals(payload.extras.getString("isFullScreen", "")) ? LiveRoomOperativeBlock.this.fragment.rootView.getBottom()
            : LiveRoomOperativeBlock.this.fragment.getChatBottomOffset();
        GiftActivityController controller = LiveRoomOperativeBlock.this.activityController;
        int orientation = LiveRoomOperativeBlock.this.fragment.orientation;
        RoomContext.getInstance();
        RankInfo roomInfo = RoomContext.getRoomInfo();
        if (controller.activityInfo != null)
        {
          controller.state = 1;
          controller.showActivityDialog(url, orientation, bottomOffset, roomInfo);
        }
      }
    }
  };
  private ImageView rewardPluginImage;
  private ViewGroup rewardNoticeContainer;
  private LuckDrawNoticeManager rewardNoticeView;
  private ViewGroup webViewContainer;
  /**
   * Mirrors the last value passed to setGiftRankVisibility, starting at GONE. Code that sets the
   * view's visibility directly leaves it unchanged.
   */
  int giftRankVisibility = View.GONE;
  /**
   * Created lazily in onOperActivity and destroyed and nulled by clearWebView. Its tag holds the
   * last URL loaded, so the same URL is not reloaded.
   */
  PushWebView offlineWebView;
  private LuckDrawNoticeImageProvider noticeImageProvider = new LuckDrawImageProvider();
  private DisplayImageOptions displayOptions;
  /**
   * Registered in onAnchorUpdated, only in portrait, and removed in release.
   */
  private TypedListener<GiftService.GiftRank> giftRankNotification = new GiftRankListener(this, GiftService.GiftRank.class);
  private ImageView vodPluginImage;
  /**
   * Computed once, the first time the web view is created, as 60 dp in pixels.
   */
  private int webViewHeight;
  
  /**
   * Finds the gift-rank and song-request views and wires their clicks. onAnchorUpdated uses
   * vodPluginImage and giftRankView without null checks, so bind must run first.
   */
  @Override
  public final void bind(View view, VideoLiveRoomFragment fragment, VideoLiveRoomFragment.OnRoomPageListener listener)
  {
    super.bind(view, fragment, listener);
    giftRankView = view.findViewById(R.id.gift_rank);
    giftRankButton = ((ImageView)view.findViewById(R.id.btn_gift_rank));
    giftRankText = ((TextView)view.findViewById(R.id.tv_gift_rank));
    vodPluginImage = ((ImageView)view.findViewById(R.id.vod_plugin_image));
    giftRankView.setOnClickListener(this);
    vodPluginImage.setOnClickListener(this);
  }
  
  /**
   * Tears down in order: the banner web view, the notice queue, then the open dialog. It then
   * drops the controller's references to the fragment, gift button and tips view and forgets the
   * controller. It unregisters all three observers before the base release.
   */
  @Override
  public final void release()
  {
    clearWebView();
    if (rewardNoticeView != null) {
      rewardNoticeView.release();
    }
    if (activityController != null)
    {
      GiftActivityController controller = activityController;
      controller.dismissActivityDialog();
      if (controller.fragmentRef != null)
      {
        controller.fragmentRef.clear();
        controller.fragmentRef = null;
      }
      if (controller.giftBtnRef != null)
      {
        controller.giftBtnRef.clear();
        controller.giftBtnRef = null;
      }
      if (controller.tipsViewRef != null)
      {
        controller.tipsViewRef.clear();
        controller.tipsViewRef = null;
      }
      activityController = null;
    }
    NotificationCenter.getInstance().removeObserver(activityNotification);
    NotificationCenter.getInstance().removeObserver(openPageNotification);
    NotificationCenter.getInstance().removeObserver(giftRankNotification);
    super.release();
  }
  
  /**
   * Opens the activity dialog that matches the clicked view. Clicks outside a room, or within the
   * click interval, do nothing at all, not even hiding the keyboard.
   */
  @Override
  public final void onClick(View view)
  {
    if (!RoomContext.getInstance().isInRoom()) {
      return;
    }
    if (!isClickIntervalElapsed(lastClickTime, System.currentTimeMillis())) {
      return;
    }
    // The click time is stored only after both guards pass, so ignored clicks do not extend the
    // wait.
    lastClickTime = System.currentTimeMillis();
    if (view == rewardPluginImage)
    {
      if (activityController != null)
      {
        int bottomOffset = fragment.getChatBottomOffset();
        GiftActivityController controller = activityController;
        int orientation = fragment.orientation;
        RoomContext.getInstance();
        RankInfo roomInfo = RoomContext.getRoomInfo();
        if (controller.activityInfo != null)
        {
          controller.state = 1;
          // The reward dialog uses a fixed lucky-draw page sized above the chat area. Like the
          // charge dialog, it opens only once activity info has arrived.
          controller.showActivityDialog("http://live.example/activity/app_mobile/luckydraw/mini.html?fromid=0", orientation, bottomOffset, roomInfo);
        }
      }
    }
    else if (view == chargePluginImage)
    {
      if (activityController != null)
      {
        GiftActivityController controller = activityController;
        // onOperActivity stores the charge-tips target URL under the activity_url tag. When it is
        // null, the default recharge page below is used.
        String url = (String)view.getTag(R.id.activity_url);
        int orientation = fragment.orientation;
        RoomContext.getInstance();
        RankInfo roomInfo = RoomContext.getRoomInfo();
        if (controller.activityInfo != null)
        {
          controller.state = 1;
          controller.showActivityDialog(url == null
              ? "http://live.example/app_pc/activity/rechargev2-m.html?from=app_android" : url, orientation, -1, roomInfo);
        }
      }
    }
    else if (view == giftRankView)
    {
      // Unlike the reward and charge buttons, the gift-rank page opens full screen without waiting
      // for activity info.
      if (activityController != null)
      {
        GiftActivityController controller = activityController;
        int orientation = fragment.orientation;
        RoomContext.getInstance();
        RankInfo roomInfo = RoomContext.getRoomInfo();
        controller.state = 1;
        controller.showActivityDialogFull("http://live.example/v2/m/gift-rank.html", null, true, orientation, -1, roomInfo, -1, null, R.style.FullScreenDialogAnimationStyle);
      }
    }
    else if ((view == vodPluginImage) && (activityController != null))
    {
      GiftActivityController controller = activityController;
      int orientation = fragment.orientation;
      RoomContext.getInstance();
      RankInfo roomInfo = RoomContext.getRoomInfo();
      controller.state = 1;
      // The song page receives the current account's uin as a query parameter.
      controller.showActivityDialog(String.format("http://live.example/app_mobile/song/index.html?fromid=0&uin=%d", Long.valueOf(AccountManager.getInstance().getUin())), orientation, -1, roomInfo);
    }
    // Runs after any branch, even when no dialog opened because the controller was null.
    fragment.hideInputMethod();
  }
  
  /**
   * Forwards the host's resume to the banner web view, if there is one. onPause does the same for
   * pause.
   */
  @Override
  final void onResume()
  {
    if (offlineWebView != null) {
      offlineWebView.onResume();
    }
  }
  
  @Override
  final void onPause()
  {
    if (offlineWebView != null) {
      offlineWebView.onPause();
    }
  }
  
  /**
   * Only the activity and open-page observers start here. The gift-rank observer is added in
   * onAnchorUpdated.
   */
  @Override
  final void onStart()
  {
    NotificationCenter.getInstance().addObserver(activityNotification);
    NotificationCenter.getInstance().addObserver(openPageNotification);
  }
  
  /**
   * A null session or anchor hides the song and gift-rank buttons. A known anchor shows the song
   * button and, in portrait only, subscribes to rank events and prepares the anchor's weekly rank
   * request. In every case it then calls updateActivityInfo with the anchor, or null.
   */
  @Override
  final void onAnchorUpdated(RoomSession session, boolean withAnimation)
  {
    RankInfo anchorInfo;
    if (session == null) {
      anchorInfo = null;
    } else {
      anchorInfo = session.anchor;
    }
    if (anchorInfo != null)
    {
      vodPluginImage.setVisibility(View.VISIBLE);
      if (fragment.orientation != Configuration.ORIENTATION_LANDSCAPE)
      {
        NotificationCenter.getInstance().addObserver(giftRankNotification);
        GiftService giftService = GiftService.getInstance();
        long anchorUin = anchorInfo.uin;
        ProtocolGiftRank.GetWeekAnchorRankReq rankReq = new ProtocolGiftRank.GetWeekAnchorRankReq();
        rankReq.anchor_uin.set((int)anchorUin);
        WnsRequest request = WnsRequest.obtain();
        request.cmd = "huayang.commproxy.noauth.0x45c_0x1";
        request.receiver = new GiftService$15(giftService);
        request.wnsReceiver = new GiftService$14(giftService);
        request.withMessage(rankReq);
      }
      else
      {
        // Landscape goes through setGiftRankVisibility, so the stored giftRankVisibility becomes
        // GONE too.
        setGiftRankVisibility(View.GONE);
      }
    }
    else
    {
      vodPluginImage.setVisibility(View.GONE);
      // This sets the view directly, so giftRankVisibility keeps its previous value here.
      giftRankView.setVisibility(View.GONE);
    }
    updateActivityInfo(anchorInfo);
  }
  
  /**
   * The plugin setters check for null so they can run before onCreate has found their views.
   */
  final void setChargeVisible(boolean visible)
  {
    if (chargePluginImage != null) {
      chargePluginImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
  
  final void setRewardVisible(boolean visible)
  {
    if (rewardPluginImage != null) {
      rewardPluginImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
  
  /**
   * Stores the charge target URL read by onClick. A null view is skipped, and a null url makes the
   * click fall back to the default recharge page.
   */
  private static void setTagUrl(View view, String url)
  {
    if (view != null) {
      view.setTag(R.id.activity_url, url);
    }
  }
  
  /**
   * Used by this block and by both gift-rank listeners, so the stored field and the view stay in
   * step.
   */
  final void setGiftRankVisibility(int visibility)
  {
    this.giftRankVisibility = visibility;
    giftRankView.setVisibility(visibility);
  }
  
  final void setChatVisible(boolean visible)
  {
    if (webViewContainer != null) {
      webViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Toggles the three plugin buttons together. The gift-rank badge and the banner are not
   * affected.
   */
  final void setOperationVisible(boolean visible)
  {
    setChargeVisible(visible);
    setRewardVisible(visible);
    setVodVisible(visible);
  }

  /**
   * The song button is shown only when asked to and room info exists. Otherwise it is GONE.
   */
  final void setVodVisible(boolean visible)
  {
    if (vodPluginImage != null)
    {
      ImageView imageView = vodPluginImage;
      int vodVisibility;
      if (visible)
      {
        RoomContext.getInstance();
        if (RoomContext.getRoomInfo() != null) {
          vodVisibility = View.VISIBLE;
        } else {
          vodVisibility = View.GONE;
        }
      }
      else
      {
        vodVisibility = View.GONE;
      }
      imageView.setVisibility(vodVisibility);
    }
  }
  
  /**
   * Loads a blank page, removes the web view's children, detaches it from its parent and destroys
   * it. It is safe to call with no web view. Nulling the field makes the next onOperActivity build
   * a fresh view, and the new view's empty tag forces the URL to load again.
   */
  final void clearWebView()
  {
    if (offlineWebView != null)
    {
      offlineWebView.loadUrl("about:blank");
      offlineWebView.removeAllViews();
      if (offlineWebView.getParent() != null) {
        ((ViewGroup)offlineWebView.getParent()).removeView(offlineWebView);
      }
      offlineWebView.destroy();
    }
    offlineWebView = null;
    if (webViewContainer != null) {
      webViewContainer.removeAllViews();
    }
  }
  
  /**
   * A null anchor hides the charge and reward buttons and drops the banner without any request.
   * Otherwise it first re-applies the controller's cached activity info. If a dialog is open
   * (state 1), it finds the dialog fragment by tag and reloads it with the new anchor's uin.
   * Finally it prepares a fresh activity-info request.
   */
  final void updateActivityInfo(RankInfo anchorInfo)
  {
    if (anchorInfo == null)
    {
      setChargeVisible(false);
      setRewardVisible(false);
      clearWebView();
      return;
    }
    if (activityController != null) {
      // Re-running with cached info lets the buttons and banner follow the current orientation and
      // room before the new reply comes.
      onOperActivity(activityController.activityInfo);
    }
    if (activityController != null)
    {
      GiftActivityController controller = activityController;
      if ((controller.state == 1) && (controller.fragmentRef != null))
      {
        Fragment hostFragment = controller.fragmentRef.get();
        if (hostFragment != null)
        {
          FragmentManager fragmentManager = hostFragment.getFragmentManager();
          if ((fragmentManager != null) && (fragmentManager != null))
          {
            Fragment dialog = fragmentManager.findFragmentByTag("OPR_ACTIVITY_DIALOG");
            if ((dialog != null) && ((dialog instanceof OperActivityDialogFragment)))
            {
              OperActivityDialogFragment dialogFragment = (OperActivityDialogFragment)dialog;
              if (anchorInfo != null)
              {
                dialogFragment.anchorUin = anchorInfo.uin;
                dialogFragment.loadUrlWithParams();
              }
              else
              {
                dialogFragment.dismissAllowingStateLoss();
              }
            }
          }
        }
      }
    }
    LiveRoomService liveRoomService = (LiveRoomService)DefaultServiceLocator.getInstance().get("liveroom_service");
    if (liveRoomService != null)
    {
      // Registers this block as the service's activity callback before the request is built.
      liveRoomService.activityCallback = this;
      long anchorUin = anchorInfo == null ? 0L : anchorInfo.uin;
      long mainRoomId = RoomContext.getInstance().getCurrentRoomId();
      RoomContext.getInstance();
      long subRoomId = RoomContext.getSubRoomId();
      ProtocalOperActivity.ActivityReq activityReq = new ProtocalOperActivity.ActivityReq();
      // The service's lastActivityTime is sent as the request's last-update stamp, along with the
      // app version, account uin, room ids and anchor uin.
      activityReq.uint64_last_update.set(liveRoomService.lastActivityTime);
      activityReq.uint32_version_code.set(BasicUtils.getVersionCode(AppUtils.getApplication()));
      activityReq.uint64_uin.set(AccountManager.getInstance().getUin());
      activityReq.uint64_main_room_id.set(mainRoomId);
      activityReq.uint64_sub_room_id.set(subRoomId);
      activityReq.uint64_anchor_uin.set(anchorUin);
      Logger2.info("LiveRoomService", "getOpreActivityInfo");
      CsRequest request = new CsRequest();
      request.cmd = 20480;
      request.subCmd = 4;
      request.responseCallback = new OperActivityResponseCallback(liveRoomService);
      request.timeoutCallback = new OperActivityTimeoutCallback(liveRoomService);
      request.setPayload(activityReq);
    }
  }
  
  /**
   * Stores the info on the controller. When charge tips are present and the fragment's bottom bar
   * controller exists, it installs a GiftActivityCondition as that bar's dialog callback, then
   * refreshes the charge tips. Then the plugin buttons, banner and charge tag follow the info. A
   * null info, or activity being disabled, hides both buttons and clears the banner.
   */
  @Override
  public final void onOperActivity(OperActivityInfo activityInfo)
  {
    if (activityController != null)
    {
      GiftActivityController controller = activityController;
      controller.activityInfo = activityInfo;
      VideoLiveRoomFragment liveRoomFragment = controller.getLiveRoomFragment();
      if ((activityInfo != null) && (activityInfo.getChargeTipsInfo() != null) && (liveRoomFragment != null))
      {
        LiveBottomBarController bottomBarController = liveRoomFragment.getLiveBottomBarController();
        if (bottomBarController != null) {
          bottomBarController.dialogCallback = new GiftActivityCondition(controller);
        }
      }
      controller.updateChargeTips();
    }
    boolean activityEnabled = isActivityEnabled();
    // The charge and reward buttons need portrait with room info, a plugin flag in the info, and
    // GlobalFlags.enabled to be false.
    boolean showCharge = (activityEnabled) && (activityInfo != null) && (activityInfo.hasChargePlugin()) && (!GlobalFlags.enabled);
    boolean showReward = (activityEnabled) && (activityInfo != null) && (activityInfo.hasRewardPlugin()) && (!GlobalFlags.enabled);
    boolean hasImage = (activityEnabled) && (activityInfo != null) && (!TextUtils.isEmpty(activityInfo.getImageUrl()));
    setChargeVisible(showCharge);
    setRewardVisible(showReward);
    // The banner needs both an image URL and an activity URL. Without either, the web view is
    // destroyed.
    if ((hasImage) && (activityInfo.getActivityUrl() != null))
    {
      String url = appendRoomParams(activityInfo.getActivityUrl());
      if (webViewContainer != null)
      {
        if (offlineWebView == null)
        {
          Context context = AppUtils.getApplication().getApplicationContext();
          offlineWebView = new PushWebView(context);
          Object accountService = ServiceLocator.getInstance().get("account_service");
          if (accountService != null)
          {
            Account account = (Account)accountService;
            byte[] ticket = Account.getTicket();
            // The ticket bytes become text in the platform default charset. An empty string is
            // used when there is no ticket.
            String ticketText = ticket != null ? new String(ticket) : "";
            offlineWebView.setLoginInfo(account.userInfo.uin, ticketText);
            offlineWebView.syncCookies();
          }
          offlineWebView.setHorizontalScrollBarEnabled(false);
          offlineWebView.setVerticalScrollBarEnabled(false);
          offlineWebView.setJsBridgeListener(new OperativeJsBridgeListener(this));
          if (webViewHeight <= 0) {
            // The height is converted from dp and rounded. At density 3.0 it gives 180.5,
            // truncated to 180 px. At density 1.5 it gives 90.5, truncated to 90 px.
            webViewHeight = (int)(offlineWebView.getResources().getDisplayMetrics().density * 60.0F + 0.5D);
          }
          // Emptying the container first leaves the new web view as its only child.
          webViewContainer.removeAllViews();
          ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight);
          webViewContainer.addView(offlineWebView, layoutParams);
          Logger2.debug("LiveRoomOperativeUIBlock", "pushableWebView还未添加到容器中，创建并添加");
        }
        // Repeated calls with the same room and activity URL keep the page that is already loaded.
        if (!TextUtils.equals((String)offlineWebView.getTag(), url))
        {
          Logger2.debug("LiveRoomOperativeUIBlock", "pushableWebView: load url = " + url);
          offlineWebView.loadUrl(url);
          offlineWebView.setTag(url);
        }
      }
    }
    else
    {
      clearWebView();
    }
    // The tag is refreshed on every call, so the charge button's target follows the latest tips,
    // or falls back when the tips are gone.
    if (showCharge)
    {
      if (activityInfo.getChargeTipsInfo() != null) {
        setTagUrl(chargePluginImage, activityInfo.getChargeTipsInfo().getTarget_url());
      } else {
        setTagUrl(chargePluginImage, null);
      }
      loadPluginIcon(chargePluginImage, activityInfo.getChargePluginIcon());
    }
    if (showReward) {
      loadPluginIcon(rewardPluginImage, activityInfo.getRewardPluginIcon());
    }
  }
  
  /**
   * The tag under image_url_tag_key records the last requested URL, so a repeat call for the same
   * icon starts no new load. It is set before loading, so calls made during a load are skipped
   * too.
   */
  private void loadPluginIcon(ImageView imageView, String url)
  {
    if ((imageView == null) || (TextUtils.equals((String)imageView.getTag(R.id.image_url_tag_key), url))) {
      return;
    }
    imageView.setTag(R.id.image_url_tag_key, url);
    ImageLoader.getInstance().displayImage(url, imageView, getDisplayOptions());
  }
  
  /**
   * True only in portrait, with room info present and a fragment bound. Both gift-rank listeners
   * and onOperActivity use it to decide whether to show anything.
   */
  final boolean isActivityEnabled()
  {
    RoomContext.getInstance();
    return (RoomContext.getRoomInfo() != null) && (fragment != null) && (fragment.orientation != Configuration.ORIENTATION_LANDSCAPE);
  }
  
  // Appends host and room ids to the query of the url, keeping any fragment at the end.
  private static String appendRoomParams(String url)
  {
    // Null or empty input is returned as is.
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    RoomContext.getInstance();
    long hostUin = RoomContext.getRoomId();
    Object[] args = new Object[3];
    args[0] = Long.valueOf(hostUin);
    args[1] = RoomContext.getInstance().getCurrentRoomId();
    RoomContext.getInstance();
    args[2] = RoomContext.getSubRoomId();
    // The hostuin value comes from RoomContext.getRoomId(). The main and sub room ids come from
    // the current room.
    String roomParams = String.format("hostuin=%d&mainroomid=%d&subroomid=%d", args);
    try
    {
      URI uri = new URI(url);
      String urlFragment = uri.getFragment();
      boolean hasFragment;
      String base;
      int hashIndex;
      // The cut is made at the last '#' in the raw text, and getFragment supplies the fragment
      // that is appended again at the end.
      if ((urlFragment != null) && ((hashIndex = url.lastIndexOf("#")) >= 0))
      {
        base = url.substring(0, hashIndex);
        hasFragment = true;
      }
      else
      {
        base = url;
        hasFragment = false;
      }
      String query = uri.getRawQuery();
      String result;
      // With no query, a '?' is added unless the base already ends with one. For example, "p#top"
      // becomes "p?hostuin=…&mainroomid=…&subroomid=…#top", and "p?" gets the parameters with no
      // second '?'.
      if (TextUtils.isEmpty(query))
      {
        if (!base.endsWith("?")) {
          roomParams = "?" + roomParams;
        }
        result = hasFragment ? base + roomParams + "#" + urlFragment : base + roomParams;
      }
      else
      {
        // An existing query is extended with '&', unless it already ends with one. For example,
        // "p?x=1#top" becomes "p?x=1&hostuin=…&mainroomid=…&subroomid=…#top".
        result = query.endsWith("&") ? base + roomParams : base + "&" + roomParams;
        if (hasFragment) {
          result = result + "#" + urlFragment;
        }
      }
      return result;
    }
    catch (Exception e)
    {
      Logger2.error("LiveRoomOperativeUIBlock", "pushableWebView: 为banner url添加参数时出错，返回原样url");
      return url;
    }
  }
  
  /**
   * Built once and shared by the plugin icons and the gift-rank icon loads. It has no placeholder
   * images, caches in memory and on disk, decodes as RGB_565, waits 1 ms before loading and fades
   * in over 200 ms.
   */
  final DisplayImageOptions getDisplayOptions()
  {
    if (displayOptions == null)
    {
      DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
      builder.showImageOnLoading(null);
      builder.showImageForEmptyUri(null);
      builder.showImageOnFail(null);
      builder.cacheInMemory(true);
      builder.cacheOnDisk(true);
      builder.considerExifParams(false);
      builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
      builder.delayBeforeLoading(1);
      builder.displayer(new FadeInBitmapDisplayer(200));
      displayOptions = builder.build();
    }
    return displayOptions;
  }
  
  /**
   * Finds the banner container, charge and reward buttons and notice container, creates the notice
   * queue with this block's image provider, and wires the two plugin clicks.
   */
  @Override
  final void onCreate(View view)
  {
    webViewContainer = ((ViewGroup)view.findViewById(R.id.activityWebViewContainer));
    chargePluginImage = ((ImageView)view.findViewById(R.id.charge_plugin_image));
    rewardPluginImage = ((ImageView)view.findViewById(R.id.reward_plugin_image));
    rewardNoticeContainer = ((ViewGroup)view.findViewById(R.id.rewardNoticeContainer));
    rewardNoticeView = new LuckDrawNoticeManager(rewardNoticeContainer, noticeImageProvider);
    rewardPluginImage.setOnClickListener(this);
    chargePluginImage.setOnClickListener(this);
  }
}
