/*
 * Runs the client side of a TCP proxy session. connect opens a socket and wraps it in a
 * ProtocolDriver, which uses this object as its PacketCodec and socket error listener. Outgoing
 * calls pass through send or sendHello to sendRaw and then to the driver. Frames are built by
 * getBodyLength and encodeBody, which encrypt type-1 data with the key stored by setSession.
 * Incoming frames are read by decodeBody, then decodeHead routes them to the hello, verify,
 * kickoff, push and multi-broadcast handlers or to the registered PacketFilters. A lost link leads
 * to handleDisconnected or to listener callbacks.
 */
package com.tencent.hy.kernel.net;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.BinaryWriter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.ErrorInfo;
import com.tencent.hy.kernel.cmd.PushRegistry;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.proxy.ProtocolProxy;
import com.tencent.qt.framework.network.HostNameResolver;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oicq.wlogin_sdk.tools.cryptor;

public final class ProxyServer
        implements SocketErrorListener, PacketCodec
{

    /**
     * Sent as the first int of the hello head (cast to int, so only the low 32 bits) and copied
     * into every SendPacket.
     */
    public long uin;
    /**
     * Sent in the hello body after a length prefix, and attached as the body of every packet with
     * cmd 0x3100.
     */
    public byte[] extraData;
    /**
     * Session key given to cryptor to encrypt outgoing type-1 data and to decrypt incoming
     * encrypted bodies, so setSession must run before such traffic.
     */
    byte[] stKey;
    /**
     * True from connect until close or a socket error; while it is false, sendRaw refuses packets
     * and runs the disconnect handling.
     */
    public boolean connected;
    public ChannelListener listener;
    public VerifyResultListener verifyListener;
    public ProtocolDriver driver;
    /**
     * Scanned in insertion order for each inbound packet; the first filter whose accept returns
     * true ends the scan.
     */
    public Collection<PacketFilter> packetListeners;
    /**
     * Static, so one lock guards the listener lists of every ProxyServer instance.
     */
    public final static Object listenerLock = new Object();
    public String host;
    public int port;
    /**
     * Reset to 0 on connect and when a hello reply reports result 0.
     */
    int helloRetryCount;
    /**
     * Cleared after the first restart in handleDisconnected, so the app is relaunched from there
     * at most once per process.
     */
    static boolean canRestartApp = true;

    static int restartCount = 1;

    public static interface VerifyResultListener {
        public void onVerifyResult(int result);
    }

    public ProxyServer()
    {
        packetListeners = new ArrayList<PacketFilter>();
        connected = false;
        helloRetryCount = 0;
    }

    public final void addPacketListener(PacketFilter listener)
    {
        synchronized (ProxyServer.listenerLock)
        {
            // Duplicates are rejected through contains, which uses equals, while removal below
            // matches by identity.
            if(!this.packetListeners.contains(listener))
            {
                this.packetListeners.add(listener);
            }
        }
    }

    public final void removePacketListener(PacketFilter listener)
    {
        synchronized (ProxyServer.listenerLock)
        {
            Iterator<PacketFilter> iterator = this.packetListeners.iterator();
            while (iterator.hasNext())
            {
                // Removes only the first entry that is the same object; a filter that is equal but
                // distinct stays in the list.
                if (listener == iterator.next())
                {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Stores the references without copying them; every later encrypt and decrypt uses this key.
     */
    public final void setSession(byte[] key, byte[] extra, long uin)
    {
        this.stKey = key;
        this.extraData = extra;
        this.uin = uin;
    }

    public final void connect(String host, int port, int timeout) throws IOException
    {
        Logger2.info("ProxyServer", "connect to proxy: ip = %s, port= %d", host, port);
        this.host = host;
        this.port = port;
        this.connected = false;
        this.helloRetryCount = 0;

        // A new driver is built on each connect, with this object as both its codec and its error
        // listener.
        ProtocolDriver driver = new ProtocolDriver();
        driver.codec = this;
        driver.listener = this;

        // The host first goes through HostNameResolver and the result is then resolved by
        // InetAddress; timeout is in milliseconds, and a failure here throws IOException.
        InetSocketAddress dstAddress = new InetSocketAddress(InetAddress.getByName(HostNameResolver.resovleHost(host)), port);
        driver.socket = new Socket();
        driver.socket.connect(dstAddress, timeout);

        driver.input = driver.socket.getInputStream();
        driver.output = driver.socket.getOutputStream();

        Logger2.verbose("ProtocolDriver", "output socket connect()");

        // Writes run on the shared looper registered as io_looper, while reads use their own
        // thread named tcp_receiver.
        Looper looper = (Looper) ServiceLocator.getInstance().get("io_looper");
        driver.writer = driver.new WriteHandler(looper);
        driver.reader = driver.new ReadThread();
        driver.reader.setName("tcp_receiver");
        // Opened before the reader starts: a reader that sees the driver still closed ends at once.
        driver.closed = false;
        this.connected = true;
        driver.reader.start();

        this.driver = driver;
    }

    public final void close()
    {
        // Acts only when a driver exists, so a second close does nothing.
        if (this.connected || this.driver != null)
        {
            if (this.driver != null)
            {
                Logger2.verbose("ProxyServer", "close the proxyserver");
                // Cleared before driver.close so sendRaw rejects new packets from this point on.
                this.connected = false;
                this.driver.close();
                this.driver = null;
                Logger2.verbose("ProxyServer", "close the proxyserver success");
            }
        }
    }

    public final boolean reconnect()
    {
        try
        {
            // Reuses the host and port of the last connect with a fixed 3000 ms timeout.
            this.connect(this.host, this.port, 3000);
            // onConnectionLost is called only after the new socket is up, and the hello packet
            // then resends uin and extraData.
            if (this.listener != null) {
                this.listener.onConnectionLost();
            }
            this.sendHello();
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
            // Closes whatever driver is still set and clears connected before returning false.
            this.close();
            return false;
        }
    }

    public final void onBroadcastReceived()
    {
        // Each broadcast resends the hello packet on the current connection.
        this.sendHello();
    }

    private boolean sendHello()
    {
        try {
            // The head goes to sendRaw as data and the body as extra, under cmd 0x17a subcmd 2;
            // decodeHead reads the reply with cmd 0x17a as the verify result.
            BinaryWriter headWriter = new BinaryWriter();
            headWriter.writeInt((int) this.uin);
            headWriter.writeInt(0L);
            headWriter.writeByte(0);

            BinaryWriter bodyWriter = new BinaryWriter();
            // The body is a length prefix followed by extraData, or a single 0 when there is none.
            if (this.extraData == null) {
                bodyWriter.buffer.write(0);
            } else {
                bodyWriter.buffer.write(this.extraData.length);
                bodyWriter.buffer.write(this.extraData);
            }

            byte head[] = headWriter.buffer.toByteArray();
            byte body[] = bodyWriter.buffer.toByteArray();
            this.sendRaw(head, body, 0x17a, 2);
        } catch (IOException e) {
            Logger2.logException(e);
        }
        // Always true, so the result says nothing about whether sendRaw queued the packet.
        return true;
    }

    public final boolean send(byte[] data, int cmd, int subcmd)
    {
        // sendRaw fills in uin and marks every packet as type 1, which means encrypted.
        return this.sendRaw(data, null, cmd, subcmd);
    }

    private boolean sendRaw(byte[] data, byte[] extra, int cmd, int subcmd)
    {
        // Sending while disconnected runs the app-level disconnect handling on the calling thread
        // instead of queuing the packet.
        if (!this.connected) {
            Logger2.error("net", "proxy connectable = false");
            handleDisconnected();
            return false;
        }
        SendPacket packet = new SendPacket();
        packet.cmd = cmd;
        packet.subCmd = subcmd;
        packet.data = data;
        packet.uin = uin;
        // Type 1 makes getBodyLength encrypt data with stKey and makes encodeBody write it with a
        // short length prefix.
        packet.type = 1;
        packet.extra = extra;
        // Only cmd 0x3100 gets extraData as its body; other packets go out with a zero body
        // length.
        if (cmd == 0x3100) {
            packet.body = this.extraData;
        }

        if(this.driver != null) {
            this.driver.send(packet);
        }

        return true;
    }

    /**
     * Restarts the app only while it is in the foreground and only once per process; the inactive
     * StateEvent is posted on every call except the plugin-mode early return.
     */
    public static void handleDisconnected() {
        Context context = AppUtils.getApplication();
        if(BasicUtils.isAppInForeground(context)) {
            if (canRestartApp) {
                ((AppControllerContract) AppUtils.getApplication()).finishAllActivities();
                Account account = (Account) ServiceLocator.getInstance().get("account_service");
                if (account != null) {
                    // Sets pendingLogin on the account service before any restart is started.
                    account.pendingLogin = true;
                }

                // In plugin mode before startup is done, returns after finishing the activities,
                // without launching, without clearing canRestartApp and without posting the
                // StateEvent.
                if (((AppControllerContract) AppUtils.getApplication()).isPluginMode() && !BaseFragmentActivity.startupDone) {
                    return;
                }

                // Uses the package's launch intent and falls back to LauncherActivity when there
                // is none.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent == null) {
                    intent = new Intent(context, LauncherActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ProxyServer.canRestartApp = false;
            }
        }

        StateEvent event = new StateEvent();
        event.active = false;
        NotificationCenter.getInstance().post(event);
    }

    @Override
    public final int getBodyLength(SendPacket packet)
    {
        // Starts at 8 for the fixed fields that encodeBody writes: type byte, int, subCmd byte and
        // the short body length.
        int i = 8;
        try {
            // Example: with no body, type 1 and a ciphertext of n bytes, the length is 8 + 2 + n;
            // for cmd 0x23f or 0x307 it is one less.
            if (packet.body != null) {
                i += packet.body.length;
            }

            if (packet.type == 1) {
                if (this.stKey.length > 0) {
                    // Side effect: packet.data is replaced by its ciphertext, which encodeBody
                    // then writes, so this must run exactly once per packet and before encodeBody;
                    // a second call would encrypt the data again.
                    packet.data = cryptor.encrypt(packet.data, 0, packet.data.length, this.stKey);
                    i += 2;
                    if (packet.data != null) {
                        i += packet.data.length;
                    }
                } else {
                    Logger2.error("ProxyServer", "stKey error length 0");
                }
            } else {
                i += packet.data.length;
            }

            if (isNoEncryptCmd(packet.cmd)) {
                // These commands write no subCmd byte, hence one byte fewer.
                return i - 1;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.error("ProxyServer", "may be si stKey error length %d", new Object[] {stKey.length});
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public final boolean encodeBody(SendPacket packet, OutputStream stream)
    {
        try {
            // Frame layout, matching getBodyLength and read back by decodeBody: type byte, int 2,
            // optional subCmd byte, short-prefixed body, then data.
            stream.write(packet.type);
            IOUtils.writeInt(stream, 2L);

            if (!isNoEncryptCmd(packet.cmd)) {
                stream.write(packet.subCmd);
            }

            if ((packet.body != null) && (packet.body.length > 0)) {
                IOUtils.writeShort(stream, packet.body.length);
                stream.write(packet.body);
            } else {
                IOUtils.writeShort(stream, 0);
            }

            // Type-1 data gets a short length prefix; data of any other type is written bare and
            // fills the rest of the frame.
            if (packet.type == 1) {
                IOUtils.writeShort(stream, packet.data.length);
                stream.write(packet.data);
            } else {
                stream.write(packet.data);
            }

            return true;
        } catch (Exception e) {
            // Any exception, including a null data array, is logged and reported as false.
            Logger2.logException(e);
        }
        return false;
    }

    @Override
    public final boolean decodeBody(RecvPacket packet, InputStream stream)
    {
        try {
            // Mirrors the encodeBody layout: the sender's body field arrives here as header, and
            // its data arrives as body.
            packet.encryptType = stream.read();
            packet.length = (int)IOUtils.readInt(stream);
            if (!isNoEncryptCmd(packet.cmd)) {
                packet.subCmd = stream.read();
            }

            int i = IOUtils.readShort(stream);
            // Each length is checked against the bytes still available, so a negative or too large
            // short fails the decode instead of reading past the frame.
            if ((i < 0) || (i > stream.available())) {
                return false;
            }
            packet.header = IOUtils.readBytes(stream, i);
            if (packet.encryptType == 1) {
                i = IOUtils.readShort(stream);
                if ((i < 0) || (i > stream.available())) {
                    return false;
                }
                byte[] bytes = IOUtils.readBytes(stream, i);
                bytes = cryptor.decrypt(bytes, 0, bytes.length, this.stKey);
                // A null result from cryptor.decrypt rejects the packet.
                if (bytes == null) {
                    return false;
                }
                packet.body = bytes;
            } else {
                // An unencrypted packet takes everything left in the stream as its body.
                packet.body = IOUtils.readBytes(stream, stream.available());
            }

            return true;
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return false;
    }

    @Override
    public final boolean decodeHead(RecvPacket packet)
    {
        // 0x193 is handled before the log line: decodeEncryptedPacket unwraps the body and sets
        // subCmd, then the body is split into push packets.
        if (packet.cmd == 0x193) {
            if (decodeEncryptedPacket(packet)) {
               return handleMultiBroadcast(packet);
           } else {
                return false;
            }
        }

        Logger2.info("ProxyServer", "recv command = %x , subcmd = %x , seq:%d ", packet.cmd, packet.subCmd, packet.seq);
        if (packet.cmd == 0x17a) {
            // A 0x17a reply carries the verify result in its first body byte, which is passed on
            // as a signed value.
            Logger2.verbose("ProxyServer", "st verify result = %d", packet.body[0]);
            if(verifyListener != null) {
                verifyListener.onVerifyResult(packet.body[0]);
            }
            return true;
        }
        if ((packet.cmd == 12545) && (packet.subCmd == 4)) {
            return handleHelloResponse(packet);
        }
        // 390 is 0x186, so a 0x186 packet with subcmd 24 is treated as a kickoff and never reaches
        // PushRegistry or the filters.
        if (((packet.cmd == 12546) && (packet.subCmd == 1)) || ((packet.cmd == 390) && (packet.subCmd == 24))) {
            Logger2.info("kickOff", "proxyServer kickOffEvent");
            return handleKickoff(packet);
        }
        // Other 0x186 pushes go to PushRegistry and then still fall through to the filters.
        if (packet.cmd == 0x186) {
            PushRegistry.getInstance().dispatch(packet.subCmd, packet.body);
        }

        synchronized (ProxyServer.listenerLock) {
            for (PacketFilter listener : this.packetListeners) {
                if(listener.accept(packet)) {
                    break;
                }
            }
        }

        // Returns true whether or not any filter accepted the packet.
        return true;
    }

    private static boolean handleKickoff(RecvPacket packet) {
        Logger2.info("kickOff", "handleKickoff");
        ErrorInfo err = new ErrorInfo();
        // Cmd 12546 subcmd 1 gives code 1; for the 0x186 form, the body decides the code.
        if ((packet.cmd == 12546) && (packet.subCmd == 1)) {
            err.code = 1;
        } else if ((packet.cmd == 0x186) && (packet.subCmd == 24)) {
            err.code = 2;
            try {
                // Body layout: int subCode, int category, 5 ignored bytes, a type byte and a UTF-8
                // C string message; type 2 maps to code 1 and any other type to code 2.
                ByteArrayInputStream is = new ByteArrayInputStream(packet.body);
                err.subCode = (int) IOUtils.readInt(is);
                err.category = (int) IOUtils.readInt(is);
                IOUtils.readBytes(is, 5);
                int type = is.read();
                err.message = IOUtils.readCString(is, "utf-8");
                if (type == 2) {
                    err.code = 1;
                } else {
                    err.code = 2;
                }
            } catch (IOException e) {
                // If the body is too short, the later fields stay unset, but the partly filled
                // ErrorInfo is still posted.
                Logger2.logException(e);
            }
        }
        NotificationCenter.getInstance().post(err);
        // Always false, so decodeHead returns false for kickoff packets.
        return false;
    }

    private boolean handleHelloResponse(RecvPacket packet) {
        try {
            // The body is a protobuf SHelloRsp; only result 0 resets helloRetryCount, but any
            // reply that parses counts as handled.
            ProtocolProxy.SHelloRsp helloRsp = new ProtocolProxy.SHelloRsp();
            helloRsp.mergeFrom(packet.body);
            if(helloRsp.result.get() == 0) {
                this.helloRetryCount = 0;
                Logger2.info("ProxyServer", "hello proxy success!!!!");
            }
            return true;
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return false;
    }

    private boolean handleMultiBroadcast(RecvPacket packet) {
        Logger2.verbose("ProxyServer", "mutlibroadcast subcmd = 0x%x", packet.subCmd);
        try {
            // Only subcmd 0x2a is unpacked; any other multi-broadcast returns false.
            if (packet.subCmd == 0x2a) {
                ByteArrayInputStream bais = new ByteArrayInputStream(packet.body);
                // skip the leading byte
                bais.read();

                // The skipped byte is the one decodeEncryptedPacket copied into subCmd; next come
                // a short entry count and then, for each entry, a short length that covers one
                // subCmd byte plus the payload.
                int packetCount = IOUtils.readShort(bais);
                for (int i = 0; i < packetCount; i++) {
                    int packetLen = IOUtils.readShort(bais);
                    // Example: length 5 gives a subCmd from the first byte and a 4-byte body; a
                    // length below 1 or past the remaining bytes ends the loop with false, and
                    // entries already dispatched stay dispatched.
                    if ((packetLen < 1) || (packetLen > bais.available())) {
                        return false;
                    }
                    RecvPacket response = RecvPacket.obtain();
                    // Each entry is rebuilt as a cmd 390 (0x186) packet taken from the RecvPacket
                    // pool.
                    response.cmd = 390;
                    response.subCmd = bais.read();
                    response.body = IOUtils.readBytes(bais, packetLen - 1);

                    PushRegistry.getInstance().dispatch(response.subCmd, response.body);

                    Logger2.info("ProxyServer", "mutlibroadcast recv command = 186, subcmd = 0x%x", new Object[] { response.subCmd });
                    synchronized (ProxyServer.listenerLock) {
                        for (PacketFilter listener : this.packetListeners) {
                            if(listener.accept(response)) {
                                break;
                            }
                        }
                    }
                }
                return true;
            }
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return false;
    }

    private boolean decodeEncryptedPacket(RecvPacket packet) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(packet.body);
            // the leading short is not used
            IOUtils.readShort(bais);
            // After the unused short come the packet type, the plain length and the encrypted
            // length, each a short.
            int packetType = IOUtils.readShort(bais);
            int plainLen = IOUtils.readShort(bais);
            int encryptLen = IOUtils.readShort(bais);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            if (packetType == 0) {

                // Both lengths must fit in what remains, plain part first; for example, with 20
                // bytes left, plainLen 4 and encryptLen 12 pass and leave 4 trailing bytes.
                if ((plainLen < 0) || (encryptLen < 0) || (plainLen > bais.available())
                        || (encryptLen > bais.available() - plainLen)) {
                    return false;
                }

                // The output is the plain part, then the decrypted part, then any trailing bytes,
                // in wire order.
                if (plainLen > 0) {
                    out.write(IOUtils.readBytes(bais, plainLen));
                }

                if (encryptLen > 0) {
                    byte[] bytes = IOUtils.readBytes(bais, encryptLen);
                    bytes = cryptor.decrypt(bytes, 0, bytes.length, this.stKey);
                    if (bytes == null) {
                        return false;
                    }
                    out.write(bytes);
                }
                if (bais.available() > 0) {
                    out.write(IOUtils.readBytes(bais, bais.available()));
                }
            } else {
                // Any non-zero type is treated as unencrypted and copied whole.
                byte[] data = new byte[bais.available()];
                bais.read(data);
                out.write(data);
            }

            packet.body = out.toByteArray();
            // An empty result fails, because subCmd comes from the first byte.
            if (packet.body.length == 0) {
                return false;
            }
            // Masked to 0..255; the same byte stays at the head of body, and handleMultiBroadcast
            // skips it.
            packet.subCmd = (packet.body[0] & 0xFF);
            return true;
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return false;
    }

    @Override
    public final void onSocketError()
    {
        // Only when a listener is set is connected cleared and breakdown reason 1 reported; the
        // driver is not touched here.
        if (this.listener != null) {
            this.connected = false;
            this.listener.onBreakDown(1);
        }
    }

    // these commands carry no sub command byte
    private static boolean isNoEncryptCmd(int cmd) {
        return (cmd == 0x23f) || (cmd == 0x307);
    }
}
