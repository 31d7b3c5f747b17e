/*
 * A callback that delivers one page of layout data for a section, together with paging and
 * tracking values such as page id, hasMore and nextPageTs.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.hy.module.mainpage.widget.GeneralLayout;

import java.util.List;

public interface RecommendDataListener {
    public void onRecommendData(int sectionId, List<GeneralLayout.ViewLayoutData> layoutData, long sceneMapId, int pageId, int dataSource, String trackId, int hasMore, long nextPageTs);

}
