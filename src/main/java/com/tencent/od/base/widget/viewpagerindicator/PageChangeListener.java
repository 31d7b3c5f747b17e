/*
 * Adds no members of its own and only extends ViewPager's page change callback interface.
 */
package com.tencent.od.base.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
