package com.tencent.qt.base.common;

/**
 * 码流数据解码器
 *
 * 功能 : 提供码流准备，、接收、解码及清除功能
 */
public interface StreamSource {
	/**
     * 准备码流逻辑
     * @return true 为流程正常 false : error
     */
	boolean prepare();
	/**
     * 清除码流数据
     */
	void clear();
	/**
     * 接收数据
     * @param data 数据缓冲区
     * @param nBegin 开始接收数据的位置
     * @param nLenth 数据的总的长度
     * @return 接收的数据
     */
	int accept(byte[] data,int nBegin,int nLenth);
	/**
     * 解码数据
     * @param decodeListener 解码回调接口
     * @return 解码数据的下标
     */
	int parse(DecodeListener decodeListener);

}
