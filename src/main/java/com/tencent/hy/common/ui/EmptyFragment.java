/*
 * A support-library Fragment subclass with no members of its own, so it shows no content.
 */
package com.tencent.hy.common.ui;

import android.support.v4.app.Fragment;

public class EmptyFragment extends Fragment {
	
}
