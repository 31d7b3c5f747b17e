/*
 * Value object for one popup menu entry: an id, text or a text resource, an icon resource, extras
 * and packed flags. Equality uses the id, icon, text resource and text, hashing uses the id alone,
 * and ordering uses an internal order value.
 */
package com.tencent.od.base.widget.menu;

import android.os.Bundle;

public final class PopupMenuItem implements Comparable {
    public Bundle extras;
    /**
     * Bit 1 marks visible and bit 2 enabled; 3 sets both.
     */
    private int flags = 3;
    public int iconId;
    public final int itemId;
    private int order;
    public CharSequence text;
    public int textId;

    public PopupMenuItem(int itemId, String text) {
        this.itemId = itemId;
        // iconId and textId both start at 0.
        this.iconId = 0;
        this.text = text;
    }

    public final boolean isVisible() {
        return (this.flags & 1) == 1;
    }

    public final boolean isEnabled() {
        return (this.flags & 2) == 2;
    }

    @Override
    public final int compareTo(Object other) {
        if (!(other instanceof PopupMenuItem)) {
            // Anything that is not a PopupMenuItem, null included, sorts before this item.
            return 1;
        }
        PopupMenuItem i = (PopupMenuItem) other;
        if (this.order > i.order) {
            return 1;
        }
        // Items with equal order compare as 0 even when their ids differ.
        return this.order < i.order ? -1 : 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PopupMenuItem menuItem = (PopupMenuItem) o;
        if (this.itemId != menuItem.itemId || this.iconId != menuItem.iconId || this.textId != menuItem.textId) {
            return false;
        }
        if (this.text != null) {
            return this.text.equals(menuItem.text);
        }
        return menuItem.text == null;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, because equal items always share itemId; items that differ only
        // in text get the same hash.
        return this.itemId;
    }

    @Override
    public final String toString() {
        return "MenuItem{mMenuItemId=" + this.itemId + ", mMenuIconId=" + this.iconId + ", mMenuTextId=" + this.textId + ", mMenuText='" + this.text + '\'' + '}';
    }
}
