package com.tencent.qt.base.video;

/**
 * 供buffer管理调用 检查消费线程是否可以pull data
 *
 */
public interface IConsumeThreadPloy {
	boolean isCanPollDataElement();// 查询拿数据线程是否可以取数据
}
