/*
 * Callback hooks for commands, decoded packets with coder and direction flags, and raw data; each
 * returns a boolean.
 */
package com.tencent.wns.session;

//WupBuffer : callback
public interface PacketHandler {
    boolean onCommand(int command);
    boolean onPacket(boolean ifProtobufCoder, boolean server, int command, byte[] data);
    boolean onData(byte[] data);
}
