/*
 * Writes one prepared byte payload to host:port over a fresh TCP connection and then closes it.
 * Every failure surfaces as an unchecked throw: IllegalArgumentException for a host that cannot be
 * resolved, IOError otherwise. The executor reports that through Future.get as an
 * ExecutionException, which is the signal RetryTask retries on.
 */
package com.tencent.huayang.report;

import java.io.IOError;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class SocketSender implements Runnable{
	final byte[] payload;
	final String host;
	final int port;

	public SocketSender(final byte[] payload, final String host, final int port)
	{
		this.payload = payload;
		this.host = host;
		this.port = port;
	}

	@Override
	public final void run()
	{
		final Socket socket = new Socket();

		final InetAddress serverAddress;
		try
		{
			serverAddress = InetAddress.getByName(host);
		}
		catch (final UnknownHostException e)
		{
			throw new IllegalArgumentException("上报域名不正确.", e);
		}
		final InetSocketAddress address = new InetSocketAddress(serverAddress,
				port);

		try
		{
			// With linger on, close waits up to 5 seconds for unsent bytes to go out instead of
			// returning at once.
			socket.setSoLinger(true, 5);
		}
		catch (final SocketException e)
		{
			throw new IOError(e);
		}

		try
		{
			// Gives up after 5000 ms. The socket is closed before rethrowing, so a failed attempt
			// keeps no descriptor open.
			socket.connect(address, 5000);
		}
		catch (final IOException e)
		{
			try
			{
				socket.close();
			}
			catch (final IOException closeEx)
			{
			}
			throw new IOError(e);
		}

		try
		{
			OutputStream output = null;
			try
			{
				output = socket.getOutputStream();
				output.write(payload);
			}
			catch (final IOException e)
			{
				throw new IOError(e);
			}
			finally
			{
				if (output != null)
				{
					output.close();
				}
			}
		}
		catch (final IOException e)
		{
			throw new IOError(e);
		}

		try
		{
			socket.close();
		}
		catch (final IOException e)
		{
			throw new IOError(e);
		}
	}
}
