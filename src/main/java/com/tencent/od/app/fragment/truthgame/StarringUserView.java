/*
 * Shows the truth game's featured guest: an avatar and a seat-number label, using the seat that
 * ThumbHelper finds for the user in the room. setPlayUser resolves the seat and redraws through
 * updateSeat. When the uid changes, it also asks the user manager to refresh that user. The
 * refreshed profile returns through userInfoListener, registered in initView, which reloads the
 * avatar. updateAvatar remembers the last URL so that repeated updates with the same URL skip the
 * image load.
 */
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
  /**
   * -1 means no user or no seat was found. It is set in setPlayUser and checked by updateSeat and
   * the avatar click handler.
   */
  int seatNo = -1;
  UserInfoEventHandler userInfoListener = new UserInfoEventHandler()
  {
    @Override
    public final void onUserInfoChanged(List<Long> uids)
    {
      ODLog.debug(StarringUserView.TAG, "onUserInfoUpdated() called");
      if (StarringUserView.this.playUser == null)
        return;
      if ((uids == null) || (uids.isEmpty()))
        return;
      // Events that do not include the current uid are ignored.
      if (uids.contains(Long.valueOf(StarringUserView.this.playUser.uid)))
      {
        ODLog.debug(StarringUserView.TAG, "收到拍卖用户信息拉取成功回调");
        IODUser user = ODFacade.getPlugin(UserManagerImpl.class).getUser(StarringUserView.this.playUser.uid, false);
        if (user != null)
          StarringUserView.this.updateAvatar(user);
      }
    }
  };

  public StarringUserView(Context context)
  {
    super(context);
    initView();
  }

  public StarringUserView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  public StarringUserView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_play_user_view, this, true);
    this.avatarView = ((ImageView)view.findViewById(R.id.imgAvatar));
    this.avatarView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        // Clicks reach the listener only when a user is set and has a seat number above 0.
        if ((StarringUserView.this.clickListener != null) && (StarringUserView.this.playUser != null) && (StarringUserView.this.seatNo > 0))
          StarringUserView.this.clickListener.onAvatarClick(StarringUserView.this.playUser.uid);
      }
    });
    this.seatNoView = ((TextView)view.findViewById(R.id.tvUserVipSeatNo));
    int defaultHead = R.drawable.profile_default_head;
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);
    // The options cache in memory and on disk, decode bitmaps as RGB_565, and show the default
    // head while loading, on failure and for an empty URL.
    DisplayImageOptions.Builder rgb565Builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
    rgb565Builder.showImageOnLoading(defaultHead);
    rgb565Builder.showImageOnFail(defaultHead);
    rgb565Builder.showImageForEmptyUri(defaultHead);
    this.avatarOptions = rgb565Builder.build();
    // Registered at construction, before any setPlayUser call, so refresh replies for the first
    // user are received.
    ODFacade.registerEventWithId(UserInfoEvent.EVENT_NAME, 3, this.userInfoListener);
  }

  public void setRoomId(long roomId)
  {
    this.roomId = roomId;
  }

  public void setOnStarringUserClickListener(OnStarringUserClickListener listener)
  {
    this.clickListener = listener;
  }

  public void setPlayUser(TruthActUser user)
  {
    TruthActUser previousUser = this.playUser;
    this.playUser = user;
    Seat seat;
    if (user == null)
      seat = null;
    else
      seat = ThumbHelper.findSeatOfUserInRoom(this.roomId, user.uid);
    // keep the current seat object while the seat number is unchanged
    if ((this.seatInfo == null) || (seat == null) || (this.seatInfo.get().intValue() != seat.get().intValue()))
      this.seatInfo = seat;
    // Unboxes the seat's value. For example, seat 3 gives seatNo 3 and the label "3号嘉宾".
    this.seatNo = this.seatInfo == null ? -1 : this.seatInfo.get();
    updateSeat(this.playUser);
    // The server refresh runs only for a new uid, not on every update of the same user, and its
    // result arrives through userInfoListener.
    if ((user != null) && ((previousUser == null) || (previousUser.uid != user.uid)))
    {
      ODLog.debug(TAG, "update user info from server, uid = " + user.uid);
      ODFacade.getPlugin(UserManagerImpl.class).updateUser(user.uid, 1L);
    }
  }

  public int getUserSeatNo()
  {
    return this.seatNo;
  }

  final void updateSeat(TruthActUser user)
  {
    // With no user or no seat, the default avatar and a fixed placeholder label are shown.
    if ((user == null) || (this.seatNo == -1))
    {
      updateAvatar(null);
      this.seatNoView.setText("无真心话嘉宾");
      return;
    }
    // Uses the locally held profile, which may be null; updateAvatar then shows the default head.
    updateAvatar(KernelUtil.getUserMgr().getUser(user.uid, false));
    this.seatNoView.setText(this.seatNo + "号嘉宾");
  }

  private void updateAvatar(IODUser user)
  {
    // If the URL matches the one already displayed, redisplay is skipped.
    if ((user != null) && (this.avatarUrl != null) && (this.avatarUrl.equals(user.getAvatarUrl())))
      return;
    if ((user != null) && (!TextUtils.isEmpty(user.getAvatarUrl())))
    {
      this.avatarUrl = user.getAvatarUrl();
      // Requests a thumbnail of size 160 for the stored URL, loaded with avatarOptions.
      OdImageLoader.getInstance().displayImage(ThumbHelper.buildAvatarUrl(this.avatarUrl, "qtar_pic", 160), this.avatarView, this.avatarOptions);
      return;
    }
    // Cleared so that the next user with any non-empty URL is loaded again.
    this.avatarUrl = null;
    this.avatarView.setImageResource(R.drawable.profile_default_head);
  }

  public static abstract interface OnStarringUserClickListener
  {
    public abstract void onAvatarClick(long uid);
  }
}
