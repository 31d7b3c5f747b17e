/*
 * Dialog fragment showing the result of grabbing a red packet. newInstance stores the result code,
 * amount, avatar id and owner name in the arguments Bundle. onCreateView inflates the layout once
 * and then fills it from those arguments on each call. Code 0 shows the success text with the
 * amount row, and codes 1005, 1006 and 1007 each show a failure message with the amount row
 * hidden. Tapping the background or the dismiss button closes it.
 */
package com.tencent.hy.module.hongbao.result;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.ResourceUtils;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.widget.BaseDialogFragment;
import com.tencent.hy.common.widget.CircleImageView;

public final class HongbaoResultDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String KEY_EXTRA_HEADLOGO = "KEY_EXTRA_HEADLOGO";
    private static final String KEY_EXTRA_MONEY = "KEY_EXTRA_MONEY";
    private static final String KEY_EXTRA_OWNERNAME = "KEY_EXTRA_OWNERNAME";
    private static final String KEY_EXTRA_RESULT = "KEY_EXTRA_RESULT";
    private CircleImageView avatarView = null;
    private Context context = null;
    private TextView messageView = null;
    private View moneyLayout = null;
    private TextView ownerNameView = null;
    private View rootView = null;
    private TextView totalMoneyView = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window.FEATURE_NO_TITLE has to be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The view tree and its listeners are built only on the first call. Later calls reuse them
        // and refill the text.
        if (this.context == null) {
            this.context = inflater.getContext();
            this.rootView = inflater.inflate(R.layout.dialog_hongbao_result_layout, container, false);
            this.totalMoneyView = (TextView) this.rootView.findViewById(R.id.total_money);
            this.messageView = (TextView) this.rootView.findViewById(R.id.hongbao_message);
            this.ownerNameView = (TextView) this.rootView.findViewById(R.id.hongbao_onwer_name);
            this.moneyLayout = this.rootView.findViewById(R.id.hongbao_money_layout);
            this.avatarView = (CircleImageView) this.rootView.findViewById(R.id.avatar);
            this.avatarView.setBorderWidth(this.context.getResources().getDimensionPixelSize(R.dimen.head_border_width));
            this.avatarView.setBorderColor(this.context.getResources().getColor(R.color.pink_avatar_round));
            this.rootView.setOnClickListener(this);
            this.rootView.findViewById(R.id.dismiss_btn).setOnClickListener(this);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        Bundle args = getArguments();
        int result = args.getInt(KEY_EXTRA_RESULT);
        int money = args.getInt(KEY_EXTRA_MONEY);
        String headlogo = args.getString(KEY_EXTRA_HEADLOGO);
        // Bundle.getString with a default also returns the default when null was stored, so a null
        // owner name from newInstance is covered.
        String ownerName = args.getString(KEY_EXTRA_OWNERNAME, "无名");
        // A 12-character name becomes its first 10 characters plus "...", 13 characters in all,
        // before the ellipsize step below.
        if (ownerName.length() > 10) {
            ownerName = ownerName.substring(0, 10) + "...";
        }
        // The success line gets a tighter limit (11) than the failure lines (19).
        String displayName = result == 0 ? StringUtils.ellipsize(ownerName, 11) : StringUtils.ellipsize(ownerName, 19);
        // Any other code leaves the name and message views as they were, and the amount row keeps
        // its current visibility.
        switch (result) {
            case 0:
                this.ownerNameView.setText(getString(R.string.hongbao_success_message_line1, displayName));
                this.messageView.setText(R.string.hongbao_success_message_line2);
                this.moneyLayout.setVisibility(View.VISIBLE);
                break;
            case 1005:
                this.ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, displayName));
                this.messageView.setText(R.string.hongbao_time_over_error);
                this.moneyLayout.setVisibility(View.GONE);
                break;
            case 1006:
                this.ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, displayName));
                this.messageView.setText(R.string.hongbao_all_gone_error);
                this.moneyLayout.setVisibility(View.GONE);
                break;
            case 1007:
                this.ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, displayName));
                this.messageView.setText(R.string.hongbao_already_got_error);
                this.moneyLayout.setVisibility(View.GONE);
                break;
        }
        // The amount is written for every result, but it is only visible when the success branch
        // shows moneyLayout.
        this.totalMoneyView.setText(String.valueOf(money));
        // Requests the avatar at size 156, with anchor_default_head as the placeholder.
        ImageLoader.getInstance().displayImage(ResourceUrls.getAvatarUrl(headlogo, 156, 0L), this.avatarView, ResourceUtils.getDisplayOptions(R.drawable.anchor_default_head));
        return this.rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the HongbaoDialog theme, which getTheme() passes to the SafeDialog built in
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.HongbaoDialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SafeDialog(getActivity(), getTheme());
    }

    /**
     * Values go into the arguments Bundle rather than fields, so they survive the fragment being
     * recreated.
     */
    public static HongbaoResultDialog newInstance(int result, int money, String headlogo, String ownerName) {
        Bundle b = new Bundle();
        b.putInt(KEY_EXTRA_RESULT, result);
        b.putInt(KEY_EXTRA_MONEY, money);
        b.putString(KEY_EXTRA_HEADLOGO, headlogo);
        b.putString(KEY_EXTRA_OWNERNAME, ownerName);
        HongbaoResultDialog dialog = new HongbaoResultDialog();
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }
}
