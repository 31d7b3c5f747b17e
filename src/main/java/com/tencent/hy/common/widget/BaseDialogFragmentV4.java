/*
 * Shows a support-library dialog fragment with commits that allow state loss, where the parent's
 * own show would use a plain commit. Because the parent's show is bypassed, the parent's private
 * bookkeeping fields (mDismissed, mShownByMe, mViewDestroyed, mBackStackId) are written by
 * reflection so that its later dismiss logic sees a shown dialog. Show and dismiss print any
 * IllegalStateException instead of propagating it. The lifecycle overrides only log the fragment
 * tag and stage before delegating to the parent.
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

public class BaseDialogFragmentV4 extends DialogFragment
{
	@Override
	public void show(FragmentManager fm, String tag)
	{
		try
		{
			// Must run before the add so the parent treats this dialog as shown by itself and not
			// yet dismissed.
			setFieldValue("mDismissed", false);
			setFieldValue("mShownByMe", true);
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(this, tag);
			// Unlike the transaction overload, this one does not write mViewDestroyed or
			// mBackStackId.
			transaction.commitAllowingStateLoss();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag)
	{
		// Stays 0 if the add or commit throws, so callers then get 0 instead of a back-stack id.
		int backStackId = 0;
		try
		{
			setFieldValue("mDismissed", false);
			setFieldValue("mShownByMe", true);
			transaction.add(this, tag);
			// Cleared after the add but before the commit, so a dialog reused after a previous
			// dismiss does not keep its destroyed-view flag.
			setFieldValue("mViewDestroyed", false);
			backStackId = transaction.commitAllowingStateLoss();
			if (!TextUtils.isEmpty("mBackStackId"))
			{
				try
				{
					// Stores the commit's returned id in the parent's private field, as the
					// parent's own show would; if the field is absent the stack trace is printed
					// and the id is still returned.
					Field field = DialogFragment.class.getDeclaredField("mBackStackId");
					if (field != null)
					{
						field.setAccessible(true);
						field.setInt(this, backStackId);
					}
				}
				catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		return backStackId;
	}

	@Override
	public void dismiss()
	{
		try
		{
			// Any IllegalStateException from the parent dismiss is printed and swallowed, so
			// callers never see it.
			super.dismiss();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Looks the field up on DialogFragment itself, so only fields declared there can be set; an
	 * empty name does nothing, and a missing or inaccessible field prints a stack trace and leaves
	 * state unchanged.
	 */
	private void setFieldValue(String fieldName, boolean value)
	{
		if (!TextUtils.isEmpty(fieldName))
		{
			try
			{
				Field field = DialogFragment.class.getDeclaredField(fieldName);
				if (field != null)
				{
					field.setAccessible(true);
					field.setBoolean(this, value);
				}
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		// getTag() is null until the fragment is added with a tag, which then logs as "null
		// onAttach...".
		Logger2.debug("BaseDialogFragment", getTag() + " onAttach...");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger2.debug("BaseDialogFragment", getTag() + " onCreate...");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Logger2.debug("BaseDialogFragment", getTag() + " onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		Logger2.debug("BaseDialogFragment", getTag() + " onStart...");
		super.onStart();
	}

	@Override
	public void onResume()
	{
		Logger2.debug("BaseDialogFragment", getTag() + " onResume...");
		super.onResume();
	}

	@Override
	public void onPause()
	{
		Logger2.debug("BaseDialogFragment", getTag() + " onPause...");
		super.onPause();
	}

	@Override
	public void onStop()
	{
		Logger2.debug("BaseDialogFragment", getTag() + " onStop...");
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		Logger2.debug("BaseDialogFragment", getTag() + " onDestroy...");
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}
}
