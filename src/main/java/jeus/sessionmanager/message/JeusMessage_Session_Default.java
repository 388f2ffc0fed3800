/*
 * Holds the session module's log message catalog: each message is a triple of a public static int,
 * a matching _LEVEL field with a java.util.logging Level, and a _MSG field with the default
 * English text, tied together only by a shared name prefix. Placeholders such as {0} and {1} mark
 * caller-supplied arguments numbered from zero. The class has no methods. Its one static
 * initializer passes the class object to ErrorMsgManager.init after every field initializer above
 * it has run.
 */
package jeus.sessionmanager.message;

import java.util.logging.Level;

import jeus.util.ErrorMsgManager;

/**
 * The nls token only silences tool warnings about non-externalized string literals, which every
 * _MSG field here is; it changes nothing at run time.
 */
@SuppressWarnings("nls")
public class JeusMessage_Session_Default {
    /**
     * Compile-time constant label for the module; nothing in this class reads it.
     */
    public static final String moduleName = "SESSION";

    /**
     * The int member of each triple is neither final nor assigned in this class, so it holds the
     * default 0 unless other code writes it. When adding a message, spell the int, _LEVEL and _MSG
     * names with the identical prefix, since nothing else in this class links the three.
     */
    public static int ERRORLicenseDoesNotSupport_9000;
    /**
     * SEVERE is the highest java.util.logging level; in this class it is used only here and for
     * SessionManagerCreationFail_9100.
     */
    public static final Level ERRORLicenseDoesNotSupport_9000_LEVEL = Level.SEVERE;
    public static final String ERRORLicenseDoesNotSupport_9000_MSG = "***** LICENSE NOTICE ***** THIS LICENSE DOES NOT SUPPORT SESSION REPLICATION.";

    public static int LoginManagerDoNotSupport_9001;
    public static final Level LoginManagerDoNotSupport_9001_LEVEL = Level.WARNING;
    public static final String LoginManagerDoNotSupport_9001_MSG = "This session manager doest not support Prevent Duplicate Login Service";

    public static int SessionManagerCreationFail_9100;
    public static final Level SessionManagerCreationFail_9100_LEVEL = Level.SEVERE;
    public static final String SessionManagerCreationFail_9100_MSG = "Invalid session manager type.";

    /**
     * Despite the ERROR prefix the level is FINE, so under a plain java.util.logging setup with
     * the default INFO threshold this text is dropped unless logging is raised.
     */
    public static int ERRORSessionWasInvalidated_9201;
    public static final Level ERRORSessionWasInvalidated_9201_LEVEL = Level.FINE;
    public static final String ERRORSessionWasInvalidated_9201_MSG = "The session was invalidated.";

    public static int ERRORSessionAlreadyInvalidated_9203;
    public static final Level ERRORSessionAlreadyInvalidated_9203_LEVEL = Level.FINE;
    public static final String ERRORSessionAlreadyInvalidated_9203_MSG = "The session has already been invalidated.";

    /**
     * FINEST is the lowest level used in this class. With arguments "ctx" and "abc" the text reads
     * "< ctx > : Finding the session(abc)...".
     */
    public static int SessionFindStart_0110;
    public static final Level SessionFindStart_0110_LEVEL = Level.FINEST;
    public static final String SessionFindStart_0110_MSG = "< {0} > : Finding the session({1})...";

    public static int SessionFindNotValid_0111;
    public static final Level SessionFindNotValid_0111_LEVEL = Level.FINE;
    public static final String SessionFindNotValid_0111_MSG = "< {0} >: Finding the session({1})... it was found, but it is not valid.";

    public static int ERRORSessionAttributeNameNull_8001;
    public static final Level ERRORSessionAttributeNameNull_8001_LEVEL = Level.WARNING;
    public static final String ERRORSessionAttributeNameNull_8001_MSG = "The session attribute name is null.";

    public static int SessionSerializeFailed_8000;
    public static final Level SessionSerializeFailed_8000_LEVEL = Level.WARNING;
    public static final String SessionSerializeFailed_8000_MSG = "Serialize Session failed.";

    /**
     * Takes two arguments, so name "user" and value "x" give "The attribute is not serializable :
     * name(user) value(x).".
     */
    public static int SessionAttributeNotSerializable_8001;
    public static final Level SessionAttributeNotSerializable_8001_LEVEL = Level.WARNING;
    public static final String SessionAttributeNotSerializable_8001_MSG = "The attribute is not serializable : name({0}) value({1}).";

    public static int SessionAttributeSerializeException_8002;
    public static final Level SessionAttributeSerializeException_8002_LEVEL = Level.WARNING;
    public static final String SessionAttributeSerializeException_8002_MSG = "Serializing the attribute failed: name = {0} object = {1}.";

    public static int AttributeNotImplementSerializableInterface_8003;
    public static final Level AttributeNotImplementSerializableInterface_8003_LEVEL = Level.WARNING;
    public static final String AttributeNotImplementSerializableInterface_8003_MSG = "The object({0}) does not implement the serializable interface.";

