/*
 * Shows a DialogFragment under a tag supplied by a subclass, which also builds the dialog itself.
 * show() looks up any fragment with that tag first, and adds a fresh dialog only when none is
 * attached. Commits tolerate state loss, so calls after the activity has saved state do not throw.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Activity;
import android.app.Fragment;

public abstract class DialogLauncher {

	public Activity activity;
	public String tag;

	public DialogLauncher(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		tag = getDialogTag();

		Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
		if (fragment != null && fragment instanceof android.app.DialogFragment) {
			android.app.DialogFragment df = (android.app.DialogFragment) fragment;
			// A tagged fragment whose dialog is null is removed and treated as absent, so a new
			// dialog is added in its place. A fragment that was found but is not added is also
			// replaced.
			if (df.getDialog() == null) {
				activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
				fragment = null;
			}
		}
		if (fragment == null || !fragment.isAdded()) {
			android.app.DialogFragment dialog = createDialog();
			activity.getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
		}
	}

	public abstract android.app.DialogFragment createDialog();

	public abstract String getDialogTag();
}
