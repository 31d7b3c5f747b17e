/*
 * Drives the drawer for switching rooms and the swipe hint bar. bind wires two callbacks into
 * LiveRoomChangeRoomLayout: a display listener that reacts to drag progress, opening and closing,
 * and an audio/video status controller that plays recommended anchors and joins the room the user
 * picks. Drawer progress scrolls the main page down, fades in a blurred snapshot of the interact
 * block and fades in the top video image. Recommended anchors are fetched through RoomJoinHelper,
 * and player messages come back through handleVideoMessage. The fields layerOpened, layerProgress
 * and videoStopped carry state between these callbacks.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.blur.BlurImageView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.badge2.BadgeManager;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.liveroom.adapter.RecAnchorPageAdapter;
import com.tencent.hy.module.liveroom.util.AnimationUtil;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.base.util.RawBitmapUtils;
import com.tencent.qt.base.video.VideoImage;
import com.tencent.qt.framework.network.Network;

/**
 * UI block for the room-switching drawer, the swipe hint bar and the shrink animation played when
 * the user picks a recommended anchor. Every view field stays null when bind returns early; resume,
 * pause and release check for that, the other callbacks assume bind ran past the reporting check.
 */
public final class RoomChangeRoomUIBlock extends LiveRoomUIBlock {

    /**
     * log tag
     */
    private final String logTag = "RoomChangeRoomUIBlock";
    /**
     * 切换直播间提示展示时间记录
     */
    private final String tipsPrefKey = "hy_room_last_shown_cr_tips";
    /**
     * 更多主播初始化
     */
    boolean recAnchorsLoaded = false;
    /**
     * 重新拉取推荐主播的间隔(秒)
     */
    private final int recAnchorRefreshInterval = 150;
    /**
     * 直播间主布局
     */
    LinearLayout mainPageLayout;

    /**
     * 切直播间抽屉下合成图片内的模糊背景视图
     */
    BlurImageView blurBgView;
    /**
     * 切直播间抽屉合成图片内上面及左面的视频直播间
     */
    ImageView topVideoView;
    /**
     * 切直播间操作抽屉
     */
    LiveRoomChangeRoomLayout changeRoomLayout;
    /**
     * 切直播间缩小动画视图
     */
    ImageView changeRoomAnimImage;
    /**
     * 切直播间动画提示
     */
    LinearLayout changeRoomTipLayout;
    /**
     * 上一次切换时的模糊背景
     */
    Bitmap lastBlurBitmap;
    /**
     * 是否展开抽屉
     */
    boolean layerOpened;
    /**
     * 上一次抽屉展开进度
     */
    float layerProgress;
    /**
     * 动画距离顶部的margin
     */
    int animTopMargin;
    /**
     * ui操作辅助类
     */
    RoomJoinHelper actionHelper;
    /**
     * 推荐主播视频播放
     */
    VideoPlayController recVideoPlayer;
    /**
     * 抽屉内视频是否已停止
     */
    boolean videoStopped;
    /**
     * 上一次拉取推荐主播的时间(秒)
     */
    long lastRecAnchorTime;
    /**
     * 底层父容器, 用于截屏
     */
    private FrameLayout interactBlock;
    /**
     * 是否待展示提示
     */
    private boolean tipsPending;
    /**
     * Created lazily by showTips and reused; scrolls mainPageLayout from 0 to -50dp over 500 ms.
     * hideTips and release cancel it.
     */
    private ValueAnimator showTipsAnimator;
    /**
     * Created lazily by hideTips; scrolls the main page from -50dp back to 0 in 250 ms and hides
     * the tip layout when it ends or is cancelled.
     */
    private ValueAnimator hideTipsAnimator;
    /**
     * A single runnable, built the first time showTips runs with autoHide and posted with a 3 s
     * delay. A later showTips without autoHide removes it, and so does release.
     */
    private Runnable hideTipsTask;

    @Override
    final void onResume() {
        if (changeRoomLayout == null) {
            return;
        }
        // Only the drawer's anchor video view gets the resume; the pause below mirrors it.
        changeRoomLayout.anchorVideoView.onResume();
    }

    @Override
    final void onPause() {
        if (changeRoomLayout == null) {
            return;
        }
        changeRoomLayout.anchorVideoView.onPause();
    }

    @Override
    final void startVideo() {
        // Acts only while the drawer is open. The current node's room is played unless
        // isPlayingAnchor already reports that anchor, so repeated calls do not issue a second
        // play request.
        if (changeRoomLayout != null && layerOpened) {
            // 开始播视频
            if (recVideoPlayer != null) {
                RecAnchorNode cur = changeRoomLayout.getCurNode();
                if (cur != null && cur.roomInfo != null
                        && !recVideoPlayer.isPlayingAnchor(cur.anchorUin)) {
                    recVideoPlayer.tryPlayVideo(cur.roomInfo, false, false);
                }
            }
        }
    }

