/*
 * Inflates a count-entry panel with an input field and cancel and confirm buttons, forwards button
 * clicks to an OnButtonClickListener, and reads the typed number on demand.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public final class ODGiftInputCountView extends FrameLayout implements View.OnClickListener {
	
	public interface OnButtonClickListener {
		void onCancel();
		void onConfirm();
	}
	
	OnButtonClickListener clickListener;
	EditText inputField;
	
	public ODGiftInputCountView(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fragment_gift_edit_gift_count, this, true);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		inputField = (EditText) findViewById(R.id.input);
	}
	
	public final void setOnButtonClickListener(OnButtonClickListener listener) {
		this.clickListener = listener;
	}
	
	/**
	 * Empty text counts as 0; other text goes to Integer.parseInt, which throws
	 * NumberFormatException for anything it cannot read as an int, such as a value past the int
	 * range.
	 */
	public final int getInputCount() {
		if (inputField.getText().length() > 0) {
			return Integer.parseInt(inputField.getText().toString());
		} else {
			return 0;
		}
	}
	
	public final EditText getEditText() {
		return inputField;
	}

	@Override
	public final void onClick(final View v) {
		// Buttons are told apart by their String tag, not their id; a view without a matching tag
		// reaches neither case and nothing happens.
		String tag = "";
		if (v.getTag() instanceof String) {
			tag = (String)v.getTag();
		}
		
		switch (tag) {
		case "cancel": {
			if (clickListener != null) {
				clickListener.onCancel();
			}
			break;
		}
		case "confirm": {
			if (clickListener != null) {
				clickListener.onConfirm();
			}
			break;
		}
		}
	}
}
