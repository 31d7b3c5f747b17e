package com.tencent.od.common.module;

/**
 * 模块对象
 */
public abstract class Module {

	/**初始化模块*/
	public abstract void init();

	/**销毁模块*/
	public abstract void destroy();
}
