package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManagerImpl;
import com.tencent.od.kernel.usermgr.UserManager.UserInfoEvent;
import com.tencent.od.kernel.usermgr.UserManager.UserInfoEventHandler;

import java.util.List;

/**
 * Shows the avatar and seat label of the user in the hot seat. seatNo stays -1 whenever no seat is
 * found for that user in the room.
 */
public class StarringUserView extends FrameLayout
{
  static final String TAG = "StarringUserView";
  private ImageView avatarView;
  private DisplayImageOptions avatarOptions;
  private TextView seatNoView;
  private long roomId;
  private OnStarringUserClickListener clickListener;
  TruthActUser playUser;
  private Seat seatInfo;
  private String avatarUrl;
  int seatNo = -1;
  /**
   * Refreshes the avatar when an update batch contains the current play user's uid. Null or empty
   * batches and batches for other uids are ignored.
   */
  UserInfoEventHandler userInfoListener = new UserInfoEventHandler()
  {
    @Override
    public final void onUserInfoChanged(List<Long> paramAnonymousList)
    {
      ODLog.debug(StarringUserView.TAG, "onUserInfoUpdated() called");
      if (StarringUserView.this.playUser == null)
        return;
      if ((paramAnonymousList == null) || (paramAnonymousList.isEmpty()))
        return;
      if (paramAnonymousList.contains(Long.valueOf(StarringUserView.this.playUser.uid)))
      {
        ODLog.debug(StarringUserView.TAG, "收到拍卖用户信息拉取成功回调");
        IODUser localIODUser = ODFacade.getPlugin(UserManagerImpl.class).getUser(StarringUserView.this.playUser.uid, false);
        if (localIODUser != null)
          StarringUserView.this.updateAvatar(localIODUser);
      }
    }
  };

  public StarringUserView(Context paramContext)
  {
    super(paramContext);
    initView();
  }

  public StarringUserView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView();
  }

  public StarringUserView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initView();
  }

  private void initView()
  {
    View localView = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_play_user_view, this, true);
    this.avatarView = ((ImageView)localView.findViewById(R.id.imgAvatar));
    this.avatarView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        // Clicks are forwarded only when a user is set and seated (seatNo > 0), so the listener
        // never gets a uid without a seat.
        if ((StarringUserView.this.clickListener != null) && (StarringUserView.this.playUser != null) && (StarringUserView.this.seatNo > 0))
          StarringUserView.this.clickListener.onAvatarClick(StarringUserView.this.playUser.uid);
      }
    });
    this.seatNoView = ((TextView)localView.findViewById(R.id.tvUserVipSeatNo));
    int i = R.drawable.profile_default_head;
    DisplayImageOptions.Builder localBuilder1 = new DisplayImageOptions.Builder();
    // Avatars are cached in memory and on disk and decoded as RGB_565. The default head shows
    // while loading, on failure and for an empty URI.
    localBuilder1.cacheInMemory(true);
    localBuilder1.cacheOnDisk(true);
    DisplayImageOptions.Builder localBuilder2 = localBuilder1.bitmapConfig(Bitmap.Config.RGB_565);
    localBuilder2.showImageOnLoading(i);
    localBuilder2.showImageOnFail(i);
    localBuilder2.showImageForEmptyUri(i);
    this.avatarOptions = localBuilder2.build();
    ODFacade.registerEventWithId(UserInfoEvent.EVENT_NAME, 3, this.userInfoListener);
  }

  public void setRoomId(long paramLong)
  {
    this.roomId = paramLong;
  }

  public void setOnStarringUserClickListener(OnStarringUserClickListener paramOnStarringUserClickListener)
  {
    this.clickListener = paramOnStarringUserClickListener;
  }

  public void setPlayUser(TruthActUser paramTruthActUser)
  {
    // The previous user is kept so the code below can decide whether a fresh info request is
    // needed.
    TruthActUser localTruthActUser = this.playUser;
    this.playUser = paramTruthActUser;
    Seat localSeat;
    if (paramTruthActUser == null)
      localSeat = null;
    else
      localSeat = ThumbHelper.findSeatOfUserInRoom(this.roomId, paramTruthActUser.uid);
    // keep the current seat object while the seat number is unchanged
    if ((this.seatInfo == null) || (localSeat == null) || (this.seatInfo.get().intValue() != localSeat.get().intValue()))
      this.seatInfo = localSeat;
    // seatNo must be set before updateSeat, which reads it to choose between the seat label and
    // the empty state.
    this.seatNo = this.seatInfo == null ? -1 : this.seatInfo.get();
    updateSeat(this.playUser);
    // Asks the server only when the uid changes, not on every refresh of the same user. The answer
    // comes back through userInfoListener.
    if ((paramTruthActUser != null) && ((localTruthActUser == null) || (localTruthActUser.uid != paramTruthActUser.uid)))
    {
      ODLog.debug(TAG, "update user info from server, uid = " + paramTruthActUser.uid);
      ODFacade.getPlugin(UserManagerImpl.class).isFriend(paramTruthActUser.uid, 1L);
    }
  }

  public int getUserSeatNo()
  {
    return this.seatNo;
  }

  /**
   * With no user, or seatNo -1, this shows the default avatar and the no-guest text. Otherwise
   * seatNo 3, for example, gives "3号嘉宾".
   */
  final void updateSeat(TruthActUser paramTruthActUser)
  {
    if ((paramTruthActUser == null) || (this.seatNo == -1))
    {
      updateAvatar(null);
      this.seatNoView.setText("无真心话嘉宾");
      return;
    }
    updateAvatar(KernelUtil.getUserMgr().getUser(paramTruthActUser.uid, false));
    this.seatNoView.setText(this.seatNo + "号嘉宾");
  }

  /**
   * An unchanged URL is not reloaded. A null user or an empty URL clears avatarUrl and falls back
   * to the default head, so the next non-empty URL always loads.
   */
  private void updateAvatar(IODUser paramIODUser)
  {
    if ((paramIODUser != null) && (this.avatarUrl != null) && (this.avatarUrl.equals(paramIODUser.getAvatarUrl())))
      return;
    if ((paramIODUser != null) && (!TextUtils.isEmpty(paramIODUser.getAvatarUrl())))
    {
      this.avatarUrl = paramIODUser.getAvatarUrl();
      OdImageLoader.getInstance().displayImage(ThumbHelper.buildAvatarUrl(this.avatarUrl, "qtar_pic", 160), this.avatarView, this.avatarOptions);
      return;
    }
    this.avatarUrl = null;
    this.avatarView.setImageResource(R.drawable.profile_default_head);
  }

  /**
   * Receives the play user's uid when the avatar is tapped.
   */
  public static abstract interface OnStarringUserClickListener
  {
    public abstract void onAvatarClick(long paramLong);
  }
}
