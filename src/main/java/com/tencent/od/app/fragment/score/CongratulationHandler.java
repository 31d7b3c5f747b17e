/*
 * Shows queued rank announcements one at a time in a CongratulationView, driven by message 0 on
 * the handler, which reschedules itself. Each message 0 either hides the item on screen and posts
 * itself again after 400 ms, or polls the next RankUpdateItem from pendingQueue, fills in the
 * avatar and text, fades the banner in and posts itself again after 3000 ms. When the queue is
 * empty the cycle stops until something sends another message 0. The view is held weakly, and the
 * first message that finds it gone clears every queued message. The constructor throws unless
 * called on the main thread.
 */
package com.tencent.od.app.fragment.score;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.app.fragment.score.ScoreListProvider.RankUpdateItem;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.log.ODLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public final class CongratulationHandler {

    /**
     * Must be assigned before any message 0 arrives, with a MessageCallback as its callback,
     * because the callback posts its follow-up messages through this field.
     */
    public Handler handler;
    public Queue<RankUpdateItem> pendingQueue = new LinkedList<RankUpdateItem>();
    /**
     * Weak so a pending delayed message does not keep the view alive; handleMessage checks it on
     * every message.
     */
    WeakReference<CongratulationView> viewRef;

    public CongratulationHandler(CongratulationView view) {
        checkMainThread();
        viewRef = new WeakReference<CongratulationView>(view);
    }


    /**
     * Non-null while an item is on screen, which is what makes the next message 0 hide instead of
     * show.
     */
    RankUpdateItem currentItem;


    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("ODScoreCongratulationHandler works on main thread only");
        }
    }


    public final class MessageCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            CongratulationView view = viewRef.get();
            if (view == null) {
                ODLog.debug("ODScoreCongratulationHandler", "viewPart is null");
                // Drops all pending messages so the show/hide cycle ends together with the view.
                handler.removeCallbacksAndMessages(null);
                return false;
            }
            if (msg.what == 0) {
                if (currentItem != null) {
                    ODLog.debug("ODScoreCongratulationHandler", "remove : " + currentItem);
                    currentItem = null;
                    view.setLayoutVisibility(View.GONE, true);
                    // 400 ms matches the fade-out duration in CongratulationView, so the next item
                    // appears only after the old one has left.
                    handler.sendEmptyMessageDelayed(0, 400);
                    return true;
                }
                ODLog.debug("ODScoreCongratulationHandler", "pending count = " + pendingQueue.size());
                // poll returns null on an empty queue, which ends the cycle and falls through to
                // return false.
                currentItem = pendingQueue.poll();
                if (currentItem != null) {
                    ODLog.debug("ODScoreCongratulationHandler", "display : " + currentItem);
                    RankUpdateItem item = currentItem;
                    if (view.avatarView != null) {
                        // isEmpty covers both null and "", so either one falls back to a default
                        // thumbnail.
                        if (TextUtils.isEmpty(item.user.avatarUrl)) {
                            // sex 1 is male
                            view.avatarView.setImageResource(item.user.sex == 1 ? R.drawable.od_default_thumb_male
                                    : R.drawable.od_default_thumb_female);
                        } else {
                            OdImageLoader.getInstance().displayImage(item.user.avatarUrl, view.avatarView);
                        }
                    }
                    if (view.textView != null) {
                        TextView textView = view.textView;
                        String text;
                        // Type 0 announces a first entry onto the list named by rankType, type 1 a
                        // climb to the given rank, and any other type shows empty text.
                        switch (item.type) {
                            case 0:
                                text = String.format("恭喜%s成功登上%s", item.user.nickname,
                                        CongratulationView.getRankTitle(item.rankType));
                                break;
                            case 1:
                                text = String.format("恭喜%s%s名次上升至第%d名", item.user.nickname,
                                        CongratulationView.getRankTitle(item.rankType), item.rank);
                                break;
                            default:
                                text = "";
                                break;
                        }
                        textView.setText(text);
                    }
                    view.setLayoutVisibility(View.VISIBLE, true);
                    // Each item stays 3000 ms before the next message 0 hides it, so each item
                    // takes about 3.4 s in all, including the 400 ms hide.
                    handler.sendEmptyMessageDelayed(0, 3000);
                    return true;
                }
            }
            return false;
        }
    }
}
