/*
 * Runs the bidding stage. It shows the current top bidder and price, runs a countdown that enables
 * the bid button only while it is counting, and sets a bid label that switches to a win-back
 * prompt once this user has been outbid. setPlayUser restarts the countdown from server timing and
 * passes the first auction entry to setAuctionUser, which redraws through updateAuctionInfo. A
 * click submits the top price plus 10 through TruthGameManager, and the reply is handed to the
 * room's truth game object. The view itself is redrawn only by setPlayUser or reset.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.TruthActAuctionUser;
import com.tencent.jungle.love.proto.nano.UserListPage;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;

public class AuctionView extends BaseTruthGameView
{
  private static final String TAG = "d";
  private TextView userNameView;
  private TextView priceView;
  private Button auctionButton;
  private CountDownView countDownView;
  private TruthActAuctionUser auctionUser;
  private long selfUserId;
  /**
   * Price of this user's own top bid, recorded by updateAuctionInfo whenever self is the top
   * bidder. A value of 0 means no own bid has been seen since the last reset.
   */
  private long lastBidPrice;
  private TruthGameRequester.TruthGameInfoListener auctionResultListener = new TruthGameRequester.TruthGameInfoListener()
  {
    @Override
    public final void onInfo(UserListPage result)
    {
      ODLog.debug(AuctionView.TAG, new StringBuilder("receive auction result : auction success ? ").append(result != null).toString());
      if (result != null)
      {
        // The room is looked up by this view's roomId when the reply arrives. If the room or its
        // truth game is gone, the result is dropped.
        Room room = KernelUtil.getRoomManager().getRoom(AuctionView.this.roomId);
        if ((room == null) || (room.getTruthGame() == null))
          return;
        room.getTruthGame().onReceiveTruthGameInfo(result);
      }
    }
  };
  private View.OnClickListener bidClickListener = new View.OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      if (AuctionView.this.playUser == null)
        return;
      // The fixed step of 10 matches the "+10" in the button label. A top price (seatIndex) of 30
      // submits 40, and with no bidder yet the first bid is 10.
      int bidPrice = 10;
      if (AuctionView.this.auctionUser != null)
        bidPrice += AuctionView.this.auctionUser.seatIndex;
      TruthGameManager.getInstance().submitChoice(AuctionView.this.roomId, AuctionView.this.playUser.uid, bidPrice, AuctionView.this.auctionResultListener);
    }
  };
  private CountDownView.CountDownListener countDownListener = new CountDownView.CountDownListener()
  {
    @Override
    public final void onCountDownStart()
    {
      // Together with onCountDownFinish, this means the button can be used only while a countdown
      // is running.
      AuctionView.this.setAuctionEnable(true);
    }

    @Override
    public final void onCountDownFinish()
    {
      AuctionView.this.setAuctionEnable(false);
    }
  };

  public AuctionView(Context context)
  {
    super(context);
    initView();
  }

  public AuctionView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  public AuctionView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_stage_auction_view, this, true);
    this.userNameView = ((TextView)view.findViewById(R.id.tvAuctionUserName));
    this.priceView = ((TextView)view.findViewById(R.id.tvAuctionPrice));
    this.auctionButton = ((Button)view.findViewById(R.id.btnAuction));
    this.auctionButton.setOnClickListener(this.bidClickListener);
    this.countDownView = ((CountDownView)view.findViewById(R.id.countDownView));
    this.countDownView.setCountDownListener(this.countDownListener);
    // Read once here and compared with the top bidder's userId to choose the button label.
    this.selfUserId = ODCore.getUin();
    updateAuctionInfo();
  }

  private void updateAuctionInfo()
  {
    if (this.auctionUser == null)
    {
      this.userNameView.setText("等待出价");
      this.priceView.setText("0");
    }
    else
    {
      this.userNameView.setText(this.auctionUser.name);
      this.priceView.setText(String.valueOf(this.auctionUser.seatIndex));
    }
    TruthActAuctionUser topBidder = this.auctionUser;
    SpannableStringBuilder label = new SpannableStringBuilder();
    // another user has outbid our last bid
    if ((topBidder != null) && (topBidder.userId != this.selfUserId) && (this.lastBidPrice != 0L) && (topBidder.seatIndex >= this.lastBidPrice))
    {
      label.append("抢回来(+");
    }
    else
    {
      // lastBidPrice changes only when self leads, so rivals are compared with our latest leading
      // price. For example, after we led at 40, a rival at 40 or 50 switches the label.
      if ((topBidder != null) && (topBidder.userId == this.selfUserId))
        this.lastBidPrice = topBidder.seatIndex;
      label.append("竞拍(+");
    }
    label.append("10");
    // The "$" character is only a placeholder. The ImageSpan draws the coin drawable over it,
    // aligned to the text baseline.
    ImageSpan coinSpan = new ImageSpan(getContext(), R.drawable.gif_bar_coin, ImageSpan.ALIGN_BASELINE);
    SpannableString coin = new SpannableString("$");
    coin.setSpan(coinSpan, 0, coin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    label.append(coin).append(")");
    this.auctionButton.setText(label);
  }

  @Override
  public final void reset()
  {
    // The button is disabled whatever the countdown is doing, and the countdown listener enables
    // it again when a new count starts.
    this.auctionButton.setEnabled(false);
    this.lastBidPrice = 0L;
    this.auctionUser = null;
    updateAuctionInfo();
  }

  @Override
  public void setPlayUser(TruthActUser user)
  {
    // Captured before super.setPlayUser replaces playUser, so the incoming user can be compared
    // with the old one.
    TruthActUser previousUser = this.playUser;
    super.setPlayUser(user);
    if (user == null)
    {
      this.countDownView.reset();
    }
    else if (previousUser == null)
    {
      // score serves as the start time and bonus as the duration given to setDuration. Both must
      // be non-zero for a countdown to start.
      if ((user != null) && (user.score != 0L) && (user.bonus != 0L))
      {
        this.countDownView.reset();
        this.countDownView.setDuration((int)user.bonus);
        // Adds the boot offset to local time to get server time, then subtracts the start. For
        // example, local 1,000,000 plus offset 2,000 minus start 990,000 gives 12,000 ms elapsed.
        long elapsedMs = System.currentTimeMillis() + BootStats.serverTimeOffset - user.score;
        ODLog.debug(TAG, String.format("设置开始倒计时：本地时间%d, 服务器时间%d, 用户开始时间%d, 已过%d", new Object[] { Long.valueOf(System.currentTimeMillis()), Long.valueOf(BootStats.serverTime), Long.valueOf(user.score), Long.valueOf(elapsedMs) }));
        // Float division followed by a cast truncates to whole seconds, so 12,000 ms starts the
        // countdown at 12.
        this.countDownView.start((int)(elapsedMs / 1000.0F));
      }
      else
      {
        this.countDownView.reset();
      }
    }
    else if (user == null)
    {
      this.countDownView.reset();
    }
    else if ((user.uid != previousUser.uid) || (user.score != previousUser.score) || (user.bonus != previousUser.bonus))
    {
      if ((user.score != 0L) && (user.bonus != 0L))
      {
        this.countDownView.reset();
        this.countDownView.setDuration((int)user.bonus);
        long elapsedMs = System.currentTimeMillis() + BootStats.serverTimeOffset - user.score;
        ODLog.debug(TAG, String.format("设置开始倒计时：本地时间%d, 服务器时间%d, 用户开始时间%d, 已过%d", new Object[] { Long.valueOf(System.currentTimeMillis()), Long.valueOf(BootStats.serverTime), Long.valueOf(user.score), Long.valueOf(elapsedMs) }));
        this.countDownView.start((int)(elapsedMs / 1000.0F));
      }
      else
      {
        this.countDownView.reset();
      }
    }
    // The first auction entry is treated as the current top bidder, and an empty or missing list
    // shows the waiting state.
    if ((user != null) && (user.auctionUsers != null) && (user.auctionUsers.length > 0))
    {
      setAuctionUser(user.auctionUsers[0]);
      return;
    }
    setAuctionUser(null);
  }

  private void setAuctionUser(TruthActAuctionUser auctionUser)
  {
    this.auctionUser = auctionUser;
    updateAuctionInfo();
  }

  public void setAuctionEnable(boolean enable)
  {
    // Skips setEnabled when the state would not change, since start and finish callbacks may
    // repeat it.
    if (this.auctionButton.isEnabled() == enable)
      return;
    this.auctionButton.setEnabled(enable);
  }

  @Override
  public int getStage()
  {
    // Returns the constant 1, the first in the sequence of stage views.
    return 1;
  }
}
