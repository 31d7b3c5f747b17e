/*
 * Contract for the truth-game calls: fetching round info, submitting a choice, requesting an
 * action and submitting text. Each call answers through its own callback interface.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.jungle.love.proto.nano.UserListPage;

public interface TruthGameRequester {
    void requestGameInfo(int roomId, TruthGameInfoCallback callback);

    void submitChoice(long roomId, long uid, int choice, TruthGameInfoListener callback);

    void requestAction(int roomID, TruthGameActionCallback callback);

    void submitText(long userId1, long userId2, String topic, TruthGameStartCallback tgStartCallback);

    interface TruthGameStartCallback {
        void onStart();

        void onInfo(UserListPage truthActInfo);
    }

    interface TruthGameActionCallback {
        void onDone();

        void onResult(int errCode, String[] result);
    }

    interface TruthGameInfoListener {
        void onInfo(UserListPage truthGameInfo);
    }

    /**
     * TruthGameController uses this callback and clears its in-flight flag on either outcome.
     */
    interface TruthGameInfoCallback {
        void onFailed(int errCode, String errMsg);
        void onSuccess(UserListPage truthGameInfo);
    }
}
