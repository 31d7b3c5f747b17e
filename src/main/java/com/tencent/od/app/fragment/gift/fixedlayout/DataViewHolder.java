/*
 * Holds a typed item for a fixed-layout slot; setData stores the value before calling the
 * subclass's bindData, so getData already returns the new item inside bindData.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.view.View;

public abstract class DataViewHolder<DATA> extends FixedViewHolder {
    protected DATA data;

    public DataViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 设置视图持有者的数据
     *
     * @param data 要设置的数据
     */
    public final void setData(DATA data) {
        this.data = data;
        bindData(this.data);
    }

    public final DATA getData() {
        return data;
    }

    /**
     * 为视图持有者绑定数据源
     *
     * @param data 数据源
     */
    public abstract void bindData(DATA data);
}
