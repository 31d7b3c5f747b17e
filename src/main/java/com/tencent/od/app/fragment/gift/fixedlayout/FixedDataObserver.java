package com.tencent.od.app.fragment.gift.fixedlayout;

/**
 * 一个观察者类，用于更新视图
 */
public class FixedDataObserver {
    /**
     * 数据集合发生了变化，刷新视图
     */
    public void onChanged() {
        // Do nothing
    }

    /**
     * 指定位置的数据改变了，需要重新绑定视图持有者
     *
     * @param position 数据改变的位置
     */
    public void onItemChanged(int position) {
        // Do nothing
    }
}
