/*
 * Abstract frame layout for truth-game views. Subclasses report their stage through getStage. The
 * base holds the acting user, the room id and the local uin, which is read from ODCore when the
 * view is built.
 */
package com.tencent.od.app.fragment.truthgame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.core.ODCore;

public abstract class BaseTruthGameView extends FrameLayout {

    protected TruthActUser playUser;
    protected long roomId;
    protected long selfUin = ODCore.getUin();

    public BaseTruthGameView(Context context) {
        super(context);
    }

    public BaseTruthGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTruthGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getStage();

    /**
     * Clears only the acting user; roomId and selfUin keep their values.
     */
    public void reset() {
        playUser = null;
    }

    public void setPlayUser(TruthActUser playUser) {
        this.playUser = playUser;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

}
