/*
 * Builds and swaps the truth-game stage views inside a room. The constructor places a
 * StarringUserView in rootView, subscribes to the TruthGameController and shows the stage for the
 * current play user. Every play-user change goes through updatePlayUser to showStage, which maps
 * the user's status to a stage view in stageContainer and replaces the old view only when its
 * stage differs. The starring view and each new stage view all play the same switchAnim instance.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.common.log.ODLog;

/**
 * 用于控制舞台上的一切显示元素，及其之间的切换动画
 */
public class TruthGameStageController {
    private static final String TAG = "o";

    private Animation switchAnim;
    private ViewGroup rootView;
    private ViewGroup stageContainer;

    BaseTruthGameView stageView;
    StarringUserView starringView;
    TruthGameController room;

    private TruthActUser playUser;

    private int stage;

    private long roomId;

    public TruthGameStageController(TruthGameController room, ViewGroup rootView,
                                    ViewGroup stageContainer) {
        this.room = room;
        this.rootView = rootView;
        this.stageContainer = stageContainer;
        // roomId is copied once here as a primitive and is passed to every stage view created
        // later.
        this.roomId = room.roomId;
        Context context = this.rootView.getContext();
        switchAnim = AnimationUtils.loadAnimation(context, R.anim.truth_game_switch_anim);

        starringView = new StarringUserView(rootView.getContext());
        starringView.setRoomId(roomId);
        this.rootView.addView(starringView);

        starringView.startAnimation(switchAnim);

        // roomListener is a field initializer, so it is already set when the constructor body
        // registers it.
        room.getObManager().register(roomListener);
        // The current play user is applied at once rather than waiting for the first
        // onPlayUserChanged.
        updatePlayUser(room.currentPlayUser);
    }

    private void updatePlayUser(TruthActUser user) {
        playUser = user;
        starringView.setPlayUser(user);
        if (user != null) {
            showStage(user.status);
        } else {
            // A null user maps to stage 0, which falls to the default EmptyTipsView branch.
            showStage(0);
        }
    }

    TruthGameController.TruthGameListener roomListener =
            new TruthGameController.TruthGameListener() {
        @Override
        public void onPlayUserChanged(TruthActUser user) {
            // Only play-user changes drive the stage; the other two events are ignored.
            updatePlayUser(user);
        }

        @Override
        public void onPlayUsersChanged(TruthActUser[] sortedUsers) {

        }

        @Override
        public void onGameStateChanged(int state) {

        }
    };

    /**
     * 设置舞台布局
     */
    private void showStage(int stage) {
        this.stage = stage;

        // When the stage is unchanged the view is kept and only its user is refreshed; status 2
        // followed by status 2 reuses the same WaitingAuctionView.
        if (stageView == null || stageView.getStage() != stage) {
            if (stageView != null) {
                // The outgoing view is reset before it is taken out of stageContainer.
                stageView.reset();
                stageContainer.removeView(stageView);
            }

            switch (stage) {
                case 1:
                    stageView = new AuctionView(stageContainer.getContext());
                    break;
                case 2:
                    stageView = new WaitingAuctionView(stageContainer.getContext());
                    break;
                case 3:
                    stageView = new AskingStageView(stageContainer.getContext());
                    break;
                case 4:
                    stageView = new AnsweringStageView(stageContainer.getContext());
                    break;
                // Statuses 4 and 5 both get an AnsweringStageView; any other value, including 0,
                // gets EmptyTipsView.
                case 5:
                    stageView = new AnsweringStageView(stageContainer.getContext());
                    break;
                default:
                    stageView = new EmptyTipsView(stageContainer.getContext());
                    break;
            }
            stageView.setRoomId(roomId);
            stageContainer.addView(stageView);
            stageView.startAnimation(switchAnim);
        }
        // Runs on every call, whether or not the view was replaced.
        stageView.setPlayUser(playUser);
        ODLog.debug(TAG, "StageView setPlayUser");
    }

    public final void setStarringClickListener(StarringUserView.OnStarringUserClickListener listener) {
        starringView.setOnStarringUserClickListener(listener);
    }
}
