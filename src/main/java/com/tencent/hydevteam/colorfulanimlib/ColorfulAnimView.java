/*
 * Plays an optional Lottie animation together with an optional video, and reports start, finish or
 * error to an AnimationListener. playAnimation records which of the two exist, loads the Lottie
 * composition from a static weak-reference cache or from file, then starts either the video or
 * Lottie alone. When a video is present, its callbacks drive Lottie: onPrepared puts the Lottie
 * view either as the bottom child of this layout or inside a full-screen popup, and onProgress
 * starts Lottie once the playback time reaches lottieStartTime. Each end or error path sets a
 * stopped flag and calls checkStopState, which calls onFinish or onError once every present
 * animation has stopped.
 */
package com.tencent.hydevteam.colorfulanimlib;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.tencent.hydevteam.colorfulanimlib.mediasdk.videoplayer.interfaces.IVideoPLayListener;
import com.tencent.hydevteam.colorfulanimlib.mediasdk.videoplayer.view.VideoPlayView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 动画播放View。 可以同时播放一个Lottie动画与一个Video动画。
 * <p/>
 * Video动画在上时，{@link LottieAnimationView}被添加到当前View的最底层；
 * Lottie动画在上时，{@link LottieAnimationView}被放到一个全屏的{@link PopupWindow}中显示。
 *
 * @see LottieAnimationView
 */
public class ColorfulAnimView extends FrameLayout {

  static final Logger logger = org.slf4j.LoggerFactory.getLogger(ColorfulAnimView.class);

  /**
   * Copied into videoView in the constructor and again on each playAnimation that has a video, so
   * a change applies from the next play.
   */
  private boolean useHardwareDecoder = true;
  /**
   * Moved between this layout and popupWindow depending on actuallyVideoOnTop; it can have only
   * one parent at a time.
   */
  LottieAnimationView lottieView;
  /**
   * Full-screen window that holds lottieView when Lottie must be drawn above the video.
   */
  private PopupWindow popupWindow;
  private VideoPlayView videoView;
  private ImageAssetDelegate imageAssetDelegate;
  private AnimationListener mListener;

  /**
   * 动画是否正在进行中
   */
  private boolean animationRunning;

  /**
   * 外界设置的视频动画是不是总是在上，这个值作为调用者配置
   */
  private boolean videoOnTop = false;

  /**
   * 实际上视频动画是不是总是在上。在调用{@link #playAnimation(String, String)}方法的时候，会赋值{@link #videoOnTop}的值，而在动画完成前，会一直使用
   * 当前的值。 避免调用者在动画期间修改了，造成状态不同步问题。
   */
  private boolean actuallyVideoOnTop;

  /**
   * Request of the current play; only stored here.
   */
  AnimationParams animationParams;
  /**
   * Video playback time at or after which onProgress starts Lottie; with 0 the first progress
   * callback starts it.
   */
  private long lottieStartTime = 0L;
  /**
   * Set from non-empty paths in playAnimation; checkStopState waits only on the stopped flags of
   * animations whose flag is true.
   */
  private boolean hasLottieAnim, hasVideoAnim;
  /**
   * Reset to 0 on each play; a non-zero value makes checkStopState call onError instead of
   * onFinish.
   */
  private int errorCode = 0;
  /**
   * Pending asynchronous composition load, cancelled when a newer file load begins.
   */
  private com.airbnb.lottie.Cancellable compositionLoadTask;
  boolean lottieAnimStopped;
  private boolean videoAnimStopped;
  /**
   * Guards onProgress so Lottie is started once per video; onPrepared resets it.
   */
  private boolean lottieStarted;


  public ColorfulAnimView(Context context) {
    this(context, null);
  }

  public ColorfulAnimView(Context context, AttributeSet attrs) {
   this(context, attrs,0);
  }

