/*
 * Menu model extension with an interface for items that report a checked state.
 */
package com.tencent.od.base.widget.menu;

public interface ExtendedMenuModel extends MenuModel {

    public interface Checkable {
        boolean isChecked();
    }
}
