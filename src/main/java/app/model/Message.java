package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * One network message: a command byte and its payload. A message is either written (built with
 * new Message(cmd) and the write methods, then sent) or read (received as new Message(cmd, data)
 * and taken apart with the read methods in the order the sender wrote them).
 * On the wire a message is [byte command][int length][length bytes of payload].
 */
public final class Message {
    public final byte command;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;
    private DataInputStream in;

    public Message(byte command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    public Message(byte command, byte[] data) {
        this.command = command;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final void writeByte(int value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void writeShort(int value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void writeBoolean(boolean value) {
        try {
            out.writeBoolean(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void writeUTF(String value) {
        try {
            out.writeUTF(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void writeBytes(byte[] value) {
        try {
            out.write(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // A payload shorter than the reads expect throws here: the two ends disagree on the format.
    public final byte readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final short readShort() {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final boolean readBoolean() {
        try {
            return in.readBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final String readUTF() {
        try {
            return in.readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final byte[] readBytes(int count) {
        byte[] value = new byte[count];
        try {
            in.readFully(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return value;
    }

    /** Writes the frame of a written message; the caller flushes. */
    public final void writeTo(DataOutputStream stream) throws IOException {
        stream.writeByte(command);
        stream.writeInt(buffer.size());
        buffer.writeTo(stream);
    }

    /** Blocks until a whole frame has arrived and returns it as a message to read. */
    public static Message readFrom(DataInputStream stream) throws IOException {
        byte command = stream.readByte();
        byte[] data = new byte[stream.readInt()];
        stream.readFully(data);
        return new Message(command, data);
    }
}
