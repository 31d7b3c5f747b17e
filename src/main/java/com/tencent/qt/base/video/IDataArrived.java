/*
 * Generic callback that receives one arriving item of type E.
 */
package com.tencent.qt.base.video;

public interface IDataArrived<E> {
	void OnDataArrived(E e);
}