    @Override
    final void stopVideo() {
        if (changeRoomLayout == null || !layerOpened) {
            return;
        }
        if (layerOpened) {
            // Unlike stopVideoAndVoice, this leaves voice running. videoStopped stays true until
            // onHideStart clears it, so isVideoPaused reports true in the meantime.
            videoStopped = true;
            if (recVideoPlayer != null) {
                LiveRoomChangeRoomLayout.DebugPanel.log("stopVideo");
                // 停止视频数据接收
                recVideoPlayer.stopVideo(false);
            }
            if (changeRoomLayout != null) {
                changeRoomLayout.onVideoStopped(changeRoomLayout.getCurNode());
            }
        }
    }

    @Override
    public final void release() {
        // The base release runs first. Even when bind returned early, the helper and player
        // references are still dropped.
        super.release();
        if (changeRoomLayout == null) {
            recVideoPlayer = null;
            actionHelper = null;
            return;
        }

        changeRoomLayout.layerDisplayListener = null;
        changeRoomLayout.avStatusController = null;

        // Animators are cancelled only while running, and view animations are cleared, so that no
        // callback touches views after release.
        if (changeRoomLayout.showAnimator != null && changeRoomLayout.showAnimator.isRunning()) {
            changeRoomLayout.showAnimator.cancel();
        }
        if (changeRoomLayout.hideAnimator != null && changeRoomLayout.hideAnimator.isRunning()) {
            changeRoomLayout.hideAnimator.cancel();
        }
        changeRoomLayout.closeButton.clearAnimation();
        changeRoomLayout.changeAnchorAnimView.clearAnimation();
        changeRoomLayout.detailLayout.clearAnimation();
        changeRoomLayout.anchorNameView.clearAnimation();
        changeRoomLayout.anchorDescribeView.clearAnimation();
        changeRoomLayout.onlineView.clearAnimation();
        // scaledBitmap and videoImage are the frames that handleVideoMessage stores on the layout;
        // this block recycles them.
        if (changeRoomLayout.scaledBitmap != null) {
            changeRoomLayout.scaledBitmap.recycle();
            changeRoomLayout.scaledBitmap = null;
        }
        if (changeRoomLayout.videoImage != null) {
            changeRoomLayout.videoImage.recycle();
            changeRoomLayout.videoImage = null;
            // currentAnchorId is reset together with the frame it was set alongside in
            // handleVideoMessage.
            changeRoomLayout.currentAnchorId = 0L;
        }
        LiveRoomChangeRoomLayout.DebugPanel debugPanel = changeRoomLayout.debugPanel;
        // The debug panel's buffered messages are dropped and its pending main-thread runnable is
        // removed.
        debugPanel.messages.clear();
        if (debugPanel.runnable != null) {
            ThreadManager.getInstance().removeMainCallbacks(debugPanel.runnable);
        }
        // A non-null changeRoomLayout means bind ran to completion, so these views are assumed to
        // be set.
        changeRoomAnimImage.clearAnimation();
        changeRoomTipLayout.clearAnimation();
        if (showTipsAnimator != null && showTipsAnimator.isRunning()) {
            showTipsAnimator.cancel();
        }
        if (hideTipsAnimator != null && hideTipsAnimator.isRunning()) {
            hideTipsAnimator.cancel();
        }
        // Removes the delayed auto-hide posted by showTips so that hideTips does not run after
        // release.
        if (hideTipsTask != null) {
            ThreadManager.getInstance().removeMainCallbacks(hideTipsTask);
        }
        // lastBlurBitmap is the snapshot captured in onProgress, and this block recycles it.
        if (lastBlurBitmap != null) {
            lastBlurBitmap.recycle();
            lastBlurBitmap = null;
        }
        recVideoPlayer = null;
        actionHelper = null;
    }

