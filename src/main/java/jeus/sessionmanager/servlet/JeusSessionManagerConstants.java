/*
 * Collects shared constants for the session manager: two loggers looked up by name, size limits
 * for session output streams and backup bodies, and scope and cluster name strings. All are static
 * final and set once when the class initializes; the class has no methods.
 */
package jeus.sessionmanager.servlet;

import jeus.util.ByteArray;
import jeus.util.ByteUtil;
import jeus.util.logging.JeusLogger;
import jeus.util.properties.JeusNetProperties;

public class JeusSessionManagerConstants {

    public static final JeusLogger SESSION_LOGGER =
            (JeusLogger) JeusLogger.getLogger("jeus.session");
    public static final JeusLogger DISTRIBUTED_SESSION_LOGGER =
            (JeusLogger) JeusLogger.getLogger("jeus.session.distributed");

    public static final ByteArray SIZE_ZERO_BYTE_ARRAY = new ByteArray(ByteUtil.convertToByte(0));
    public final static long MAX_BACKUP_BODY_SIZE = JeusNetProperties.MESSAGE_MAX_SIZE;

    /**
     * 1 * 1024 * 1024 is 1,048,576 bytes, one tenth of the 10,485,760-byte limit set for backup
     * streams.
     */
    public final static int SESSION_OUTPUTSTREAM_LIMIT_SIZE = 1 * 1024 * 1024; //  1MB

    // for backup process
    public final static int BACKUP_SESSION_OUTPUTSTREAM_LIMIT_SIZE = 10 * 1024 * 1024; //  10MB

    public final static String DOMAIN_WIDE_SESSION_CLUSTER_NAME = "DOMAIN_WIDE";
    public final static String SPECIFIC_SCOPE_NAME = "SPECIFIC";
    public final static String CLUSTER_SCOPE_SHARED = "SHARED";
    public final static int BACKUP_SELECT_ALGORITHM = 0;
    
    
    public final static int DISTRIBUTED_SESSION_MANAGER_VERSION = 1;
}
