/*
 * Frames, sends and receives protocol packets over one socket. send packs a SendPacket into a
 * length-prefixed frame, registers its callbacks with the shared CsHelper by sequence number, and
 * hands the bytes to WriteHandler's looper thread. ReadThread splits the incoming stream by length
 * prefix, unpacks each frame and posts responses to the main thread through ResponseDispatcher.
 * Both threads report I/O failures to the SocketErrorListener, and the closed flag gates both send
 * and the reader loop.
 */
package com.tencent.hy.kernel.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.CsHelper;
import com.tencent.hy.kernel.cmd.ResponseDispatcher;
import com.tencent.qt.framework.util.BitStream;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class ProtocolDriver {
    /**
     * Shared by all drivers; each packed packet takes the next value as its sequence number.
     */
    static short sequence = 1;
    public static int eofValue = -1;
    static final CsHelper csReporter = new CsHelper();

    Socket socket;
    InputStream input;
    OutputStream output;
    SocketErrorListener listener;
    ReadThread reader;
    WriteHandler writer;
    byte[] header = PacketConstants.PacketMarkers.STX_A;
    BitStream buffer = new BitStream();
    /**
     * Starts true, so send returns false and ReadThread does not loop until it is cleared.
     */
    boolean closed = true;
    PacketCodec codec;

    public final void close() {
        if (closed == false) {
            // Setting closed before closing the streams lets ReadThread leave its loop without
            // reporting a socket error when its read fails.
            closed = true;
            try {
                Logger2.verbose("ProtocolDriver", "output socket close()");
                input.close();
                output.close();
                socket.close();
                reader = null;
            } catch (Exception ex) {
                Logger2.logException(ex);
            }
        }
    }

    private byte[] pack(SendPacket packet) {
        try {
            if (codec == null) {
                return null;
            }
            // The frame length counts 2 length bytes, the 1-byte marker, 2+2+2 for the 0x2582
            // word, cmd and seq, 4 for uin, the body, any extra, and 1 ETX byte. For example, a
            // 20-byte body with no extra gives 20+12+2 = 34.
            int length = codec.getBodyLength(packet);
            length = length + (2 + 10);
            if (packet.extra != null) {
                length = length + packet.extra.length;
            }
            length += 2;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            IOUtils.writeShort(output, length);
            output.write(header);
            IOUtils.writeShort(output, 0x2582);
            IOUtils.writeShort(output, packet.cmd);
            // seq is stored on the packet so that send can register callbacks under the same
            // value.
            packet.seq = (int) (sequence++ % 0xffff);
            IOUtils.writeShort(output, packet.seq);
            // fixed 4bytes
            IOUtils.writeInt(output, packet.uin);

            if (codec.encodeBody(packet, output) == false) {
                return null;
            }

            if (packet.extra != null && packet.extra.length > 0)
                output.write(packet.extra);
            output.write(PacketConstants.PacketMarkers.ETX);
            return output.toByteArray();
        } catch (IOException ex) {
            Logger2.logException(ex);
        }
        return null;
    }

    public final boolean send(SendPacket packet) {
        if (closed) {
            return false;
        }
        byte[] data = pack(packet);
        if (data == null) {
            return false;
        }
        // Callbacks are registered before the bytes are queued for writing. The packet's own
        // references are then cleared, so it no longer holds them.
        csReporter.register((short) packet.seq, packet.cookie, packet.cmd,
                packet.subCmd, packet.responseCallback, packet.timeoutCallback,
                packet.context);
        // 立即清除
        packet.timeoutCallback = null;
        packet.responseCallback = null;
        packet.context = null;
        // The write happens on WriteHandler's thread, so true means the frame was queued, not that
        // it was written.
        Message msg = writer.obtainMessage(1, data);
        writer.sendMessage(msg);
        return true;
    }

    /**
     * Parses one frame without its length prefix, from marker through ETX. STX_A frames carry a
     * 4-byte timestamp after kind, cmd and seq, STX_C frames an 8-byte one, and STX_B frames none.
     * Null results from any other first byte, a missing ETX, a missing codec, a failed body decode
     * or an IOException.
     */
    public final RecvPacket unpack(byte[] value) {
        RecvPacket packet = RecvPacket.obtain();
        byte[] markerA = PacketConstants.PacketMarkers.STX_A;
        byte[] markerB = PacketConstants.PacketMarkers.STX_B;
        byte[] end = PacketConstants.PacketMarkers.ETX;
        byte[] markerC = PacketConstants.PacketMarkers.STX_C;
        boolean tcp = IOUtils.startWiths(value, markerA) || IOUtils.startWiths(value, markerB);
        boolean extend = !IOUtils.startWiths(value, markerB);
        if (!tcp && IOUtils.startWiths(value, markerC) == false) {
            return null;
        }
        if (IOUtils.endWiths(value, end) == false) {
            return null;
        }
        // Every marker is one byte, so skipping STX_A's length skips any of them; the stream also
        // stops before ETX.
        int offset = markerA.length;
        int len = value.length - offset - end.length;
        ByteArrayInputStream input = new ByteArrayInputStream(value, offset,
                len);

        try {
            packet.kind = IOUtils.readShort(input);
            packet.cmd = IOUtils.readShort(input);
            packet.seq = IOUtils.readShort(input);
            if (extend) {
                if (tcp) {
                    packet.timestamp = IOUtils.readInt(input);
                } else {
                    packet.timestamp = IOUtils.readNumber(input, 8, true);
                }
            }

            if (codec == null) {
                return null;
            }
            if (codec.decodeBody(packet, input) == false) {
                return null;
            }
            // Bytes left after the body become extra, mirroring the extra bytes that pack appends.
            if (input.available() > 0) {
                packet.extra = IOUtils.readBytes(input, input.available());
            }
            return packet;

        } catch (IOException ex) {
            Logger2.verbose("ProtocolDriver", "unpack error!!!");
            return null;
        }
    }


    final class ReadThread extends Thread {

        @Override
        public final void run() {
            // Each read takes up to 1024 bytes. Partial frames wait in the bit buffer, whose
            // counts are in bits, hence the division by 8 below.
            byte[] bytes = new byte[1024];
            while (closed == false) {
                try {
                    int readCount = input.read(bytes);
                    if (readCount == eofValue) {
                        Logger2.info("ProtocolDriver", "ProtocolDriver socket error");
                        if ((!closed) && (listener != null)) {
                            listener.onSocketError();
                        }
                        break;
                    }
                    buffer.write(bytes, 0, readCount, true);
                    while (true) {
                        // each packet starts with its 16-bit total length, the length field included
                        int available = buffer.available() / 8;
                        byte[] packetData = null;
                        // The length is peeked only once more than 2 bytes are buffered. A length
                        // under 2 raises an IOException and ends the thread through the error
                        // path. Example: with 40 bytes buffered and a length of 34, the prefix is
                        // skipped, 32 bytes are read, and 6 bytes stay for the next frame.
                        if (available > 2) {
                            int packetLength = (int) buffer.preReadBits(16);
                            if (packetLength < 2) {
                                throw new IOException("invalid packet length " + packetLength);
                            }
                            if (packetLength <= available) {
                                buffer.skip(16);
                                packetLength -= 2;
                                packetData = new byte[packetLength];
                                buffer.read(packetData);
                                buffer.compact();
                            }
                        }
                        if (packetData == null) {
                            break;
                        }
                        RecvPacket recvPacket = unpack(packetData);
                        if (recvPacket != null) {
                            // Command 403 gets no ResponseDispatcher, but every unpacked packet
                            // still goes to decodeHead.
                            if (recvPacket.cmd != 403) {
                                ThreadManager.getInstance().postMain(new ResponseDispatcher(csReporter,
                                        (short) recvPacket.seq, recvPacket.cmd, recvPacket.body));
                            }
                            if (codec != null) {
                                codec.decodeHead(recvPacket);
                            }
                        }
                    }
                } catch (IOException ex) {
                    Logger2.logException(ex);
                    if ((!closed) && (listener != null)) {
                        listener.onSocketError();
                    }
                    Logger2.logException(ex);
                    break;
                }
            }
            // Whatever ended the loop, the driver is then marked closed, so later sends return
            // false.
            closed = true;
            Logger2.verbose("ProtocolDriver", "receiver thread done!!!");
        }
    }

    final class WriteHandler extends Handler {

        public WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (msg.what == 1) {
                    byte[] data = (byte[]) msg.obj;
                    // Unlike ReadThread, a write failure goes to the listener without checking
                    // closed.
                    output.write(data, 0, data.length);
                }
            } catch (IOException ex) {
                Logger2.logException(ex);
                if (listener != null) {
                    listener.onSocketError();
                }
            }
        }
    }
}