    @Override
    public final void bind(View view, VideoLiveRoomFragment roomFragment,
            VideoLiveRoomFragment.OnRoomPageListener listener) {
        super.bind(view, roomFragment, listener);
        // When reporting is off, every view field stays null and no drawer callbacks or tip state
        // are set up.
        if (!AppConfig.enableReporting) {
            return;
        }

        mainPageLayout = (LinearLayout) view.findViewById(R.id.main_page_layout);

        blurBgView = (BlurImageView) view.findViewById(R.id.drawer_interact_bg_iv);
        blurBgView.setBlurRadius(5);

        interactBlock = (FrameLayout) view.findViewById(R.id.fl_interact_block);
        // Enabling the drawing cache lets captureTopBitmap snapshot the interact block; the black
        // background fills its transparent areas.
        interactBlock.setDrawingCacheBackgroundColor(Color.BLACK);
        interactBlock.setDrawingCacheEnabled(true);

        topVideoView = (ImageView) view.findViewById(R.id.drawer_video_top_iv);
        changeRoomAnimImage = (ImageView) view.findViewById(R.id.changRoom_video_anim_iv);
        changeRoomTipLayout = (LinearLayout) view.findViewById(R.id.changeroom_tip_layout);

        changeRoomLayout = (LiveRoomChangeRoomLayout) view.findViewById(R.id.changroom_layout);
        // 抽屉监听回调
        changeRoomLayout.setLayerDisplayListener(new LiveRoomChangeRoomLayout.LayerDisplayListener() {
            @Override
            public void onInitMargin(int margin) {
                // The drawer supplies the top margin for the shrink image. It is stored in
                // animTopMargin so onOpenEnd can apply it again.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) changeRoomAnimImage.getLayoutParams();
                params.setMargins(0, margin, 0, 0);
                changeRoomAnimImage.setLayoutParams(params);
                animTopMargin = margin;
            }

            @Override
            public void onOpenStart() {
                Logger2.info(logTag, "onLayerOpenStart");
                // layerOpened is set before the other blocks are notified, because
                // stopVideoAndVoice, startVideo and onRoomInfo act only while it is true.
                layerOpened = true;
                hideTips();
                // 通知其它视图抽屉已打开
                for (LiveRoomUIBlock block : fragment.blocks) {
                    block.onLayerOpened();
                }
                fragment.hideInputMethod();
                fragment.hideAnchorBar();
                fragment.hideChatPanel();

                // 超过间隔时间重新拉取
                if (System.currentTimeMillis() / 1000 - lastRecAnchorTime > recAnchorRefreshInterval) {
                    // The age is in seconds since the last first-page load. For example, last 1000
                    // and now 1151 gives 151 > 150, so it reloads, while now 1150 does not. After
                    // onDetached sets the time to 0, the next open reloads.
                    loadRecAnchors(false);
                }
            }

            @Override
            public void onOpenEnd() {
                Logger2.info(logTag, "onLayerOpenEnd");
                // Applies the margin from onInitMargin again once the drawer has finished opening.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) changeRoomAnimImage.getLayoutParams();
                params.setMargins(0, animTopMargin, 0, 0);
                changeRoomAnimImage.setLayoutParams(params);
            }

            @Override
            public void setTouchHandler(View.OnTouchListener touchHandler) {
                if (fragment != null) {
                    // The drawer's touch handler is attached to the video block's toolbar toggle
                    // view; without a fragment nothing is attached.
                    fragment.videoBlock.toolbarToggle.setOnTouchListener(touchHandler);
                }
            }

            @Override
            public void onProgress(float progress) {
                Logger2.debug(logTag, "onLayerProgress, progress:" + progress);

                hideTips();

                // 滚动显示主页面
                int maxHeroHeight = DensityUtils.dp2px(fragment.getContext(), 50);
                // The main page scrolls down in step with the drag. For example, if 50dp is 150 px
                // at density 3, progress 0.4 gives scrollTo(0, -60).
                mainPageLayout.scrollTo(0, -(int) (maxHeroHeight * progress));

                // 增加模糊背景
                blurBgView.setAlpha(Math.min(1.08F * progress, 1.0F));

                // 顶部视频视图渐显
                topVideoView.setAlpha(Math.min(1.25F * progress, 1.0F));
                // 首次记录，截取当前直播间视图为模糊背景
                if (layerProgress == 0F && progress > 0) {
                    // A new snapshot is taken only when progress first moves above 0. The alpha
                    // lines above reach 1 at progress 1/1.08, about 0.93, for the blur and at 0.8
                    // for the top video.
                    Bitmap topBitmap = captureTopBitmap();
                    // The previous snapshot is recycled before it is replaced. If the capture
                    // returns null, the blur view is not shown but the top video view still is.
                    if (lastBlurBitmap != null) {
                        lastBlurBitmap.recycle();
                        lastBlurBitmap = null;
                    }
                    lastBlurBitmap = topBitmap;
                    if (lastBlurBitmap != null) {
                        blurBgView.setImageBitmap(lastBlurBitmap);
                        blurBgView.setVisibility(View.VISIBLE);
                    }
                    topVideoView.setVisibility(View.VISIBLE);
                } else if (progress == 0F) {
                    blurBgView.setVisibility(View.GONE);
                    topVideoView.setVisibility(View.GONE);
                }
                // The saved progress lets the next call detect a new open from 0. onAnchorUpdated
                // also reads it to tell that the drawer is fully closed.
                layerProgress = progress;
            }

            @Override
            public void onHideStart(boolean isCurrentRoom) {
                Logger2.info(logTag, "onLayerCloseStart");
                // Resets both flags before notifying the blocks, passing on whether the user stays
                // in the current room, and then restarts the main player.
                layerOpened = false;
                videoStopped = false;
                for (LiveRoomUIBlock block : fragment.blocks) {
                    block.onLayerClosed(isCurrentRoom);
                }
                // The player, chat panel and bottom bar come back once the drawer closes.
                fragment.videoBlock.startVideo();
                fragment.showChatPanel();
                fragment.bottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideEnd() {
                Logger2.info(logTag, "onLayerCloseEnd");
                // When no room session exists after closing, the tip is shown without auto-hide.
                if (RoomContext.getInstance().getRoomInfo() == null) {
                    showTips(false);
                }
            }

            @Override
            public boolean isDraggable() {
                if (fragment != null) {
                    // Dragging is allowed only when the fragment allows chat; without a fragment
                    // it is refused.
                    return fragment.canShowChat();
                }
                return false;
            }
        });
        // 直播间TAB状态(视频状态)控制回调
        changeRoomLayout.setLayerAVStatusController(new LiveRoomChangeRoomLayout.LayerAVStatusController() {
            @Override
            public void onAnchorShown(long anchorUin) {
                // Passes notify as true for anchors the drawer shows; duplicate and offline
                // requests are filtered in queryRecAnchorsRoomInfo.
                queryRecAnchorsRoomInfo(anchorUin, true);
            }

            @Override
            public void onRoomInfo(RoomSession roomInfo) {
                // 抽屉展示中才处理
                if (layerOpened) {
                    // Results are handled only while the drawer is open. Whatever is playing is
                    // stopped first, then video and voice are started for the returned room; the
                    // player is assumed bound here.
                    videoStopped = true;
                    stopVideoAndVoice();
                    // 呼叫起视频
                    if (roomInfo != null) {
                        LiveRoomChangeRoomLayout.DebugPanel.log("call_video_start:" + roomInfo.getAnchorUin());
                        recVideoPlayer.tryPlayVideo(roomInfo, false, false);

                        // 呼叫起音频
                        new StringBuilder("call_voide_start:").append(roomInfo.getAnchorUin());

                        recVideoPlayer.startVoice(roomInfo);
                    }
                }
            }

            @Override
            public void onDrawerClose() {
                stopVideoAndVoice();
            }

            @Override
            public boolean isAnchorPlayable(long anchorUin) {
                // With no player bound, no anchor counts as playable.
                return recVideoPlayer != null && recVideoPlayer.isPlayingAnchor(anchorUin);
            }

            @Override
            public void onLastAnchorReached() {
                // loadRecAnchors ignores this while a previous query is still marked as pending.
                loadRecAnchors(true);
            }

            @Override
            public boolean hasMoreAnchors() {
                // Reports the flag that loadRecAnchors sets when it issues a query.
                return recAnchorsLoaded;
            }

            @Override
            public void onDetached() {
                // Zeroing the timestamp makes the next onOpenStart pass the 150-second check.
                lastRecAnchorTime = 0;
            }

            @Override
            public void onRecAnchorClick(final RecAnchorNode recAnchor) {
                Logger2.info(logTag, "doChangRoom，room：" + (recAnchor == null ? "null" : recAnchor.roomId + ""));
                // A null anchor or a roomId of 0 or less is only logged.
                if (recAnchor != null && recAnchor.roomId > 0) {

                    boolean animLoadOk = false;
                    // 视频播放过的
                    if (changeRoomLayout.anchorVideoView.getVisibility() == View.VISIBLE) {
                        // If the anchor video view was visible, the drawer's last frame for this
                        // anchor becomes the shrink image. Otherwise the cover URL is loaded into
                        // both the shrink image and the video background.
                        Bitmap b = changeRoomLayout.decodeVideoFrame(recAnchor);
                        if (b != null && !b.isRecycled()) {
                            changeRoomAnimImage.setImageBitmap(b);
                            animLoadOk = true;
                        }
                    }
                    if (!animLoadOk) {
                        // 未播放过的, 显示封面图
                        ImageLoader.getInstance().displayImage(recAnchor.imageUrl,
                                changeRoomAnimImage);
                        // 同步更新视频区背景图
                        ImageLoader.getInstance().displayImage(recAnchor.imageUrl,
                                fragment.videoBlock.videoBackground);
                    }

                    // Cancels any shrink animation still running before a new one starts on the
                    // same view.
                    if (changeRoomAnimImage.getAnimation() != null) {
                        changeRoomAnimImage.getAnimation().cancel();
                    }

                    // 计算位移距离及缩放比例
                    float dTop = changeRoomAnimImage.getTop() - (fragment.videoBlock.videoContainer != null
                            ? fragment.videoBlock.videoContainer.getTop() :
                            0);
                    // Width and height come from the last layout and are 0 before the view has
                    // been laid out.
                    int w = changeRoomAnimImage.getWidth(), h = changeRoomAnimImage.getHeight();

                    // 设置动画
                    AnimationSet set = new AnimationSet(true);
                    int sw = AppUtils.getApplication().getApplicationContext().getResources()
                            .getDisplayMetrics().widthPixels;
                    // The image is scaled up to screen width; for example, a 1080 px screen and a
                    // 720 px image give 1.5. A width of 0 falls back to 1.12.
                    float downScale;
                    if (w == 0) {
                        downScale = 1.12F;
                    } else {
                        downScale = (float) sw / w;
                    }
                    // The move is upward by |dTop - (downScale - 1) * h|. For example, dTop 600,
                    // scale 1.5 and h 400 give |600 - 200|, so 400 px up.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0f, 0f,
                            -Math.abs(dTop - (downScale - 1.0F) * h));
                    translateAnimation.setDuration(300);
                    set.addAnimation(translateAnimation);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, downScale, 1f, downScale,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300);
                    set.addAnimation(scaleAnimation);
                    // The fade starts when the 300 ms move and scale end and lasts 400 ms, 700 ms
                    // in all. With fillAfter false the view returns to its laid-out state and is
                    // made invisible at the end.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
                    alphaAnimation.setStartOffset(300);
                    alphaAnimation.setDuration(400);
                    set.addAnimation(alphaAnimation);
                    set.setFillAfter(false);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // 动画开始，将动画可见
                            changeRoomAnimImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            changeRoomAnimImage.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    changeRoomAnimImage.startAnimation(set);

                    // 当前主播视频未在播放时先停止视频
                    if (!recVideoPlayer.isPlayingAnchor(recAnchor.anchorUin)) {
                        // A stream already playing for the clicked anchor is left running; any
                        // other stream is stopped.
                        stopVideoAndVoice();
                    }

                    // 关闭抽屉
                    closeLayer(true);
                    // 切进直播间
                    long roomId = recAnchor.roomId;
                    // The drawer has just been closed with isCurrentRoom true. The room id and
                    // session go into RoomContext before joinRoom. Then the anchor bar gets the
                    // new session, the chat panel and rank are cleared, badges are reset, gifts
                    // stop and the loading view shows.
                    RoomSession roomInfo = recAnchor.roomInfo;
                    fragment.joiningRoom = false;
                    RoomContext.getInstance().roomId = roomId;
                    RoomContext.setRoomService(roomInfo);
                    fragment.roomQueryHelper.joinRoom(roomId, true);
                    fragment.anchorBarBlock.onAnchorUpdated(roomInfo, false);
                    fragment.chatPanelBlock.onAnchorUpdated(null, false);
                    fragment.chatController.queryAnchorRank((RankInfo) null);
                    BadgeManager badgeManager = (BadgeManager) ServiceLocator.getInstance()
                            .get("level_info_service");
                    // ServiceLocator may hand back null for this key, in which case the reset is
                    // skipped.
                    if (badgeManager != null) {
                        badgeManager.reset();
                    }
                    fragment.stopGiftAnimations();
                    fragment.showLoadingView();
                }
            }

        });

