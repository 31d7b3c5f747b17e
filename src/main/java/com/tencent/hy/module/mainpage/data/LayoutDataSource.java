/*
 * A contract for supplying layout data by section id, and for receiving start, finish and error
 * notifications for loading that section.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.hy.module.mainpage.widget.GeneralLayout;

import java.util.List;

public interface LayoutDataSource {
    public List<GeneralLayout.ViewLayoutData> getLayoutData(int sectionId);

    public void onLoadError(int sectionId);

    public void onLoadFinish(int sectionId);

    void onLoadStart(int section);
}
