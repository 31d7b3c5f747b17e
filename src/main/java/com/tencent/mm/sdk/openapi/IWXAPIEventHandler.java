/*
 * Callback contract whose implementers must supply both no-argument, no-result hooks below.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq();

	void onResp();

}
