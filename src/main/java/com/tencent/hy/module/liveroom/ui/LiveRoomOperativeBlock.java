package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
  private TypedListener<pbactivitylayer.ActivityExt> activityNotification = new TypedListener(pbactivitylayer.ActivityExt.class)
  {
    @Override
    public final void onEvent(Object paramAnonymousObject)
    {
      pbactivitylayer.ActivityExt localActivityExt = (pbactivitylayer.ActivityExt)paramAnonymousObject;
      if (localActivityExt.type.get() == 4) {
        LiveRoomOperativeBlock.this.rewardNoticeView.enqueue(localActivityExt.ex.get().toByteArray());
      }
    }
  };
  public GiftActivityController activityController;
  View giftRankView;
  ImageView giftRankButton;
  TextView giftRankText;
  private TypedListener<ExtraPayload> openPageNotification = new TypedListener(ExtraPayload.class)
  {
    @Override
    public final void onEvent(Object paramAnonymousObject)
    {
      ExtraPayload localPayload = (ExtraPayload)paramAnonymousObject;
      if (("openpage".equals(localPayload.tag)) && ("roomOperation".equals(localPayload.url)) && (LiveRoomOperativeBlock.this.activityController != null))
      {
        String str = localPayload.extras.getString("url", "");
        int i = "true".equals(localPayload.extras.getString("isFullScreen", "")) ? LiveRoomOperativeBlock.this.fragment.rootView.getBottom()
            : LiveRoomOperativeBlock.this.fragment.getChatBottomOffset();
        GiftActivityController localGiftActivityController = LiveRoomOperativeBlock.this.activityController;
        int j = LiveRoomOperativeBlock.this.fragment.orientation;
        RoomContext.getInstance();
        RankInfo localRankInfo = RoomContext.getRoomInfo();
        if (localGiftActivityController.activityInfo != null)
        {
          localGiftActivityController.state = 1;
          localGiftActivityController.showActivityDialog(str, j, i, localRankInfo);
        }
      }
    }
  };
  private ImageView rewardPluginImage;
  private ViewGroup rewardNoticeContainer;
  private LuckDrawNoticeManager rewardNoticeView;
  private ViewGroup webViewContainer;
  int visibility = View.GONE;
  PushWebView offlineWebView;
  private LuckDrawNoticeImageProvider noticeImageProvider = new LuckDrawImageProvider();
  private DisplayImageOptions displayOptions;
  private TypedListener<GiftService.GiftRank> giftRankNotification = new GiftRankListener(this, GiftService.GiftRank.class);
  private ImageView vodPluginImage;
  private int webViewHeight;
  
  @Override
  public final void bind(View paramView, VideoLiveRoomFragment paramVideoLiveRoomFragment, VideoLiveRoomFragment.OnRoomPageListener paramOnRoomPageListener)
  {
    super.bind(paramView, paramVideoLiveRoomFragment, paramOnRoomPageListener);
    giftRankView = paramView.findViewById(R.id.gift_rank);
    giftRankButton = ((ImageView)paramView.findViewById(R.id.btn_gift_rank));
    giftRankText = ((TextView)paramView.findViewById(R.id.tv_gift_rank));
    vodPluginImage = ((ImageView)paramView.findViewById(R.id.vod_plugin_image));
    giftRankView.setOnClickListener(this);
    vodPluginImage.setOnClickListener(this);
  }
  
  @Override
  public final void release()
  {
    clearWebView();
    if (rewardNoticeView != null) {
      rewardNoticeView.release();
    }
    if (activityController != null)
    {
      GiftActivityController localGiftActivityController = activityController;
      localGiftActivityController.dismissActivityDialog();
      if (localGiftActivityController.fragmentRef != null)
      {
        localGiftActivityController.fragmentRef.clear();
        localGiftActivityController.fragmentRef = null;
      }
      if (localGiftActivityController.giftBtnRef != null)
      {
        localGiftActivityController.giftBtnRef.clear();
        localGiftActivityController.giftBtnRef = null;
      }
      if (localGiftActivityController.tipsViewRef != null)
      {
        localGiftActivityController.tipsViewRef.clear();
        localGiftActivityController.tipsViewRef = null;
      }
      activityController = null;
    }
    NotificationCenter.getInstance().removeObserver(activityNotification);
    NotificationCenter.getInstance().removeObserver(openPageNotification);
    NotificationCenter.getInstance().removeObserver(giftRankNotification);
    super.release();
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (!RoomContext.getInstance().isInRoom()) {
      return;
    }
    if (!isClickIntervalElapsed(lastClickTime, System.currentTimeMillis())) {
      return;
    }
    lastClickTime = System.currentTimeMillis();
    if (paramView == rewardPluginImage)
    {
      if (activityController != null)
      {
        int i = fragment.getChatBottomOffset();
        GiftActivityController localGiftActivityController = activityController;
        int j = fragment.orientation;
        RoomContext.getInstance();
        RankInfo localRankInfo = RoomContext.getRoomInfo();
        if (localGiftActivityController.activityInfo != null)
        {
          localGiftActivityController.state = 1;
          localGiftActivityController.showActivityDialog("http://live.example/activity/app_mobile/luckydraw/mini.html?fromid=0", j, i, localRankInfo);
        }
      }
    }
    else if (paramView == chargePluginImage)
    {
      if (activityController != null)
      {
        GiftActivityController localGiftActivityController = activityController;
        String str = (String)paramView.getTag(R.id.activity_url);
        int k = fragment.orientation;
        RoomContext.getInstance();
        RankInfo localRankInfo = RoomContext.getRoomInfo();
        if (localGiftActivityController.activityInfo != null)
        {
          localGiftActivityController.state = 1;
          localGiftActivityController.showActivityDialog(str == null
              ? "http://live.example/app_pc/activity/rechargev2-m.html?from=app_android" : str, k, -1, localRankInfo);
        }
      }
    }
    else if (paramView == giftRankView)
    {
      if (activityController != null)
      {
        GiftActivityController localGiftActivityController = activityController;
        int m = fragment.orientation;
        RoomContext.getInstance();
        RankInfo localRankInfo = RoomContext.getRoomInfo();
        localGiftActivityController.state = 1;
        localGiftActivityController.showActivityDialogFull("http://live.example/v2/m/gift-rank.html", null, true, m, -1, localRankInfo, -1, null, R.style.FullScreenDialogAnimationStyle);
      }
    }
    else if ((paramView == vodPluginImage) && (activityController != null))
    {
      GiftActivityController localGiftActivityController = activityController;
      int n = fragment.orientation;
      RoomContext.getInstance();
      RankInfo localRankInfo = RoomContext.getRoomInfo();
      localGiftActivityController.state = 1;
      localGiftActivityController.showActivityDialog(String.format("http://live.example/app_mobile/song/index.html?fromid=0&uin=%d", new Object[] { Long.valueOf(AccountManager.getInstance().getUin()) }), n, -1, localRankInfo);
    }
    fragment.hideInputMethod();
  }
  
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
  
  @Override
  final void onStart()
  {
    NotificationCenter.getInstance().addObserver(activityNotification);
    NotificationCenter.getInstance().addObserver(openPageNotification);
  }
  
  @Override
  final void onAnchorUpdated(RoomSession paramRoomSession, boolean paramBoolean)
  {
    RankInfo localRankInfo;
    if (paramRoomSession == null) {
      localRankInfo = null;
    } else {
      localRankInfo = paramRoomSession.anchor;
    }
    if (localRankInfo != null)
    {
      vodPluginImage.setVisibility(View.VISIBLE);
      if (fragment.orientation != Configuration.ORIENTATION_LANDSCAPE)
      {
        NotificationCenter.getInstance().addObserver(giftRankNotification);
        GiftService localGiftService = GiftService.getInstance();
        long l = localRankInfo.uin;
        ProtocolGiftRank.GetWeekAnchorRankReq localRankReq = new ProtocolGiftRank.GetWeekAnchorRankReq();
        localRankReq.anchor_uin.set((int)l);
        WnsRequest localWnsRequest = WnsRequest.obtain();
        localWnsRequest.cmd = "huayang.commproxy.noauth.0x45c_0x1";
        localWnsRequest.receiver = new GiftService$15(localGiftService);
        localWnsRequest.wnsReceiver = new GiftService$14(localGiftService);
        localWnsRequest.withMessage(localRankReq);
      }
      else
      {
        setVisibility(View.GONE);
      }
    }
    else
    {
      vodPluginImage.setVisibility(View.GONE);
      giftRankView.setVisibility(View.GONE);
    }
    updateActivityInfo(localRankInfo);
  }
  
  final void setChargeVisible(boolean paramBoolean)
  {
    if (chargePluginImage != null) {
      chargePluginImage.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
    }
  }
  
  final void setRewardVisible(boolean paramBoolean)
  {
    if (rewardPluginImage != null) {
      rewardPluginImage.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
    }
  }
  
  private static void setTagUrl(View paramView, String paramString)
  {
    if (paramView != null) {
      paramView.setTag(R.id.activity_url, paramString);
    }
  }
  
  final void setVisibility(int paramInt)
  {
    visibility = paramInt;
    giftRankView.setVisibility(paramInt);
  }
  
  final void setChatVisible(boolean paramBoolean)
  {
    if (webViewContainer != null) {
      webViewContainer.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
    }
  }

  final void setOperationVisible(boolean paramBoolean)
  {
    setChargeVisible(paramBoolean);
    setRewardVisible(paramBoolean);
    setVodVisible(paramBoolean);
  }

  final void setVodVisible(boolean paramBoolean)
  {
    if (vodPluginImage != null)
    {
      ImageView localImageView = vodPluginImage;
      int i;
      if (paramBoolean)
      {
        RoomContext.getInstance();
        if (RoomContext.getRoomInfo() != null) {
          i = View.VISIBLE;
        } else {
          i = View.GONE;
        }
      }
      else
      {
        i = View.GONE;
      }
      localImageView.setVisibility(i);
    }
  }
  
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
  
  final void updateActivityInfo(RankInfo paramRankInfo)
  {
    if (paramRankInfo == null)
    {
      setChargeVisible(false);
      setRewardVisible(false);
      clearWebView();
      return;
    }
    if (activityController != null) {
      onOperActivity(activityController.activityInfo);
    }
    if (activityController != null)
    {
      GiftActivityController localGiftActivityController = activityController;
      if ((localGiftActivityController.state == 1) && (localGiftActivityController.fragmentRef != null))
      {
        Fragment localFragment = (Fragment)localGiftActivityController.fragmentRef.get();
        if (localFragment != null)
        {
          FragmentManager localFragmentManager = localFragment.getFragmentManager();
          if ((localFragmentManager != null) && (localFragmentManager != null))
          {
            Fragment localDialog = localFragmentManager.findFragmentByTag("OPR_ACTIVITY_DIALOG");
            if ((localDialog != null) && ((localDialog instanceof OperActivityDialogFragment)))
            {
              OperActivityDialogFragment localDialogFragment = (OperActivityDialogFragment)localDialog;
              if (paramRankInfo != null)
              {
                localDialogFragment.anchorUin = paramRankInfo.uin;
                localDialogFragment.loadUrlWithParams();
              }
              else
              {
                localDialogFragment.dismissAllowingStateLoss();
              }
            }
          }
        }
      }
    }
    LiveRoomService localLiveRoomService = (LiveRoomService)DefaultServiceLocator.getInstance().get("liveroom_service");
    if (localLiveRoomService != null)
    {
      localLiveRoomService.activityCallback = this;
      long l1 = paramRankInfo == null ? 0L : paramRankInfo.uin;
      long l2 = RoomContext.getInstance().getCurrentRoomId();
      RoomContext.getInstance();
      long l3 = RoomContext.getSubRoomId();
      ProtocalOperActivity.ActivityReq localActivityReq = new ProtocalOperActivity.ActivityReq();
      localActivityReq.uint64_last_update.set(localLiveRoomService.lastActivityTime);
      localActivityReq.uint32_version_code.set(BasicUtils.getVersionCode(AppUtils.getApplication()));
      localActivityReq.uint64_uin.set(AccountManager.getInstance().getUin());
      localActivityReq.uint64_main_room_id.set(l2);
      localActivityReq.uint64_sub_room_id.set(l3);
      localActivityReq.uint64_anchor_uin.set(l1);
      Logger2.info("LiveRoomService", "getOpreActivityInfo");
      CsRequest localCsRequest = new CsRequest();
      localCsRequest.cmd = 20480;
      localCsRequest.subCmd = 4;
      localCsRequest.responseCallback = new OperActivityResponseCallback(localLiveRoomService);
      localCsRequest.timeoutCallback = new OperActivityTimeoutCallback(localLiveRoomService);
      localCsRequest.setPayload(localActivityReq);
    }
  }
  
  @Override
  public final void onOperActivity(OperActivityInfo paramOperActivityInfo)
  {
    if (activityController != null)
    {
      GiftActivityController localGiftActivityController = activityController;
      localGiftActivityController.activityInfo = paramOperActivityInfo;
      VideoLiveRoomFragment localVideoLiveRoomFragment = localGiftActivityController.getLiveRoomFragment();
      if ((paramOperActivityInfo != null) && (paramOperActivityInfo.getChargeTipsInfo() != null) && (localVideoLiveRoomFragment != null))
      {
        LiveBottomBarController localLiveBottomBarController = localVideoLiveRoomFragment.getLiveBottomBarController();
        if (localLiveBottomBarController != null) {
          localLiveBottomBarController.dialogCallback = new GiftActivityCondition(localGiftActivityController);
        }
      }
      localGiftActivityController.updateChargeTips();
    }
    boolean bool1 = isActivityEnabled();
    boolean bool2 = (bool1) && (paramOperActivityInfo != null) && (paramOperActivityInfo.hasChargePlugin()) && (!GlobalFlags.enabled);
    boolean bool3 = (bool1) && (paramOperActivityInfo != null) && (paramOperActivityInfo.hasRewardPlugin()) && (!GlobalFlags.enabled);
    boolean bool4 = (bool1) && (paramOperActivityInfo != null) && (!TextUtils.isEmpty(paramOperActivityInfo.getImageUrl()));
    setChargeVisible(bool2);
    setRewardVisible(bool3);
    if ((bool4) && (paramOperActivityInfo.getActivityUrl() != null))
    {
      String str = appendRoomParams(paramOperActivityInfo.getActivityUrl());
      if (webViewContainer != null)
      {
        if (offlineWebView == null)
        {
          Context localContext = AppUtils.getApplication().getApplicationContext();
          offlineWebView = new PushWebView(localContext);
          Object localObject = ServiceLocator.getInstance().get("account_service");
          if (localObject != null)
          {
            Account localAccount = (Account)localObject;
            byte[] arrayOfByte = Account.getTicket();
            String str2 = arrayOfByte != null ? new String(arrayOfByte) : "";
            offlineWebView.setLoginInfo(localAccount.userInfo.uin, str2);
            offlineWebView.syncCookies();
          }
          offlineWebView.setHorizontalScrollBarEnabled(false);
          offlineWebView.setVerticalScrollBarEnabled(false);
          offlineWebView.setJsBridgeListener(new OperativeJsBridgeListener(this));
          if (webViewHeight <= 0) {
            webViewHeight = (int)(offlineWebView.getResources().getDisplayMetrics().density * 60.0F + 0.5D);
          }
          webViewContainer.removeAllViews();
          ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight);
          webViewContainer.addView(offlineWebView, localLayoutParams);
          Logger2.debug("LiveRoomOperativeUIBlock", "pushableWebView还未添加到容器中，创建并添加");
        }
        if (!TextUtils.equals((String)offlineWebView.getTag(), str))
        {
          Logger2.debug("LiveRoomOperativeUIBlock", "pushableWebView: load url = " + str);
          offlineWebView.loadUrl(str);
          offlineWebView.setTag(str);
        }
      }
    }
    else
    {
      clearWebView();
    }
    if (bool2)
    {
      if (paramOperActivityInfo.getChargeTipsInfo() != null) {
        setTagUrl(chargePluginImage, paramOperActivityInfo.getChargeTipsInfo().getTarget_url());
      } else {
        setTagUrl(chargePluginImage, null);
      }
      loadPluginIcon(chargePluginImage, paramOperActivityInfo.getChargePluginIcon());
    }
    if (bool3) {
      loadPluginIcon(rewardPluginImage, paramOperActivityInfo.getRewardPluginIcon());
    }
  }
  
  private void loadPluginIcon(ImageView paramImageView, String paramString)
  {
    if ((paramImageView == null) || (TextUtils.equals((String)paramImageView.getTag(R.id.image_url_tag_key), paramString))) {
      return;
    }
    paramImageView.setTag(R.id.image_url_tag_key, paramString);
    ImageLoader.getInstance().displayImage(paramString, paramImageView, getDisplayOptions());
  }
  
  final boolean isActivityEnabled()
  {
    RoomContext.getInstance();
    return (RoomContext.getRoomInfo() != null) && (fragment != null) && (fragment.orientation != Configuration.ORIENTATION_LANDSCAPE);
  }
  
  // Appends host and room ids to the query of the url, keeping any fragment at the end.
  private static String appendRoomParams(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return paramString;
    }
    RoomContext.getInstance();
    long l = RoomContext.getRoomId();
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = Long.valueOf(l);
    arrayOfObject[1] = RoomContext.getInstance().getCurrentRoomId();
    RoomContext.getInstance();
    arrayOfObject[2] = RoomContext.getSubRoomId();
    String str = String.format("hostuin=%d&mainroomid=%d&subroomid=%d", arrayOfObject);
    try
    {
      URI localURI = new URI(paramString);
      String strFragment = localURI.getFragment();
      boolean bool;
      String str2;
      int i;
      if ((strFragment != null) && ((i = paramString.lastIndexOf("#")) >= 0))
      {
        str2 = paramString.substring(0, i);
        bool = true;
      }
      else
      {
        str2 = paramString;
        bool = false;
      }
      String strQuery = localURI.getRawQuery();
      String str3;
      if (TextUtils.isEmpty(strQuery))
      {
        if (!str2.endsWith("?")) {
          str = "?" + str;
        }
        str3 = bool ? str2 + str + "#" + strFragment : str2 + str;
      }
      else
      {
        str3 = strQuery.endsWith("&") ? str2 + str : str2 + "&" + str;
        if (bool) {
          str3 = str3 + "#" + strFragment;
        }
      }
      return str3;
    }
    catch (Exception localException)
    {
      Logger2.error("LiveRoomOperativeUIBlock", "pushableWebView: 为banner url添加参数时出错，返回原样url");
      return paramString;
    }
  }
  
  final DisplayImageOptions getDisplayOptions()
  {
    if (displayOptions == null)
    {
      DisplayImageOptions.Builder localBuilder = new DisplayImageOptions.Builder();
      localBuilder.showImageOnLoading((Drawable)null);
      localBuilder.showImageForEmptyUri((Drawable)null);
      localBuilder.showImageOnFail((Drawable)null);
      localBuilder.cacheInMemory(true);
      localBuilder.cacheOnDisk(true);
      localBuilder.considerExifParams(false);
      localBuilder = localBuilder.bitmapConfig(Bitmap.Config.RGB_565);
      localBuilder.delayBeforeLoading(1);
      localBuilder.displayer(new FadeInBitmapDisplayer(200));
      displayOptions = localBuilder.build();
    }
    return displayOptions;
  }
  
  @Override
  final void onCreate(View paramView)
  {
    webViewContainer = ((ViewGroup)paramView.findViewById(R.id.activityWebViewContainer));
    chargePluginImage = ((ImageView)paramView.findViewById(R.id.charge_plugin_image));
    rewardPluginImage = ((ImageView)paramView.findViewById(R.id.reward_plugin_image));
    rewardNoticeContainer = ((ViewGroup)paramView.findViewById(R.id.rewardNoticeContainer));
    rewardNoticeView = new LuckDrawNoticeManager(rewardNoticeContainer, noticeImageProvider);
    rewardPluginImage.setOnClickListener(this);
    chargePluginImage.setOnClickListener(this);
  }
}
