/*
 * An empty subclass of the framework dialog fragment that adds no behaviour.
 */
package com.tencent.hy.common.widget.combo;

import android.app.DialogFragment;

public class NumberDialogFragment extends DialogFragment
{
}
