/*
 * Shows the closing auction stage. It uses the same layout as AuctionView but is read-only: the
 * bid button is disabled with fixed text, and no click or countdown listener is attached.
 * setPlayUser only refreshes the top bidder's name and price, taken from the first auction entry.
 */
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

public class WaitingAuctionView extends BaseTruthGameView
{
  private static final String TAG = "c";
  private TextView userNameView;
  private TextView priceView;
  private Button auctionButton;
  private CountDownView countDownView;
  private TruthActAuctionUser auctionUser;

  public WaitingAuctionView(Context context)
  {
    // Both shorter constructors delegate to the three-argument one, which does all the setup, so
    // the layout is inflated once per instance.
    this(context, null, 0);
  }

  public WaitingAuctionView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public WaitingAuctionView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_stage_auction_view, this, true);
    this.userNameView = ((TextView)view.findViewById(R.id.tvAuctionUserName));
    this.priceView = ((TextView)view.findViewById(R.id.tvAuctionPrice));
    this.auctionButton = ((Button)view.findViewById(R.id.btnAuction));
    this.countDownView = ((CountDownView)view.findViewById(R.id.countDownView));
    this.auctionButton.setEnabled(false);
    this.auctionButton.setText("成交中...");
    // Stores the value in the inherited selfUin field, which this class does not read.
    this.selfUin = ODCore.getUin();
    updateAuctionInfo();
  }

  private void updateAuctionInfo()
  {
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
  public void setPlayUser(TruthActUser user)
  {
    super.setPlayUser(user);
    if ((user != null) && (user.auctionUsers != null) && (user.auctionUsers.length > 0))
    {
      // The first auction entry is the top bidder, and its seatIndex is shown as the price.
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

  @Override
  public int getStage()
  {
    // Returns the constant 2, between the auction view's 1 and the asking view's 3.
    return 2;
  }
}
