/*
 * Confirmation dialog shown before a super-love, with three buttons dispatched by their String
 * tags: confirm and stop asking, confirm once, or cancel. Every button dismisses the dialog. The
 * opt-out choice writes a flag to the adorePay shared preferences, which shouldShowPayConfirm
 * reads so callers can skip the dialog next time. Both confirmations are forwarded to the
 * PayConfirmListener held in the public field, if one is set.
 */
package com.tencent.od.app.profilecard.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.od.app.ui.CommonDialog;

public final class SupLovePayDialog extends CommonDialog implements View.OnClickListener {

    public PayConfirmListener listener;
    private View dialogView;

    public static SupLovePayDialog create() {
        return new SupLovePayDialog();
    }

    public static boolean shouldShowPayConfirm(Context context){
        // Returns true, meaning show the dialog, until the opt-out flag has been stored.
        return !context.getSharedPreferences("adorePay", Context.MODE_PRIVATE).getBoolean("adorePayConfirmNoHintAgain", false);
    }

    /**
     * Callers cannot replace the content; onCreateView installs its own layout through the
     * parent's method instead.
     */
    @Override
    public CommonDialog setCustomView(View customView) {
        throw new IllegalArgumentException("不能调用此方法");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.sup_love_pay_confirm_dialog_layout, null);
        dialogView.findViewById(R.id.btnOKAndNoTipsAgain).setOnClickListener(this);
        dialogView.findViewById(R.id.btnOnlyOnce).setOnClickListener(this);
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(this);
        // Calls the parent's setCustomView directly because this class's override throws, then
        // lets CommonDialog build the dialog view.
        super.setCustomView(dialogView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onClick(View v) {
        String tag = "";
        if (v.getTag() instanceof String) {
            tag = (String) v.getTag();
        }

        switch (tag) {
            case "btnOKAndNoTipsAgain":
                dismiss();
                // commit() writes synchronously, so the flag is already saved when the listener
                // sends the adore.
                getActivity().getSharedPreferences("adorePay", Context.MODE_PRIVATE).edit().putBoolean("adorePayConfirmNoHintAgain", true).commit();
                if (listener != null) {
                    listener.onConfirmAndNeverAsk();
                }
                break;
            case "btnOnlyOnce":
                dismiss();
                if (listener != null) {
                    listener.onConfirmOnce();
                }
                break;
            case "btnCancel":
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by AdoreHeFragment, where both methods send a super-love.
     */
    public static interface PayConfirmListener {
        public void onConfirmAndNeverAsk();
        public void onConfirmOnce();
    }
}
