/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util.stream;

import java.io.ByteArrayOutputStream;

import jeus.util.ByteUtil;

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
        System.arraycopy(ByteUtil.convertToByte(value), 0, buf, pos, 4);
    }
}
