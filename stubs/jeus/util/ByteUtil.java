/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util;

public class ByteUtil {

    /**
     * @return the value as 4 bytes, big-endian
     */
    public static byte[] convertToByte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * @return the int held big-endian in the first 4 bytes
     */
    public static int convertToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
