package com.tencent.wns.session;

/**
 * Runs a message posted through Connection.PostMessage on the connection's thread.
 */
public interface MessageProcessor {
    void process(int msg, Object obj);
}
