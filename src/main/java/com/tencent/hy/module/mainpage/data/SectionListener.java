/*
 * A callback for the list of sections loaded for a scene; each section is described by a type and
 * a title in the nested SectionItem value class.
 */
package com.tencent.hy.module.mainpage.data;

import java.util.List;

public interface SectionListener {
    public void onSectionsLoaded(List<SectionItem> sectionItems, long sceneMapId, int dataSource,
            String trackId);

    public final class SectionItem {
        public int type;
        public String title;

        public SectionItem(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

}
