package com.tencent.qt.base.video;

/**
 * AVCDecoder drawing straight to the surface given to create. setRender(false) keeps decoding
 * without drawing. A codec failure answers -5, on which VideoController falls back to software.
 */
public class AVCHardwareDecoder extends AVCDecoder {

	public void setRender(boolean render) {
		this.render = render;
	}

	@Override
	int failureCode() {
		return -5;
	}
}
