/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util.stream;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffer can be read and written in place.
 */
public class SessionByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * @return the buffer itself, valid up to getCount()
     */
    public byte[] getByteArray() {
        return buf;
    }

    public int getCount() {
        return count;
    }

    /**
     * Writes the value big-endian at the position, in place.
     */
    public void writeInt(int pos, int value) {
        buf[pos] = (byte) (value >>> 24);
        buf[pos + 1] = (byte) (value >>> 16);
        buf[pos + 2] = (byte) (value >>> 8);
        buf[pos + 3] = (byte) value;
    }
}
