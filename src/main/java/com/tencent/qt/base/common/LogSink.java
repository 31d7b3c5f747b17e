package com.tencent.qt.base.common;

/**
 * 日志同步接收器
 */
public interface LogSink {
	/**
	 * 启动日志同步
	 * @param sWatermark 水位信息
	 */
	void Synclog(String sWatermark);

}
