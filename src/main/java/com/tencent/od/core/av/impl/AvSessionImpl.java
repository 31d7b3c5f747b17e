/*
 * Controls the microphone through audio type 4 of the inherited audio switch, and adds one step
 * after the parent accepts a type 2 change. The room id is kept but not read by any code here.
 */
package com.tencent.od.core.av.impl;

import com.tencent.od.common.StateChecks;
import com.tencent.od.core.av.RemoteAudio;

public final class AvSessionImpl extends AudioSwitch implements RemoteAudio {

    @Override
    public final void enableMic() {
        // Mic control is audio type 4: true turns it on and false turns it off.
        setType(4, true);
    }

    @Override
    public final void disableMic() {
        setType(4, false);
    }

    private long roomId;

    public AvSessionImpl(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public final boolean setTypeInternal(int audioType, int oldState, int newState) {
        // Only changes the parent accepts go on; for type 2 the enabled flag becomes the type-one
        // check combined with the old state.
        if(super.setTypeInternal(audioType, oldState, newState)) {
            if (audioType == 2) {
                setEnabled(isTypeOne() && StateChecks.isOne(oldState));
            }
            return true;
        } else {

            return false;
        }
    }
}
