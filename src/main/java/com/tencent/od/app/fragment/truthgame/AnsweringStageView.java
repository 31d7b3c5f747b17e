package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.jungle.love.proto.nano.TruthActUser;

/**
 * Stage 4 view. It shows the question put to the play user, with the asker's nickname in the
 * highlight colour.
 */
public class AnsweringStageView extends BaseTruthGameView
{
  private TextView questionView;
  private TextView auctionInfoView;
  private UserProfile question;
  private final int highlightColor = getResources().getColor(R.color.app_common_red_color);
  private long finalPrice;

  public AnsweringStageView(Context paramContext)
  {
    super(paramContext);
    initView();
  }

  public AnsweringStageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView();
  }

  public AnsweringStageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initView();
  }

  private void initView()
  {
    View localView = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_stage_answering_view, this, true);
    this.questionView = ((TextView)localView.findViewById(R.id.tvQuestion));
    this.auctionInfoView = ((TextView)localView.findViewById(R.id.tvFinalAuctionInfo));
    updateViews();
  }

  @Override
  public final void reset()
  {
    super.reset();
    this.questionView.setText(null);
    this.auctionInfoView.setText(null);
    this.finalPrice = 0L;
    this.question = null;
  }

  @Override
  public void setPlayUser(TruthActUser paramTruthActUser)
  {
    super.setPlayUser(paramTruthActUser);
    // The question and the price both come from index 0. With no items both are cleared, and
    // updateViews then resets the view.
    if ((paramTruthActUser != null) && (paramTruthActUser.items != null) && (paramTruthActUser.items.length > 0))
    {
      this.question = paramTruthActUser.items[0];
      this.finalPrice = paramTruthActUser.auctionUsers[0].seatIndex;
    }
    else
    {
      this.question = null;
      this.finalPrice = 0L;
    }
    updateViews();
  }

  private void updateViews()
  {
    if (this.question != null)
    {
      this.questionView.setText(this.question.remark);
      TextView localTextView = this.auctionInfoView;
      UserProfile localQuestion = this.question;
      assert localQuestion != null;
      SpannableString localSpannableString = new SpannableString(localQuestion.nickname);
      // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the colour covers only the nickname and not the
      // "提问：" text appended after it.
      localSpannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 0, localSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
      localSpannableStringBuilder.append(localSpannableString).append("提问：");
      localTextView.setText(localSpannableStringBuilder);
      return;
    }
    // With no question, all text is cleared through reset, which also runs the base reset.
    reset();
  }

  @Override
  public int getStage()
  {
    return 4;
  }
}
