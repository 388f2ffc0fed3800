/*
 * Base class for the session tests. Before each test it hooks a capturing handler onto the shared
 * session logger and opens it to every level. It then creates and starts a STAND_ALONE manager
 * under a name unique to the test instance, with two Recorders, "a" then "b". Listener calls land
 * in events and log records in logged, so tests can assert both the order of notifications and
 * exact log text. After each test the manager is destroyed by name and the logger is put back, so
 * one test's handler never sees another's records.
 */
package jeus.sessionmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import jeus.sessionmanager.servlet.JeusSessionManagerConstants;
import jeus.sessionmanager.servlet.provider.JeusDefaultWebSessionManagerProvider;
import jeus.sessionmanager.servlet.session.JeusWebSession;
import jeus.sessionmanager.servlet.spi.LifeCycle;
import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory;
import jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory.SessionManagerType;
import jeus.sessionmanager.servlet.spi.session.JeusSessionManagerListener;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.sessionmanager.stickyrouter.StickyRouter;

/**
 * Does what the web container does: gets a started manager from the provider's factory, with
 * listeners that record what they are told, and records what the session logger logs.
 */
abstract class ContainerSupport {

    final StickyRouter router = new StickyRouter("server1");
    final JeusDefaultWebSessionManagerProvider provider = new JeusDefaultWebSessionManagerProvider();
    final WebSessionManagerFactory factory = provider.createSessionManagerFactory();
    final List<String> events = new ArrayList<String>();
    final List<LogRecord> logged = new ArrayList<LogRecord>();
    /**
     * A fresh random name per test instance keeps createManager(name) and
     * destroySessionManager(name) on this test's own manager; tests also match log text containing
     * it.
     */
    final String name = "/app-" + UUID.randomUUID();
    /**
     * Assigned and started in startContainer before each test.
     */
    WebSessionManager manager;

    /**
     * Keeps each record in memory; flush and close have nothing to release.
     */
    private final Handler handler = new Handler() {
        public void publish(LogRecord record) {
            logged.add(record);
        }

        public void flush() {
        }

        public void close() {
        }
    };

    @BeforeEach
    void startContainer() throws Throwable {
        // The handler is attached before the manager is created, so creation and start messages
        // are captured too; Level.ALL lets FINE messages through, which one test checks.
        JeusSessionManagerConstants.SESSION_LOGGER.addHandler(handler);
        JeusSessionManagerConstants.SESSION_LOGGER.setLevel(Level.ALL);
        manager = createManager(name, new Recorder("a"), new Recorder("b"));
        ((LifeCycle) manager).start();
    }

    @AfterEach
    void stopContainer() {
        factory.destroySessionManager(name);
        JeusSessionManagerConstants.SESSION_LOGGER.removeHandler(handler);
        // A null level makes the logger inherit its parent's level again, as in java.util.logging.
        JeusSessionManagerConstants.SESSION_LOGGER.setLevel(null);
    }

    /**
     * A name already in use gives back the same manager, as JobsTest asserts; with no listeners
     * the list is empty.
     */
    WebSessionManager createManager(String managerName, EventListener... listeners) {
        ServletContextConfig config = provider.createServletContextConfig(router, null, Arrays.asList(listeners));
        return factory.createWebSessionManager(managerName, config, SessionManagerType.STAND_ALONE);
    }

    /** Ends the session's request and moves its last access the given seconds into the past. */
    JeusWebSession idle(WebSession session, int seconds) {
        JeusWebSession jeusSession = (JeusWebSession) session;
        // endAccess is only called while an access is open, so a session whose request has already
        // ended is not ended twice.
        if (jeusSession.getConcurrentAccessCount() > 0) {
            jeusSession.endAccess();
        }
        // The long literal keeps the product out of int range; for example, 120 seconds gives a
        // point 120000 ms before now.
        long then = System.currentTimeMillis() - seconds * 1000L;
        // The same past instant is passed for every time, and the session keeps its current max
        // inactive interval.
        jeusSession.initializeTimes(then, then, then, session.getMaxInactiveInterval());
        return jeusSession;
    }

    /**
     * Returns the message text of each record in logging order; tests compare it with complete
     * strings that already hold their arguments.
     */
    List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (LogRecord record : logged) {
            messages.add(record.getMessage());
        }
        return messages;
    }

    /** Records every session event it is told, prefixed with its name. */
    class Recorder implements HttpSessionListener, HttpSessionAttributeListener, HttpSessionIdListener,
            JeusSessionManagerListener {
        /**
         * Tells which Recorder fired, so tests can check "a" and "b" order.
         */
        final String prefix;

        Recorder(String prefix) {
            this.prefix = prefix;
        }

        public void sessionCreated(HttpSessionEvent event) {
            events.add(prefix + ":created:" + event.getSession().getId());
        }

        public void sessionDestroyed(HttpSessionEvent event) {
            events.add(prefix + ":destroyed:" + event.getSession().getId());
        }

        public void attributeAdded(HttpSessionBindingEvent event) {
            events.add(prefix + ":added:" + event.getName() + "=" + event.getValue());
        }

        public void attributeRemoved(HttpSessionBindingEvent event) {
            events.add(prefix + ":removed:" + event.getName() + "=" + event.getValue());
        }

        public void attributeReplaced(HttpSessionBindingEvent event) {
            events.add(prefix + ":replaced:" + event.getName() + "=" + event.getValue());
        }

        public void sessionIdChanged(HttpSessionEvent event, String oldSessionId) {
            // Only the old id is recorded; tests look for it after a change.
            events.add(prefix + ":idChanged:" + oldSessionId);
        }

        /**
         * Fires when a session's max inactive interval is set to 0, as a test checks.
         */
        public void onSetMaxInactiveIntervalSetZero(WebSession session) {
            events.add(prefix + ":zero:" + session.getId());
        }

        public boolean useActivationListenerIfSerialize() {
            return false;
        }
    }

    /** An attribute value that records its binding; it cannot be serialized. */
    class Bound implements HttpSessionBindingListener {
        /**
         * The binding callbacks record the attribute name; toString makes the value read "bound"
         * in attribute events, e.g. "a:added:cart=bound".
         */
        public void valueBound(HttpSessionBindingEvent event) {
            events.add("bound:" + event.getName());
        }

        public void valueUnbound(HttpSessionBindingEvent event) {
            events.add("unbound:" + event.getName());
        }

        public String toString() {
            return "bound";
        }
    }
}
