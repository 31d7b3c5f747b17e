/*
 * Shows a non-cancelable failure dialog that closes itself a fixed time after it appears.
 * showFailure dismisses any tracked dialog and replaces it unless its dialog still reports
 * showing. It then sets the dismiss listener and a 2000 ms delay and shows the dialog. The show
 * listener set in onCreateView then posts the dismiss on the main thread after that delay.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.BaseDialogFragment;

public class SeatPairFailDialog extends BaseDialogFragment {
    private static SeatPairFailDialog instance;

    /**
     * Stays 0 unless showFailure sets it, in which case the dismiss is posted with no delay right
     * after showing.
     */
    private long delayMillis = 0;

    public static SeatPairFailDialog showFailure(final FragmentManager fm, final DismissListener listener) {
        if (null == fm) return null;
        if (null != instance) {
            instance.dismiss();
        }
        if (null == instance
                || null == instance.getDialog() || !instance.getDialog().isShowing()) {
            instance = new SeatPairFailDialog();
        }
        instance.setDismissListener(listener);
        instance.delayMillis = 2_000;
        instance.show(fm, TAG);
        return instance;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OD_Seat_Pair_Fail_Dialog);
        // Back presses and outside touches do not close it; only the timed dismiss does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.od_dialog_seat_pair_fail, container, false);
        final Dialog dialog = getDialog();
        if (null != dialog) {
            // The timer starts on show rather than on creation, so the full delay counts from when
            // the dialog is visible.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(final DialogInterface dialog) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SeatPairFailDialog.this.dismiss();
                        }
                    }, delayMillis);
                }
            });
        }
        return rootView;
    }

    private static final String TAG = "com.tencent.od.app.fragment.vipseats.animation.e";
}
