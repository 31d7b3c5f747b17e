/*
 * Public unchecked exception for the download core, carrying a message and optionally a cause.
 */
package com.tencent.downloader.core;

public class DLRuntimeException extends RuntimeException {

	public DLRuntimeException(String msg)
	{
		super(msg);
	}
	
	public DLRuntimeException(String msg, Throwable t)
	{
		super(msg, t);
	}
	
}
