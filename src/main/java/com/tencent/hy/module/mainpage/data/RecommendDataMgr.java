/*
 * Caches recommended layout data per section and relays HomepageDataManager callbacks. The
 * constructor wires two internal listeners into the HomepageDataManager instance this class owns.
 * Section lists pass straight to the single public SectionListener. Page data first updates the
 * per-section cache and then reaches the listener registered for that section id, as a copy of the
 * whole accumulated list.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.hy.module.mainpage.logic.HomepageDataManager;
import com.tencent.hy.module.mainpage.widget.GeneralLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecommendDataMgr {
    public SectionListener listener;
    private final String tag = "RecommendDataMgr";
    public Map<Integer, RecommendDataListener> listeners = new HashMap();
    public HomepageDataManager logic = new HomepageDataManager();
    public Map<Integer, List<GeneralLayout.ViewLayoutData>> layoutData = new HashMap();
    private RecommendDataListener dataListener = new RecommendDataListener() {
        @Override
        public final void onRecommendData(int sectionId, List<GeneralLayout.ViewLayoutData> layoutData, long sceneMapId, int pageId, int dataSource, String trackId, int hasMore, long nextPageTs) {
            // Only data sources 0 and 256 change the cache. For any other source, the listener
            // receives whatever is already cached for the section, not the new layoutData.
            if (dataSource == 0 || dataSource == 256) {
                // Page 0 replaces the section's list and later pages append to it. For example,
                // page 0 with 10 items followed by page 1 with 5 leaves 15 cached.
                if (pageId == 0) {
                    RecommendDataMgr.this.layoutData.put(sectionId, layoutData);
                } else {
                    List<GeneralLayout.ViewLayoutData> list = RecommendDataMgr.this.layoutData.get(sectionId);
                    if (list != null) {
                        // The cached list is the very object stored by the earlier put, so
                        // appending also modifies the list that was passed in with that earlier
                        // call.
                        list.addAll(layoutData);
                    } else {
                        // A later page that arrives with nothing cached is stored as-is, as if it
                        // were the first page.
                        RecommendDataMgr.this.layoutData.put(sectionId, layoutData);
                    }
                }
            }
            RecommendDataListener recommendDataListener = RecommendDataMgr.this.listeners.get(sectionId);
            if (recommendDataListener != null) {
                // The listener gets a fresh ArrayList copy, or an empty list when nothing is
                // cached, so changing it does not touch the cache.
                recommendDataListener.onRecommendData(sectionId, RecommendDataMgr.this.layoutData.get(Integer.valueOf(sectionId)) == null ? new ArrayList() : new ArrayList(RecommendDataMgr.this.layoutData.get(Integer.valueOf(sectionId))), sceneMapId, pageId, dataSource, trackId, hasMore, nextPageTs);
            }
        }
    };
    private SectionListener sectionListener = new SectionListener() {
        @Override
        public final void onSectionsLoaded(List<SectionListener.SectionItem> sectionItems, long sceneMapId, int dataSource, String trackId) {
            if (RecommendDataMgr.this.listener != null) {
                // Section lists are passed through unchanged, and dropped when no listener is set.
                RecommendDataMgr.this.listener.onSectionsLoaded(sectionItems, sceneMapId, dataSource, trackId);
            }
        }
    };

    public RecommendDataMgr() {
        // These assignments are the only link from the manager's callbacks to this class.
        this.logic.pageListener = this.dataListener;
        this.logic.tabListener = this.sectionListener;
    }
}
