package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.jungle.love.proto.nano.TruthActUser;

/**
 * Stage 3 view. It names the winner of the right to ask, shows the final price, and offers the
 * winner a button that opens QuestionActivity.
 */
public class AskingStageView extends BaseTruthGameView
{
  private TextView finalPriceView;
  private TextView auctionInfoView;
  private Button gotoAskButton;
  private UserProfile question;
  private int finalPrice;
  private final int highlightColor = getResources().getColor(R.color.app_common_red_color);

  public AskingStageView(Context paramContext)
  {
    super(paramContext);
    initView();
  }

  public AskingStageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView();
  }

  public AskingStageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initView();
  }

  private void initView()
  {
    View localView = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_stage_asking_view, this, true);
    this.finalPriceView = ((TextView)localView.findViewById(R.id.tvFinalPrice));
    this.auctionInfoView = ((TextView)localView.findViewById(R.id.tvFinalAuctionInfo));
    this.gotoAskButton = ((Button)localView.findViewById(R.id.btnGotoAsk));
    this.gotoAskButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        // The context is cast to Activity and playUser is read here. The price passed on is the
        // winning bid from auctionUsers[0].
        QuestionActivity.start((Activity)AskingStageView.this.getContext(), AskingStageView.this.roomId, AskingStageView.this.playUser.uid, AskingStageView.this.finalPrice);
      }
    });
    updateViews();
  }

  @Override
  public final void reset()
  {
    super.reset();
    this.finalPriceView.setText(null);
    this.auctionInfoView.setText(null);
    // 8 is View.GONE, so the button takes no space until updateViews shows it to the winner.
    this.gotoAskButton.setVisibility(View.GONE);
  }

  @Override
  public void setPlayUser(TruthActUser paramTruthActUser)
  {
    super.setPlayUser(paramTruthActUser);
    if ((paramTruthActUser != null) && (paramTruthActUser.items != null) && (paramTruthActUser.items.length > 0))
    {
      this.question = paramTruthActUser.items[0];
      // The price comes from auctionUsers[0], while the question and asker come from items[0].
      this.finalPrice = paramTruthActUser.auctionUsers[0].seatIndex;
    }
    else
    {
      this.question = null;
      this.finalPrice = 0;
    }
    updateViews();
  }

  private void updateViews()
  {
    if (this.question != null)
    {
      this.finalPriceView.setText(String.valueOf(this.finalPrice));
      TextView localTextView = this.auctionInfoView;
      UserProfile localQuestion = this.question;
      assert localQuestion != null;
      SpannableString localSpannableString = new SpannableString(localQuestion.nickname);
      localSpannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 0, localSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
      // Builds "恭喜<nickname>拍得提问资格", with only the nickname coloured.
      localSpannableStringBuilder.append("恭喜").append(localSpannableString).append("拍得提问资格");
      localTextView.setText(localSpannableStringBuilder);
      // only the user who won the right to ask sees the button
      this.gotoAskButton.setVisibility(this.question.roomId != this.selfUin ? 8 : 0);
      return;
    }
    reset();
  }

  @Override
  public int getStage()
  {
    return 3;
  }
}
