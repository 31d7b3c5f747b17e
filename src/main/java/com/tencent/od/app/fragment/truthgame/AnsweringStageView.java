/*
 * Shows the answering stage of the truth game. The first entry of the play user's items supplies
 * both the question text and the nickname, which is drawn highlighted in front of a fixed suffix.
 * setPlayUser copies that entry, plus the first auction entry's seatIndex, into fields and then
 * redraws through updateViews. When there is no question, updateViews falls back to reset and
 * clears both text views.
 */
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

public class AnsweringStageView extends BaseTruthGameView
{
  private TextView questionView;
  private TextView auctionInfoView;
  private UserProfile question;
  /**
   * Field initializers run after the superclass constructor and before initView, so the color is
   * ready when initView draws for the first time.
   */
  private final int highlightColor = getResources().getColor(R.color.app_common_red_color);
  private long finalPrice;

  public AnsweringStageView(Context context)
  {
    super(context);
    initView();
  }

  public AnsweringStageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  public AnsweringStageView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.truth_game_stage_answering_view, this, true);
    this.questionView = ((TextView)view.findViewById(R.id.tvQuestion));
    this.auctionInfoView = ((TextView)view.findViewById(R.id.tvFinalAuctionInfo));
    // question is still null at this point, so the first draw goes through reset and leaves both
    // text views empty.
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
  public void setPlayUser(TruthActUser user)
  {
    super.setPlayUser(user);
    if ((user != null) && (user.items != null) && (user.items.length > 0))
    {
      this.question = user.items[0];
      // Read only when items is non-empty, and kept in a field that updateViews never shows.
      this.finalPrice = user.auctionUsers[0].seatIndex;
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
      UserProfile asker = this.question;
      assert asker != null;
      SpannableString nickname = new SpannableString(asker.nickname);
      // The span covers the whole nickname, for example indices 0 to 5 for a five-character name,
      // so only the name is colored and the appended suffix stays plain.
      nickname.setSpan(new ForegroundColorSpan(this.highlightColor), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder text = new SpannableStringBuilder();
      text.append(nickname).append("提问：");
      this.auctionInfoView.setText(text);
      return;
    }
    reset();
  }

  @Override
  public int getStage()
  {
    // Returns the constant 4, placed after the asking view's 3 in the sequence of stage views.
    return 4;
  }
}
