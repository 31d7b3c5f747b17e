/*
 * Page indicator type: any implementer also receives ViewPager page-change callbacks.
 */
package com.tencent.hy.module.login;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
