/*
 * Delivers custom chat messages for one peer to registered listeners in small batches, and sends
 * this conversation's messages to the group. After init binds the peer, incoming messages are
 * posted to a helper thread and passed to handleMessage. That method keeps only messages whose
 * first element is a custom element described "MIF" and that belong to this peer, and adds them to
 * a shared cache. The cache is flushed to every listener after a delay, when it fills, or at once
 * for locally sent messages.
 */
package com.tencent.od.core.conversation;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ConversationImpl extends ODConversation {
    private final String tag = "ODConversationImp";

    protected Set<ODConversation.ConversationListListener> listeners = new HashSet<ConversationListListener>();

    /**
     * The list is synchronized because messages are added from the helper thread and from
     * sendMessage2, while delayed flushes run on the main looper.
     */
    protected List<ODChatMessage> messageCache = Collections.synchronizedList(new ArrayList<ODChatMessage>());
    /**
     * The cache holds at most twice this value, 8 messages, before it is flushed.
     */
    private final int cacheThreshold = 4;
    private final long flushDelayMs = 300;
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if(!messageCache.isEmpty()) {
                // Listeners get a copy, so clearing the cache afterwards does not empty the list
                // they were handed.
                List<ODChatMessage> msgList = new ArrayList<ODChatMessage>();
                msgList.addAll(messageCache);
                
                for(ODConversation.ConversationListListener listener : listeners) {
                    if(listener != null) {
                        listener.onList(msgList);
                        ODLog.debug(tag, "Message cache received, size = "+msgList.size());
                    }
                }
                
                messageCache.clear();
            }
        }
    };

    @Override
    public final boolean init(String nodeId) {
        if(nodeId == null || nodeId.isEmpty())
            return false;
        
        // The peer can be bound only once; a second init call fails and adds no further message
        // listener.
        if(peerId != null)
            return false;
        
        peerId = nodeId;
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // Each batch of new messages is handled in order on the handler from ThreadHelper,
                // not in the SDK callback.
                ThreadHelper.getHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                int count = list.size();
                                for (int i = 0; i < count; i++) {
                                    TIMMessage msg = list.get(i);
                                    handleMessage(msg, false);
                                }
                            }
                    }
                );
                
                return false;
            }
        });


        return true;
    }
    
    // Buffers custom "MIF" messages of this peer and flushes them to the listeners,
    // either after a short delay or at once when instant is set.
    private boolean handleMessage(final TIMMessage msg, boolean instant) {
        final ODChatMessage odChatMessage = new ODChatMessage();
        

        boolean isMifMsg = false;
        long elemCount = msg.getElementCount();
        if(elemCount >= 1) {
            TIMElem elem = msg.getElement(0);
            // Only the first element is checked, so a message whose custom element is not first is
            // ignored.
            if(elem.getType() == TIMElemType.Custom) {
                TIMCustomElem ce = (TIMCustomElem) elem;
                if(ce.getDesc().equals("MIF")) {
                    isMifMsg = true;
                    odChatMessage.message = msg;
                }
            }
        }

        if(isMifMsg) {
            if(odChatMessage.message.getConversation().getPeer().equals(peerId)) {
                // A message is added only while the cache is below 8 or for an instant send. For
                // example, with 7 cached the 8th is added and the check below flushes all 8 right
                // away.
                if(messageCache.size() < cacheThreshold*2 || instant) {
                    // The first message in an empty cache schedules a flush on the main looper 300
                    // ms later, so a short burst goes to listeners as one list.
                    if(messageCache.isEmpty()) {
                        Handler flushHandler = new Handler(Looper.getMainLooper());
                        flushHandler.postDelayed(flushTask, flushDelayMs);
                    }
                    messageCache.add(odChatMessage);
                }
                
                // A full cache or a locally sent message is flushed now; the delayed run that
                // fires later does nothing if the cache is still empty.
                if(messageCache.size() >= cacheThreshold*2 || instant) {
                    flushTask.run();
                }
            }
        }
        
        return true;
    }


    @Override
    public final boolean sendMessage2(ODChatMessage odChatMessage, ConversationCountListener listener) {
        final ConversationCountListener fListener = listener;
        // Sends to the group whose id is peerId. The listener gets the error code on failure and 0
        // on success.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, peerId).sendMessage(odChatMessage.message, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                fListener.onCount(i);
            }

            @Override
            public void onSuccess(Object o) {
                fListener.onCount(0);
            }
        });

        // The sent message goes to listeners at once without waiting for the send result. Like
        // incoming messages, it is passed on only if it is a MIF message for this peer.
        handleMessage(odChatMessage.message, true);
        return true;
    }

    @Override
    public final boolean addListener(ODConversation.ConversationListListener listener) {
        if(listener == null)
            return false;
        
        // Duplicates are refused, so each listener is called once per flush.
        if(listeners.contains(listener))
            return false;
        
        return listeners.add(listener);
    }

    @Override
    public final boolean removeListener(ODConversation.ConversationListListener listener) {
        if(listener == null)
            return false;
        
        if(!listeners.contains(listener))
            return false;
        
        return listeners.remove(listener);
    }

    protected Set<Object> tags = new HashSet<Object>();
    protected String peerId;
}
