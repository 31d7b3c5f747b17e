/*
 * Builds a dialog fragment from a caller-chosen layout containing a title, a message and left and
 * right buttons. newInstance inflates the content at once, so setTitle and setMessage work before
 * the dialog is shown. Each button first calls its optional listener with the Dialog and then
 * calls dismissDialog(true). The layout id is saved with the instance state. When the framework
 * recreates the fragment without going through newInstance, onCreateView inflates the content
 * again from the saved id. Title and message stay hidden until they are given non-empty text.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.hy.common.utils.SafeDialog;

/**
 * 通用Dialog
 */
public final class CustomizedDialog extends BaseDialogFragment {
	public static enum DialogBtn {
		LEFT, RIGHT
	}

	public static interface OnDialogButtonListener {
		/**
		 * dialog buttom被点击时触发
		 * 
		 * @param dialog
		 *            dialog实例
		 */
		void onButtonClick(Dialog dialog);
	}

	/**
	 * Ready-made listener that dismisses the dialog it receives.
	 */
	public static final OnDialogButtonListener DISMISS_LISTENER = new OnDialogButtonListener() {
		@Override
		public final void onButtonClick(Dialog dialog) {
			dialog.dismiss();
		}
	};

	/**
	 * 创建自定义layout的Dialog
	 * 
	 * @param context
	 *            context
	 * @param layoutRes
	 *            自定义的layout
	 * @return Dialog实例
	 */
	public static CustomizedDialog newInstance(Context context, int layoutRes) {
		CustomizedDialog dialog = new CustomizedDialog();
		dialog.initViews(context, layoutRes);
		return dialog;
	}

	private View contentView;

	public TextView messageView;

	private int layoutResource;

	public TextView titleView;

	Button leftButton;

	Button rightButton;

	OnDialogButtonListener leftListener;

	OnDialogButtonListener rightListener;

	private void initViews(Context context, final int layoutRes) {
		// The layout must contain views with ids dialog_title, dialog_msg_text, dialog_left_btn
		// and dialog_right_btn; the calls below dereference all four.
		View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		messageView = (TextView) view.findViewById(R.id.dialog_msg_text);
		leftButton = (Button) view.findViewById(R.id.dialog_left_btn);
		rightButton = (Button) view.findViewById(R.id.dialog_right_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// With a null listener the button only calls dismissDialog(true).
				if (leftListener != null) {
					leftListener.onButtonClick(getDialog());
				}
				dismissDialog(true);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (rightListener != null) {
					rightListener.onButtonClick(getDialog());
				}
				dismissDialog(true);
			}
		});

		titleView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);

		layoutResource = layoutRes;
		contentView = view;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new SafeDialog(getActivity(), getTheme());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window.requestFeature has to run before the window's content is set, which is why it
		// comes first here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (contentView == null) {
			// contentView is null only when this instance was not built through newInstance; the
			// layout id stored by onSaveInstanceState is read back, with dialog_simple_layout as
			// the default.
			int layout = savedInstanceState.getInt("layout", R.layout.dialog_simple_layout);
			Context ctx = inflater.getContext();
			initViews(ctx, layout);
		}

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return contentView;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("layout", layoutResource);
	}

	public final CustomizedDialog setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	public final CustomizedDialog setMessage(String msg) {
		if (messageView != null) {
			// Messages longer than 512 characters are cut to their first 511, so a 600-character
			// message shows characters 0 to 510; null or empty text hides the view.
			messageView.setText(msg != null && msg.length() > 512 ? msg.substring(0, 511) : msg);
			messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		}
		return this;
	}
}
