/*
 * Row model for WaitListAdapter. type picks the holder, text fills header rows and user fills user
 * rows.
 */
package com.tencent.od.app.fragment.wait;

import com.tencent.od.kernel.usermgr.IODUser;

final class WaitItem {
    int type;
    String text;
    IODUser user;

    public WaitItem(int type, String text, IODUser user) {
        this.type = type;
        this.text = text;
        this.user = user;
    }
}
