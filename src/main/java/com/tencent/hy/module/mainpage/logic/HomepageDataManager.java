/*
 * Fetches homepage and per-tab recommendation data from the server, decodes the protobuf replies
 * into ViewLayoutData lists and passes them to the registered listeners. Two RetryTask schedulers
 * on the main handler build the requests: homePageScheduler sends the homepage request over WNS or
 * the CS channel, and tabPageScheduler sends a paged tab request over WNS. The timestamps kept in
 * updateTimes, keyed by tab id with 0 for the homepage, go into each request and decide which
 * replies are written to SharedPrefs. Those cached payloads use the same keys HomepageFileHelper
 * reads. The handle methods are public, and their isFromServer flag only decides whether the
 * result is logged.
 */
package com.tencent.hy.module.mainpage.logic;

import android.os.SystemClock;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.WeakHandlerCallback;
import com.tencent.hy.kernel.cmd.CsRequest;
import com.tencent.hy.kernel.cmd.ErrorCallback;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.kernel.cmd.TimeoutCallback;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.module.mainpage.data.RecommendDataListener;
import com.tencent.hy.module.mainpage.data.SectionListener;
import com.tencent.hy.module.mainpage.widget.GeneralLayout;
import com.tencent.hy.module.mainpage.widget.GeneralLayout.ViewLayoutData;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomepageDataManager {
    private final String serviceName = "HomepageService";

    private final boolean enabled = true;
    private final short typeTabs = 1, typeRecommend = 2, typeTabRecommend = 3;
    /**
     * Synthetic result codes that handleTabRecommendResponse puts in place of the server's code
     * when a page is the last one or holds no layouts.
     */
    private final int errNoMoreData = 256, errEmpty = 257;

    /**
     * Sent as uint32_num in every tab page request, so each request asks for 8 items.
     */
    private final int pageSize = 8;

    /**
     * Public, and compared by handleTabsResponse against the server's tab timestamp; at its
     * initial 0, any positive server value causes the tab payload to be saved.
     */
    public long lastTabsUpdate = 0;
    /**
     * Holds the last cached server timestamp for each tab id, with key 0 for the homepage;
     * getLastUpdateTime treats a missing id as 0.
     */
    private Map<Integer, Long> updateTimes = new HashMap<Integer, Long>();

    long requestStartTime = 0;

    /**
     * Runs the homepage request; its two arguments are the retry number and whether to go over WNS
     * instead of the CS channel.
     */
    public WeakHandlerCallback.RetryTask<Integer, Boolean> homePageScheduler;
    WeakHandlerCallback.RetryTask<Integer, Integer> tabPageScheduler;

    /**
     * Receives sections from handleTabsResponse; when it is null, the tab list is still parsed and
     * cached but no one is notified.
     */
    public SectionListener tabListener;
    /**
     * Receives layout lists from both recommendation handlers; when it is null, results are only
     * cached.
     */
    public RecommendDataListener pageListener;

    public HomepageDataManager() {
        homePageScheduler = new WeakHandlerCallback.RetryTask<Integer, Boolean>(ThreadManager.getInstance().getMainHandler()) {
            @Override
            public void onRun(final Integer nRetryTimes, final Boolean isWNSUsed) {
                // Taken before the request is built, so failure reports and the listener's
                // beginTick both measure from the start of this run.
                final long startTime = SystemClock.uptimeMillis();
                homepage.HomePageRcmdReq req = new homepage.HomePageRcmdReq();
                // Key 0 is the homepage slot in updateTimes, so 0 is sent when nothing has been
                // cached yet.
                long lastUpdate = getLastUpdateTime(0);
                req.uint64_last_update.set(lastUpdate);
                Logger2.info(serviceName, String.format("updateHomePage lastUpdate=%d", req.uint64_last_update.get()));
                if (isWNSUsed) {
                    WnsRequest wnsReq = WnsRequest.obtain();
                    wnsReq.cmd = "huayang.commproxy.noauth.0x1234_0x2";
                    wnsReq.wnsReceiver = new WnsErrorCallback() {
                        @Override
                        public void onError(int code) {
                            Logger2.error(serviceName, "updateHomePage onError " + code);
                            // 未超过重试上限时延迟重新请求，否则上报失败
                            WeakHandlerCallback.RetryTask<Integer, Boolean> scheduler = homePageScheduler;
                            boolean retried = false;
                            // retryCount is compared inclusively against maxRetryCount, which the
                            // constructor sets to 2.
                            if (scheduler.retryCount <= scheduler.maxRetryCount) {
                                // Stores the next retry number as pendingFirst (0 becomes 1) and
                                // keeps the channel choice in pendingSecond.
                                scheduler.pendingFirst = nRetryTimes + 1;
                                scheduler.pendingSecond = isWNSUsed;
                                // The delay is raised to at least minDelay, so a zero or small
                                // delay still spaces the retries apart.
                                scheduler.delay = Math.max(scheduler.minDelay, scheduler.delay);
                                // Any already posted copy is removed first, so several errors in a
                                // row leave only one delayed run on the handler.
                                scheduler.handler.removeCallbacks(scheduler);
                                scheduler.handler.postDelayed(scheduler, scheduler.delay);
                                retried = true;
                            }
                            // The failure is reported only after retries run out, with elapsed
                            // milliseconds, the WNS error code, the retry number, and res4 set to
                            // 1 for WNS.
                            if (!retried) {
                                new ReportHelper.ReportBuilder()
                                        .setAction("load_homepage")
                                        .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                        .addParam("result", "2").addParam("res1", "0")
                                        .addParam("res2", String.valueOf(code))
                                        .addParam("res3", String.valueOf(nRetryTimes))
                                        .addParam("res4", isWNSUsed ? "1" : "0").enableDebug().report();
                            }
                        }

                    };
                    wnsReq.receiver = new WnsResponseCallback() {
                        @Override
                        public void onResponse(String cmd, byte[] payload) {
                            Logger2.info(serviceName, "updateHomePage onRecv");
                            // A WNS reply is decoded as a server response and timed from this
                            // run's startTime.
                            handleRecommendResponse(payload, startTime, true);
                        }
                    };
                    wnsReq.withMessage(req).recycle();
                } else {
                    // On the CS channel, the timeout and error callbacks only report the failure
                    // and do not reschedule the task.
                    CsRequest csReq = new CsRequest();
                    csReq.cmd = 0x5000;
                    csReq.subCmd = 2;
                    csReq.responseCallback = new ResponseCallback() {

                        @Override
                        public void onResponse(byte[] payload) {
                            handleRecommendResponse(payload, startTime, true);
                        }
                    };
                    csReq.timeoutCallback = new TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            new ReportHelper.ReportBuilder().setAction("load_homepage")
                                    .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                    .addParam("result", "2").addParam("res1", "0").addParam("res2", "timeout")
                                    .addParam("res3", String.valueOf(nRetryTimes))
                                    .addParam("res4", isWNSUsed ? "1" : "0").enableDebug().report();
                            Logger2.error(serviceName, "updateHomePage timeout");
                        }
                    };
                    csReq.errorCallback = new ErrorCallback() {

                        @Override
                        public void onError(String msg) {
                            new ReportHelper.ReportBuilder().setAction("load_homepage")
                                    .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                    .addParam("result", "2").addParam("res1", "0").addParam("res2", msg)
                                    .addParam("res3", String.valueOf(nRetryTimes))
                                    .addParam("res4", isWNSUsed ? "1" : "0").enableDebug().report();
                        }
                    };
                    csReq.setPayload(req);
                }
            }
        };

        // This cap is used by the inclusive check in the WNS error callback, so retryCount values
        // 0 through 2 still retry.
        homePageScheduler.maxRetryCount = 2;

        // Runs one tab page request; its arguments are the tab id and the start offset, and it
        // always uses WNS.
        tabPageScheduler = new WeakHandlerCallback.RetryTask<Integer, Integer>(ThreadManager.getInstance().getMainHandler()) {

            @Override
            public void onRun(final Integer tagId, final Integer start) {
                final long startTime = SystemClock.uptimeMillis();
                homepage.GetTabRcmdReq req = new homepage.GetTabRcmdReq();
                // Each tab sends its own timestamp from updateTimes, which is 0 for a tab that has
                // never been cached.
                long lastUpdate = getLastUpdateTime(tagId);
                req.uint64_last_update.set(lastUpdate);
                req.uint32_tab_id.set(tagId);
                req.uint32_start.set(start);
                req.uint32_num.set(pageSize);
                Logger2.info(serviceName, String.format("updateTabPage lastUpdate=%d tabId=%d start=%d querySize=%d",
                        req.uint64_last_update.get(), req.uint32_tab_id.get(), req.uint32_start.get(),
                        req.uint32_num.get()));

                WnsRequest wnsReq = WnsRequest.obtain();
                wnsReq.cmd = "huayang.commproxy.noauth.0x1234_0x3";
                wnsReq.wnsReceiver = new WnsErrorCallback() {
                    @Override
                    public void onError(int code) {
                        Logger2.error(serviceName, "updateRecomendTabPages onError " + code);
                        new ReportHelper.ReportBuilder().setAction("load_tags")
                                .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                .addParam("result", "2").addParam("res1", "0").addParam("res2", String.valueOf(code))
                                .addParam("res3", String.valueOf(tagId)).enableDebug().report();
                        // Every WNS error here is reported first and then handed to retry(); the
                        // limits on retrying are set inside RetryTask.
                        tabPageScheduler.retry();
                    }

                };
                wnsReq.receiver = new WnsResponseCallback() {
                    @Override
                    public void onResponse(String cmd, byte[] payload) {
                        Logger2.error(serviceName, "updateRecomendTabPages onRecv");
                        handleTabRecommendResponse(payload, startTime, true);
                    }
                };
                wnsReq.withMessage(req);
            }
        };
    }

    /**
     * Calls cancel() before schedule(), passing the tab id and start offset that onRun receives as
     * tagId and start.
     */
    public void requestTabPage(int tagId, int start) {
        tabPageScheduler.cancel();
        tabPageScheduler.schedule(tagId, start);
    }

    /**
     * Decodes the tab list and caches the raw payload when the server timestamp is newer than
     * lastTabsUpdate. It then gives tabListener the sections along with the timestamp and error
     * info.
     */
    public void handleTabsResponse(byte[] payload, boolean isFromServer) {
        homepage.HomePageTabsRsp rsp = new homepage.HomePageTabsRsp();
        try {
            rsp.mergeFrom(payload);
            long lastUpdate = rsp.uint64_last_update.get();

            // 返回错误信息
            int result = 0;
            String err = null;
            // Without ret_info, result stays 0 and err stays null, and listeners receive those
            // values unchanged.
            if (rsp.ret_info.has()) {
                homepage.RetInfo info = rsp.ret_info.get();
                result = info.err_code.get();
                err = info.err_info.get();
            }
            if (isFromServer) {
                Logger2.info(serviceName,
                        String.format("handleUpdateTabs result=%d err=%s svrTs=%d localTs=%d", result, err, lastUpdate,
                                lastTabsUpdate));
            }

            if (lastUpdate > lastTabsUpdate) {
                HomepageFileHelper.saveTags(payload);
            }

            if (tabListener != null) {
                SectionListener listener = tabListener;
                List<homepage.TabInfo> tabInfos = rsp.rpt_tab_info.get();
                List<SectionListener.SectionItem> sections;
                // A null tab list is passed on as null sections rather than an empty list, so the
                // listener sees both cases.
                if (tabInfos == null) {
                    sections = null;
                } else {
                    sections = new ArrayList<SectionListener.SectionItem>();
                    for (homepage.TabInfo tabInfo : tabInfos) {
                        sections.add(new SectionListener.SectionItem(tabInfo.uint32_tab_id.get(),
                                tabInfo.string_tab_name.get()));
                    }
                }
                listener.onSectionsLoaded(sections, lastUpdate, result, err);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            // An undecodable payload is only printed: no listener is called and nothing is cached.
            e.printStackTrace();
        }
    }

    /**
     * Decodes one tab page and works out its result code. It caches a first page that is newer and
     * non-empty, then forwards the layouts to pageListener with the request's beginTick.
     */
    public void handleTabRecommendResponse(byte[] payload, long beginTick, boolean isFromServer) {
        homepage.GetTabRcmdRsp rsp = new homepage.GetTabRcmdRsp();
        try {
            rsp.mergeFrom(payload);
            // A missing tab id or start falls back to 0; for the tab id, that is the homepage slot
            // in updateTimes and in the cache keys.
            int tabId = rsp.uint32_tab_id.has() ? rsp.uint32_tab_id.get() : 0;
            int start = rsp.uint32_start.has() ? rsp.uint32_start.get() : 0;

            // 返回错误信息
            int result = 0;
            String err = null;
            if (rsp.ret_info.has()) {
                homepage.RetInfo info = rsp.ret_info.get();
                result = info.err_code.get();
                err = info.err_info.get();
            }

            List<ViewLayoutData> layouts = new ArrayList<ViewLayoutData>();
            if (rsp.rpt_view_info.has()) {
                for (homepage.ViewInfo view : rsp.rpt_view_info.get()) {
                    GeneralLayout.appendLayout(view, layouts);
                }
            }

            // The end flag overrides any server code: a last page reports 256 with its own
            // message. Only a page that is not the last and is empty reports 257, and it keeps the
            // server's err text.
            if (rsp.uint32_end_flag.get() != 0) {
                result = errNoMoreData;
                err = "无更多数据了";
            } else if (layouts.size() == 0) {
                result = errEmpty;
            }

            long lastUpdate = rsp.uint64_last_update.get();
            long localUpdate = getLastUpdateTime(tabId);
            if (isFromServer) {
                Logger2.info(
                        serviceName,
                        String.format(
                                "handleUpdateTabRecommend tabId=%d result=%d err=%s svrTs=%d localTs=%d size=%d",
                                tabId, result, err, lastUpdate, localUpdate, layouts.size()));
            }

            // 缓存机制
            if (lastUpdate > localUpdate && start == 0) {
                // Only a first page (start 0) with a newer timestamp and at least one layout is
                // cached. For example, tab 5 with svrTs 100, localTs 0, start 0 and 8 layouts is
                // stored under HomepageService.HomepageData.5, while the same reply at start 8 is
                // not.
                if (layouts.size() != 0) {
                    updateTimes.put(tabId, lastUpdate);
                    SharedPrefs.writeBytes("HomepageService.HomepageData." + tabId, payload);
                }
            }

            if (pageListener != null) {
                // The constant 0 fills the seventh listener argument for every tab page.
                pageListener.onRecommendData(tabId, layouts, lastUpdate, start, result, err, 0, beginTick);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the homepage reply into one layout list, caches it under tab 0 when it is newer, and
     * forwards it to pageListener as tab 0 at start 0.
     */
    public void handleRecommendResponse(byte[] payload, long startTime, boolean isFromServer) {
        homepage.HomePageRcmdRsp rsp = new homepage.HomePageRcmdRsp();
        try {
            rsp.mergeFrom(payload);

            // 返回错误信息
            int result = 0;
            String err = null;
            if (rsp.ret_info.has()) {
                homepage.RetInfo info = rsp.ret_info.get();
                result = info.err_code.get();
                err = info.err_info.get();
            }

            List<ViewLayoutData> layouts = new ArrayList<ViewLayoutData>();
            if (rsp.rpt_view_info.has()) {
                for (homepage.ViewInfo view : rsp.rpt_view_info.get()) {
                    GeneralLayout.appendLayout(view, layouts);
                }
            }

            // 只取第一个
            if (rsp.rpt_od_view_info.has()) {
                // The break after the first append keeps at most one extra view from
                // rpt_od_view_info, placed after all the regular views.
                for (homepage.ViewInfo od : rsp.rpt_od_view_info.get()) {
                    GeneralLayout.appendLayout(od, layouts);
                    break;
                }
            }

            long lastUpdate = rsp.uint64_last_update.get();
            long localUpdate = getLastUpdateTime(0);
            if (isFromServer) {
                Logger2.info(
                        serviceName,
                        String.format("handleUpdateHomePageRecommend result=%d err=%s svrTs=%d localTs=%d size=%d",
                                result, err, lastUpdate, localUpdate, layouts.size()));
            }

            // Unlike the tab handler, this caches even an empty layout list, as long as its
            // timestamp is newer.
            if (lastUpdate > localUpdate) {
                updateTimes.put(0, lastUpdate);
                SharedPrefs.writeBytes("HomepageService.HomepageData." + 0, payload);
            }

            if (pageListener != null) {
                pageListener.onRecommendData(0, layouts, lastUpdate, 0, result, err, 0, startTime);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an id with no entry, so the first request and first reply for a tab always
     * treat local data as the oldest.
     */
    long getLastUpdateTime(int tagId) {
        if (updateTimes.get(tagId) != null) {
            return updateTimes.get(tagId);
        } else {
            return 0;
        }
    }
}
