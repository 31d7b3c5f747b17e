package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.TruthActAuctionUser;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.core.ODCore;

/**
 * Stage 2 view. It reuses the auction layout while a deal closes. The button is disabled, reads
 * "成交中...", and has no click handler, so the view only displays the leading bid.
 */
public class WaitingAuctionView extends BaseTruthGameView
{
  private static final String TAG = "c";
  private TextView userNameView;
  private TextView priceView;
  private Button auctionButton;
  private CountDownView countDownView;
  private TruthActAuctionUser auctionUser;

  public WaitingAuctionView(Context paramContext)
  {
    this(paramContext, null, 0);
  }

  public WaitingAuctionView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public WaitingAuctionView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    View localView = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_stage_auction_view, this, true);
    this.userNameView = ((TextView)localView.findViewById(R.id.tvAuctionUserName));
    this.priceView = ((TextView)localView.findViewById(R.id.tvAuctionPrice));
    this.auctionButton = ((Button)localView.findViewById(R.id.btnAuction));
    this.countDownView = ((CountDownView)localView.findViewById(R.id.countDownView));
    this.auctionButton.setEnabled(false);
    this.auctionButton.setText("成交中...");
    // selfUin is filled in here before the first updateAuctionInfo call.
    this.selfUin = ODCore.getUin();
    updateAuctionInfo();
  }

  private void updateAuctionInfo()
  {
    // With no bidder the view shows "等待出价" and a price of 0.
    if (this.auctionUser == null)
    {
      this.userNameView.setText("等待出价");
      this.priceView.setText("0");
      return;
    }
    this.userNameView.setText(this.auctionUser.name);
    this.priceView.setText(String.valueOf(this.auctionUser.seatIndex));
  }

  @Override
  public void setPlayUser(TruthActUser paramTruthActUser)
  {
    super.setPlayUser(paramTruthActUser);
    // auctionUsers[0] is taken as the leading bid. A null or empty array shows the waiting state.
    if ((paramTruthActUser != null) && (paramTruthActUser.auctionUsers != null) && (paramTruthActUser.auctionUsers.length > 0))
    {
      setAuctionUser(paramTruthActUser.auctionUsers[0]);
      return;
    }
    setAuctionUser(null);
  }

  private void setAuctionUser(TruthActAuctionUser paramTruthActAuctionUser)
  {
    this.auctionUser = paramTruthActAuctionUser;
    updateAuctionInfo();
  }

  @Override
  public int getStage()
  {
    return 2;
  }
}
