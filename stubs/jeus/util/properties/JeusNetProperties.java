/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util.properties;

public class JeusNetProperties {

    /**
     * The size limit of one network message, in bytes.
     */
    public static final int MESSAGE_MAX_SIZE = 16 * 1024 * 1024;
}
