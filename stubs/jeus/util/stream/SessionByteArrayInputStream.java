/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util.stream;

import java.io.ByteArrayInputStream;

public class SessionByteArrayInputStream extends ByteArrayInputStream {

    public SessionByteArrayInputStream(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    }
}
