package com.tencent.huayang.report;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class RetryTask implements Runnable
{
	final Future future;
	final ExecutorService executor;
	final SocketSender request;
	private static final int MAX_RETRIES = 3;
	int retries;

	public RetryTask(final Future future, final SocketSender request, final ExecutorService executor)
	{
		this.future = future;
		this.executor = executor;
		this.request = request;
	}

	@Override
	public final void run()
	{
		try
		{
			future.get();
		}
		catch (final InterruptedException e)
		{
			return;
		}
		catch (final ExecutionException e)
		{
			// the send failed, so submit it again together with a new watcher, up to a limited number of times
			if (retries >= MAX_RETRIES)
			{
				return;
			}
			final Future future = executor.submit(request);
			final RetryTask task = new RetryTask(future, request, executor);
			task.retries = retries + 1;
			executor.submit(task);
		}
	}
}