        // The stored value is in seconds: below 0 means never, 0 means first run, otherwise the
        // tip is due after more than 86400 s. For example, 1000 stored and now 87401 gives 86401,
        // so it is due. showTips writes a timestamp on the first show and -1 after that, so it
        // becomes due from here at most twice.
        long timest = SharedPrefs.getLong(tipsPrefKey, 0L);
        if (timest < 0) {
            tipsPending = false;
        } else if (timest == 0) {
            // 首次,展示提示
            tipsPending = true;
        } else {
            // 1天间隔展示提示
            if (System.currentTimeMillis() / 1000 - timest > 24 * 60 * 60) {
                tipsPending = true;
            }
        }
        changeRoomTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 任意点击展开主播列表
                if (fragment.canShowChat()) {
                    // Tapping the tip opens the drawer, but only when the fragment allows chat.
                    changeRoomLayout.setDrawerState(true, false);
                }
            }
        });
    }

    /**
     * 展示左划提示条
     */
    public void showTips(boolean autoHide) {
        // An auto-hiding show needs the pending flag; a call without auto-hide shows the tip
        // regardless.
        if (!tipsPending && autoHide) {
            return;
        }
        // The layout is made visible first, so the scroll from the animator reveals it.
        changeRoomTipLayout.setVisibility(View.VISIBLE);
        if (showTipsAnimator == null) {
            showTipsAnimator = ValueAnimator.ofInt(0, DensityUtils.dp2px(fragment.getContext(), 50));
            showTipsAnimator.setDuration(500);
            showTipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    mainPageLayout.scrollTo(0, -value);
                }
            });
        }
        showTipsAnimator.start();
        tipsPending = false;
        // The first show stores the current time in seconds. Any later show stores -1, which bind
        // reads as never show again.
        if (SharedPrefs.getLong(tipsPrefKey, 0L) == 0L) {
            SharedPrefs.putLong(tipsPrefKey, System.currentTimeMillis() / 1000);
        } else {
            SharedPrefs.putLong(tipsPrefKey, -1L);
        }

        // 自动隐藏
        if (autoHide) {
            if (hideTipsTask == null) {
                hideTipsTask = new Runnable() {
                    @Override
                    public void run() {
                        ThreadManager.getInstance().removeMainCallbacks(this);
                        hideTips();
                    }
                };
            }
            // After 3 s the runnable removes itself from the main queue and calls hideTips.
            ThreadManager.getInstance().postMainDelayed(hideTipsTask, 3000);
        } else {
            // A show without auto-hide cancels a pending auto-hide, so the tip stays until
            // something calls hideTips.
            ThreadManager.getInstance().removeMainCallbacks(hideTipsTask);
        }
    }

    /**
     * 隐藏左划提示条
     */
    public void hideTips() {
        // A running show is cancelled first. The method then returns if the tip is already hidden
        // or a hide is running, so repeated calls from onProgress do not restart the animator.
        if (showTipsAnimator != null && showTipsAnimator.isRunning()) {
            showTipsAnimator.cancel();
        }
        if (changeRoomTipLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (hideTipsAnimator != null && hideTipsAnimator.isRunning()) {
            return;
        }
        if (hideTipsAnimator == null) {
            hideTipsAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(fragment.getContext(), 50), 0);
            hideTipsAnimator.setDuration(250);
            hideTipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    mainPageLayout.scrollTo(0, -value);
                }
            });
            hideTipsAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // On normal end the scroll is already 0, so only the tip is hidden.
                    changeRoomTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancelled hide snaps the page back to 0 so it is not left part-scrolled.
                    mainPageLayout.scrollTo(0, 0);
                    changeRoomTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        hideTipsAnimator.start();
    }

    /**
     * 关闭抽屉
     */
    public void closeLayer(boolean isCurrentRoom) {
        // The tip is hidden at once, without animation; isCurrentRoom is passed on to the drawer
        // unchanged.
        changeRoomTipLayout.setVisibility(View.GONE);
        changeRoomLayout.setDrawerState(false, isCurrentRoom);
    }

    // Runs once the join succeeded (the fragment's onEnterRoom), when the room's session is set.
    @Override
    final void onEnterRoom() {
        // 选中
        changeRoomLayout.setCurrentItem(0);

        // 加载半主播数据
        loadRecAnchors(false);

        // Without a room session the drawer gets the no-anchor title. It also opens by itself
        // below if chat is allowed, and any pending tip is shown without auto-hide.
        if (RoomContext.getInstance().getRoomInfo() == null) {
            changeRoomLayout.titleView.setText(R.string.recanchors_no_anchor_title);
        } else {
            changeRoomLayout.titleView.setText(R.string.recanchors_title);
        }

        // showTips clears the pending flag, so the tip appears at most once per bind from this
        // path.
        if (tipsPending) {
            // 切换提示
            showTips(RoomContext.getInstance().getRoomInfo() != null);
        }

        // 没有直播间时直接展开抽屉
        if (RoomContext.getInstance().getRoomInfo() == null && this.fragment.canShowChat()) {
            changeRoomLayout.setDrawerState(true, false);
        }
    }

    @Override
    final void onAnchorUpdated(RoomSession roomInfo, boolean restoreLoading) {
        // 显示上次的切换直播间提示
        if ((roomInfo == null || roomInfo.anchor == null) && !layerOpened && layerProgress <= 0) {
            // With no anchor and the drawer fully closed (not open and progress 0), the tip stays
            // until dismissed. Otherwise it is hidden.
            showTips(false); // 无需展开主页
        } else {
            hideTips();
        }
        // 加载更多主播
        loadRecAnchors(false);
    }

    /**
     * 加载更多主播, 包含第一页和更多主页
     *
     * @param loadMore true, 加载更多主播, false 加载第一页
     */
    final void loadRecAnchors(boolean loadMore) {
        // Does nothing after release or when bind returned early, since both leave actionHelper
        // null.
        if (actionHelper == null) {
            return;
        }
        // recAnchorsLoaded stays true from a query until its list arrives, and a load-more
        // request returns early meanwhile. Only first-page loads stamp the time used for the
        // 150-second refresh check.
        if (loadMore) {
            if (recAnchorsLoaded) {
                return;
            }
            actionHelper.queryRecAnchors(RoomContext.getInstance().getRoomService(), false);
        } else {
            actionHelper.queryRecAnchors(RoomContext.getInstance().getRoomService(), true);
            lastRecAnchorTime = System.currentTimeMillis() / 1000;
        }
        // The flag is set on both paths, so a first-page query also blocks load-more until its
        // results clear the flag.
        recAnchorsLoaded = true;
    }

    /**
     * 请求主播的视频等信息
     */
    final void queryRecAnchorsRoomInfo(final long anchorUin, final boolean notify) {
        // Ignores uins of 0 or less, and does nothing after release.
        if (anchorUin <= 0 || actionHelper == null) {
            return;
        }
        RoomJoinHelper helper = actionHelper;
        // loadingRoomIds is checked with the anchor uin, so a second request for an anchor already
        // loading is dropped.
        if (helper.loadingRoomIds.contains(anchorUin)) {
            Logger2.info("VideoLiveRoomActionHelper",
                    "queryRecAnchorsRoomInfo, but requestRoomid[" + anchorUin + "] is alreadyloading");
            return;
        }
        if (!Network.getInstance().hasAvailableNetwork()) {
            Logger2.info("VideoLiveRoomActionHelper",
                    "queryRecAnchorsRoomInfo, but network is bad.");
            return;
        }
        Logger2.info("VideoLiveRoomActionHelper",
                "queryRecAnchorsRoomInfo, requestRoomid:" + anchorUin + " isFirstCall:" + notify);
        // The task is an inner instance tied to this helper and runs on RoomJoinHelper's shared
        // executor.
        RoomJoinHelper.executor.submit(helper.new RoomInfoTask(anchorUin, notify));
    }

    final void stopVideoAndVoice() {
        // Acts only while the drawer is open. Unlike stopVideo, it also stops voice through the
        // static stopVoice.
        if (layerOpened) {
            videoStopped = true;
            if (recVideoPlayer != null) {
                LiveRoomChangeRoomLayout.DebugPanel.log("stopVideo");
                // 停止视频数据接收
                recVideoPlayer.stopVideo(false);
                // 停止语音播放
                VideoPlayController.stopVoice();
            }
            if (changeRoomLayout != null) {
                changeRoomLayout.onVideoStopped(changeRoomLayout.getCurNode());
            }
        }
    }

    final boolean isVideoPaused() {
        // True only between a stop inside the open drawer and the next close, since onHideStart
        // clears videoStopped.
        return videoStopped && layerOpened;
    }

    final boolean handleVideoMessage(Message msg) {
        RecAnchorNode recAnchor = changeRoomLayout.getCurNode();
        // Frame messages (what 2) are not logged here, to avoid one entry per frame; the frame
        // case logs them only when the panel is enabled.
        if (msg.what != 2) {
            LiveRoomChangeRoomLayout.DebugPanel.log("handleVideoMsg:" + msg.what + " uin:" + msg.arg1);
        }
        // arg1 is compared with the uin cast to int, so only the low 32 bits count; for example,
        // uin 4294967297 matches arg1 1. Messages for another anchor, or when there is no current
        // node, still return true as consumed.
        if (msg != null && recAnchor != null && (int) recAnchor.anchorUin == msg.arg1) {
            switch (msg.what) {
                // 启动视频
                case 5:
                    LiveRoomChangeRoomLayout.DebugPanel.log("rec_video_start:" + msg.arg1);
                    changeRoomLayout.onVideoStarted(recAnchor);
                    return true;
                // 视频帧
                case 2: {
                    if (changeRoomLayout.debugPanel.enabled) {
                        LiveRoomChangeRoomLayout.DebugPanel.log("rec_video_frame:" + msg.arg1 + " " + System
                                .currentTimeMillis() / 100);
                    }
                    final LiveRoomChangeRoomLayout layout = changeRoomLayout;
                    VideoImage image = (VideoImage) msg.obj;
                    // Only non-empty frames for the anchor the layout currently shows are drawn
                    // into the video view.
                    if (layout.isCurrentAnchor(recAnchor) && image != null && image.content != null
                            && image.content.length > 0 && layout.anchorVideoView != null) {
                        layout.anchorVideoView.updateFrame(image.content, VideoImage.width, VideoImage.height);
                        // 首帧先以图片渐变过渡, 失败时直接显示视频视图
                        if (layout.scrollState == 0 && layout.anchorVideoView.getVisibility() != View.VISIBLE
                                && layout.videoShowing && !layout.animPending) {
                            // animPending is set before decoding, so later frames do not start a
                            // second fade. The fade runs only when scrolling is idle, the video
                            // view is still hidden and video is meant to be showing.
                            layout.animPending = true;
                            boolean frameShown;
                            try {
                                // The first frame is decoded as ARGB_4444 and fades in over 500 ms
                                // on the overlay image. The video surface is then made visible on
                                // top.
                                Bitmap bitmap = RawBitmapUtils.decodeBitmap(image.content, VideoImage.width,
                                        VideoImage.height, Bitmap.Config.ARGB_4444);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // The previous overlay bitmap is recycled before the new one
                                    // replaces it.
                                    if (layout.scaledBitmap != null) {
                                        layout.scaledBitmap.recycle();
                                    }
                                    layout.scaledBitmap = bitmap;
                                    layout.changeAnchorAnimView.setImageBitmap(layout.scaledBitmap);
                                    layout.changeAnchorAnimView.clearAnimation();
                                    Animation animation = AnimationUtil.fadeIn(500);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            layout.anchorVideoView.setVisibility(View.VISIBLE);
                                            layout.anchorVideoView.setZOrderOnTop(true);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    layout.changeAnchorAnimView.startAnimation(animation);
                                    frameShown = true;
                                } else {
                                    frameShown = false;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                frameShown = false;
                            }
                            // If decoding fails or throws, the video view is shown at once,
                            // provided video is still meant to be showing.
                            if (!frameShown && layout.videoShowing) {
                                layout.anchorVideoView.setVisibility(View.VISIBLE);
                                layout.anchorVideoView.setZOrderOnTop(true);
                            }
                        }
                    }
                    // The layout's previous frame is recycled and replaced. The same image is also
                    // stored on the page's view holder after that holder's old frame is recycled.
                    if (layout.videoImage != null) {
                        layout.videoImage.recycle();
                    }
                    layout.videoImage = image;
                    if (recAnchor != null) {
                        layout.currentAnchorId = recAnchor.anchorUin;
                        if (recAnchor.viewHolder != null) {
                            RecAnchorPageAdapter.AnchorViewHolder holder = recAnchor.viewHolder;
                            if (holder.videoImage != null) {
                                holder.videoImage.recycle();
                            }
                            holder.videoImage = image;
                        }
                    }
                    return true;
                }
                // 视频停止
                case 4:
                    LiveRoomChangeRoomLayout.DebugPanel.log("rec_video_stop:" + msg.arg1);
                    changeRoomLayout.onVideoStopped(recAnchor);
                    return true;
                // 视频播放完毕
                case 3:
                    LiveRoomChangeRoomLayout.DebugPanel.log("rec_video_complete:" + msg.arg1);
                    changeRoomLayout.onVideoStopped(recAnchor);
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * 截取视频底部视图
     */
    final Bitmap captureTopBitmap() {
        // Returns null when bind returned early and the interact block was never set.
        if (interactBlock == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            interactBlock.buildDrawingCache();
            // The snapshot is reduced to 30% in each dimension; for example, a 1080x1920 cache
            // gives 324x576.
            float scale = 0.3F;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); //长和宽放大缩小的比例
            Bitmap drawingCache = interactBlock.getDrawingCache();
            bitmap = Bitmap.createBitmap(drawingCache,
                    0, 0,
                    drawingCache.getWidth(), drawingCache.getHeight(),
                    matrix, true);
            if (drawingCache != null) {
                drawingCache.recycle();
            }
            // Frees the cache built above so it is rebuilt fresh on the next capture.
            interactBlock.destroyDrawingCache();
        } catch (Throwable e) {
            // 可能会OOM
            e.printStackTrace();
        }
        // Returns null when any Throwable, including out-of-memory, was caught; onProgress then
        // leaves the blur view hidden.
        return bitmap;
    }
}
