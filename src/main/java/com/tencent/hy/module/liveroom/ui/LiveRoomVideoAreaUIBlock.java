/*
 * Drives the video area of the room page: the player view, static and blurred backgrounds, error
 * text and a follow button. bind looks up the views and routes clicks to onClick, and the
 * lifecycle hooks forward to the GL view and to the VideoPlayController in player, which every
 * method skips when it is null and several also skip while fragment.recBlock.layerOpened is true.
 * onAnchorUpdated starts voice and video for a new anchor and asks AnchorManager for the follow
 * state, while onClick sends follow or unfollow requests. Answers arrive through the two
 * TypedListener fields, which write RankInfo and redraw the button; each is registered just before
 * its request and removed again if the request call returns false. refreshCover puts a half-size
 * copy of the last frame behind the video and stops playback.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.base.Global;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.report.ReportSender;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.blur.BlurImageView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.videoview.ShowGLSurfaceView;
import com.tencent.hy.module.liveroom.util.AnimationUtil;
import com.tencent.hy.module.room.AnchorManager;
import com.tencent.hy.module.room.ListenNumResult;
import com.tencent.hy.module.room.ListenResult;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.huayang.R;
import com.tencent.qt.base.util.RawBitmapUtils;
import com.tencent.qt.base.video.VideoImage;

import java.util.HashMap;
import java.util.Map;

public final class LiveRoomVideoAreaUIBlock extends LiveRoomUIBlock
  implements View.OnClickListener
{
  /**
   * Half-size copy of the latest cover frame shown in blurBackground; this block owns it and
   * recycles it when it is replaced and on release.
   */
  private Bitmap blurBitmap;

  ImageView videoBackground;

  FrameLayout videoContainer;

  TextView errorText;

  private TextView debugText;

  View toolbarToggle;

  private TextView subscribeButton;

  private ImageView lockIcon;

  BlurImageView blurBackground;

  /**
   * Raw video frame that refreshCover turns into the blurred cover; null or empty content makes it
   * fall back to the default drawable.
   */
  VideoImage coverFrame = null;

  ShowGLSurfaceView videoView;

  /**
   * Video and voice controller; every use checks it for null first, and release sets it to null.
   */
  VideoPlayController player;

  private String tag = "LiveRoomVideoAreaUIBlock";

  /**
   * Stays -1 until onCreate computes the pixel height of the video area.
   */
  int videoHeight = -1;

  @Override
  public final void bind(View view, VideoLiveRoomFragment fragment, VideoLiveRoomFragment.OnRoomPageListener listener) {
    super.bind(view, fragment, listener);
    this.toolbarToggle = view.findViewById(R.id.ly_pullrecom_top_iv1);
    this.videoContainer = ((FrameLayout)view.findViewById(R.id.fl_video_view_block));
    this.videoView = ((ShowGLSurfaceView)view.findViewById(R.id.iv_video));
    this.errorText = ((TextView)view.findViewById(R.id.tv_error_text));
    this.debugText = ((TextView)view.findViewById(R.id.debug_show_tv));
    this.videoBackground = ((ImageView)view.findViewById(R.id.iv_video_bkg));
    this.subscribeButton = ((TextView)view.findViewById(R.id.btn_subscribe));
    this.lockIcon = ((ImageView)view.findViewById(R.id.iv_video_lock));
    this.blurBackground = ((BlurImageView)view.findViewById(R.id.drawer_video_bg_iv));
    this.blurBackground.setBlurRadius(3.5F);
    this.blurBackground.setVisibility(View.INVISIBLE);
    this.subscribeButton.setOnClickListener(this);
    this.lockIcon.setOnClickListener(this);
    this.toolbarToggle.setOnClickListener(this);
  }

  @Override
  public final void release()
  {
    // Observers are removed first so a later answer does not reach this block; bind must already
    // have run, since blurBackground is used without a null check.
    NotificationCenter.getInstance().removeObserver(this.refreshSubscriber);
    NotificationCenter.getInstance().removeObserver(this.subscribeSubscriber);

    this.player = null;
    if (this.blurBitmap != null) {
      this.blurBitmap.recycle();
    }
    if (this.coverFrame != null) {
      this.coverFrame.recycle();
    }
    this.blurBackground.clearAnimation();
    super.release();
  }

  @Override
  public final void onClick(View view) {
    // Clicks do nothing outside a room.
    if (!RoomContext.getInstance().isInRoom()) return;
    // lastClickTime is only updated for accepted clicks, so with the last accepted at 1000 ms a
    // tap at 1400 is dropped and one at 1600 goes through.
    if (!LiveRoomUIBlock.isClickIntervalElapsed(this.lastClickTime, System.currentTimeMillis())) {
      return;
    }
    this.lastClickTime = System.currentTimeMillis();
    String action = null;
    if (view == this.subscribeButton) {
      RoomContext.getInstance();
      RankInfo roomInfo = RoomContext.getRoomInfo();
      if (roomInfo != null)
      {
        // subscribed false means not followed yet, so this branch subscribes and the else branch
        // unsubscribes.
        if (!roomInfo.subscribed) {
          AnchorManager manager = (AnchorManager)ServiceLocator.getInstance().get("anchor_service");
          if (manager != null) {
            // The observer is added before the request so an immediate answer is not missed, and
            // removed again when the call returns false; subscribeSubscriber also removes itself
            // on its first event.
            NotificationCenter.getInstance().addObserver(ListenResult.class, this.subscribeSubscriber);
            if (!manager.subscribeAnchor(roomInfo.uin)) {
              NotificationCenter.getInstance().removeObserver(this.subscribeSubscriber);
            }
          }
          action = "subscribe_anchor";
        }
        else
        {
          AnchorManager manager = (AnchorManager)ServiceLocator.getInstance().get("anchor_service");
          if (manager != null) {
            NotificationCenter.getInstance().addObserver(ListenResult.class, this.subscribeSubscriber);
            if (!manager.unsubscribeAnchor(roomInfo.uin)) {
              NotificationCenter.getInstance().removeObserver(this.subscribeSubscriber);
            }
          }
          action = "cancel_subscribe_anchor";
        }

        // The report is sent whether or not the manager was found or the request went out.
        if (roomInfo != null)
          new ReportHelper.ReportBuilder().setAction(action).addParam("roomid", roomInfo.mainRoomId).addParam("sub_room_id", roomInfo.subRoomId).addParam("anchor", roomInfo.uin).report();
      }
    }
    else if (view == this.toolbarToggle) {
      // Only two toolbar states act: SHOWED hides the bar and DISMISSED slides it in. Any other
      // status, such as SHOWING, leaves the bar as it is, while the panel and input steps below
      // run in every case.
      VideoLiveRoomFragment fragment = this.fragment;

      if (fragment.anchorBarBlock.toolbarStatus == LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWED) {
        fragment.hideAnchorBar();
      } else if (fragment.anchorBarBlock.toolbarStatus == LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSED) {
        final LiveRoomAnchorBarUIBlock anchorBar = fragment.anchorBarBlock;
        boolean animationStarted;
        if (anchorBar.toolbarStatus != LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSED) {
          animationStarted = false;
        } else {
          // slide the header bar in from the top while fading it in
          anchorBar.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWING;
          // Status is SHOWING from here, so a second tap during the slide matches neither branch
          // above. The set shares one interpolator: the header moves down from one full own height
          // above its place over 300 ms and is fully opaque after 200 ms.
          AnimationSet animationSet = new AnimationSet(true);
          TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
          translateAnimation.setDuration(300L);
          animationSet.addAnimation(translateAnimation);
          AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
          alphaAnimation.setDuration(200L);
          animationSet.addAnimation(alphaAnimation);
          animationSet.setAnimationListener(new HeaderShowListener(anchorBar));
          // clearAnimation drops any animation still attached to the header before the new one
          // starts.
          anchorBar.headerBar.clearAnimation();
          anchorBar.headerBar.startAnimation(animationSet);
          animationStarted = true;
        }
        if (animationStarted) {
          // The bottom bar is shown and raised above its siblings along with the header, then
          // scheduleToolbarHide is called.
          fragment.bottomBar.setVisibility(View.VISIBLE);
          fragment.bottomBar.bringToFront();
          fragment.scheduleToolbarHide();
        }

      }

      // Runs after any toggle outcome: the gift panel is dismissed, and the chat panel is shown in
      // portrait and hidden otherwise.
      fragment.chatController.dismissGiftPanel();

      if (fragment.orientation == Configuration.ORIENTATION_PORTRAIT) {
        fragment.showChatPanel();
      } else {
        fragment.hideChatPanel();
      }

      fragment.hideInputMethod();
    }

    // Every accepted click ends here, so the toolbar path calls hideInputMethod twice and the
    // follow path once.
    this.fragment.hideInputMethod();
  }

  @Override
  final void onResume() {
    this.videoView.onResume();
  }

  @Override
  final void onPause() {
    this.videoView.onPause();
  }

  @Override
  final void startVideo() {
    // Does nothing without a player, outside a room or while the layer is open; otherwise plays
    // the current room session with both flags false.
    if ((this.player == null) || (!RoomContext.getInstance().isInRoom()) || (this.fragment.recBlock.layerOpened)) return;
    VideoPlayController controller = this.player;
    RoomContext.getInstance();controller.tryPlayVideo(RoomContext.getRoomService(), false, false);
  }

  @Override
  final void stopVideo()
  {
    if (this.player != null)
      this.player.stopVideo(false);
  }

  @Override
  final void onFragmentVisible(boolean visible)
  {
    // While the layer is open, visibility changes are ignored entirely, error text included.
    if (this.fragment.recBlock.layerOpened) return;
    RoomSession session;
    if (visible) {
      if (this.player != null) {
        VideoPlayController controller = this.player;
        RoomContext.getInstance();controller.tryPlayVideo(RoomContext.getRoomService(), false, false);
      }

      // When visible, video is retried, the error text hidden, and voice restarted only when the
      // controller flagged voiceNeedReconnect; clearing the flag afterward makes that restart
      // happen once per flag.
      setErrorVisible(false);

      if ((this.player != null) && (!this.fragment.recBlock.layerOpened)) {
        VideoPlayController controller = this.player;
        RoomContext.getInstance(); session = RoomContext.getRoomService();
        if (controller.voiceNeedReconnect) {
          controller.startVoice(session);
          controller.voiceNeedReconnect = false;
        }
      }
    } else {
      // When hidden, only video stops, voice is left as is, and the error text is shown.
      if (this.player != null) {
        this.player.stopVideo(false);
      }
      setErrorVisible(true);
    }
  }

  @Override
  final void onStart() {
    if (this.player != null) {
      VideoPlayController controller = this.player;
      // Registers the controller's phone-state observer with NotificationCenter when the block
      // starts.
      NotificationCenter.getInstance().addObserver(controller.phoneStateListener);
    }
  }

  @Override
  final void onAnchorUpdated(RoomSession session, boolean withAnimation) {
    // A session without an anchor goes to the teardown at the end.
    if ((session != null) && (session.anchor != null)) {
      if ((this.player != null) && (!this.fragment.recBlock.layerOpened)) {
        // This room id is already playing, so only the views switch. Otherwise voice starts before
        // video, and withAnimation is passed as the third tryPlayVideo flag.
        if (this.player.isPlayingAnchor(session.getAnchorUin())) {
          Logger2.info(this.tag, "onUpdateAnchor, trystartVideo, and right video is string playing.");
          showVideo();
        } else {
          this.player.startVoice(session);
          this.player.tryPlayVideo(session, false, withAnimation);
        }
      }
      RankInfo roomInfo = session.anchor;
      // The button follows the cached subscribed flag at once. refreshSubscriber corrects it when the
      // query answers.
      if (!roomInfo.subscribed) {
        this.subscribeButton.setText(Global.getResources().getString(R.string.follow));
      } else {
        this.subscribeButton.setText(Global.getResources().getString(R.string.has_followed));
      }
      this.subscribeButton.setSelected(roomInfo.subscribed);
      this.subscribeButton.setVisibility(View.VISIBLE);
      long uin = roomInfo.uin;
      AnchorManager manager = (AnchorManager)ServiceLocator.getInstance().get("anchor_service");
      if (manager != null) {
        // Same register-then-request pattern as onClick: removed when queryAnchorSubscribed
        // returns false, otherwise left for refreshSubscriber, which stays registered.
        NotificationCenter.getInstance().addObserver(this.refreshSubscriber);
        RoomContext.getInstance();
        if (!manager.queryAnchorSubscribed(uin, RoomContext.getInstance().getCurrentRoomId())) {
          NotificationCenter.getInstance().removeObserver(this.refreshSubscriber);
        }
      }
      return;
    }
    // No anchor: the follow button is hidden, the static background shows over an invisible video
    // view, any pending follow answer is ignored, and video and voice stop unless the layer is
    // open.
    this.subscribeButton.setVisibility(View.GONE);
    this.videoBackground.setVisibility(View.VISIBLE);
    this.videoView.setVisibility(View.INVISIBLE);
    NotificationCenter.getInstance().removeObserver(this.subscribeSubscriber);
    if ((this.player != null) && (!this.fragment.recBlock.layerOpened)) {
      this.player.stopVideo(false);
      VideoPlayController.stopVoice();
    }
  }

  @Override
  final void refreshCover() {
    // A cover is built only from a non-empty frame while the player reports playing; in every
    // other case the default frame drawable is shown.
    if ((this.coverFrame != null) && (this.coverFrame.content != null) && (this.coverFrame.content.length > 0) && (this.player != null) && (this.player.isPlaying()))
      try {
        // The bytes are decoded at the static VideoImage size into ARGB_4444, then copied at half
        // scale with filtering, so a 640x480 frame becomes 320x240.
        Bitmap decoded = RawBitmapUtils.decodeBitmap(this.coverFrame.content, VideoImage.width, VideoImage.height, Bitmap.Config.ARGB_4444);
        if (decoded != null) {
          Matrix matrix = new Matrix();
          matrix.postScale(0.5F, 0.5F);
          Bitmap scaled = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
          // The previous bitmap is recycled only once its replacement exists, and the full-size
          // decode is freed after the copy.
          if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
          }
          this.blurBitmap = scaled;
          decoded.recycle();
        }
        // If decoding returned null, the previous blurBitmap, possibly null, is set again.
        this.blurBackground.setImageBitmap(this.blurBitmap);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    else {
      this.blurBackground.setImageResource(R.drawable.video_frame_bkg);
    }
    // Whatever cover was chosen, video stops with true, where the other callers here pass false,
    // and voice stops too.
    if (this.player != null) {
      this.player.stopVideo(true);
      VideoPlayController.stopVoice();
    }
  }

  @Override
  final void onPageSwitch(boolean paramBoolean)
  {
    // Acts only when the flag is false; if the current room id is not already playing, video is
    // started before voice, the reverse of the order in onAnchorUpdated.
    if ((this.player != null) && (!paramBoolean))
    {
      VideoPlayController controller = this.player;
      RoomContext.getInstance();
      if (!controller.isPlayingAnchor(RoomContext.getRoomId())) {
        controller = this.player;
        RoomContext.getInstance(); controller.tryPlayVideo(RoomContext.getRoomService(), false, false);
        controller = this.player;
        RoomContext.getInstance();controller.startVoice(RoomContext.getRoomService());
      }
    }
  }

  final void setVideoLayoutParams(LinearLayout.LayoutParams layoutParams) {
    // No-op until bind has found the container.
    if (this.videoContainer != null)
      this.videoContainer.setLayoutParams(layoutParams);
  }

  final void showVideo()
  {
    this.videoBackground.setVisibility(View.GONE);
    this.videoView.setVisibility(View.VISIBLE);
    setErrorVisible(false);

    // The blur is faded only when VISIBLE, and it is set GONE at the end of the fade so later
    // calls skip it.
    if (this.blurBackground.getVisibility() == View.VISIBLE) {
      Animation fadeOut = AnimationUtil.fadeOut(500);
      fadeOut.setAnimationListener(new Animation.AnimationListener()
      {
        public final void onAnimationEnd(Animation animation) {
          LiveRoomVideoAreaUIBlock.this.blurBackground.setVisibility(View.GONE);
        }

        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationStart(Animation animation) {
        }
      });
      this.blurBackground.startAnimation(fadeOut);
    }
  }

  private void setErrorVisible(boolean visible) {
    if (this.errorText != null)
      this.errorText.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  final void onCreate(View view)
  {
    // The video height is three quarters of the shorter screen side, so rotation does not change
    // it: 1080x1920 gives 810. The swap makes width the shorter side.
    WindowManager windowManager = (WindowManager)this.fragment.getContext().getSystemService(Context.WINDOW_SERVICE);

    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    if (width > height) {
      int swap = height;
      height = width;
      width = swap;
    }
    // Integer division drops the remainder: 1081 * 3 / 4 gives 810.
    this.videoHeight = (width * 3 / 4);
    Logger2.verbose(this.tag, "OnCreate ScreenWidth ScreenHeight mVideoHeight: " + width + " " + height + " " + this.videoHeight);
    // The width, height and video height are also sent as a ScreenResolution event through the
    // beacon_report service.
    ReportSender reportSender = (ReportSender)ServiceLocator.getInstance().get("beacon_report");
    Map map = new HashMap<>();
    map.put("ScreenWidth ScreenHeight mVideoHeight: ", width + " " + height + " " + this.videoHeight);
    reportSender.reportEventWithParams("ScreenResolution", map);
    // The height has a floor of 240 pixels: a 300-pixel side gives 225, which is raised to 240.
    if (this.videoHeight >= 240)
      setVideoLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.videoHeight));
    else
      setVideoLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 240));
  }

  /**
   * Answers to subscribe-state queries. Failed results, a missing room info or another anchor's
   * uin are ignored. Otherwise listenerCount and subscribed are copied into the room's RankInfo and the
   * button is redrawn.
   */
  private TypedListener<ListenNumResult> refreshSubscriber = new TypedListener<ListenNumResult>(ListenNumResult.class) {
    // Unlike subscribeSubscriber it stays registered after an answer, so later ListenNumResult
    // events for this anchor keep updating the button until release removes it.
    public final void onEvent(ListenNumResult event) {
      RoomContext.getInstance();
      RankInfo roomInfo = RoomContext.getRoomInfo();
      if ((event.result != 0) || (roomInfo == null) || (roomInfo.uin != event.anchorUin)) {
        return;
      }
      Logger2.info(LiveRoomVideoAreaUIBlock.this.tag, "subscribeStateSubscriber， Refresh succ！event.subscribed：" + event.subscribed);
      roomInfo.listenerCount = event.listenNum;
      roomInfo.subscribed = event.subscribed;

      LiveRoomVideoAreaUIBlock.this.subscribeButton.setVisibility(View.VISIBLE);
      if (!roomInfo.subscribed) {
        LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(Global.getResources().getString(R.string.follow));
      }
      else {
        LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(Global.getResources().getString(R.string.has_followed));
      }
      LiveRoomVideoAreaUIBlock.this.subscribeButton.setSelected(roomInfo.subscribed);
    }
  };

  /**
   * Handles the answer to a follow or unfollow request. It unregisters itself on the first
   * ListenResult, success or not, so each request's registration serves one answer, and it does
   * not compare the anchor uin.
   */
  private TypedListener<ListenResult> subscribeSubscriber = new TypedListener<ListenResult>(ListenResult.class) {
    public final void onEvent(ListenResult event) {
      NotificationCenter.getInstance().removeObserver(this);
      RoomContext.getInstance();
      RankInfo roomInfo = RoomContext.getRoomInfo();
      if ((event.result != 0) || (roomInfo == null)) {
        return;
      }
      // listenerNum and the subscribed flag are copied into the room's RankInfo before the button
      // is redrawn.
      roomInfo.listenerCount = event.listenerNum;
      roomInfo.subscribed = event.subscribed;

      LiveRoomVideoAreaUIBlock.this.subscribeButton.setVisibility(View.VISIBLE);
      if (!roomInfo.subscribed) {
        LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(Global.getResources().getString(R.string.follow));
      }
      else {
        LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(Global.getResources().getString(R.string.has_followed));
      }
      // No toast in landscape. The toast reads the subscribed flag just written, so it names the
      // new state.
      if ((LiveRoomVideoAreaUIBlock.this.fragment.orientation != Configuration.ORIENTATION_LANDSCAPE)) {
    	  RoomContext.getInstance();
        if (RoomContext.getRoomInfo() != null) {
          RoomContext.getInstance();
          if (!RoomContext.getRoomInfo().subscribed)
            UIUtil.showToastById(R.string.unsubscribe_successed);
          else {
            UIUtil.showToastById(R.string.subscribe_successed);
          }
        }
      }
      // The selected state is set last, from the flag written above.
      LiveRoomVideoAreaUIBlock.this.subscribeButton.setSelected(roomInfo.subscribed);
    }
  };
}
