/*
 * Minimal menu contract: add an item, and look one up by an int.
 */
package com.tencent.od.base.widget.menu;

public interface MenuModel {
    void addItem(PopupMenuItem menuItem);

    PopupMenuItem getItem(int i);
}
