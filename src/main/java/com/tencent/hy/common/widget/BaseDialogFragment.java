/*
 * Wraps the support DialogFragment so that showing and dismissing print an IllegalStateException
 * instead of throwing it. The fragment manager raises that exception when a transaction commits
 * after the host has saved its state. The show overloads redo the library's show steps by hand,
 * writing its private flags through setBooleanFieldByName. Lifecycle callbacks only log the tag
 * before delegating, and onDismiss forwards to an optional DialogDismissListener.
 */
package com.tencent.hy.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.tencent.hy.common.utils.Logger2;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

	/** 对话框关掉时回调。 */
	public interface DialogDismissListener {
		void onDismiss();
	}

	/**
	 * Set through setOnDismissListener; null means nobody is notified when the dialog goes away.
	 */
	private DialogDismissListener dismissListener;

	public final void setOnDismissListener(DialogDismissListener listener) {
		this.dismissListener = listener;
	}

	/** allowStateLoss 为 true 时在状态保存后也能关掉。 */
	public final void dismissDialog(boolean allowStateLoss) {
		try {
			if (allowStateLoss) {
				dismissAllowingStateLoss();
			} else {
				super.dismiss();
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void show(FragmentManager manager, String tag) {
		try {
			// The flags are declared on DialogFragment itself, so a subclass reaches them only by
			// reflection; if a name is missing, setBooleanFieldByName prints the error and the
			// flag keeps its old value.
			setBooleanFieldByName("mDismissed", false);
			setBooleanFieldByName("mShownByMe", true);
			FragmentTransaction t = manager.beginTransaction();
			t.add(this, tag);
			t.commit();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final int show(FragmentTransaction transaction, String tag) {
		int backStackId = 0;
		try {
			setBooleanFieldByName("mDismissed", false);
			setBooleanFieldByName("mShownByMe", true);
			transaction.add(this, tag);
			setBooleanFieldByName("mViewDestroyed", false);
			// The commit result is returned to the caller and copied into DialogFragment's private
			// mBackStackId as well; it stays 0 if commit throws.
			backStackId = transaction.commit();

			if (!TextUtils.isEmpty("mBackStackId")) {
				Field fMBackStackId = null;
				try {
					fMBackStackId = DialogFragment.class
							.getDeclaredField("mBackStackId");
					if (fMBackStackId != null) {
						fMBackStackId.setAccessible(true);
						fMBackStackId.setInt(this, backStackId);
					}
				} catch (NoSuchFieldException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				}
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
		return backStackId;
	}
	
	@Override
	public final void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks the name up on DialogFragment.class rather than getClass(), because getDeclaredField
	 * sees only fields declared on that exact class; empty names are ignored.
	 */
	private void setBooleanFieldByName(String name, boolean value) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		Field f = null;
		try {
			f = DialogFragment.class
					.getDeclaredField(name);
			if (f != null) {
				f.setAccessible(true);
				f.setBoolean(this, value);
			}
		} catch (NoSuchFieldException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		Logger2.debug("BaseDialogFragment", getTag() + " onAttach...");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.debug("BaseDialogFragment", getTag() + " onCreate...");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger2.debug("BaseDialogFragment", getTag() + " onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Logger2.debug("BaseDialogFragment", getTag() + " onStart...");
		super.onStart();
	}

	@Override
	public void onResume() {
		Logger2.debug("BaseDialogFragment", getTag() + " onResume...");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger2.debug("BaseDialogFragment", getTag() + " onPause...");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger2.debug("BaseDialogFragment", getTag() + " onStop...");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Logger2.debug("BaseDialogFragment", getTag() + " onDestroy...");
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The library's dismiss handling runs first and then the listener fires; this also happens
		// when the dialog is cancelled, since a cancelled dialog is dismissed too.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
}
