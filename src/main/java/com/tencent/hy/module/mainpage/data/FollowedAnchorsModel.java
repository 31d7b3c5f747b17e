/*
 * Holds the state that the request handlers share: the listener they notify, and the set of anchor
 * uins already delivered, which is used to drop duplicates across pages.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.homepage.homepage;

import java.util.HashMap;
import java.util.HashSet;

public final class FollowedAnchorsModel {
    public FollowedAnchorsListener listener = null;
    private final int pageSize = 8;
    private HashMap<Long, homepage.AnchorInfo> anchorMap = new HashMap();
    HashSet<Long> uniqueUins = new HashSet();
}
