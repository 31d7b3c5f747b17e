/*
 * Shows a rotating banner of seat numbers whose guests the user may question in a room, one entry
 * at a time, with a button that opens the question screen for the entry on show. The list is built
 * from the room's truth game controller when the view is created and rebuilt on every player-list
 * change through a listener that is registered here and removed in onDestroyView. A handler runs a
 * 500 ms slide-up and slide-in animation every 4 seconds. TipsAnimationListener advances
 * currentIndex partway through each slide and sets the text and the button tag together.
 */
package com.tencent.od.app.fragment.truthgame;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.huayang.R;

import java.util.List;

public class AuctionTipsFragment extends Fragment{

    private final static String TAG = AuctionTipsFragment.class.getSimpleName();

    /**
     * These fields are package-private, like currentIndex and questions, because
     * TipsAnimationListener updates them directly at the end of each upward slide.
     */
    TextView tipsText;
    View gotoQuestionButton;

    /**
     * Index into questions of the entry on screen. showCurrentQuestion, the listener's wrap-around
     * and onPlayUsersChanged each keep it in range.
     */
    int currentIndex;
    List<QuestionTag> questions;
    private long roomId;
    /**
     * Created in onCreate and bound to the looper of the thread that runs it; all rotation steps
     * are posted here.
     */
    private Handler handler;
    private AnimationSet tipsAnimation;
    private View rootView;

    /**
     * The roomId is stored in the arguments so it survives fragment re-creation; onCreate reads it
     * back with a default of 0.
     */
    public static AuctionTipsFragment newInstance(long roomId) {
        AuctionTipsFragment fragment = new AuctionTipsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putLong("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            roomId = getArguments().getLong("roomId", 0);
        }

        handler = new Handler();

        // 向上移动300ms
        TranslateAnimation tipsTransAni0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        // First step: the tip slides up by its own full height over 300 ms.
        tipsTransAni0.setDuration(300);
        tipsTransAni0.setInterpolator(new LinearInterpolator());
        // The listener is attached to this first step, so the text changes at 300 ms, while it is
        // out of view and just as the second step begins.
        tipsTransAni0.setAnimationListener(new TipsAnimationListener(this));

        // 替换内容，从底部向入
        TranslateAnimation tipsTransAni1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        tipsTransAni1.setDuration(200);
        // The 300 ms offset starts the slide-in from one height below exactly when the upward
        // slide ends, giving a 500 ms cycle inside the 4000 ms repeat period.
        tipsTransAni1.setStartOffset(300);
        tipsTransAni1.setInterpolator(new AccelerateInterpolator());

        // 向上移动的时候清除动画，从底部移入的时候保留
        tipsAnimation = new AnimationSet(false);
        // shareInterpolator is false, so each step keeps its own linear or accelerating curve.
        tipsAnimation.addAnimation(tipsTransAni0);
        tipsAnimation.addAnimation(tipsTransAni1);
        tipsAnimation.setFillBefore(false);
        tipsTransAni1.setFillEnabled(true);
        tipsTransAni0.setFillEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_truth_game_auction_success_tips, null);
        tipsText = (TextView) rootView.findViewById(R.id.tvAuctionTips);
        gotoQuestionButton = rootView.findViewById(R.id.tvGotoQuestion);
        // The click listener reads the entry from the button's tag, so nothing has to be looked up
        // by index at click time.
        gotoQuestionButton.setOnClickListener(questionClickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no room, nothing is registered and questions stays null, so the banner keeps its
        // layout text and never rotates.
        Room room = KernelUtil.getRoom(roomId);
        if (room != null) {
            TruthGameController truthGame = room.getTruthGame();
            // Paired with unregister in onDestroyView; both calls look the room up again by
            // roomId.
            truthGame.getObManager().register(auctionListener);

            questions = TruthActUserConverter.buildAuctionList(truthGame.truthActUsers, true, roomId);

            currentIndex = 0;

            // Shows entry 0 and, when there are two or more entries, schedules the first rotation
            // 4 s later.
            showCurrentQuestion();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any slide still running on the root view as the view goes away.
        rootView.clearAnimation();
        gotoQuestionButton.setOnClickListener(null);

        Room room = KernelUtil.getRoom(roomId);
        if (room != null) {
            room.getTruthGame().getObManager().unregister(auctionListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending rotateTask and anything else posted, so no rotation runs after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Repeats itself: each run starts one animation cycle and reposts itself 4 s later, until
     * showCurrentQuestion, onPlayUsersChanged or onDestroy clears the handler.
     */
    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            rootView.startAnimation(tipsAnimation);
            handler.postDelayed(this, 4000);
        }
    };
    private TruthGameController.TruthGameListener auctionListener = new TruthGameController.TruthGameListener() {

        @Override
        public void onPlayUsersChanged(TruthActUser[] actUsers) {
            // 重新计算列表
            List<QuestionTag> newList = TruthActUserConverter.buildAuctionList(actUsers, true, roomId);

            ODLog.debug(TAG, "updateTips()....");
            // Cancels the rotation chain; showCurrentQuestion restarts it if the new list has more
            // than one entry.
            handler.removeCallbacksAndMessages(null);

            QuestionTag current = null;
            int index = 0;

            // 保留之前的位置
            if(newList == null || newList.size() == 0) {
                currentIndex = 0;
            }

            // Captures the entry on screen before the list is replaced, so rotation can resume at
            // the same user.
            if (questions != null && currentIndex < questions.size()) {
                current = questions.get(currentIndex);
            }

            if (current != null && newList != null) {
                // Linear search by userId: index ends at that user's position, or at
                // newList.size() when the user is absent. For example, old [A,B,C] showing B and
                // new [C,B] gives index 1; new [C,D] gives 2, which is reset to 0 below.
                for (QuestionTag tag : newList) {
                    if (tag.userId != current.userId) {
                        index++;
                    } else {
                        break;
                    }
                }

                if (index >= newList.size()) {
                    index = 0;
                }
            }

            questions = newList;
            currentIndex = index;

            showCurrentQuestion();
        }

        @Override
        public void onPlayUserChanged(TruthActUser actUser) {

        }

        @Override
        public void onGameStateChanged(int curRoomId) {

        }
    };

    /**
     * Opens the question screen with the tagged entry's userId and price; a null tag, meaning
     * nothing is shown, does nothing.
     */
    private View.OnClickListener questionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            QuestionTag currentQuestion = (QuestionTag)v.getTag();
            if (currentQuestion != null) {
                QuestionActivity.start(getActivity(), roomId, currentQuestion.userId, currentQuestion.price);
            }
        }
    };

    /**
     * Cancels pending rotations first, so repeated calls never leave two rotateTask chains
     * running.
     */
    private void showCurrentQuestion() {
        handler.removeCallbacksAndMessages(null);
        if (questions != null && questions.size() != 0) {
            // Clamps a stale index, for example after the list has shrunk.
            if (currentIndex >= questions.size()) {
                currentIndex = 0;
            }

            QuestionTag currentQuestion = questions.get(currentIndex);
            // seatNumber is formatted with %s, so an entry whose seat was never set shows -1.
            tipsText.setText(String.format("恭喜你获得%s号嘉宾提问资格", currentQuestion.seatNumber));
            gotoQuestionButton.setTag(currentQuestion);

            // A single entry stays fixed on screen; rotation is scheduled only for two or more.
            if (questions.size() > 1) {
                handler.postDelayed(rotateTask, 4000);
            }
        } else {
            return;
        }
    }
}
