/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util;

public class JeusProperties {

    /**
     * Set by the system property jeus.cts.enabled; false otherwise.
     */
    public static final boolean CTS_ENABLED = Boolean.getBoolean("jeus.cts.enabled");
}
