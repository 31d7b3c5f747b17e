/*
 * Keeps one conversation per group id and creates it on the first request. init and destroy do
 * nothing.
 */
package com.tencent.od.core.conversation;

import com.tencent.od.common.module.Module;
import com.tencent.od.core.ODConversation;

import java.util.HashMap;

public final class ConversationManagerImpl extends Module {
    private final String tag = "ODConversationMgrImp";
    
    @Override
    public final void init() {

    }

    @Override
    public final void destroy() {

    }

    /**
     * Returns the cached conversation or creates and stores a new one. A new conversation has no
     * peer until the caller runs init on it.
     */
    public final ODConversation getConversation(long groupId) {
        if(conversations.containsKey(groupId)) {
            return conversations.get(groupId);
        } else {
            ODConversation conversation = new ConversationImpl();
            conversations.put(groupId, conversation);
            
            return conversation;
        }
    }
    
    protected HashMap<Long, ODConversation> conversations = new HashMap<Long, ODConversation>();
}
