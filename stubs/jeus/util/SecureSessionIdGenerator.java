/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util;

import java.security.SecureRandom;
import java.util.Base64;

public class SecureSessionIdGenerator {

    private static final SecureRandom random = new SecureRandom();

    /**
     * @return a new random id, cookie-safe and without '.'
     */
    public static String generateId() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