  public ColorfulAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    videoView = new VideoPlayView(getContext());
    videoView.useHardwareDecoder = useHardwareDecoder;
    // These callbacks use lottieView and popupWindow, which are assigned later in this
    // constructor, so they must not fire before it returns.
    videoView.setPlayListener(new IVideoPLayListener() {
      @Override
      public void onProgress(long playTime) {
        // Example: with hasLottieAnim true, lottieStartTime 0 and Lottie idle, the first progress
        // report starts Lottie and later reports are ignored.
        if (hasLottieAnim && !lottieStarted && !lottieView.isAnimating() && playTime >= lottieStartTime) {
          if (logger.isDebugEnabled()) {
            logger.debug("lottie animation start. playTime = {}", playTime);
          }
          lottieStarted = true;
          showLottieAnim();
        }
      }

      @Override
      public void onCompletion() {
        videoAnimStopped = true;
        checkStopState();

      }

      @Override
      public void onError(int errCode) {
        if (logger.isErrorEnabled()) {
          logger.error("PlayView error errorCode=={}", errCode);
        }
        // Stored so the next checkStopState reports onError with this code instead of onFinish.
        errorCode = errCode;
        videoAnimStopped = true;
        // 如果lottie动画还没有开始播放
        if (hasLottieAnim && !lottieStarted) {
          // 直接置lottie为停止完成
          lottieAnimStopped = true;
          if (logger.isInfoEnabled()) {
            logger.info("视频播放出错，此时lottie动画还未启动，直接置lottie播放结束");
          }
        } else if (hasLottieAnim) {
          if (logger.isInfoEnabled()) {
            logger.info("视频播放出错，此时lottie动画正在播放，取消lottie动画");
          }
          // lottie动画此时正在播放，直接cancel掉。
          lottieView.cancelAnimation();
        }
        // Reports only while a play is in progress, so an error after the play has ended does not
        // call the listener again.
        if (animationRunning) {
          checkStopState();
        }
      }

      @Override
      public void onPrepared() {
        if (logger.isInfoEnabled()) {
          logger.info("视频播放回调onStart(), mActuallyVideoOnTop = " + actuallyVideoOnTop);
        }

        // A newly prepared video restarts the per-video state so onProgress can start Lottie
        // again.
        videoAnimStopped = false;
        lottieStarted = false;
        // Video on top: Lottie goes in as child 0 of this layout, drawn below videoView.
        if (actuallyVideoOnTop) {
          if (lottieView.getParent() != null && lottieView.getParent() == ColorfulAnimView.this) {
            if (logger.isInfoEnabled()) {
              logger.info("lottie动画view的父view就是ColorfulAnimView， 不需要再往里添加");
            }
          } else {
            // A view with another parent, such as the popup, must be detached before addView,
            // which otherwise throws.
            if (lottieView.getParent() != null) {
              if (logger.isInfoEnabled()) {
                logger.info("lottie动画view的父view不是ColorfulAnimView， 调用父类移除它");
              }
              ((ViewGroup) lottieView.getParent()).removeView(lottieView);
            }
            if (logger.isInfoEnabled()) {
              logger.info("往ColorfulAnimView添加lottie动画view");
            }
            // 从顶层挪到底层来
            addView(lottieView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
          }
        } else {
          // Lottie on top: detach it from this layout so it can become the popup's content.
          if (lottieView.getParent() != null) {
            ((ViewGroup) lottieView.getParent()).removeView(lottieView);
          }

          if (popupWindow.isShowing()) {
            if (logger.isDebugEnabled()) {
              logger.debug("视屏开始播放的时候， lottie popup window已经添加");
            }
          } else {
            if (logger.isDebugEnabled()) {
              logger.debug("视屏开始播放的时候， lottie popup window还没添加上去. videoOnTop=" + actuallyVideoOnTop);
            }
            // Posted instead of shown directly; the runnable retries until this view has a window
            // token.
            post(showPopupRunnable);
          }
        }
      }
    });

    addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // 初始化popup
    popupWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // Not touchable and not focusable, so the overlay neither takes touches nor steals focus from
    // the window below.
    popupWindow.setTouchable(false);
    popupWindow.setFocusable(false);
    popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    // Lets the popup resize with the soft keyboard, which KeyboardAwareLottieView detects through
    // its size change.
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Stays hidden until showLottieAnim makes it visible.
    lottieView = new KeyboardAwareLottieView(getContext());
    lottieView.setVisibility(GONE);
    lottieView.addAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (logger.isInfoEnabled()) {
          logger.info("lottie callback onAnimationStart()");
        }
        lottieAnimStopped = false;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (logger.isInfoEnabled()) {
          logger.info("lottie callback onAnimationEnd()");
        }
        // Marks Lottie done and hides the view before checking whether the whole play has ended.
        lottieAnimStopped = true;
        lottieView.setVisibility(GONE);
        checkStopState();
      }

