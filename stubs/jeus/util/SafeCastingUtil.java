/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util;

public class SafeCastingUtil {

    /**
     * @return the value as an int, held to the int range
     */
    public static int casting2Int(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
