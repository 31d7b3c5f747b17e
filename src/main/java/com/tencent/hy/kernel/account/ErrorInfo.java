/*
 * Plain holder for an error's category, code, sub-code and message.
 */
package com.tencent.hy.kernel.account;

public class ErrorInfo {
	public int category;
	public int code;
	public int subCode;
	public String message;
}