    /**
     * {0} takes the object that could not be written and {1} the path text leading to it, so both
     * must be supplied in that order.
     */
    public static int SessionAttributeWritingFailed_8004;
    public static final Level SessionAttributeWritingFailed_8004_LEVEL = Level.WARNING;
    public static final String SessionAttributeWritingFailed_8004_MSG = "Writing the object({0}) failed. The path to bad object: {1}.";

    public static int SessionDeserializeFailed_8010;
    public static final Level SessionDeserializeFailed_8010_LEVEL = Level.WARNING;
    public static final String SessionDeserializeFailed_8010_MSG = "DeSerializing the session failed.";

    public static int DeserializeSessionAttributeException_8011;
    public static final Level DeserializeSessionAttributeException_8011_LEVEL = Level.WARNING;
    public static final String DeserializeSessionAttributeException_8011_MSG = "Deserialize session attribute failed: name = {0}.";

    public static int DeserializeSessionObjectException_8012;
    public static final Level DeserializeSessionObjectException_8012_LEVEL = Level.WARNING;
    public static final String DeserializeSessionObjectException_8012_MSG = "Deserialize session attribute failed: name = {0}, object = {1}.";

    public static int DeserializeSessionAttributeFailed_8013;
    public static final Level DeserializeSessionAttributeFailed_8013_LEVEL = Level.WARNING;
    public static final String DeserializeSessionAttributeFailed_8013_MSG = "Deserialize the attribute object failed.";

    public static int SessionActivationFailedByException_8014;
    public static final Level SessionActivationFailedByException_8014_LEVEL = Level.WARNING;
    public static final String SessionActivationFailedByException_8014_MSG = "Activating the session failed because of a deSerializeSession error.";

    /**
     * Here {0} is followed by a space and no colon, unlike the "{0}:" form of the start, stop and
     * listener messages, so the argument's text runs straight into the sentence.
     */
    public static int ExceptionDuringSessionDestroying_8100;
    public static final Level ExceptionDuringSessionDestroying_8100_LEVEL = Level.WARNING;
    public static final String ExceptionDuringSessionDestroying_8100_MSG = "{0} An unexpected problem occurred while destroying the session.";

    public static int SessionInvalidateMethodCall_7000;
    public static final Level SessionInvalidateMethodCall_7000_LEVEL = Level.FINEST;
    public static final String SessionInvalidateMethodCall_7000_MSG = "The HTTP session was invalidated because invalidate() was called. ID: {0} ";

    public static int SessionReroutingCookie_7100;
    public static final Level SessionReroutingCookie_7100_LEVEL = Level.FINE;
    public static final String SessionReroutingCookie_7100_MSG = "Rerouting the cookie: {0} -> {1} ( {2} -> {3} )";

    public static int SessionInvalidateCaller_7101;
    public static final Level SessionInvalidateCaller_7101_LEVEL = Level.FINE;
    public static final String SessionInvalidateCaller_7101_MSG = "Finding the caller of";

    public static int SessionManagerStarted_7200;
    public static final Level SessionManagerStarted_7200_LEVEL = Level.FINE;
    public static final String SessionManagerStarted_7200_MSG = "{0}: Started.";

    public static int SessionManagerStopped_7201;
    public static final Level SessionManagerStopped_7201_LEVEL = Level.FINE;
    public static final String SessionManagerStopped_7201_MSG = "{0}: Stopped.";

    public static int SessionManagerStartFailed_7210;
    public static final Level SessionManagerStartFailed_7210_LEVEL = Level.WARNING;
    public static final String SessionManagerStartFailed_7210_MSG = "{0}: Starting failed.";

    public static int SessionManagerStopFailed_7211;
    public static final Level SessionManagerStopFailed_7211_LEVEL = Level.WARNING;
    public static final String SessionManagerStopFailed_7211_MSG = "{0}: Stopping failed.";

    public static int StartSessionScavenge_2000;
    public static final Level StartSessionScavenge_2000_LEVEL = Level.FINE;
    public static final String StartSessionScavenge_2000_MSG = "{0}: Starting session checking...";

    /**
     * INFO level, so it passes a default INFO threshold while the FINE start message for the same
     * scavenge does not. With arguments "mgr", 10, 7 and 3 the text reads "mgr: Local sessions
     * were scavenged. total=10, valid=7, invalid=3".
     */
    public static int SessionScavengeResult_2001;
    public static final Level SessionScavengeResult_2001_LEVEL = Level.INFO;
    public static final String SessionScavengeResult_2001_MSG = "{0}: Local sessions were scavenged. total={1}, valid={2}, invalid={3}";

    public static int LocalSessionIsEmpty_2002;
    public static final Level LocalSessionIsEmpty_2002_LEVEL = Level.FINE;
    public static final String LocalSessionIsEmpty_2002_MSG = "{0}: Local session is Empty...";

    public static int SessionCreationListenerCall_2500;
    public static final Level SessionCreationListenerCall_2500_LEVEL = Level.FINE;
    public static final String SessionCreationListenerCall_2500_MSG = "{0}: Notifying about a session creation(id={1}).";

