package cn.elderel.cgxcigapp.test.chat.weichat.socket.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One frame of the message connection: a 4-byte big-endian length (of what follows), a 1-byte
 * command, then the message as UTF-8 JSON.
 */
public class TcpPacket {
    /** Sign in with the access token (AuthMessage); answered by AUTH_RESP (AuthRespMessage). */
    public static final byte AUTH = 1;
    public static final byte AUTH_RESP = 2;
    /** The same user signed in on another device; the server closes this connection. */
    public static final byte CONFLICT = 4;
    /** A chat message, both ways (ChatMessage). */
    public static final byte CHAT = 5;
    /** The server has the message of messageHead.messageId (status 1) or refused it (0). */
    public static final byte RECEIPT = 6;
    /** A message kept for this user while offline (OffChatMessage). */
    public static final byte OFF_CHAT = 7;
    /** Ask for the group messages missed (PullBatchGroupMessage); one PULL_BATCH_GROUP_RESP per group. */
    public static final byte PULL_BATCH_GROUP = 8;
    public static final byte PULL_BATCH_GROUP_RESP = 9;
    /** Join (or leave) the chat of a meeting or chat room, messageHead.to its id, for its messages. */
    public static final byte JOIN_GROUP = 10;
    public static final byte EXIT_GROUP = 11;

    private static final int MAX_LENGTH = 16 * 1024 * 1024;

    private final byte command;
    private final byte[] bytes;

    public TcpPacket(byte command, byte[] bytes) {
        this.command = command;
        this.bytes = bytes;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** The next frame, or null at the end of the stream. */
    public static TcpPacket read(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException e) {
            return null;
        }
        if (length < 1 || length > MAX_LENGTH) {
            throw new IOException("bad frame length " + length);
        }
        byte command = in.readByte();
        byte[] bytes = new byte[length - 1];
        in.readFully(bytes);
        return new TcpPacket(command, bytes);
    }

    /** Writes the frame; returns the bytes written. */
    public int write(DataOutputStream out) throws IOException {
        out.writeInt(bytes.length + 1);
        out.writeByte(command);
        out.write(bytes);
        out.flush();
        return bytes.length + 5;
    }
}
