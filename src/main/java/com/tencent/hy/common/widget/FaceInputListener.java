package com.tencent.hy.common.widget;

/**
 * Receives what a face panel picks: a face to insert, or a delete.
 */
public interface FaceInputListener {
	void insertFace(Object face);

	void deleteChar();
}
