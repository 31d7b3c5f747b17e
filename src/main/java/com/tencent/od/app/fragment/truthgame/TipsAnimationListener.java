/*
 * Listens to the upward slide of the tips banner and moves the fragment to its next entry,
 * updating the text and button tag while the old text is out of view.
 */
package com.tencent.od.app.fragment.truthgame;

import android.view.animation.Animation;

final class TipsAnimationListener implements Animation.AnimationListener{

    final AuctionTipsFragment fragment;

    TipsAnimationListener(AuctionTipsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Advances and wraps the index; for example, three entries at index 2 go to 0. An empty
        // list clears the button tag so taps do nothing, and the text is left unchanged.
        fragment.currentIndex++;
        if (fragment.currentIndex >= fragment.questions.size()) {
            fragment.currentIndex = 0;
        }

        if (fragment.questions.size() == 0) {
            fragment.gotoQuestionButton.setTag(null);
            return;
        }

        QuestionTag currentQuestion = fragment.questions.get(fragment.currentIndex);
        fragment.tipsText.setText(String.format("恭喜你获得%s号嘉宾提问资格", currentQuestion.seatNumber));
        fragment.gotoQuestionButton.setTag(currentQuestion);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
