/*
 * Creates the sign dialog with its default page for the launcher and gives it the same tag string
 * the dialog uses for logging.
 */
package com.tencent.od.app.fragment.sign;

import android.app.Activity;
import android.app.DialogFragment;

import com.tencent.od.app.fragment.gift.DialogLauncher;

public final class SignDialogWebFragmentFactory extends DialogLauncher
{
	public SignDialogWebFragmentFactory(Activity activity) {
		super(activity);
	}

	@Override
	public final DialogFragment createDialog() {
		return ODSignDialogWebFragment.newInstance(null);
	}

	@Override
	public final String getDialogTag() {
		return "ODSignDialogWebFragment";
	}
}
