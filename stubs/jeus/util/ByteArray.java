/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util;

/**
 * A part of a byte array. The array is wrapped, not copied.
 */
public class ByteArray {

    private final byte[] array;
    private final int length;

    public ByteArray(byte[] array) {
        this(array, 0, array.length);
    }

    public ByteArray(byte[] array, int offset, int length) {
        this.array = array;
        this.length = length;
    }

    public byte[] getArray() {
        return array;
    }

    public int getLength() {
        return length;
    }
}
