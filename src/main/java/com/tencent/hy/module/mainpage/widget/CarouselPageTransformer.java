/*
 * Lays out the ViewPager's neighbouring pages as a carousel. Each page's offset is measured in
 * page widths from the pager's content start: 0 is centred, -1 is one page left. Pages within one
 * page of centre shrink to at most 85% and are pulled toward the centre. Alpha changes go through
 * setAlpha, which skips them because the constructor turns fading off.
 */
package com.tencent.hy.module.mainpage.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class CarouselPageTransformer implements ViewPager.PageTransformer {
    /**
     * Starts true, but the constructor sets it to false, so view alpha is left as it is.
     */
    private boolean fadeEnabled = true;
    private ViewPager viewPager;

    public CarouselPageTransformer(ViewPager _viewPager) {
        fadeEnabled = false;
        viewPager = _viewPager;
    }

    @Override
    public final void transformPage(View view, float position) {
        int paddingLeft = viewPager.getPaddingLeft();
        int paddingRight = viewPager.getPaddingRight();
        int clientWidth = viewPager.getMeasuredWidth() - paddingLeft - paddingRight;
        // The result is 0 for the page aligned with the left padding, -1 for the page to its left
        // and 1 for the page to its right.
        float offsetRateInViewPager = (float) (view.getLeft() - viewPager.getScrollX() - paddingLeft) / clientWidth;
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        float scaleFactor = 0.85f;
        if (offsetRateInViewPager < -1) { // [-Infinity,-1)
            // view已移出左侧
            setAlpha(view, 0f);
        } else if (offsetRateInViewPager <= 1) { // [-1,1]
            // 调整缩放
            float scaleFactor2 = Math.max(scaleFactor, 1 - Math.abs(offsetRateInViewPager));
            // Worked example for offset 0.1 on a 1000x500 page: the scale is max(0.85, 0.9) = 0.9,
            // vMargin = 25 and hMargin = 50. The page is then shifted by -50 + 12.5 = -37.5.
            float vMargin = pageHeight * (1 - scaleFactor2) / 2;
            float hMargin = pageWidth * (1 - scaleFactor2) / 2;
            if (offsetRateInViewPager < 0) {
                view.setTranslationX(hMargin - vMargin / 2);
            } else {
                view.setTranslationX(-hMargin + vMargin / 2);
            }

            // 最小缩放为0.85
            view.setScaleX(scaleFactor2);
            view.setScaleY(scaleFactor2);

            // With fading on this would map scale 0.85..1 to alpha 0.5..1, so a scale of 0.9 gives
            // about 0.67.
            setAlpha(view, (scaleFactor2 - scaleFactor) / (1 - scaleFactor) * 0.5f + 0.5f);
        } else { // (1,+Infinity]
            // view已移出右侧
            setAlpha(view, 0f);
        }
    }

    private void setAlpha(View view, float alpha) {
        if (fadeEnabled) {
            view.setAlpha(alpha);
        }
    }
}
