/*
 * Checked exception type for the download core, visible only within its package; each constructor
 * passes its arguments to Exception.
 */
package com.tencent.downloader.core;

@SuppressWarnings("serial")
class DLException extends Exception {

	DLException()
	{
		super();
	}
	
	DLException(String message)
	{
		super(message);
	}
	
	DLException(String message, Throwable t)
	{
		super(message, t);
	}

	DLException(Throwable t)
	{
		super(t);
	}
}
