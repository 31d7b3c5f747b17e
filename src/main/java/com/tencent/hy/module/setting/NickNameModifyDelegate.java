/*
 * A frame layout whose content is the nickname-edit action bar, inflated from its layout resource.
 */
package com.tencent.hy.module.setting;

import android.content.Context;
import android.view.LayoutInflater;

import com.tencent.huayang.R;
import com.tencent.hy.common.widget.BaseFrameLayout;

/**
 * 修改昵称页的标题栏：左边取消（left_btn），中间标题，右边保存（right_btn）；按钮的事件由页面自己设置。
 */
final class NickNameModifyDelegate extends BaseFrameLayout {

	NickNameModifyDelegate(Context context) {
		super(context);
		// With a null root, the inflated view is not attached here and its root layout params are
		// not applied.
		content = LayoutInflater.from(context).inflate(R.layout.nickname_modify_actionbar, null);
	}
}
