/*
 * Hosts a tab strip over a ViewPager whose pages are RecommendPagerFragment instances, one per
 * section. The tabs start as a single recommend tab of type 0; tab data is fed to presenter.logic
 * from a disk cache in onCreateView and requested again three seconds later, and a non-empty
 * section list arriving at onSectionsLoaded replaces the tabs. Pages load through this fragment as
 * their LayoutDataSource: onLoadStart, onLoadFinish and onLoadError forward to presenter.logic,
 * and getLayoutData reads presenter.layoutData. A ResultCode notification switches to the tab of
 * matching type, and a PageStateListener shared with every page slides the tab strip out or back
 * and relays that to child listeners. onCreate must run before onCreateView, because the adapter
 * and presenter made there are used when the view is built.
 */
package com.tencent.hy.module.mainpage.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.d.ResultCode;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.SkinUtil;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.PagerSlidingTabStrip;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.module.mainpage.data.LayoutDataSource;
import com.tencent.hy.module.mainpage.data.RecommendDataMgr;
import com.tencent.hy.module.mainpage.data.SectionListener;
import com.tencent.hy.module.mainpage.data.SectionListener.SectionItem;
import com.tencent.hy.module.mainpage.logic.HomepageDataManager;
import com.tencent.hy.module.mainpage.logic.HomepageFileHelper;
import com.tencent.hy.module.mainpage.logic.PageStateListener;
import com.tencent.hy.module.mainpage.logic.TablesErrorListener;
import com.tencent.hy.module.mainpage.logic.TablesResponseListener;
import com.tencent.hy.module.room.gift.GiftService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecommendFragment extends Fragment implements Listener,
        LayoutDataSource, SectionListener {

    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Written to the saved state under "currentColor" in onSaveInstanceState.
     */
    private int currentColor = 0xff666666;
    private long createdUptime = 0;
    private RecommendDataMgr presenter;
    private View rootView;
    private SupportCallback supportCallback;

    /**
     * Handed to SkinUtil.applySkin; every bitmap still in it is recycled, and the list cleared, in
     * onDestroy.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The host activity must implement SupportCallback; any other host fails at attach with a
        // ClassCastException naming it.
        try {
            supportCallback = (SupportCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implements NewsFragmentSupport");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so setStatus skips the hide callback once the host is gone.
        supportCallback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger2.info("RecommendFragment", "onCreate");

        if (savedInstanceState != null) {
            Logger2.info("RecommendFragment", "savedInstanceState");
        }
        
        // This removal has to come before super.onCreate, which reads the saved child-fragment
        // state from the same bundle, so the pager builds fresh pages.
        if (savedInstanceState != null) {
            // 不恢复保存的视图层级和子Fragment状态
            savedInstanceState.remove("android:viewHierarchyState");
            savedInstanceState.remove("android:fragments");
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);
        presenter = new RecommendDataMgr();
        // Made here, before onCreateView sets it on the pager; its constructor reads resources, so
        // the fragment must already be attached.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        presenter.listener = this;
        // The registration for ResultCode events is undone in onDestroy.
        NotificationCenter.getInstance().addObserver(ResultCode.class, this);
        
        if(null != GiftService.getInstance()){
            GiftService.getInstance().queryBalance();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so tabStrip already exists; the status bar and action bar
        // heights are passed along with the bitmaps list.
        SkinUtil.applySkin("main_tabs_bkg", tabStrip, bitmaps,
                UIUtil.getStatusBarHeight(getActivity()), UIUtil.getActionBarSize(getActivity()));
    }
    
    @Override
    public void onDestroy() {
        Logger2.info("RecommendFragment", "onDestroy");
        super.onDestroy();
        // 释放Bitmap
        if (bitmaps != null && !bitmaps.isEmpty()) {
            for (Bitmap bm : bitmaps) {
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            bitmaps.clear();
        }
        PagerSlidingTabStrip tabStrip = this.tabStrip;
        // The strip's background bitmap is recycled and the field nulled, so this check fails on
        // any later pass.
        if (tabStrip.backgroundBitmap != null && !tabStrip.backgroundBitmap.isRecycled()) {
            tabStrip.backgroundBitmap.recycle();
            tabStrip.backgroundBitmap = null;
        }
        childListeners.clear();

        NotificationCenter.getInstance().removeObserver(ResultCode.class, this);
        // Cuts the links from the presenter and its logic back to this fragment and its pages, so
        // callbacks arriving after destroy reach nothing here.
        if (presenter != null) {
            presenter.logic.pageListener = null;
            presenter.logic.tabListener = null;
            presenter.listener = null;
            presenter.listeners.clear();
        }
    }

    @Override
    public void onEvent(Object object) {
        // Finds the index of the first tab whose type equals the result code: with tab types [0,
        // 5, 7] and code 7 the loop stops at position 2, while a code matching no tab leaves -1
        // and the pager unchanged.
        ResultCode resultCode = (ResultCode)object;
        if(resultCode != null){
            int pageType = resultCode.code;
            int position = 0;
            Iterator<SectionItem> tabIterator = pagerAdapter.tabs.iterator();
            while (true) {
                if (!tabIterator.hasNext()) {
                    position = -1;
                    break;
                }
                if (tabIterator.next().type == pageType) {
                    break;
                }
                position++;
            }
            if(position != -1){
                viewPager.setCurrentItem(position);
            }
        }
    }

    public void notifyChildScroll(int tabType, boolean visible) {
        // Calls onScroll on every listener in childListeners, in the map's iteration order.
        Iterator<Integer> it = childListeners.keySet().iterator();
        while (it.hasNext()) {
            int tabId = it.next();
            childListeners.get(tabId).onScroll(tabType, visible);
        }
    }
    
    /**
     * True while the tab strip is slid out; isLoading reports this flag.
     */
    private boolean hidden = false;
    private PageStateListener scrollListener = new PageStateListener() {

        @Override
        public boolean isLoading() {
            return hidden;
        }

        @Override
        public int getStatus() {
            TabPagerAdapter adapter = pagerAdapter;
            int currentItem = viewPager.getCurrentItem();
            // Gives -1 when the pager's index lies past the end of tabs.
            return currentItem < adapter.tabs.size() ? adapter.tabs.get(currentItem).type : -1;
        }

        @Override
        public void setStatus(boolean hidden, int dispatchStatus) {
            // A repeat of the current state returns early, so steady scrolling does not restart
            // the animation or notify again.
            if (RecommendFragment.this.hidden == hidden) {
                return;
            }
            if (supportCallback != null) {
                supportCallback.onToggleHidden(hidden);
            }

            RecommendFragment.this.hidden = hidden;
            // Hiding moves the strip up by one action bar height over 290 ms; showing returns it
            // to 0 over 310 ms, both decelerating.
            if (RecommendFragment.this.hidden) {
                tabStrip.animate()
                        .translationY(-UIUtil.getActionBarSize(getContext()))
                        .setDuration(290)
                        .setInterpolator(new DecelerateInterpolator());
            } else {
                tabStrip.animate().translationY(0).setDuration(310)
                        .setInterpolator(new DecelerateInterpolator());
            }
            // Children get the caller's dispatchStatus together with the new hidden state.
            notifyChildScroll(dispatchStatus, RecommendFragment.this.hidden);
        }
    };

    public static interface SupportCallback {

        void onToggleHidden(boolean hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createdUptime = SystemClock.uptimeMillis();
        rootView = inflater.inflate(R.layout.layout_recommend, container, false);
        
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The strip receives the page-change listener and then the pager, after the pager already
        // has its adapter.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);   
        if (presenter != null) {
            // 读取本地缓存的tab数据
            HomepageDataManager manager = presenter.logic;
            // Cached tab bytes are handled synchronously here, before the delayed request below is
            // sent.
            byte[] tabData = HomepageFileHelper.loadTags();
            if (tabData != null) {
                manager.handleTabsResponse(tabData, false);
            }
        }
        //延迟3秒更新
        ThreadManager.getInstance().postMainDelayed(new Runnable() {
            
            // Runs three seconds after the view is created and requests tabs newer than
            // manager.lastTabsUpdate. The reply and any error go to the manager's receivers. presenter
            // is checked when this runs, not when it is posted.
            @Override
            public void run() {
                if (presenter != null) {
                    HomepageDataManager manager = presenter.logic;
                    homepage.HomePageTabsReq req = new homepage.HomePageTabsReq();
                    req.uint64_last_update.set(manager.lastTabsUpdate);
                    Logger2.info("HomepageService", String.format("updateTables lastUpdate=%d", manager.lastTabsUpdate));
                    WnsRequest request = WnsRequest.obtain();
                    request.cmd = "huayang.commproxy.noauth.0x1234_0x1";
                    request.wnsReceiver = new TablesErrorListener(manager);
                    request.receiver = new TablesResponseListener(manager);
                    request.withMessage(req);
                }
                
            }
        }, 3000);
        // Every view creation reports a recommend view with channel "login"; tab switches report
        // through onPageSelected instead.
        new ReportHelper.ReportBuilder().setAction("rcmd_view").addParam("channel", "login").report();
        return rootView;
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", currentColor);
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //   
    // Options
    //

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    //
    // Tab pager adapter
    //
    public final class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Sum of the tab bar height and the action bar height, given to every page.
         */
        private int tabOffset;
        /**
         * Replaced wholesale by onSectionsLoaded, which keeps a reference to the caller's list.
         */
        List<SectionItem> tabs = new ArrayList<SectionItem>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // One tab of type 0 lets the pager show the recommend page before any section list
            // arrives.
            tabs.add(new SectionItem(0, "推荐"));
            tabOffset = getResources().getDimensionPixelOffset(R.dimen.tab_bar_height)
                    + UIUtil.getActionBarSize(getContext());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end of tabs yield null.
            if (position >= tabs.size()) {
                return null;
            }
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
            // The new page is wired to this fragment for loading and to scrollListener for hiding
            // the strip, and is stored in presenter.listeners under its tab type, replacing an
            // earlier page of the same type.
            if (position >= tabs.size()) {
                return null;
            }
            int tabId = tabs.get(position).type;
            RecommendPagerFragment f = RecommendPagerFragment.newInstance(tabId, tabOffset);
            f.pageLoader = RecommendFragment.this;
            f.actionBarController = scrollListener;
            f.recommendFragment = RecommendFragment.this;
            if (RecommendFragment.this.presenter != null) {
                RecommendFragment.this.presenter.listeners.put(tabId, f);
            }
            return f;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 is the recommend tab and is reported as a tab switch; every other
            // position is reported as a category view.
            if (position == 0) {
                // 推荐页
                Logger2.error("RecommendFragment", "report");
                new ReportHelper.ReportBuilder().setAction("rcmd_view").addParam("channel", "tab_switch").report();
            } else {
                new ReportHelper.ReportBuilder().setAction("category_view").addParam("channel", "category_slide").report();
            }
        }
    };

    @Override
    public List<GeneralLayout.ViewLayoutData> getLayoutData(int pageId) {
        // Returns the list presenter.layoutData holds for the page id, or null when there is no
        // presenter.
        if (presenter != null) {
            return presenter.layoutData.get(pageId);
        }
        return null;
    }

    /**
     * Keyed by tab id; notifyChildScroll walks it and onDestroy empties it.
     */
    HashMap<Integer, ChildScrollListener> childListeners = new HashMap<Integer, ChildScrollListener>();

    public static interface ChildScrollListener {

        public void onScroll(int tabId, boolean status);
    }

    @Override
    public void onLoadStart(int pageId) {
        if (this.presenter != null) {
            RecommendDataMgr presenter = this.presenter;
            // Page 0 reloads by cancelling the home page scheduler and scheduling it again with 0
            // and true; any other page asks for its tab page from offset 0.
            if (pageId == 0) {
                HomepageDataManager manager = presenter.logic;
                manager.homePageScheduler.cancel();
                manager.homePageScheduler.schedule(0, true);
                return;
            }
            presenter.logic.requestTabPage(pageId, 0);
        }
    }

    @Override
    public void onLoadFinish(int pageId) {
        if (this.presenter != null) {
            RecommendDataMgr presenter = this.presenter;
            // Page 0 needs no follow-up. For other pages the next request starts at the sum of
            // reportCount over the page's current items: three items counting 4, 6 and 0 give
            // offset 10, and a missing list gives 0.
            if (pageId != 0) {
                List<GeneralLayout.ViewLayoutData> list = presenter.layoutData.get(pageId);
                int offset = 0;
                if (list != null) {
                    for (GeneralLayout.ViewLayoutData data : list) {
                        offset += data.reportCount;
                    }
                }
                presenter.logic.requestTabPage(pageId, offset);
            }
        }
    }

    @Override
    public void onLoadError(int tabId) {
        if (presenter != null) {
            HomepageDataManager manager = presenter.logic;
            long uptimeMillis = SystemClock.uptimeMillis();
            // On a failed load the page falls back to bytes cached on disk, handled with the
            // current uptime; page 0 and tab pages use different handlers, and without cached
            // bytes nothing happens.
            byte[] pageData = HomepageFileHelper.loadPageData(tabId);
            if (pageData != null) {
                if (tabId == 0) {
                    manager.handleRecommendResponse(pageData, uptimeMillis, false);
                    return;
                }
                manager.handleTabRecommendResponse(pageData, uptimeMillis, false);
            }
        }
    }

    @Override
    public void onSectionsLoaded(List<SectionItem> items, long timestamp, int errorCode, String errorMsg) {
        // Any nonzero error code leaves the tabs and the strip untouched.
        if (errorCode != 0) {
            return;
        }

        TabPagerAdapter adapter = pagerAdapter;
        // A null or empty list keeps the current tabs, yet the strip's populateTabs is still
        // called.
        if (items != null && !items.isEmpty()) {
            adapter.tabs = items;
            adapter.notifyDataSetChanged();
        }
        tabStrip.populateTabs();
    }

}
