/*
 * Tracks the phone's signal level and passes connectivity broadcasts to a subclass. On the first
 * broadcast, onReceive creates one PhoneStateListener and registers it. Its callbacks turn each
 * signal strength report into a level from 0 to 4, or -1 when the report is null, and store it in
 * the volatile signalLevel field. After this setup, a CONNECTIVITY_ACTION broadcast calls
 * onConnectivityChanged; other actions only run the setup.
 */
package com.tencent.base.os.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.base.Global;

/**
 * Network state changed receiver.
 */
abstract class NetworkChangeReceiver extends BroadcastReceiver {
    /** Signal level, -1 if unknown. */
    volatile int signalLevel = -1;

    /** The phone state listener. */
    private PhoneStateListener phoneStateListener;

    /** Is signal strength support. */
    private final boolean signalSupported = (Build.VERSION.SDK_INT >= 7);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The unlocked check skips the lock once a listener exists, and the second check inside
        // the lock stops two concurrent broadcasts from creating and registering two listeners.
        if (signalSupported && null == phoneStateListener) {
            synchronized (this) {
                if (null == phoneStateListener && signalSupported) {
                    phoneStateListener = new PhoneStateListener() {
                        @Override
                        public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
                            if (null == signalStrength) {
                                signalLevel = -1;
                            } else {
                                if (signalStrength.isGsm()) {
                                    int gsmLevel = signalStrength.getGsmSignalStrength();
                                    // Buckets the GSM value: 99 or at most 2 gives 0, 3 to 4 gives
                                    // 1, 5 to 7 gives 2, 8 to 11 gives 3, and 12 or more gives 4;
                                    // for example, 10 maps to 3.
                                    signalLevel = ((gsmLevel <= 2) || gsmLevel == 99) ? 0 : ((gsmLevel >= 12) ? 4 :
                                            ((gsmLevel >= 8) ? 3 : ((gsmLevel >= 5) ? 2 : 1)));
                                } else {
                                    int cdmaLevel = signalStrength.getCdmaDbm();
                                    int cdmaEcio = signalStrength.getCdmaEcio();

                                    cdmaLevel =  (cdmaLevel >= -75) ? 4 : ((cdmaLevel >= -85) ? 3 : ((cdmaLevel >= -95) ?
                                            2 : ((cdmaLevel >= -100) ? 1 : 0)));

                                    cdmaEcio =  (cdmaEcio >= -90) ? 4 : ((cdmaEcio >= -110) ? 3 : ((cdmaEcio >= -130) ?
                                            2 : ((cdmaEcio >= -150) ? 1 : 0)));

                                    // Keeps the lower of the two CDMA buckets, so a weak reading
                                    // on either side caps the level; for example, -80 dBm (bucket
                                    // 3) with Ecio -120 (bucket 2) gives 2.
                                    cdmaLevel = (cdmaLevel >= cdmaEcio) ? cdmaEcio : cdmaLevel;

                                    int evdoDbm = signalStrength.getEvdoDbm();
                                    int evdoSnr = signalStrength.getEvdoSnr();

                                    evdoDbm = (evdoDbm >= -65) ? 4 :
                                            ((evdoDbm >= -75) ? 3 : ((evdoDbm >= -90) ? 2 : ((evdoDbm >= -105) ? 1 : 0)));
                                    evdoSnr = (evdoSnr >= 7) ? 4 :
                                            ((evdoSnr >= 5) ? 3 : ((evdoSnr >= 3) ? 2 : ((evdoSnr > 0) ? 1 : 0)));

                                    // EVDO uses the same minimum rule; for example, SNR 4 (bucket
                                    // 2) with -70 dBm (bucket 3) gives 2.
                                    evdoDbm = (evdoDbm >= evdoSnr) ? evdoSnr : evdoDbm;

                                    // Fall back to the CDMA level when EVDO gives none, else take the lower non-zero one
                                    evdoDbm = (evdoDbm == 0) ? cdmaLevel : ((cdmaLevel == 0) ? evdoDbm :
                                            (evdoDbm > cdmaLevel ? cdmaLevel : evdoDbm));

                                    signalLevel = evdoDbm;
                                }
                            }

                            super.onSignalStrengthsChanged(signalStrength);
                        }
                    };
                    TelephonyManager telephonyManager = (TelephonyManager) Global.getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != telephonyManager) {
                        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } else {
                        // Clearing the field when there is no telephony service lets a later
                        // broadcast retry the setup, instead of keeping a listener that was never
                        // registered.
                        phoneStateListener = null;
                    }
                }
            }
        }

        // Every broadcast goes through the listener setup above, but only connectivity changes
        // reach the subclass hook.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onConnectivityChanged();
        }
    }

    /**
     * On connectivity changed: Be able to detect the new network state on React onReceive.
     */
    public abstract void onConnectivityChanged();
}
