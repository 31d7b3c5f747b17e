/*
 * Shows a small frameless add-friend popup beside a seat on screen. show() packs the position,
 * seat rect, user id and room id into the fragment arguments, and onCreate reads them back.
 * onCreateView builds the content in code, measures it and moves the dialog window so the content
 * sits on the chosen side of the seat rect. Tapping the popup starts the add-friend flow for the
 * stored user, reports the click and dismisses; a touch outside cancels it.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.FriendAddLauncher;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.huayang.R;

/**
 * 类说明： 玩伴用来添加好友的弹出层
 */
public final class SeatAddFriendDialog extends DialogFragment implements View.OnClickListener {
    /**
     * One of the TYPE_ values below; it decides both the arrow background and where the window
     * goes.
     */
    private int showPosition;
    /**
     * Seat bounds in screen coordinates, as captured by the caller.
     */
    private Rect showRect;
    private long userId;
    private TextView textView;
    private ImageView imageView;
    private long roomId;

    /**
     * Arguments go through the Bundle rather than fields so they survive fragment recreation. The
     * dialog is already shown on return, and show() can throw IllegalStateException, which the
     * caller catches.
     */
    public static SeatAddFriendDialog show(FragmentManager manager, String tag, int showPosition, Rect showRect, long userId, long roomId) {
        SeatAddFriendDialog switchView = new SeatAddFriendDialog();
        Bundle args = new Bundle();
        args.putInt("showPosition", showPosition);
        args.putParcelable("showRect", showRect);
        args.putLong("userId", userId);
        args.putLong("roomId", roomId);
        switchView.setArguments(args);
        switchView.show(manager, tag);
        return switchView;
    }

    public SeatAddFriendDialog() {
        // The framework recreates fragments through this no-argument constructor; the no-frame
        // style drops the default dialog chrome.
        setStyle(STYLE_NO_FRAME, R.style.OD_Vip_Seat_Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults, position 0 (left) and a null rect, so
        // the dialog is meant to be created through show().
        if (bundle != null) {
            this.showPosition = bundle.getInt("showPosition");
            this.showRect = bundle.getParcelable("showRect");
            this.userId = bundle.getLong("userId");
            this.roomId = bundle.getLong("roomId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the popup closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Resources resources = context.getResources();
        // Fixed pixel size of the image button, read from dimension resources.
        int width = resources.getDimensionPixelSize(R.dimen.od_vip_seats_float_button_width);
        int height = resources.getDimensionPixelSize(R.dimen.od_vip_seats_float_button_height);

        FrameLayout rootView = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(getString(R.string.od_addfriend_tip));
        textView.setMaxLines(2);
        this.textView = textView;

        imageView = new ImageView(context);
        // The background picks the arrow image; any position outside the four types uses the
        // bottom one.
        int backgroundResId = 0;
        switch (showPosition) {
            case TYPE_LEFT:
                backgroundResId = R.drawable.od_bg_vip_seats_button_bg_left;
                break;
            case TYPE_RIGHT:
                backgroundResId = R.drawable.od_bg_vip_seats_button_bg_right;
                break;
            case TYPE_TOP:
                backgroundResId = R.drawable.od_bg_vip_seats_button_bg_top;
                break;
            case TYPE_BOTTOM:
                backgroundResId = R.drawable.od_bg_vip_seats_button_bg_bottom;
                break;
            default:
                backgroundResId = R.drawable.od_bg_vip_seats_button_bg_bottom;
                break;
        }
        imageView.setBackgroundResource(backgroundResId);
        imageView.setImageResource(R.drawable.od_vip_seats_button_join);

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(width, height);
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Margins are raw pixels, not dp.
        imageLayoutParams.setMargins(15, 15, 15, 15);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The order of children always puts the image on the side facing the seat and the text on
        // the far side; for example, left placement adds the text first and right placement adds
        // the image first.
        switch (showPosition) {
            case TYPE_LEFT:
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(textView, textLayoutParams);
                linearLayout.addView(imageView, imageLayoutParams);
                break;
            case TYPE_RIGHT:
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(imageView, imageLayoutParams);
                linearLayout.addView(textView, textLayoutParams);
                break;
            case TYPE_TOP:
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.addView(textView, textLayoutParams);
                linearLayout.addView(imageView, imageLayoutParams);
                break;
            case TYPE_BOTTOM:
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.addView(imageView, imageLayoutParams);
                linearLayout.addView(textView, textLayoutParams);
                break;

            default:
                break;
        }

        // measure(0, 0) uses an unspecified measure spec, so the content reports its natural size,
        // which sizes and places the window.
        linearLayout.measure(0, 0);
        int contentWidth = linearLayout.getMeasuredWidth();
        int contentHeight = linearLayout.getMeasuredHeight();
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The window rect starts at the content size and is shifted beside the seat. Example: seat
        // rect left 300, top 200, 160x160; content 180x90. Left gives x = 300 - 180 = 120, y = 200
        // + (160 - 90) / 2 = 235; bottom gives x = 300 + (160 - 180) / 2 = 290, y = 360.
        Rect rect = new Rect(0, 0, contentWidth, contentHeight);
        switch (showPosition) {
            case TYPE_LEFT:
                this.textView.setGravity(Gravity.CENTER);
                rect.offset(showRect.left - contentWidth, showRect.top + (showRect.height() - contentHeight) / 2);
                break;
            case TYPE_RIGHT:
                // On the right side the text is left-aligned so it starts next to the image.
                this.textView.setGravity(Gravity.LEFT);
                rect.offset(showRect.right, showRect.top + (showRect.height() - contentHeight) / 2);
                break;
            case TYPE_TOP:
                this.textView.setGravity(Gravity.CENTER);
                rect.offset(showRect.left + (showRect.width() - contentWidth) / 2, showRect.top - contentHeight);
                break;
            case TYPE_BOTTOM:
                this.textView.setGravity(Gravity.CENTER);
                rect.offset(showRect.left + (showRect.width() - contentWidth) / 2, showRect.bottom);
                break;

            default:
                break;
        }

        linearLayout.setLayoutParams(contentLayoutParams);
        rootView.addView(linearLayout);
        // The root is the click target; onClick recognises it through getView().
        rootView.setOnClickListener(this);

        // getDialog() is null when the fragment is not shown as a dialog; then the window is not
        // positioned.
        if (getDialog() != null) {
            final WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.width = rect.width();
            attributes.height = rect.height();
            attributes.x = rect.left;
            attributes.y = rect.top;
            // LEFT|TOP gravity makes x and y offsets from the top-left, so the rect's left and top
            // place the popup directly.
            attributes.gravity = Gravity.LEFT | Gravity.TOP;
            getDialog().getWindow().setAttributes(attributes);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only a click on the root counts; it runs the add-friend flow once and then closes the
        // popup.
        if (v == getView()) {
            new FriendAddLauncher().queryAndAddFriend(userId, getActivity());
            KernelUtil.reportEvent("click", roomId, 0, 0, null, "add_friend");
            dismiss();
        }
    }

    /**
     * Side of the seat to open on; BaseSeatPresenter.createSeatDialog maps seat numbers to these
     * values.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_TOP = 2;
    private static final int TYPE_BOTTOM = 3;
}