    public static int SessionDestructionListenerCall_2501;
    public static final Level SessionDestructionListenerCall_2501_LEVEL = Level.FINE;
    public static final String SessionDestructionListenerCall_2501_MSG = "{0}: Notifying about a session destruction(id={1}).";

    public static int SessionPassivationListenerCall_2502;
    public static final Level SessionPassivationListenerCall_2502_LEVEL = Level.FINE;
    public static final String SessionPassivationListenerCall_2502_MSG = "{0}: Notifying about a session passivation(id={1}).";

    public static int SessionActivationListenerCall_2503;
    public static final Level SessionActivationListenerCall_2503_LEVEL = Level.FINE;
    public static final String SessionActivationListenerCall_2503_MSG = "{0}: Notifying about a session activation(id={1}).";

    /**
     * Three arguments: {1} is the id before the change and {2} the id after it, so swapping them
     * in a call reverses the logged direction.
     */
    public static int SessionIdChangeListenerCall_2504;
    public static final Level SessionIdChangeListenerCall_2504_LEVEL = Level.FINE;
    public static final String SessionIdChangeListenerCall_2504_MSG = "{0}: Notifying about session id change ( before = {1}, after = {2} ).";

    public static int SessionSerializeListenerCall_2505;
    public static final Level SessionSerializeListenerCall_2505_LEVEL = Level.FINE;
    public static final String SessionSerializeListenerCall_2505_MSG = "{0}: Notifying about a session Serialization(id={1}).";

    public static int SessionDeSerializeListenerCall_2506;
    public static final Level SessionDeSerializeListenerCall_2506_LEVEL = Level.FINE;
    public static final String SessionDeSerializeListenerCall_2506_MSG = "{0}: Notifying about a session DeSerialization(id={1}).";

    public static int ExceptionDuringSessionListener_2510;
    public static final Level ExceptionDuringSessionListener_2510_LEVEL = Level.WARNING;
    public static final String ExceptionDuringSessionListener_2510_MSG = "{0}: Exception occur during notify HttpSessionListener( id ={1} ).";

    public static int ExceptionDuringSessionActivationListener_2511;
    public static final Level ExceptionDuringSessionActivationListener_2511_LEVEL = Level.WARNING;
    public static final String ExceptionDuringSessionActivationListener_2511_MSG = "{0}: Exception occur during notify HttpSessionActivationListener( id ={1} ).";

    /**
     * This message and the next three put the session id in {0}, one position earlier than the
     * 2510, 2511 and 2515 messages, which place another argument before the id; calls must pass
     * arguments in the matching order.
     */
    public static int ExceptionDuringSessionAttributeListener_2512;
    public static final Level ExceptionDuringSessionAttributeListener_2512_LEVEL = Level.WARNING;
    /**
     * {1} carries the attribute name, so a call that passes only the id leaves the {1} placeholder
     * without a value.
     */
    public static final String ExceptionDuringSessionAttributeListener_2512_MSG = "Exception occur during notify HttpSessionAttributeListener( id ={0} , Attribute Name = {1} ).";

    public static int ExceptionDuringSessionBindingListener_2513;
    public static final Level ExceptionDuringSessionBindingListener_2513_LEVEL = Level.WARNING;
    public static final String ExceptionDuringSessionBindingListener_2513_MSG = "Exception occur during notify HttpSessionBindingListener( id ={0} , Attribute Name = {1} ).";

    public static int ExceptionDuringSessionIdListener_2514;
    public static final Level ExceptionDuringSessionIdListener_2514_LEVEL = Level.WARNING;
    public static final String ExceptionDuringSessionIdListener_2514_MSG = "Exception occur during notify HttpSessionIdListener( id ={0} ).";

    public static int ExceptionDuringSessionSerializeListener_2515;
    public static final Level ExceptionDuringSessionSerializeListener_2515_LEVEL = Level.WARNING;
    public static final String ExceptionDuringSessionSerializeListener_2515_MSG = "{0}: Exception occur during notify SessionSerializeListener( id ={1} ).";

    public static int SessionRemovalBySessionServer_2520;
    public static final Level SessionRemovalBySessionServer_2520_LEVEL = Level.INFO;
    public static final String SessionRemovalBySessionServer_2520_MSG = "{0}: notify a session removal by session server (id={1})";

    public static int SessionRemovalByCommand_2521;
    public static final Level SessionRemovalByCommand_2521_LEVEL = Level.INFO;
    /**
     * Five arguments: {1} is a timeout in minutes and {2} to {4} are counts, so "mgr", 30, 12, 12,
     * 4 reads "mgr: Local sessions were removed by command( timeout = 30 min ). total=12,
     * passed=12, removed=4".
     */
    public static final String SessionRemovalByCommand_2521_MSG = "{0}: Local sessions were removed by command( timeout = {1} min ). total={2}, passed={3}, removed={4}";

    // Runs after all fields above are initialized
    static {
        // If this call throws, class initialization fails with ExceptionInInitializerError, and
        // every later use of this class in the same class loader gets NoClassDefFoundError, so the
        // message fields become unreachable too.
        ErrorMsgManager.init(JeusMessage_Session_Default.class);
    }
}
