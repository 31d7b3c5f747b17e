/*
 * Drives a PK score panel by polling. requestPkInfo sends a PkInfoReq for pkId on command 1067,
 * and both its reply and pushes with sub-command 4043 are parsed as PkInfoRsp and handled on the
 * main thread. That handling decides whether the panel should show, starts one countdown if none
 * is running, writes both scores and shows the container. It then schedules the next requestPkInfo
 * after refreshInterval seconds, or after 300 when that value is not positive. Failed requests and
 * unparsable replies retry after 300 seconds, and refreshFuture, countDownTimer and countingDown
 * are shared across all these paths.
 */
package com.tencent.od.app.pk;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.PkInfoReq;
import com.tencent.jungle.love.proto.nano.PkInfoRsp;
import com.tencent.od.app.newloginprocess.core.cschannel.PacketSender;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.huayang.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PKManager {
    static String TAG = "PKManager";

    /**
     * The panel is shown or hidden as a whole; when it is null, visibility changes are only
     * logged.
     */
    public View containerView;

    /**
     * Receives leftScore as text; both score views must be non-null, or neither is written.
     */
    public TextView leftScoreView;

    public TextView rightScoreView;

    /**
     * Shows the countdown formatted by R.string.pk_countdown_time. Its Context also supplies that
     * string, so while it is null the timer keeps running but no text is written.
     */
    public TextView countdownView;

    /**
     * Sent as roomId in each PkInfoReq and used to look up the Room whose primary seat is checked.
     */
    public long pkId;

    /**
     * Only one timer is kept; it is created on the main thread inside the response handling.
     */
    CountDownTimer countDownTimer;

    /**
     * Handle of the pending next requestPkInfo. Every reschedule cancels a still pending one
     * first, so a new answer replaces the wait instead of starting a second polling chain.
     */
    public ScheduledFuture<?> refreshFuture;
    /**
     * A single thread, so scheduled requestPkInfo calls run one after another, never in parallel.
     * The room shuts it down on destroy; a refresh that a late answer schedules after that is dropped.
     */
    public final ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardPolicy());

    /**
     * True from countDownTimer.start until onFinish or cancelCountdown. While it is true, new
     * responses update the scores but do not restart or resync the countdown.
     */
    boolean countingDown = false;

    /**
     * The two switches below use the fixed values left and right, so leftScore always goes to
     * leftScoreView and rightScore to rightScoreView.
     */
    enum scoreType {
        left,
        right
    }

    private void setContainerVisible(boolean visible) {
        if (this.containerView != null) {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            this.containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            ODLog.error(TAG, "container is null");
        }
    }

    /**
     * Left-pads single digits: 5 gives "05" and 12 gives "12". Hours stay at two digits, at most
     * 99, because leftTime is capped below 360000 s.
     */
    private static String padTwoDigits(long time) {
        if (time < 10) {
            return "0" + String.valueOf(time);
        } else {
            return String.valueOf(time);
        }
    }

    /**
     * Handles a pushed PkInfoRsp the same way as a requestPkInfo reply, so a push also resets the
     * polling delay. There are two differences: a parse error only logs, and a rejected leftTime
     * returns without rescheduling.
     */
    public PushDispatcher.PushListener pushListener = new PushDispatcher.PushListener() {
        @Override
        public void onPush(byte[] body, int subCmd) {
            // Any other sub-command is ignored, leaving the panel and the pending refresh
            // untouched.
            if (subCmd == 4043) {
                try {
                    // A parse failure throws before anything is posted, and the catch below only
                    // logs, so any pending refresh stays.
                    final PkInfoRsp message = MessageNano.mergeFrom(new PkInfoRsp(), body, 0, body.length);

                    // Views and the CountDownTimer, whose Handler binds to the creating thread's
                    // Looper, are touched only on the main thread.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isCurrentLiveing = false;
                            // Shows only when status is 1. Any roomType other than 1 then shows
                            // directly, while roomType 1 also needs the Room, its dating list, its
                            // primary seat and the seated user to all be present.
                            if (message.status == 1) {
                                if (message.roomType != 1) {
                                    isCurrentLiveing = true;
                                } else {
                                    // pkId doubles as the room key here; a missing Room leaves the
                                    // panel hidden.
                                    Room room = KernelUtil.getRoom(pkId);
                                    if (room != null) {
                                        DatingList d = room.getDatingList();
                                        if (d != null) {
                                            Seat s = d.getPrimarySeat();
                                            if (s != null) {
                                                IODUser u = s.getUser();
                                                if (u != null && u.getUid() == message.anchorUid) { //主麦位用户与主播一致时才显示
                                                    isCurrentLiveing = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                            // When not live, this hides the panel and stops any running countdown;
                            // the refresh is still scheduled below, so polling continues.
                            if (!isCurrentLiveing) {
                                setContainerVisible(false);
                                // Guarded by the flag, though cancelCountdown itself also
                                // tolerates a null timer.
                                if (countingDown) {
                                    cancelCountdown();
                                }
                            } else {
                                //检查是否要重启计时器
                                if (!countingDown) {

                                    if (message.leftTime < 360000L) { //剩余时间超过100小时视为异常
                                        // The extra 500 ms keeps millisUntilFinished / 1000 on the
                                        // whole second even though ticks arrive a few ms late. For
                                        // example, leftTime 3725 gives 3725500 ms, and a first
                                        // tick at 3725497 still reads 3725, shown as 01:02:05.
                                        countDownTimer = new CountDownTimer(message.leftTime * 1000 + 500, 1000) {
                                            @Override
                                            public void onTick(long leftTime) {
                                                // Splits the seconds: 3725 gives 3725 / 3600 = 1 h,
                                                // (3725 % 3600) / 60 = 2 min and 3725 % 60 = 5 s.
                                                leftTime = leftTime / 1000;
                                                long hour = leftTime / 3600;
                                                long minute = (leftTime % 3600) / 60;
                                                long second = leftTime % 60;
                                                String timeHour = padTwoDigits(hour);
                                                String timeMinute = padTwoDigits(minute);
                                                String timeSecond = padTwoDigits(second);

                                                // Re-read on every tick, so a countdownView set or
                                                // cleared after the timer started is picked up.
                                                Context c = countdownView != null ? countdownView.getContext() : null;
                                                if (c != null) {
                                                    String countdownTime = c.getString(R.string.pk_countdown_time, timeHour, timeMinute, timeSecond);
                                                    countdownView.setText(countdownTime);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Writes 00:00:00 through the same format, then
                                                // clears countingDown so the next live response
                                                // starts a new timer.
                                                long leftTime = 0;
                                                long hour = leftTime / 3600;
                                                long minute = (leftTime % 3600) / 60;
                                                long second = leftTime % 60;
                                                String timeHour = padTwoDigits(hour);
                                                String timeMinute = padTwoDigits(minute);
                                                String timeSecond = padTwoDigits(second);

                                                Context c = countdownView != null ? countdownView.getContext() : null;
                                                if (c != null) {
                                                    String countdownTime = c.getString(R.string.pk_countdown_time, timeHour, timeMinute, timeSecond);
                                                    countdownView.setText(countdownTime);
                                                }
                                                countingDown = false;
                                            }
                                        };
                                        countDownTimer.start();
                                        countingDown = true;
                                    } else {
                                        ODLog.error(TAG, "left time error, not show all pk info");
                                        // Returns before the scores, the container and the
                                        // rescheduling below, so whatever refresh is pending stays
                                        // as it was.
                                        return;
                                    }
                                }


                                // Both views must be present, even though each switch writes only
                                // one of them.
                                if (leftScoreView != null && rightScoreView != null) {
                                    switch (scoreType.left) {
                                        case left: {
                                            leftScoreView.setText(String.valueOf(message.leftScore));
                                            break;
                                        }
                                        case right: {
                                            rightScoreView.setText(String.valueOf(message.leftScore));
                                            break;
                                        }
                                    }
                                } else {
                                    ODLog.error(TAG, "score view is null");
                                }

                                if (leftScoreView != null && rightScoreView != null) {
                                    switch (scoreType.right) {
                                        case left: {
                                            leftScoreView.setText(String.valueOf(message.rightScore));
                                            break;
                                        }
                                        case right: {
                                            rightScoreView.setText(String.valueOf(message.rightScore));
                                            break;
                                        }
                                    }
                                } else {
                                    ODLog.error(TAG, "score view is null");
                                }
                                setContainerVisible(true);
                            }
                            // The interval is in seconds, as TimeUnit.SECONDS below shows. Zero or
                            // a negative value falls back to 300, and 30 polls every 30 s.
                            long frequency = message.refreshInterval;
                            if (frequency <= 0) {
                                frequency = 300L;
                            }
                            // A finished or cancelled future is left alone; a pending one is
                            // cancelled so that this answer's delay replaces it.
                            boolean needRefresh = refreshFuture != null && !refreshFuture.isDone() && !refreshFuture.isCancelled();
                            if (needRefresh) {
                                // cancel(true) may interrupt a requestPkInfo that is already
                                // running on the scheduler thread.
                                refreshFuture.cancel(true);
                            }

                            // The refresh runs requestPkInfo on the scheduler thread, not on the
                            // main thread.
                            refreshFuture = scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    requestPkInfo();
                                }
                            }, frequency, TimeUnit.SECONDS);

                        }
                    });

                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.error(TAG, e.toString());
                }
            }
        }
    };

    /**
     * Sends one PkInfoReq for pkId on command 1067 without waiting. Each callback ends by
     * scheduling the next call, so one call starts a polling loop that goes on while the scheduler
     * accepts tasks.
     */
    public final void requestPkInfo() {
        PkInfoReq req = new PkInfoReq();
        req.roomId = pkId;
        // The request bytes carry only roomId; every other PkInfoReq field keeps its default.
        byte[] message = MessageNano.toByteArray(req);
        ODCSChannel.sendMessage(message, 1067, new PacketSender() {
            @Override
            public void onReceivedError(byte[] data, byte[] attachData, int seq, int cmd, String imei) {
                // Callbacks other than onReceived do not read data; they only retry after
                // a fixed 300 s.
                boolean needRefresh = refreshFuture != null && !refreshFuture.isDone() && !refreshFuture.isCancelled();
                if (needRefresh) {
                    refreshFuture.cancel(true);
                }

                // Errors drop the server's refreshInterval, so the retry waits 300 s whatever the
                // last interval was.
                refreshFuture = scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        requestPkInfo();
                    }
                }, 300L, TimeUnit.SECONDS);
            }

            @Override
            public void onSendingError(byte[] data, int cmd) {
                // A send failure gets the same fixed 300 s retry; the interval from earlier
                // replies is not reused.
                boolean needRefresh = refreshFuture != null && !refreshFuture.isDone() && !refreshFuture.isCancelled();
                if (needRefresh) {
                    refreshFuture.cancel(true);
                }

                refreshFuture = scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        requestPkInfo();
                    }
                }, 300L, TimeUnit.SECONDS);
            }

            @Override
            public void onReceivingError(byte[] data, int cmd) {
                // Receive failures also wait the fixed 300 s.
                boolean needRefresh = refreshFuture != null && !refreshFuture.isDone() && !refreshFuture.isCancelled();
                if (needRefresh) {
                    refreshFuture.cancel(true);
                }

                refreshFuture = scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        requestPkInfo();
                    }
                }, 300L, TimeUnit.SECONDS);
            }

            @Override
            public void onReceived(byte[] data, byte[] secretKey, int cmd) {
                try {
                    final PkInfoRsp message = MessageNano.mergeFrom(new PkInfoRsp(), data, 0, data.length);

                    // Same main-thread handling as the push listener; only the rejected-leftTime
                    // branch and the parse failure differ.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isCurrentLiveing = false;
                            if (message.status == 1) {
                                if (message.roomType != 1) {
                                    isCurrentLiveing = true;
                                } else {
                                    // The Room is looked up by pkId, as for pushes; a missing
                                    // Room, list, seat or user hides the panel.
                                    Room room = KernelUtil.getRoom(pkId);
                                    if (room != null) {
                                        DatingList d = room.getDatingList();
                                        if (d != null) {
                                            Seat s = d.getPrimarySeat();
                                            if (s != null) {
                                                IODUser u = s.getUser();
                                                if (u != null && u.getUid() == message.anchorUid) { //主麦位用户与主播一致时才显示
                                                    isCurrentLiveing = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                            // Hides the panel and stops the countdown, but still falls through to
                            // the rescheduling below.
                            if (!isCurrentLiveing) {
                                setContainerVisible(false);
                                if (countingDown) {
                                    cancelCountdown();
                                }
                            } else {
                                //检查是否要重启计时器
                                if (!countingDown) {

                                    if (message.leftTime < 360000L) { //剩余时间超过100小时视为异常
                                        // The duration is leftTime seconds plus 500 ms, ticking
                                        // each second. For leftTime 0 that is 500 ms, so the timer
                                        // soon finishes and shows 00:00:00.
                                        countDownTimer = new CountDownTimer(message.leftTime * 1000 + 500, 1000) {
                                            @Override
                                            public void onTick(long leftTime) {
                                                leftTime = leftTime / 1000;
                                                long hour = leftTime / 3600;
                                                long minute = (leftTime % 3600) / 60;
                                                long second = leftTime % 60;
                                                String timeHour = padTwoDigits(hour);
                                                String timeMinute = padTwoDigits(minute);
                                                String timeSecond = padTwoDigits(second);

                                                Context c = countdownView != null ? countdownView.getContext() : null;
                                                if (c != null) {
                                                    String countdownTime = c.getString(R.string.pk_countdown_time, timeHour, timeMinute, timeSecond);
                                                    countdownView.setText(countdownTime);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                long leftTime = 0;
                                                long hour = leftTime / 3600;
                                                long minute = (leftTime % 3600) / 60;
                                                long second = leftTime % 60;
                                                String timeHour = padTwoDigits(hour);
                                                String timeMinute = padTwoDigits(minute);
                                                String timeSecond = padTwoDigits(second);

                                                Context c = countdownView != null ? countdownView.getContext() : null;
                                                if (c != null) {
                                                    String countdownTime = c.getString(R.string.pk_countdown_time, timeHour, timeMinute, timeSecond);
                                                    countdownView.setText(countdownTime);
                                                }
                                                // Clearing the flag lets the next reply that finds
                                                // the PK live start a new countdown.
                                                countingDown = false;
                                            }
                                        };
                                        countDownTimer.start();
                                        countingDown = true;
                                    } else {
                                        ODLog.error(TAG, "left time error, not show all pk info");
                                        // Skips the scores and showing the panel, as in the push
                                        // listener, but still schedules the next refresh.
                                        scheduleRefresh(message.refreshInterval > 0 ? message.refreshInterval : 300L);
                                        return;
                                    }
                                }


                                if (leftScoreView != null && rightScoreView != null) {
                                    switch (scoreType.left) {
                                        case left: {
                                            leftScoreView.setText(String.valueOf(message.leftScore));
                                            break;
                                        }
                                        case right: {
                                            rightScoreView.setText(String.valueOf(message.leftScore));
                                            break;
                                        }
                                    }
                                } else {
                                    ODLog.error(TAG, "score view is null");
                                }

                                // Second write: the fixed right selector sends rightScore to
                                // rightScoreView.
                                if (leftScoreView != null && rightScoreView != null) {
                                    switch (scoreType.right) {
                                        case left: {
                                            leftScoreView.setText(String.valueOf(message.rightScore));
                                            break;
                                        }
                                        case right: {
                                            rightScoreView.setText(String.valueOf(message.rightScore));
                                            break;
                                        }
                                    }
                                } else {
                                    ODLog.error(TAG, "score view is null");
                                }
                                setContainerVisible(true);
                            }
                            // Same seconds-based interval and 300 s fallback as the push path.
                            long frequency = message.refreshInterval;
                            if (frequency <= 0) {
                                frequency = 300L;
                            }
                            // Same cancel-then-schedule step as scheduleRefresh, written inline.
                            boolean needRefresh = refreshFuture != null && !refreshFuture.isDone() && !refreshFuture.isCancelled();
                            if (needRefresh) {
                                refreshFuture.cancel(true);
                            }

                            refreshFuture = scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    requestPkInfo();
                                }
                            }, frequency, TimeUnit.SECONDS);

                        }
                    });

                } catch (InvalidProtocolBufferNanoException e) {
                    // When this exception is thrown, nothing is posted and the next request is
                    // scheduled after 300 s.
                    ODLog.error(TAG, e.toString());
                    scheduleRefresh(300L);
                }
            }

            @Override
            public void onTimeout(byte[] data, int cmd) {
                // A timeout retries after the fixed 300 s, like the other failure callbacks.
                boolean needRefresh = refreshFuture != null && !refreshFuture.isDone() && !refreshFuture.isCancelled();
                if (needRefresh) {
                    refreshFuture.cancel(true);
                }

                refreshFuture = scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        requestPkInfo();
                    }
                }, 300L, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * Same cancel-then-schedule step as the inline copies, used by the two onReceived paths that
     * leave early. delaySeconds is in seconds, and callers pass either 300 or a positive
     * refreshInterval.
     */
    private void scheduleRefresh(long delaySeconds) {
        if (refreshFuture != null && !refreshFuture.isDone() && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
        }
        // The task only calls requestPkInfo, whose callbacks schedule the one after it.
        refreshFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                requestPkInfo();
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Does nothing when no timer was ever created. Otherwise it stops the ticks, so onFinish will
     * not run, and clears countingDown so the next live response starts a fresh timer.
     */
    public final void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countingDown = false;
        }
    }
}