      // Only logs; lottieAnimStopped is not set on this path.
      @Override
      public void onAnimationCancel(Animator animation) {
        if (logger.isInfoEnabled()) {
          logger.info("lottie callback onAnimationCancel()");
        }
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        if (logger.isInfoEnabled()) {
          logger.info("lottie callback onAnimationRepeat()");
        }
      }
    });
    lottieView.setImageAssetDelegate(new com.airbnb.lottie.ImageAssetDelegate() {
      @Override
      public Bitmap fetchBitmap(LottieImageAsset slotData) {
        // Copies the asset's size, id and names into ImageAssetInfo; with no delegate set, null is
        // returned.
        if (imageAssetDelegate != null) {
          ImageAssetInfo info = new ImageAssetInfo(slotData.getWidth(), slotData.getHeight(), slotData.getId(), slotData.getFileName(), slotData.getDirName());
          return imageAssetDelegate.loadBitmap(info);
        }
        return null;
      }
    });
  }

  private void checkStopState() {
    // Starts true and is ANDed only with the flags of present animations; with neither present it
    // stays true. Example: Lottie only, lottieAnimStopped true, gives true whatever
    // videoAnimStopped holds.
    boolean stopped = true;
    if (hasLottieAnim) {
      stopped &= lottieAnimStopped;
    }

    if (hasVideoAnim) {
      stopped &= videoAnimStopped;
    }
    StringBuilder stopStateInfo = new StringBuilder()
        .append("check all animation stop state: \n")
        .append("hasLottieAnim = ").append(hasLottieAnim)
        .append(", hasVideoAnim = ").append(hasVideoAnim)
        .append(", errCode = ").append(errorCode)
        .append("\n");
    if (hasLottieAnim) {
      stopStateInfo.append("lottieAnimStopped = ").append(lottieAnimStopped).append("\n");
    }

    if (hasVideoAnim) {
      stopStateInfo.append("videoAnimStopped = ").append(videoAnimStopped).append("\n");
    }

    stopStateInfo.append("【 final stop state : stopped = ").append(stopped).append("】");
    if (logger.isDebugEnabled()) {
      logger.debug(stopStateInfo.toString());
    }

    if (stopped) {
      animationRunning = false;
      if (mListener != null) {
        // A recorded error code takes precedence over normal completion.
        if (errorCode != 0) {
          mListener.onError(errorCode);
        } else {
          mListener.onFinish();
        }
      }
      // The popup is dismissed after the listener has been called.
      if (popupWindow != null && popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    }
  }

  private void showLottieAnim() {
    // Starts playback before showing the view, which stays GONE at all other times.
    lottieView.playAnimation();
    lottieView.setVisibility(VISIBLE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The popup is anchored to this view's window, so it is dismissed when this view leaves that
    // window.
    lottieView.cancelAnimation();
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      if (logger.isDebugEnabled()) {
        logger.debug("移除lottie popup window成功");
      }
    }
  }

  /**
   * 是不是使用硬解码解码视频， 默认为true。
   *
   * @param usingHardwareDecoder 是否使用硬件解码器
   */
  public void setUsingHardwareDecoder(boolean usingHardwareDecoder) {
    // Applied to the video view at the next playAnimation that has a video.
    this.useHardwareDecoder = usingHardwareDecoder;
  }

  /**
   * 设置图片加载代理
   *
   * @param delegate ImageAssetDelegate
   */
  public void setImageAssetDelegate(ImageAssetDelegate delegate) {
    this.imageAssetDelegate = delegate;
  }

  public void setAnimationListener(AnimationListener listener) {
    this.mListener = listener;
  }

  /**
   * 设置Video动画是否显示在Lottie之上
   *
   * @param videoOnTop true的话，Video总是显示在Lottie动画层之上;false则总是显示在Lottie动画层之下
   */
  public void setVideoOnTop(boolean videoOnTop) {
    // Read only at the start of playAnimation, into actuallyVideoOnTop.
    this.videoOnTop = videoOnTop;
  }

  /**
   * 播放合成后的动画。动画正在进行中时调用不会生效。
   *
   * @param lottieFilePath Lottie动画的绝对路径
   * @param videoFilePath  Video动画的绝对路径
   */
  public final void playAnimation(String lottieFilePath, String videoFilePath) {
    // Built before the running check, so a call during a play is dropped with its parameters.
    AnimationParams params = new AnimationParams();
    params.lottiePath = lottieFilePath;
    params.videoPath = videoFilePath;
    params.startTime = 0L;
    if (animationRunning) {
      return;
    }
    animationRunning = true;
    errorCode = 0;
    // Snapshot kept until the play ends, so setVideoOnTop during a play has no effect on it.
    actuallyVideoOnTop = videoOnTop;
    if (logger.isInfoEnabled()) {
      logger.info("开始播放动画，mActurallyVideoOnTop = " + actuallyVideoOnTop);
    }
    this.animationParams = params;
    // A null or empty path means that animation is absent.
    this.hasLottieAnim = !TextUtils.isEmpty(params.lottiePath);
    this.hasVideoAnim = !TextUtils.isEmpty(params.videoPath);

    // Stops any previous Lottie run before a new composition is set.
    lottieView.cancelAnimation();
    WeakReference<LottieComposition> cachedComRef;
    String path = params.lottiePath;
    boolean lottieFileMissing = false;
    //  check cache
    if (compositionCache.containsKey(path) && (cachedComRef = compositionCache.get(path)) != null
        && cachedComRef.get() != null) {

      if (logger.isDebugEnabled()) {
        logger.debug("set lottie composition from cache");
      }
      // Cache hit: the composition is set synchronously and no file is read.
      lottieView.setComposition(cachedComRef.get());
    } else if (TextUtils.isEmpty(path)) {
      if (logger.isDebugEnabled()) {
        logger.debug("lottie file path is empty or null");
      }
      // Marks Lottie done so no path waits on it.
      lottieAnimStopped = true;
    } else { // check exists
      final File f = new File(path);
      if (!f.exists()) {
        if (logger.isDebugEnabled()) {
          logger.debug("lottie file do not exists. path= {}", path);
        }
        // lottieFileMissing makes the Lottie-only branch below finish at once instead of starting
        // Lottie.
        lottieAnimStopped = true;
        lottieFileMissing = true;
      } else {
        // Only the newest load may deliver a composition, so the previous one is cancelled first.
        if (this.compositionLoadTask != null) {
          // 发现新任务进来，前一任务没完成，将前一任务就取消掉。
          if (logger.isInfoEnabled()) {
            logger.info("cancel lottie composition load task");
          }
          this.compositionLoadTask.cancel();
          this.compositionLoadTask = null;
        }
        try {
          // Loads asynchronously; the composition is set on lottieView and cached in the callback
          // below.
          this.compositionLoadTask = LottieComposition.Factory.fromInputStream(new FileInputStream(f),
              new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                  if (logger.isInfoEnabled()) {
                    logger.info("load lottie composition from file completed. success ? {}",
                        composition != null);
                  }

                  if (composition != null) {
                    // Weak reference, so a composition no view still uses can be collected and
                    // later reloaded.
                    compositionCache.put(path, new WeakReference<>(composition));
                    lottieView.setComposition(composition);
                  } else {
                    lottieAnimStopped = true;
                    // With a video, the video's completion or error performs the check; without
                    // one, this failure must end the play here.
                    if (!hasVideoAnim) {
                      checkStopState();
                    }
                  }
                }
              });
        } catch (FileNotFoundException e) {
          if (logger.isErrorEnabled()) {
            logger.error("lottie file do not exists. path=", e);
          }
          // Reached when the file disappears between the exists check and opening it.
          lottieAnimStopped = true;
          lottieFileMissing = true;
        }
      }
    }

    // Called once loading has begun, before either animation is actually playing.
    if (mListener != null) {
      mListener.onStart();
    }

    // With a video present, Lottie placement and start are left to the video callbacks.
    if (hasVideoAnim) {
      if (logger.isInfoEnabled()) {
        logger.info("使用硬件解码器播放？ {}", useHardwareDecoder);
      }
      videoView.useHardwareDecoder = useHardwareDecoder;
      videoView.play(params.videoPath);
    } else if (hasLottieAnim) { // lottie
      if (logger.isDebugEnabled()) {
        logger.debug("play animation with video path is empty");
      }

      if (popupWindow != null && popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
      if (lottieView.getParent() != null) {
        ((ViewGroup) lottieView.getParent()).removeView(lottieView);
      }
      addView(lottieView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      // lottie begin anim
      if (lottieFileMissing) {
        // Example: existing Lottie path but missing file, no video: errorCode is 0, so this call
        // reports onFinish.
        checkStopState();
      } else {
        showLottieAnim();
      }
    } else {
      // Neither path set: checkStopState sees stopped as true and reports onFinish immediately.
      checkStopState();
    }
  }

  private Runnable showPopupRunnable = new Runnable() {
    @Override
    public void run() {
      // showAtLocation needs the anchor's window token; without it this retries every 50 ms, with
      // no retry limit.
      if (!popupWindow.isShowing()) {
        if (getWindowToken() != null) {
          popupWindow.setContentView(lottieView);
          // Placed at the window origin with full-screen size, covering the whole window.
          popupWindow.showAtLocation(ColorfulAnimView.this, Gravity.NO_GRAVITY, 0, 0);
          if (logger.isDebugEnabled()) {
            logger.debug("添加lottie popup window成功");
          }
        } else {
          postDelayed(this, 50);
          if (logger.isDebugEnabled()) {
            logger.debug("添加lottie popup window时token为null， 延迟在试");
          }
        }
      }
    }
  };


  public interface AnimationListener {

    /**
     * 开始播放Video或者Lottie动画的时候回调这个方法。
     * 回调此方法的时候，动画并非真正开始播放了，例如Lottie的json还需要从磁盘加载、解析。<br/>
     */
    void onStart();

    /**
     * 当Lottie与Video都播放完毕时，回调此方法
     */
    void onFinish();

    /**
     * 动画播放过程中发生了错误，在所有的动画都不再播放的时候会回调这个方法。
     *
     * @param errCode ErrCode 动画播放发生错误的原因。
     */
    void onError(int errCode);
  }

  /**
   * Shared by all instances and keyed by file path; a hit needs both the key and a referent that
   * has not been collected.
   */
  static final Map<String, WeakReference<LottieComposition>> compositionCache = new
      HashMap<>();

}
