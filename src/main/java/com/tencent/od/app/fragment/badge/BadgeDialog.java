/*
 * A full-screen, focusable popup that shows one badge's name, description and large icon.
 * BadgesView writes nameView, descView and iconView directly and then shows the popup. Tapping
 * anywhere on the inflated content dismisses it.
 */
package com.tencent.od.app.fragment.badge;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.huayang.R;

public class BadgeDialog extends PopupWindow {

	final static String LOG_TAG = "b";

	TextView nameView;
	TextView descView;
	ImageView iconView;

	public BadgeDialog(Context theApp) {
		super();

		setBackgroundDrawable(new ColorDrawable(0));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);

		// The layout is inflated with no parent because the popup hosts it. The three views are
		// looked up once here and then reused each time the popup is refilled.
		View dialogView = LayoutInflater.from(theApp)
				.inflate(R.layout.badge_info_dialog, null);
		nameView = ((TextView) dialogView.findViewById(R.id.badge_name));
		descView = ((TextView) dialogView.findViewById(R.id.badge_text));
		iconView = ((ImageView) dialogView.findViewById(R.id.badge_image));

		dialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(dialogView);
	}
}
