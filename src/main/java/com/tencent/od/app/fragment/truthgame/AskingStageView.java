/*
 * Shows the asking stage: the winning price, a highlighted congratulation line naming the winner,
 * and a button that opens QuestionActivity. setPlayUser takes the first item as the winner and the
 * first auction entry's seatIndex as the price, then redraws through updateViews. updateViews
 * shows the button only when the winner's roomId equals selfUin, and otherwise hides it. When
 * there is no winner, updateViews falls back to reset, which clears the texts and hides the
 * button.
 */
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

public class AskingStageView extends BaseTruthGameView
{
  private TextView finalPriceView;
  private TextView auctionInfoView;
  private Button gotoAskButton;
  private UserProfile question;
  /**
   * Passed to QuestionActivity.start on click, together with roomId and the play user's uid.
   */
  private int finalPrice;
  private final int highlightColor = getResources().getColor(R.color.app_common_red_color);

  public AskingStageView(Context context)
  {
    super(context);
    initView();
  }

  public AskingStageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  public AskingStageView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_stage_asking_view, this, true);
    this.finalPriceView = ((TextView)view.findViewById(R.id.tvFinalPrice));
    this.auctionInfoView = ((TextView)view.findViewById(R.id.tvFinalAuctionInfo));
    this.gotoAskButton = ((Button)view.findViewById(R.id.btnGotoAsk));
    this.gotoAskButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        // The context is cast to Activity, so this view has to be inflated with an Activity
        // context.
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
    // The button stays hidden until updateViews runs with a non-null question and the owner check
    // passes.
    this.gotoAskButton.setVisibility(View.GONE);
  }

  @Override
  public void setPlayUser(TruthActUser user)
  {
    super.setPlayUser(user);
    if ((user != null) && (user.items != null) && (user.items.length > 0))
    {
      this.question = user.items[0];
      // This is the same first-entry seatIndex that the auction views show as the current price,
      // and here it is displayed as the final price.
      this.finalPrice = user.auctionUsers[0].seatIndex;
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
      // String.valueOf gives the plain number, for example 40 becomes "40", with no formatting.
      this.finalPriceView.setText(String.valueOf(this.finalPrice));
      UserProfile asker = this.question;
      assert asker != null;
      SpannableString nickname = new SpannableString(asker.nickname);
      nickname.setSpan(new ForegroundColorSpan(this.highlightColor), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder text = new SpannableStringBuilder();
      text.append("恭喜").append(nickname).append("拍得提问资格");
      this.auctionInfoView.setText(text);
      // only the user who won the right to ask sees the button
      this.gotoAskButton.setVisibility(this.question.roomId != this.selfUin ? 8 : 0);
      return;
    }
    // reset leaves question and finalPrice untouched. On every path that reaches this line they
    // are already null and 0.
    reset();
  }

  @Override
  public int getStage()
  {
    return 3;
  }
}
