package com.tencent.av.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** Stand-in for the audio/video SDK's phone-call monitor: tells its listener when a call starts or ends. */
public class PhoneStatusMonitor {
    public interface PhoneStatusListener {
        void onCallStateChanged(boolean inCall);
    }

    private final TelephonyManager telephony;
    private final PhoneStateListener stateListener;

    public PhoneStatusMonitor(Context context, final PhoneStatusListener listener) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        stateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number) {
                listener.onCallStateChanged(state != TelephonyManager.CALL_STATE_IDLE);
            }
        };
        if (telephony != null) {
            telephony.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void uninit() {
        if (telephony != null) {
            telephony.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
