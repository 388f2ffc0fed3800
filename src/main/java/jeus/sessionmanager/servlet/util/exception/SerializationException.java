package jeus.sessionmanager.servlet.util.exception;

/**
 * Thrown when a session or an attribute cannot be serialized or deserialized.
 */
public class SerializationException extends Exception {
    /**
     * This is a checked exception, so every caller of a serializing step must catch or declare it.
     */
    private static final long serialVersionUID = 1L;

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
