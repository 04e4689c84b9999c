/*
 * Runs one TCP connection to the chat server on a background thread, signs in, and then turns each
 * frame it reads into a receiver call on the main thread. login starts the thread, and run
 * connects, sends the sign-in, checks the first answer, and loops on reads until the stream ends
 * or fails. send writes frames from any thread through the shared output stream. close() marks the
 * shutdown as asked for, so the reader thread reports a plain close instead of an error.
 * Connection progress reaches the NotifyConnectionListener through main-thread posts in the order
 * connecting, connected, authenticated, closed.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.xmpp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.AbstractMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.AuthMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.AuthRespMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.protocol.TcpPacket;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SocketStatistics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The message connection (a TCP socket, framed by TcpPacket): connects to the server the config
 * names, signs in with the access token, then hands every frame it reads to the receiver on the
 * main thread. mXMPPCurrentState tells the app whether it is signed in (3 and 4: not ready).
 */
public class XmppConnectionManager {
    private static final String TAG = "XmppConnectionManager";

    public static final int STATE_AUTHENTICATED = 2;
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_CLOSED = 4;
    /** Start of the closedOnError message when the server refused the sign-in; the code follows. */
    public static final String AUTH_REFUSED = "auth:";

    /**
     * Static, so every instance shares one state; volatile, so the main thread sees the writes
     * made by the connection thread.
     */
    public static volatile int mXMPPCurrentState = STATE_CLOSED;

    /** What the connection reads once signed in. */
    public interface PacketReceiver {
        void onPacket(TcpPacket packet);
    }

    private final NotifyConnectionListener listener;
    private final PacketReceiver receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Socket socket;
    private volatile DataOutputStream out;
    /**
     * Set when the app itself closes the connection; run reads it to decide whether an IOException
     * counts as an error.
     */
    private volatile boolean closing;

    public XmppConnectionManager(NotifyConnectionListener listener, PacketReceiver receiver) {
        this.listener = listener;
        this.receiver = receiver;
    }

    /** Connects to url ("tcp://host:port") and signs userId in with token, on a thread of its own. */
    public void login(String url, String userId, String token) {
        // Reset so that a new login after close() reports failures as errors again.
        closing = false;
        mXMPPCurrentState = STATE_CONNECTING;
        handler.post(listener::notifyConnecting);
        // A daemon thread, so a connection that is still blocked reading does not keep the VM
        // alive.
        Thread t = new Thread(() -> run(url, userId, token), "XmppConnection");
        t.setDaemon(true);
        t.start();
    }

    private void run(String url, String userId, String token) {
        Socket s = new Socket();
        String error;
        try {
            Uri uri = Uri.parse(url);
            // Waits at most 15000 ms for the connection, and the host and port come from the
            // parsed url.
            s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 15000);
            // socket is set only after connect succeeds, and close(Socket) and send work on this
            // value.
            socket = s;
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            handler.post(listener::notifyConnected);
            AuthMessage auth = new AuthMessage();
            auth.messageHead.setFrom(userId);
            auth.token = token;
            send(TcpPacket.AUTH, auth);
            TcpPacket packet = TcpPacket.read(in);
            // The first frame after the sign-in must be AUTH_RESP. A missing frame or any other
            // command is raised as an IOException and goes through the same error path as a failed
            // read.
            if (packet == null || packet.getCommand() != TcpPacket.AUTH_RESP) {
                throw new IOException("no answer to the sign-in");
            }
            AuthRespMessage resp = AbstractMessage.fromBytes(packet.getBytes(), AuthRespMessage.class);
            // Only status 1 signs in. For example, status 3 with resultMsg "bad" gives the error
            // "auth:3 bad", which is reported through notifyConnectionClosedOnError.
            if (resp.status != 1) {
                error = AUTH_REFUSED + resp.status + " " + resp.resultMsg;
                closing = true;
            } else {
                mXMPPCurrentState = STATE_AUTHENTICATED;
                handler.post(listener::notifyAuthenticated);
                while ((packet = read(in)) != null) {
                    // A fresh final copy is made for each frame because the lambda must capture an
                    // effectively final value, while packet is reassigned by the loop.
                    TcpPacket p = packet;
                    handler.post(() -> receiver.onPacket(p));
                }
                error = null;
            }
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null", so an unexpected
            // failure always yields a non-null error and is reported as one.
            error = closing ? null : String.valueOf(e.getMessage());
        }
        close(s);
        mXMPPCurrentState = STATE_CLOSED;
        String why = error;
        boolean refused = why != null && why.startsWith(AUTH_REFUSED);
        // A refused sign-in is always reported as an error. Other errors are reported only when
        // close() was not asked for, and every remaining case ends with notifyConnectionClosed.
        if (why != null && (refused || !closing)) {
            handler.post(() -> listener.notifyConnectionClosedOnError(why));
        } else {
            handler.post(listener::notifyConnectionClosed);
        }
    }

    private static TcpPacket read(DataInputStream in) throws IOException {
        TcpPacket packet = TcpPacket.read(in);
        if (packet != null) {
            // Each frame is counted as its payload length plus 5 bytes.
            SocketStatistics.INSTANCE.readBytes(packet.getBytes().length + 5);
            SocketStatistics.INSTANCE.postDecodeTcp(packet);
        }
        return packet;
    }

    public boolean isAuthenticated() {
        // close(Socket) clears out before the state becomes STATE_CLOSED, so this turns false as
        // soon as a close begins.
        return mXMPPCurrentState == STATE_AUTHENTICATED && out != null;
    }

    /** Sends the message under command; false when not connected. */
    public boolean send(byte command, AbstractMessage message) {
        // The stream is read into a local variable so that a concurrent close, which nulls out,
        // cannot change it partway through this call.
        DataOutputStream o = out;
        if (o == null) {
            return false;
        }
        try {
            // Locking on the stream keeps frames sent from several threads from interleaving their
            // bytes; writeBytes is given the count that write returns.
            synchronized (o) {
                SocketStatistics.INSTANCE.writeBytes(new TcpPacket(command, message.toBytes()).write(o));
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "send failed", e);
            // Closing the socket makes the reader thread's blocked read throw. Because closing is
            // still false, run then reports the failure through notifyConnectionClosedOnError.
            close(socket);
            return false;
        }
    }

    /** Closes the connection (signing out): no error is told. */
    public void close() {
        // closing must be set before the socket is closed, so that the exception this causes on
        // the reader thread is treated as a requested close.
        closing = true;
        close(socket);
    }

    private void close(Socket s) {
        // out is cleared first, so send refuses new frames before the socket goes away.
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
