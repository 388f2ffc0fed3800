/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import jeus.util.ErrorMsgManager;

/**
 * A logger that logs catalogued messages by their id, with the arguments filled in.
 */
public class JeusLogger extends Logger {

    protected JeusLogger(String name) {
        super(name, null);
    }

    /**
     * @return the JeusLogger of that name, registered with the LogManager
     */
    public static synchronized Logger getLogger(String name) {
        LogManager manager = LogManager.getLogManager();
        Logger logger = manager.getLogger(name);
        if (logger == null) {
            logger = new JeusLogger(name);
            manager.addLogger(logger);
        }
        return logger;
    }

    public void log(Level level, int messageId) {
        log(level, messageId, (Object[]) null, null);
    }

    public void log(Level level, int messageId, Object param) {
        log(level, messageId, new Object[]{param}, null);
    }

    public void log(Level level, int messageId, Object[] params) {
        log(level, messageId, params, null);
    }

    public void log(Level level, int messageId, Object param1, Object param2) {
        log(level, messageId, new Object[]{param1, param2}, null);
    }

    public void log(Level level, int messageId, Throwable thrown) {
        log(level, messageId, (Object[]) null, thrown);
    }

    public void log(Level level, int messageId, Object param, Throwable thrown) {
        log(level, messageId, new Object[]{param}, thrown);
    }

    public void log(Level level, int messageId, Object[] params, Throwable thrown) {
        if (!isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, ErrorMsgManager.getLocalizedString(messageId, params));
        record.setLoggerName(getName());
        record.setThrown(thrown);
        log(record);
    }
}
