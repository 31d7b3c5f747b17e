/*
 * Runs one HTTP request on the calling thread. fetchInternetResource checks the url, then run
 * opens the connection, maps the status and pumps the body in 8 KB reads into the ContentHandler.
 * Afterwards the handler's complete and the completion listener both get the result code. Another
 * thread can end a fetch with cancel and stopConn, which is why the connection sits in a volatile
 * field. Each listener is optional and is called on the fetching thread.
 */
package com.tencent.qt.framework.network;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Blocking HTTP fetch that streams the body into a ContentHandler.
 * fetchInternetResource returns 0 done, -2 connect timeout, -3 server error, -4 socket error,
 * -5 cancelled or stopped by the handler, -6 refused by the server.
 */
public final class QTHttpClient {
    public interface OnCompletionListener {
        void onComplete(QTHttpClient client, int status, int extra);
    }

    public interface OnConnectionListener {
        void onSuccess(QTHttpClient client);

        void onFail(QTHttpClient client);
    }

    public interface OnErrorListener {
        void onError(QTHttpClient client, int error, int extra);
    }

    private static final int TIMEOUT_MS = 10000;

    private final Network network;
    private ContentHandler contentHandler;
    private OnCompletionListener completionListener;
    private OnConnectionListener connectionListener;
    private OnErrorListener errorListener;
    /**
     * Set when a connection opens and cleared by stopConn, which may run on another thread.
     */
    private volatile HttpURLConnection conn;
    private volatile boolean cancelled;
    private String latestUrl;

    public QTHttpClient(Network network) {
        this.network = network;
    }

    public void setContentHandler(ContentHandler handler) {
        contentHandler = handler;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnConnectionListener(OnConnectionListener l) {
        connectionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public String getLatestUrl() {
        return latestUrl;
    }

    public int fetchInternetResource(String url, long offset, long length) {
        // Checked before anything else, so a rejected url gets no callbacks and leaves latestUrl
        // unchanged.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new InvalidHttpURIException(url);
        }
        latestUrl = url;
        // A cancel made before the fetch starts is cleared here.
        cancelled = false;
        int code = run(url, offset, length);
        ContentHandler handler = contentHandler;
        if (handler != null) {
            // Both callbacks get every result, including -5 when the handler refused; the second
            // argument is always 0.
            handler.complete(code, 0);
        }
        if (completionListener != null) {
            completionListener.onComplete(this, code, 0);
        }
        return code;
    }

    private int run(String url, long offset, long length) {
        // With no network the fetch fails as -4 without connecting; a null Network skips this
        // check.
        if (network != null && !network.hasAvailableNetwork()) {
            return error(-4);
        }
        HttpURLConnection c;
        int status;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            conn = c;
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            if (offset > 0 || length > 0) {
                // offset 100 and length 50 send bytes=100-149, offset 100 and length 0 send
                // bytes=100-, and offset 0 and length 50 send bytes=0-49.
                c.setRequestProperty("Range", "bytes=" + offset + "-" + (length > 0 ? String.valueOf(offset + length - 1) : ""));
            }
            status = c.getResponseCode();
        } catch (SocketTimeoutException e) {
            if (connectionListener != null) {
                connectionListener.onFail(this);
            }
            return -2;
        } catch (Exception e) {
            // An exception after cancel reads as -5, since stopConn from another thread breaks the
            // pending connection.
            return cancelled ? -5 : error(-4);
        }
        try {
            // 5xx maps to -3 and 4xx to -6; the finally block still closes the connection.
            if (status >= 500) {
                return error(-3);
            }
            if (status >= 400) {
                return error(-6);
            }
            if (connectionListener != null) {
                connectionListener.onSuccess(this);
            }
            ContentHandler handler = contentHandler;
            // A server that answers 200 to a range request sends the body from byte 0, so the
            // handler is told offset 0; only 206 keeps the requested offset.
            long start = (offset > 0 && status != HttpURLConnection.HTTP_PARTIAL) ? 0 : offset;
            // getContentLength gives -1 when the length is unknown or above int range.
            if (handler != null && !handler.prepare(c.getContentLength(), start)) {
                return -5;
            }
            InputStream in = c.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            // cancel is seen only between reads; a blocked read ends through stopConn or through
            // the 10 s read timeout, which yields -4.
            while (!cancelled && (n = in.read(buf)) != -1) {
                if (n > 0 && handler != null && !handler.handle(buf, 0, n)) {
                    return -5;
                }
            }
            return cancelled ? -5 : 0;
        } catch (Exception e) {
            return cancelled ? -5 : error(-4);
        } finally {
            stopConn();
        }
    }

    /**
     * Only -3, -4 and -6 pass through here; -2 and -5 skip the error listener.
     */
    private int error(int code) {
        if (errorListener != null) {
            errorListener.onError(this, code, 0);
        }
        return code;
    }

    public void cancel() {
        // Only sets the flag; stopConn is what breaks a read that is waiting on the network.
        cancelled = true;
    }

    public void stopConn() {
        // Clears the field before disconnecting, and does nothing when no connection is open.
        HttpURLConnection c = conn;
        conn = null;
        if (c != null) {
            c.disconnect();
        }
    }
}
