/*
 * Runs HTTP fetches one at a time on a dedicated HandlerThread and reports their progress to a
 * NetworkListener. download records the URL and activity time and arms a once-per-second timeout
 * check on the shared HandlerManager handler. It then points the client's fixed forwarder at the
 * caller's ContentHandler and posts FetchTask. FetchTask blocks in fetchInternetResource and, in
 * its finally block, reopens the channel for the next download. The forwarder stamps
 * lastActivityTime on every received chunk, and TimeoutChecker compares that stamp against the
 * 10-second limit. stop disarms the checker and cancels the client only while a fetch is marked
 * running.
 */
package com.tencent.qt.base.common;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.hy.common.thread.HandlerManager;
import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.framework.network.ContentHandler;
import com.tencent.qt.framework.network.InvalidHttpURIException;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.network.QTHttpClient;

public final class HttpChannel implements QTHttpClient.OnCompletionListener,
        QTHttpClient.OnConnectionListener, QTHttpClient.OnErrorListener
{
    private String logTag = "AVTrace|HttpChannel";
    private Handler handler = null;
    public NetworkListener listener = null;

    /**
     * One instance is reused for every download, and its url field is overwritten before each
     * post, so it always carries the latest request.
     */
    private final class FetchTask implements Runnable
    {
        String url = "";
        private long result = 0;

        @Override
        public final void run()
        {
            try
            {
                if (client != null)
                {
                	// Blocks this handler thread until the transfer returns. Selected negative
                	// results are reported with the URL as the last argument.
                	result = client.fetchInternetResource(url, 0, -1);

                    // Only -2, -3, -4 and -6 reach the listener; 0 and any other result pass
                    // silently.
                    if (result == -2 || result == -4|| result == -3 || result == -6)
                    {
                        if (listener != null)
                            listener.onError((int) result, 0,url);
                        LogFacade.error(logTag, "onError:"+result+",detai-overConnected:"+url);
                    }
                }
            }
            catch (InvalidHttpURIException e)
            {
                // An invalid URL is reported with code -4 and a message that embeds the URL.
                if (listener != null)
                    listener.onError(-4, 0, "the url(" + url + ")is not a valid url");
                LogFacade.error(logTag, "onError:-4,detai-InvalidHttpURIException:"+url);
            }
            catch (Exception e)
            {
                if (listener != null)
                    listener.onError(-4, 0, e.getMessage());
                LogFacade.error(logTag, "onError:-4,detai-Exception:"+e.getMessage()+"-"+url);
            }finally{
            	// Runs on every exit path, success or exception. It reopens download() for the
            	// next URL and clears the running flag that stop() checks.
            	setCanDownload(true);
                downloading = false;
                LogFacade.info(logTag, "httpClint closed!");
            }
        }

    }

    /**
     * Polls once a second. When no data has arrived for timeoutMillis it reports a timeout and
     * does not repost itself; otherwise it reschedules. For example, a last chunk at t=0 and a
     * check at t=10000 ms gives 10000 >= 10000, so it fires.
     */
    private final class TimeoutChecker implements Runnable
    {
        @Override
        public final void run()
        {
            final long now = System.currentTimeMillis();
            if (now - lastActivityTime >= timeoutMillis)
            {
                if (listener != null)
                {
                    listener.onTimeout("event.channel.timeout", currentUrl);
                    // After a timeout the check is not rescheduled, so another download() call is
                    // needed to arm it again.
                    lastActivityTime = System.currentTimeMillis();
                }
            }
            else
            {
                scheduleTimeout();
            }
        }
    }

    private FetchTask fetchTask = new FetchTask();
    private TimeoutChecker timeoutTask = new TimeoutChecker();
    private ContentHandler contentHandler = null;
    private ContentForwarder contentForwarder = new ContentForwarder();
    private final QTHttpClient client;
    /**
     * False while a fetch is queued or running; download() refuses new URLs while it is false.
     */
    private volatile boolean canDownload = true;
    /**
     * Lets stop() skip the disconnect path when no fetch is in progress.
     */
    private volatile boolean downloading = false;
    /**
     * Cleared by stop() so a later scheduleTimeout call posts nothing.
     */
    private volatile boolean active = true;
    private volatile long lastActivityTime = 0;
    private long timeoutMillis = 10000;
    private String currentUrl = "";

    public HttpChannel(String tag)
    {
        logTag += "|" + tag;
        client = new QTHttpClient(Network.getInstance());
        client.setOnConnectionListener(this);
        client.setOnCompletionListener(this);
        client.setOnErrorListener(this);
        // Each channel gets its own thread, named by toString. The thread must be started before
        // getLooper is called, because getLooper returns null for a thread that was never started.
        String threadName = toString();
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        LogFacade.verbose("BOBOTHREADMGR", "createThreadHandler");
    }
    private void scheduleTimeout()
    {
        if (!active) return;
        // Removes any previous posting of the same checker before posting it again one second out,
        // so repeated calls keep one pending check.
        HandlerManager.getInstance().removeTask(timeoutTask);
        HandlerManager manager = HandlerManager.getInstance();
        if (manager.handler != null)
            manager.handler.postDelayed(timeoutTask, 1000);
    }
    /**
     * The client is always given this one forwarder. It relays to whichever contentHandler is
     * current, so download() can change the target without re-registering, and it returns false
     * when no handler is set.
     */
    private final class ContentForwarder implements ContentHandler
    {
        private ContentForwarder()
        {
        }
        @Override
        public final boolean prepare(long start, long end)
        {
            if (contentHandler != null)
            {
                // The inner prepare result is ignored; true only means a handler was present.
                contentHandler.prepare(start, end);
                return true;
            }
            return false;
        }
        @Override
        public final boolean handle(byte[] data, int dataOffset, int size)
        {
            // Stamped before the null check, so arriving data holds off the timeout even when no
            // handler is set.
            lastActivityTime = System.currentTimeMillis();
            if (contentHandler != null)
            {
                contentHandler.handle(data, dataOffset, size);
                return true;
            }
            return false;
        }
        @Override
        public final void complete(int errCode, int errDetail)
        {
            if (contentHandler != null)
                contentHandler.complete(errCode, errDetail);
        }
    }
    @Override
    public final void onSuccess(QTHttpClient httpClient)
    {
        // Success is reported with port 0 and the client's latest URL passed in the ip argument.
        if (listener != null)
            listener.onConnected(0L, httpClient.getLatestUrl(), 0);
    }
    /**
     * Shares the monitor with download() and stop(). FetchTask's finally therefore waits until a
     * running download() call has finished setting its flags.
     */
    private synchronized void setCanDownload(boolean canDownload)
    {
        this.canDownload = canDownload;
    }
    @Override
    public final void onFail(QTHttpClient httpClient)
    {
        if (listener != null)
            listener.onDisconnect(httpClient.getLatestUrl(), 0l, "");
    }
    @Override
    public final void onError(QTHttpClient httpClient, int errno,
            int detailType)
    {
        // The error number is passed as text in the last argument, and the URL goes in the first.
        String errorString = String.valueOf(errno);
        if (listener != null)
        {
            listener.onDisconnect(httpClient.getLatestUrl(), 0L,
                    errorString);
        }
        LogFacade.error(logTag, "onError:"+errno+",detai:"+detailType);
    }
    @Override
    public final void onComplete(QTHttpClient httpClient, int status,
            int extra)
    {
    }
    /**
     * The URL, the activity stamp and the timeout check are updated before the canDownload test,
     * so even a refused call during a running fetch refreshes them.
     */
    public final synchronized void download(String url,
            ContentHandler contentHandler)
    {
    	LogFacade.error(logTag, "download.start.");
        currentUrl = url;
        lastActivityTime = System.currentTimeMillis();
        active = true;
        scheduleTimeout();
        if (!canDownload)
        {
        	LogFacade.error(logTag, "download.isCanDownload.false.");
            return;
        }
        if (client != null)
        {
            client.setContentHandler(this.contentForwarder);
            this.contentHandler = contentHandler;
        }
        if (listener != null)
        {
            listener.onPrepareConnect(0l);
        }
        if (fetchTask != null)
        {
            fetchTask.url = url;
            if (handler != null)
                handler.post(fetchTask);
            // These flags are set after posting. The fetch thread's finally cannot reset them
            // early, because setCanDownload needs the monitor this method holds.
            setCanDownload(false);
            downloading = true;
        }
    }
    /**
     * Always disarms the timeout check. Only when a fetch is running does it notify
     * onPrepareDisconnect, then cancel and stop the client connection.
     */
    public final synchronized void stop()
    {
    	LogFacade.info(logTag, "stop.start.");
        try
        {
        	active = false;
        	HandlerManager.getInstance().removeTask(timeoutTask);
            if (!downloading)
            {
            	LogFacade.error(logTag, "stop.isCanstop.return false.");
                return;
            }
            if (listener != null)
            {
                listener.onPrepareDisconnect();
            }
            if (client != null)
            {
                client.cancel();
                client.stopConn();
            }
        }
        catch (Exception e)
        {
        	LogFacade.logThrowable(e);
        }
    }
}
