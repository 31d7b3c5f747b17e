/*
 * Predicate that accepts or rejects a single popup menu item.
 */
package com.tencent.od.base.widget.menu;

public interface MenuItemFilter {
    boolean accept(PopupMenuItem menuItem);
}
