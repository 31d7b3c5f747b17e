/*
 * Shows a looping banner of ad images in a pager, with a dot indicator and a timed auto-advance.
 * parseViewLayouts turns the view message into LayoutData, and setViewParams installs it, resets
 * the indicator, rebuilds the adapter's pages and, when there are two or more ads, jumps to the
 * first real page and starts the timer. With n > 1 ads the adapter exposes n + 4 pages: copies of
 * the last two ads in front and copies of the first two ads behind. The page-change listener jumps
 * from those copies back to the matching real page, without animation, once scrolling stops.
 * Auto-advance and manual drags set the pager's scroll duration factor, and onLayoutDestroy
 * cancels the timer and recycles the loaded bitmaps.
 */
package com.tencent.hy.module.mainpage.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.homepage.homepage;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.router.UriHandler;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class AdsView extends RelativeLayout implements GeneralLayout.ViewParamsSetter {

    private static final String TAG = "AdsView";
    /**
     * Height-to-width ratio for the pager and for each image; for example, a measured width of
     * 1080 gives a height of 662.
     */
    private static final float IMAGE_SCALE = 0.61333334f;
    /**
     * Delay passed to postMainDelayed between one auto-advance and the next.
     */
    private static final int LANTERN_SWITCH_ELAPSE = 4000;
    /**
     * Pager index of the first real ad when looping; it equals the number of copy pages in front,
     * so real ad i sits at index i + 2.
     */
    private static final int FIRST_PAGE_POSITION = 2;
    /**
     * Number of copy pages on each side of the real ads; it is also used as the offscreen limit,
     * so two pages on each side of the current one stay instantiated.
     */
    private static final int VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST = 2;
    private FixedSpeedViewPager mViewPager = null;
    private BannerIndicator2 mIndexSelectView;
    private boolean mIsDestroyed = false;

    private LayoutData mLayoutItem = new LayoutData();
    /**
     * Auto-advance step: moves one page forward using the slower factor. It does not post itself
     * again; the next run is scheduled when the pager reports the scroll idle.
     */
    private Runnable mLanternRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsDestroyed) {
                return;
            }
            ThreadManager.getInstance().removeMainCallbacks(this);
            mViewPager.setScrollDurationFactor(SCROLL_DURATION_FACTOR);
            int currentItem = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(currentItem + 1, true);
        }
    };

    /**
     * Multipliers for the pager's scroll duration: the faster one is set when the user drags, the
     * slower one by auto-advance, so a 200 ms scroll takes 300 or 500 ms.
     */
    private static final float SCROLL_FAST_DURATION_FACTOR = 1.5f;
    private static final float SCROLL_DURATION_FACTOR = 2.5f;
    private AdsPagerAdapter mAdapter = new AdsPagerAdapter();

    public AdsView(Context context) {
        super(context);
        initLayout();
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Cancels the pending auto-advance and recycles the bitmaps; the adapter rebuilds its views on
     * its next instantiateItem.
     */
    public void onLayoutDestroy() {
        ThreadManager.getInstance().removeMainCallbacks(mLanternRunnable);
        if (mAdapter != null) {
            mAdapter.releaseImages();
        }
    }

    @Override
    public void setViewParams(GeneralLayout.ViewLayoutData layoutData) {
        // Ignores other data types and data whose ad urls match the current list, so a refresh
        // with the same ads keeps the current page and timer.
        if (layoutData instanceof LayoutData && isDataChange(layoutData)) {
            mLayoutItem = (LayoutData) layoutData;

            // 指示点初始化
            mIndexSelectView.setCount(mLayoutItem.items.size());

            // viewpager初始化
            mAdapter.releaseImages();
            // Releasing first drops the page array so instantiateItem builds new views; because
            // getItemPosition returns POSITION_NONE, this notification makes the pager destroy and
            // recreate every page.
            mAdapter.notifyDataSetChanged();

            if (mLayoutItem.items.size() > 1) { // 多页面支持无限循环
                mIndexSelectView.setVisibility(View.VISIBLE);
                // Index 2 holds ad 0 because two copy pages precede it.
                mViewPager.setCurrentItem(FIRST_PAGE_POSITION, false); // 切换到第一页
                scheduleLanternSwitch();
            } else { // 单页面不支持循环
                // With one ad or none there are no copy pages, and no auto-advance is scheduled
                // here.
                mIndexSelectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports a change when the counts differ or when, position by position, a stored ad's url
     * differs from the new one; stored items with a null url count as equal. Callers must pass a
     * LayoutData, since the cast after the null test is unchecked.
     */
    private boolean isDataChange(GeneralLayout.ViewLayoutData layoutData) {
        if (layoutData == null) {
            return false;
        }

        LayoutData newLayoutData = (LayoutData) layoutData;
        if (mLayoutItem.items.size() != newLayoutData.items.size()) {
            return true;
        }

        for (int i = 0; i < mLayoutItem.items.size(); ++i) {
            AdInfo originItem = mLayoutItem.items.get(i);
            AdInfo newItem = newLayoutData.items.get(i);
            if (originItem.url == null || originItem.url.equals(newItem.url)) {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * 初始化界面
     */
    private void initLayout() {
        // The pre-draw listener sizes the pager once, and the page-change listener keeps the
        // indicator, the copy-page jump and the timer in step.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lantern_view, this);
        mViewPager = (FixedSpeedViewPager) findViewById(R.id.lantern_view_pager);
        mIndexSelectView = (BannerIndicator2) findViewById(R.id.indicator);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST);
        mViewPager.getViewTreeObserver().addOnPreDrawListener(mPagerOnPreDrawListener);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last reported state, used to spot a drag that starts while the pager is still
            // settling.
            int previousState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger2.verbose(TAG, "onPageSelected position=%d currentItem=%d", position, mViewPager.getCurrentItem());
                if (mIndexSelectView != null) {
                    // Pager positions include copy pages, so they are mapped to the ad index; with
                    // 3 ads, position 5 selects dot 0.
                    mIndexSelectView.setCurrent(mAdapter.toDataIndex(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger2.verbose(TAG, "onPageScrollStateChanged state=%d currentItem=%d", state, mViewPager.getCurrentItem());
                int dataSize = mLayoutItem.items.size();
                if (dataSize <= 1) { // 单页面不需要调整当前页面
                    return;
                }

                // 滚动停止，或从惯性滑动转为手动拖动时，重新开始自动轮播
                if (state == ViewPager.SCROLL_STATE_IDLE
                        || (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_DRAGGING)) {
                    // Restarts the timer, then realigns: if the pager rests on a copy page, it
                    // jumps without animation to the real page that shows the same ad.
                    scheduleLanternSwitch();

                    int currentItem = mViewPager.getCurrentItem();
                    // With 3 ads, resting at index 1 maps to ad 2, so switchPosition is 4; resting
                    // at index 5 maps to ad 0, giving 2.
                    int switchPosition = FIRST_PAGE_POSITION + mAdapter.toDataIndex(currentItem);
                    if (currentItem < FIRST_PAGE_POSITION) {
                        // 用户向后滑动到给定边界，切换到边界映射的合理位置
                        mViewPager.setCurrentItem(switchPosition, false);
                    } else if (currentItem >= dataSize + FIRST_PAGE_POSITION) {
                        // 用户向前滑动到给定边界，切换到边界映射的合理位置
                        if (currentItem < dataSize + VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST + FIRST_PAGE_POSITION) {
                            mViewPager.setCurrentItem(switchPosition, false);
                        } else {
                            // An index past the trailing copies has no matching ad, so it is only
                            // reported.
                            new ErrorReporter()
                                    .setModule(TAG)
                                    .setAction("viewpager_scroll_to_unknown_postion")
                                    .addParam("res1", String.valueOf(currentItem))
                                    .report();
                        }
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag cancels any pending auto-advance; the timer restarts when the scroll
                    // goes idle.
                    ThreadManager.getInstance().removeMainCallbacks(mLanternRunnable);
                    mViewPager.setScrollDurationFactor(SCROLL_FAST_DURATION_FACTOR); // 手动切换页面，加快切换速度
                }

                // Stored after handling, so the settling-to-dragging test compares against the
                // state before this one.
                previousState = state;
            }
        });
    }

    /**
     * 解析view数据
     */
    public static GeneralLayout.ViewLayoutData parseViewLayouts(homepage.ViewInfo viewInfo) {
        // Builds one AdInfo per ads entry, in order, and counts each one in reportCount; a message
        // without ads_view or ads entries gives an empty list.
        LayoutData layoutData = new LayoutData();
        layoutData.paramsSetterClass = AdsView.class;

        if (viewInfo.ads_view.has()) {
            homepage.AdsView adsView = viewInfo.ads_view.get();
            if (adsView.rpt_ads_info.has()) {
                for (homepage.AdsInfo adsData : adsView.rpt_ads_info.get()) {
                    AdInfo adItem = new AdInfo();

                    adItem.desc = adsData.string_image_desc.get();
                    adItem.title = adsData.string_image_title.get();
                    adItem.url = adsData.string_image_url.get();
                    Logger2.info(TAG, adItem.url);
                    adItem.jumpUrl = adsData.string_jump_url.get();
                    // cropRules keeps the field default of 0 when the message has no crop rules.
                    if (adsData.uint32_crop_rules.has()) {
                        adItem.cropRules = adsData.uint32_crop_rules.get();
                    }

                    layoutData.items.add(adItem);
                    layoutData.reportCount++;
                }
            }
        }

        return layoutData;
    }

    private final ViewTreeObserver.OnPreDrawListener mPagerOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Runs once: it removes itself, sets the pager height from its measured width, and
            // returns false so this draw pass is cancelled and the next one uses the new height.
            mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
            int width = mViewPager.getMeasuredWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            params.height = (int) (width * IMAGE_SCALE);
            mViewPager.setLayoutParams(params);
            return false;
        }
    };

    /**
     * Clears any pending run before posting a new one, so the delay restarts from now.
     */
    private void scheduleLanternSwitch() {
        Logger2.verbose(TAG, "scheduleLanternSwitch currentItem=%d", mViewPager.getCurrentItem());
        ThreadManager.getInstance().removeMainCallbacks(mLanternRunnable);
        ThreadManager.getInstance().postMainDelayed(mLanternRunnable, LANTERN_SWITCH_ELAPSE);
    }

    /**
     * 异步加载头部广告
     * <p>
     * 多页面时实际页面前后各增加两页衔接，首页之前为末尾两页，末页之后为开头两页，
     * 在加载实际页面图片时同步刷新这些额外页面。
     */
    final class AdsPagerAdapter extends PagerAdapter {

        /**
         * All page views, built together on first use and indexed by pager position; null before
         * that and after releaseImages.
         */
        CropImageView[] imageViews = null;

        @Override
        public int getItemPosition(Object object) {
            // Always POSITION_NONE, so every notifyDataSetChanged destroys and rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // 多个广告图的情况支持循环
            int dataSize = mLayoutItem.items.size();
            if (!isLooping()) {
                // n ads give n pages when not looping and n + 4 when looping; for example, 3 ads
                // give 7.
                return dataSize;
            } else {
                return dataSize + 2 * VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their view, because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.verbose(TAG, "destroyItem position=%d", position);
            container.removeView((View) object);
        }

        public void releaseImages() {
            if (imageViews != null) {
                for (CropImageView imageView : imageViews) {
                    // 释放图片
                    Logger2.debug(imageView.tag, "release");
                    // Only a cropped bitmap that is present and not yet recycled gets recycled;
                    // the array is dropped either way, so the next instantiateItem rebuilds it.
                    if (imageView.croppedBitmap != null && !imageView.croppedBitmap.isRecycled()) {
                        imageView.croppedBitmap.recycle();
                    }
                }
            }
            imageViews = null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger2.verbose(TAG, "instantiateItem position=%d", position);
            // With no ads there is nothing to show, so no view is added.
            if (mLayoutItem.items.size() == 0) {
                return null;
            }

            // Rebuilds all views when none exist or when the page count changed, for example from
            // 1 to 7 after a second ad arrives.
            if (imageViews == null || imageViews.length != getCount()) {
                releaseImages();
                Logger2.debug(TAG, "initItems");

                final int count = getCount();
                imageViews = new CropImageView[count];
                // Snapshot of this array, so load callbacks can tell whether a later rebuild has
                // replaced it.
                final CropImageView[] views = imageViews;

                final DisplayImageOptions options = GeneralLayout.getLayoutBannerImageOptions();

                // 初始化
                for (int i = 0; i < count; ++i) {
                    imageViews[i] = new CropImageView(getContext());

                    // Copy pages get the AdInfo of the real ad they mirror, so a click on one
                    // opens the same link.
                    final AdInfo adInfo = getAdInfo(i);

                    // 填充默认图片
                    CropImageView imageView = imageViews[i];
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageScale(IMAGE_SCALE);
                    imageView.setCropRules(adInfo.cropRules);
                    // Placeholder shown until the ad image loads.
                    imageView.setImageResource(R.drawable.home_banner_default);

                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ReportHelper.ReportBuilder().setAction("ad_click").addParam("channel", "hall").report();
                            UriHandler.handleUriString(adInfo.jumpUrl);
                        }
                    });
                }

                if (!isLooping()) {

                    // Not looping here means a single ad at index 0.
                    AdInfo adInfo = getAdInfo(0);
                    ImageLoader.getInstance().displayImage(adInfo.url,
                            imageViews[0],
                            options);
                } else {
                    // 加载图片
                    for (int i = FIRST_PAGE_POSITION; i < count - FIRST_PAGE_POSITION; ++i) {

                        // Only the real pages, indexes 2 to count - 3, load through ImageLoader;
                        // their listener copies each result onto the matching copy pages.
                        final AdInfo adInfo = getAdInfo(i);
                        final int dataIndex = i - FIRST_PAGE_POSITION;

                        final ImageLoadingListener listener = new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                // 非循环模式下没有额外页面
                                if (!isLooping() || views != imageViews) {
                                    // Results that arrive after the ads changed, when the array
                                    // was replaced or looping stopped, are dropped.
                                    return;
                                }

                                // 刷新首尾添加的额外页面
                                for (int i = 0; i < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST; ++i) {
                                    // With 3 ads, the image for ad 2 (index 4) is also set on copy
                                    // index 1, and the image for ad 0 (index 2) on copy index 5.
                                    if (toDataIndex(i) == dataIndex) {
                                        imageViews[i].setImageBitmap(loadedImage);
                                    }
                                }

                                for (int i = count - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST; i < count; ++i) {
                                    if (toDataIndex(i) == dataIndex) {
                                        imageViews[i].setImageBitmap(loadedImage);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        };

                        ImageLoader.getInstance().displayImage(adInfo.url,
                                imageViews[i],
                                options,
                                listener);
                    }
                }
            }

            // Tags the view with its pager index and returns that same view as the page key.
            ImageView imageView = imageViews[position];
            imageView.setTag(position);
            container.addView(imageView);
            return imageView;
        }

        private AdInfo getAdInfo(int position) {
            // Copy pages map to real ads, so the lookup goes through toDataIndex.
            int dataIndex = toDataIndex(position);
            return mLayoutItem.items.get(dataIndex);
        }

        /**
         * 由于两端有额外的页面，所以转换全局页面映射到对应的广告data
         *
         * @param position 全局页面映射
         */
        int toDataIndex(int position) {

            int dataIndex = position;
            int dataSize = mLayoutItem.items.size();

            // With 3 ads, indexes 0 and 1 give ads 1 and 2, indexes 2 to 4 give ads 0 to 2,
            // indexes 5 and 6 give ads 0 and 1, and 7 or more gives -1 plus a report. With one ad
            // or none the position is returned unchanged.
            if (dataSize > 1) {
                if (position < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST) {
                    // 前置的额外页面对应末尾的数据
                    dataIndex = position + dataSize - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;
                } else if (position < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST + dataSize) {
                    dataIndex = position - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;
                } else if (position < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST * 2 + dataSize) {
                    dataIndex = position - dataSize - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;
                } else {
                    dataIndex = -1;
                    new ErrorReporter()
                            .setModule(TAG)
                            .setAction("page_position_to_data_index_error").report();
                }
            }

            return dataIndex;
        }

        /**
         * 是否支持循环播放
         */
        boolean isLooping() {
            // Two or more ads turn on the copy pages, the timer and the indicator.
            return mLayoutItem.items.size() > 1;
        }
    }

    /**
     * 轮播图的数据
     */
    static final class LayoutData extends GeneralLayout.ViewLayoutData {
        /**
         * Ads in display order, as parsed.
         */
        List<AdInfo> items = new ArrayList<>();
    }

    /**
     * One banner entry: url is the image to load, jumpUrl is passed to UriHandler on click, and
     * cropRules is passed to the crop view.
     */
    static final class AdInfo {
        String desc;
        String title;
        String url;
        String jumpUrl;
        int cropRules;
    }
}
