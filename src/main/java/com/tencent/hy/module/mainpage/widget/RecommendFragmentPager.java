/*
 * Shows one page of a recommendation list in a fragment. The page index passed to newInstance is
 * read back in onCreate and used as the key into a PageStore cache. onCreateView builds a
 * pull-to-refresh QTListView. It then either renders cached rows at once, or asks the data source
 * for data and schedules a delayed load. Results arrive through onDataLoaded, which stops the
 * progress indicator, sets the footer and fills the adapter. Only page 0 re-arms a five-minute
 * auto refresh, which onDestroyView cancels. setDataSource must be called before the view is
 * created, or no cache lookup or request happens.
 */
package com.tencent.hy.module.mainpage.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.listview.QTListView;
import com.tencent.hy.module.mainpage.data.PageCallback;
import com.tencent.hy.module.mainpage.data.PageStore;
import com.tencent.hy.module.mainpage.logic.IListFooterShow;
import com.tencent.hy.module.mainpage.ui.RecommendAdapter;
import com.tencent.hy.module.mainpage.ui.TabCallback;

import java.util.List;

public class RecommendFragmentPager extends Fragment implements PageCallback, IListFooterShow {

    QTListView listView;
    PageStore dataSource;
    TabCallback callback;
    private RecommendAdapter adapter;
    private int footerHeight = 0;
    /**
     * Stays -1 until onCreate reads the argument that newInstance stored.
     */
    int position = -1;
    private int savedScrollY = 0;
    
    /**
     * These are kept as fields so the same instances can be handed to removeMainCallbacks; a fresh
     * instance would not match a callback that is already queued.
     */
    Runnable refreshDone = new RefreshDoneRunnable(this);
    Runnable autoRefresh = new AutoRefreshRunnable(this);
    Runnable loadFailed = new LoadFailedRunnable(this);

    public static RecommendFragmentPager newInstance(int position) {
        RecommendFragmentPager f = new RecommendFragmentPager();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // The fragment outlives its view, so this offset is restored by setScrollY when
        // onCreateView rebuilds from cached data.
        savedScrollY = listView.getScrollY();
        
        // remove auto refresh
        ThreadManager.getInstance().removeMainCallbacks(autoRefresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 当前页
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View root = inflater.inflate(R.layout.layout_recomend_listview, null);
        
        listView = (QTListView) root.findViewById(R.id.recommendlist);
        // 去掉ListView默认的Selector
        listView.setSelector(new ColorDrawable(0));
        listView.enablePullRefresh();
        
        // 80dp converted to pixels, for example 240 on a screen density of 3.0.
        footerHeight = DensityUtils.dp2px(getContext(), 80.0F);
        listView.setFooterHeight(footerHeight);
        listView.setDividerHeight(0);
        listView.setFooterShowListener(this);

        // Only the first page starts with the footer visible; other pages get their footer state
        // from onDataLoaded.
        if(position != 0){
            hideFooter();
        }else{
            showFooter();
        }
        
        listView.setXListViewListener(new RecommendListViewListener(this));
        
        adapter = new RecommendAdapter(getActivity().getApplicationContext());
        listView.setAdapter(adapter);
        
        // 本地有数据
        boolean hasData = dataSource != null && dataSource.getCachedData(position) != null;
        if (hasData) {

            // 显示缓存数据
            onDataLoaded(position, dataSource.getCachedData(position), 0, 0, 0, null);
            listView.setScrollY(savedScrollY);
            
        } else {
        
            // 请求数据
            if (dataSource != null) {
                dataSource.requestData(position);
            }
            
            ThreadManager.getInstance().postMainDelayed(new LoadDataRunnable(this), 500);
        }

        listView.setOnScrollListener(new RecommendScrollListener(this));
        
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onDataLoaded(int key, List<GeneralLayout.LayoutParams> data, long timestamp, int errCode,
            int totalOnlineCount, String msg) {
        
        // 恢复定时刷新
        if (key == 0) {
            // Removing first keeps at most one auto refresh queued, so each load moves the next
            // run to 5 minutes (300000 ms) later instead of stacking timers.
            ThreadManager.getInstance().removeMainCallbacks(autoRefresh);
            ThreadManager.getInstance().postMainDelayed(autoRefresh, 5*60*1000);
        }

        // 停止进度
        if (errCode == 0) {
            listView.stopRefresh();
            ThreadManager.getInstance().removeMainCallbacks(refreshDone);
        } else {
            listView.stopLoadMore();
            ThreadManager.getInstance().removeMainCallbacks(loadFailed);
        }

        // 显示/隐藏FOOTER
        if (key != 0) {
            if (totalOnlineCount != 256) {
                hideFooter();
            } else {
                showFooter();
            }
        }

        // 更新数据
        if (totalOnlineCount == 257) {
            Logger2.error("RecommendFragmentPager", msg);
        } else {
        	
            adapter.setData(data);
        }
    }

    public void setDataSource(PageStore dataSource) {
        this.dataSource = dataSource;
    }

    public void setCallback(TabCallback callback) {
        this.callback = callback;
    }

    /**
     * 隐藏“加载更多“ footer
     */
    private void hideFooter() {
        listView.hideFooter();
    }

    /**
     * 显示“加载更多“ footer
     */
    private void showFooter() {
        listView.showFooter();

        // A new click listener is set each time the footer is shown, replacing the previous one.
        listView.getFooterView().setOnClickListener(new FooterClickListener(this));
    }

}
