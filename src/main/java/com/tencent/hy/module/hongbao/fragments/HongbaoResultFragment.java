/*
 * Shows the result of grabbing a red packet in a dialog built from arguments that newInstance
 * packs into a Bundle. onCreate sets the no-title HongbaoDialog style, and onCreateDialog wraps
 * that theme in a SafeDialog. onCreateView inflates the layout once per instance, then on each
 * call reads the arguments and fills in the owner line, the message, the amount and the avatar.
 * Result 0 shows the amount; 1005, 1006 and 1007 each pick their own message and hide it. A tap on
 * the root view or the dismiss button closes the dialog.
 */
package com.tencent.hy.module.hongbao.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.utils.ResourceUtils;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.widget.BaseDialogFragmentV4;
import com.tencent.hy.common.widget.CircleImageView;

/**
 * 抢红包结果
 */
public class HongbaoResultFragment extends BaseDialogFragmentV4 implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back by onCreateView.
     */
    public static final String KEY_EXTRA_HEADLOGO = "KEY_EXTRA_HEADLOGO";
    public static final String KEY_EXTRA_MONEY = "KEY_EXTRA_MONEY";
    public static final String KEY_EXTRA_RESULT = "KEY_EXTRA_RESULT";
    public static final String KEY_EXTRA_OWNERNAME = "KEY_EXTRA_OWNERNAME";

    /**
     * context doubles as the first-inflation flag: while it is null, onCreateView has not yet
     * built rootView and its child views.
     */
    private Context context = null;
    private View rootView = null;

    private TextView totalMoneyView;
    private TextView messageView;
    private TextView ownerNameView;
    private View moneyLayout = null;
    private CircleImageView headAvatar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// A window feature must be requested before the dialog's content is set, so this runs
    	// first on every call.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Views are inflated and wired only on the first call; later calls reuse the cached
        // rootView and only refresh its contents from the arguments.
        if (context == null) {
            context = inflater.getContext();

            rootView = inflater.inflate(R.layout.dialog_hongbao_result_layout, container, false);

            totalMoneyView = (TextView) rootView.findViewById(R.id.total_money);
            messageView = (TextView) rootView.findViewById(R.id.hongbao_message);
            ownerNameView = (TextView) rootView.findViewById(R.id.hongbao_onwer_name);
            moneyLayout = rootView.findViewById(R.id.hongbao_money_layout);
            headAvatar = (CircleImageView) rootView.findViewById(R.id.avatar);
            headAvatar.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.head_border_width));
            headAvatar.setBorderColor(context.getResources().getColor(R.color.pink_avatar_round));

            rootView.setOnClickListener(this);
            rootView.findViewById(R.id.dismiss_btn).setOnClickListener(this);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        // getArguments() must be non-null, which holds when the fragment is built through
        // newInstance.
        Bundle args = getArguments();

        int result = args.getInt(KEY_EXTRA_RESULT);
        int totalMoney = args.getInt(KEY_EXTRA_MONEY);
        String headlogo = args.getString(KEY_EXTRA_HEADLOGO);
        // Bundle.getString with a default also returns the default when newInstance stored a null
        // name.
        String ownerName = args.getString(KEY_EXTRA_OWNERNAME, "无名");
        // Names over 10 characters keep their first 10 plus "...", so a 12-character name becomes
        // 13 characters before ellipsize runs.
        if(ownerName.length()>10){
        	ownerName = ownerName.substring(0, 10)+"...";
        }
        
        String wxOwnerName = null;
        // The success text passes 11 to StringUtils.ellipsize, and every other result passes 19.
        if (result == 0) {
            wxOwnerName = StringUtils.ellipsize(ownerName, 11);
        } else {
            wxOwnerName = StringUtils.ellipsize(ownerName, 19);
        }

        // A result outside these four codes matches no case and leaves the texts and the money
        // layout as they were.
        switch (result) {
        case 0:
            ownerNameView.setText(getString(R.string.hongbao_success_message_line1, wxOwnerName));
            messageView.setText(R.string.hongbao_success_message_line2);
            moneyLayout.setVisibility(View.VISIBLE);
            break;
        case 1005:
            ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, wxOwnerName));
            messageView.setText(R.string.hongbao_time_over_error);
            moneyLayout.setVisibility(View.GONE);
            break;
        case 1006:
            ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, wxOwnerName));
            messageView.setText(R.string.hongbao_all_gone_error);
            moneyLayout.setVisibility(View.GONE);
            break;
        case 1007:
            ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, wxOwnerName));
            messageView.setText(R.string.hongbao_already_got_error);
            moneyLayout.setVisibility(View.GONE);
            break;
        }
        // The amount is written for every result, though only case 0 makes its layout visible.
        totalMoneyView.setText(String.valueOf(totalMoney));

        // Logo
        ImageLoader.getInstance().displayImage(ResourceUrls.getAvatarUrl(headlogo, 156, 0L), headAvatar,
                ResourceUtils.getDisplayOptions(R.drawable.anchor_default_head));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style here, before the dialog exists, makes getTheme() in onCreateDialog
        // return HongbaoDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.HongbaoDialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SafeDialog(getActivity(), getTheme());
    }

    /**
     * Arguments set through setArguments survive fragment recreation, so onCreateView reads
     * everything from the Bundle rather than from fields.
     */
    public static HongbaoResultFragment newInstance(int result, int totalMoney, String headlogo, String ownerName) {
        Bundle args = new Bundle();
        args.putInt(KEY_EXTRA_RESULT, result);
        args.putInt(KEY_EXTRA_MONEY, totalMoney);
        args.putString(KEY_EXTRA_HEADLOGO, headlogo);
        args.putString(KEY_EXTRA_OWNERNAME,ownerName);
        HongbaoResultFragment fragment = new HongbaoResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Registered on both the root view and the dismiss button, so a tap on either closes the
        // dialog.
        dismiss();
    }

}
