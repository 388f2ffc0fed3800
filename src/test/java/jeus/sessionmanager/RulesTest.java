/*
 * Checks the session manager's rules and error paths in JUnit nested groups, each using the
 * manager, factory, recorded events and log records inherited from ContainerSupport. One group
 * builds a manager whose first listener throws on every callback, then checks that the following
 * listener still gets each event, every call still completes and the failure is logged. The other
 * groups cover factory teardown, scavenging and timeouts, attribute binding, ids and routing, and
 * reload persistence. Each test asserts the exact session state and the exact events or log
 * messages that result.
 */
package jeus.sessionmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.session.WebSession;

/**
 * The rules and error paths that the jobs rest on.
 */
class RulesTest extends ContainerSupport {

    /**
     * A single shared instance, so assertSame can prove that the logged record carries exactly the
     * exception the listener threw.
     */
    static final RuntimeException BOOM = new RuntimeException("boom");

    /** A web application listener that fails on every call. */
    static class Thrower implements HttpSessionListener, HttpSessionAttributeListener, HttpSessionIdListener,
            HttpSessionBindingListener {
        public void sessionCreated(HttpSessionEvent event) { throw BOOM; }
        public void sessionDestroyed(HttpSessionEvent event) { throw BOOM; }
        public void attributeAdded(HttpSessionBindingEvent event) { throw BOOM; }
        public void attributeRemoved(HttpSessionBindingEvent event) { throw BOOM; }
        public void attributeReplaced(HttpSessionBindingEvent event) { throw BOOM; }
        public void sessionIdChanged(HttpSessionEvent event, String oldSessionId) { throw BOOM; }
        public void valueBound(HttpSessionBindingEvent event) { throw BOOM; }
        public void valueUnbound(HttpSessionBindingEvent event) { throw BOOM; }
        public String toString() { return "thrower"; }
    }

    @Nested
    class Listeners {
        @Test
        void aThrowingListenerStopsNeitherTheOthersNorTheCall() {
            // Thrower is registered before recorder "a", so each event reaches the failing
            // listener first; "a" still receiving all six events shows one failure stops neither
            // the others nor the call.
            WebSessionManager withThrower = createManager(name + "/thrower", new Thrower(), new Recorder("a"));
            try {
                WebSession session = withThrower.createSession();
                String oldId = session.getId();
                // Binding the Thrower makes its valueBound throw as well, yet setAttribute must
                // still finish and fire attributeAdded.
                session.setAttribute("k", new Thrower());
                session.setAttribute("k", "v");
                session.removeAttribute("k");
                // oldId is read before this call because the created and idChanged events name the
                // old id, while destroyed names the new one.
                withThrower.changeSessionId(session);
                String id = session.getId();
                session.invalidate();

                assertEquals(Arrays.asList("a:created:" + oldId, "a:added:k=thrower", "a:replaced:k=thrower",
                        "a:removed:k=v", "a:idChanged:" + oldId, "a:destroyed:" + id), events);
                assertFalse(withThrower.isSessionExist(id));
                // Keeps the last record whose text matches the creation failure; if none matches,
                // failure stays null and the next line fails the test with a NullPointerException.
                LogRecord failure = null;
                for (LogRecord record : logged) {
                    if (record.getMessage().equals(withThrower + ": Exception occur during notify HttpSessionListener( id ="
                            + oldId + " ).")) {
                        failure = record;
                    }
                }
                assertEquals(Level.WARNING, failure.getLevel());
                assertSame(BOOM, failure.getThrown());
            } finally {
                factory.destroySessionManager(name + "/thrower");
            }
        }
    }

    @Nested
    class Factory {
        @Test
        void aManagerNeverStartedIsNotStopped() {
            // Uses its own name, so destroying it leaves the shared manager untouched.
            WebSessionManager unstarted = createManager(name + "/unstarted", new Recorder("x"));
            WebSession session = unstarted.createSession();

            // Destroying returns true, yet the session still exists and no destroyed event
            // follows; only the created event is in the list.
            assertTrue(factory.destroySessionManager(name + "/unstarted"));

            assertTrue(unstarted.isSessionExist(session.getId()));
            assertEquals(Collections.singletonList("x:created:" + session.getId()), events);
        }
    }

    @Nested
    class Expiry {
        @Test
        void scavengeRunsOnceForARepeatedTimeStamp() {
            WebSession session = manager.createSession();
            // With a 60 s timeout, 10 s idle survives scavenge(7). After 100 s idle, a second
            // scavenge(7) with the same stamp does nothing and the session stays. The new stamp 8
            // runs the scavenge and removes it.
            session.setMaxInactiveInterval(60);
            idle(session, 10);
            manager.scavenge(7L);

            idle(session, 100);
            manager.scavenge(7L);
            assertTrue(manager.isSessionExist(session.getId()));

            manager.scavenge(8L);
            assertFalse(manager.isSessionExist(session.getId()));
        }

        @Test
        void aNegativeTimeoutNeverExpires() {
            WebSession session = manager.createSession();
            // A negative interval disables expiry: after 1,000,000 s idle, the scavenge keeps the
            // very same instance.
            session.setMaxInactiveInterval(-1);
            idle(session, 1000000);

            manager.scavenge(1L);

            assertSame(session, manager.getSession(session.getId()));
        }

        @Test
        void removeTimeExceededSessionUsesTheGivenMinutes() {
            WebSession longTimeout = manager.createSession();
            WebSession shortTimeout = manager.createSession();
            // The long-timeout session keeps the default interval and idles 120 s, while the short
            // one has a 10 s interval and idles 30 s. removeTimeExceededSession(1) judges by the
            // given minute, not each session's own interval. So 120 s > 60 s is removed, and 30 s
            // is kept even though it exceeded its own 10 s.
            idle(longTimeout, 120);
            shortTimeout.setMaxInactiveInterval(10);
            idle(shortTimeout, 30);
            String longId = longTimeout.getId();

            assertEquals(1, manager.removeTimeExceededSession(1));

            assertFalse(manager.isSessionExist(longId));
            assertTrue(manager.isSessionExist(shortTimeout.getId()));
            assertTrue(messages().contains("JeusStandardSessionManager[" + name
                    + "]: Local sessions were removed by command( timeout = 1 min ). total=2, passed=1, removed=1"));
        }
    }

    @Nested
    class Attributes {
        @Test
        void rebindingUnbindsOnlyAnotherInstance() {
            WebSession session = manager.createSession();
            Bound first = new Bound();
            session.setAttribute("cart", first);
            events.clear();

            // Re-setting the same instance fires only attributeReplaced to both recorders, with no
            // unbind or bind. A different instance is first unbound, then the new one bound, then
            // replaced is fired.
            session.setAttribute("cart", first);
            assertEquals(Arrays.asList("a:replaced:cart=bound", "b:replaced:cart=bound"), events);

            events.clear();
            session.setAttribute("cart", new Bound());
            assertEquals(Arrays.asList("unbound:cart", "bound:cart", "a:replaced:cart=bound", "b:replaced:cart=bound"),
                    events);
        }

        @Test
        void aNullNameIsRefusedOnGetAndIgnoredOnRemove() {
            WebSession session = manager.createSession();
            events.clear();

            // A null name throws IllegalArgumentException on get, while remove returns quietly and
            // fires no event.
            assertThrows(IllegalArgumentException.class, () -> session.getAttribute(null));
            session.removeAttribute(null);

            assertTrue(events.isEmpty());
        }
    }

    @Nested
    class Ids {
        @Test
        void changingTheIdOfAnInvalidatedSessionThrows() {
            WebSession session = manager.createSession();
            session.invalidate();

            // Once invalidated, a session refuses an id change with IllegalStateException.
            assertThrows(IllegalStateException.class, () -> manager.changeSessionId(session));
        }

        @Test
        void aKeyWithoutRoutingSuffixIsRoutedHere() {
            // "abc" carries no routing suffix, so it comes back augmented by the router for this
            // server, and the log shows the route going from NULL to server1.
            assertEquals(router.augment("abc"), manager.rerouteCookie("abc"));
            assertTrue(messages().contains("Rerouting the cookie: abc -> " + router.augment("abc") + " ( NULL -> server1 )"));
        }

        @Test
        void anIndexedSessionHasTheSaltAtTheIndex() {
            // Index 2 plus the four-character salt give substring(2, 6); the session is still
            // found by its public id.
            WebSession session = manager.createIndexedSession(2, "SALT");

            assertEquals("SALT", session.getInternalId().substring(2, 6));
            assertSame(session, manager.getSession(session.getId()));
        }
    }

    @Nested
    class Reload {
        @Test
        void aValueThatCannotBeSerializedIsRemovedWithItsListenersTold() {
            WebSession session = manager.createSession();
            session.setAttribute("cart", new Bound());
            // The list holds a plain Object, which is not Serializable, so "holder" cannot be
            // written either; the log message names "cart" as failing too.
            session.setAttribute("holder", new ArrayList<Object>(Collections.singletonList(new Object())));
            events.clear();

            // Preparing with true and then performing the reload removes both unwritable
            // attributes. That gives five events: the three counted for "cart" plus two more, and
            // both attributes read back null.
            manager.prepareReloadPersist(true);
            manager.performReloadPersist();

            assertEquals(1, Collections.frequency(events, "unbound:cart"));
            assertEquals(1, Collections.frequency(events, "a:removed:cart=bound"));
            assertEquals(1, Collections.frequency(events, "b:removed:cart=bound"));
            assertEquals(5, events.size());
            assertNull(session.getAttribute("cart"));
            assertNull(session.getAttribute("holder"));
            assertTrue(messages().contains("Serializing the attribute failed: name = cart object = bound."));
        }

        @Test
        void withoutFileAllSessionsAreDroppedWithoutDestructionListeners() {
            manager.createSession();
            events.clear();

            // Preparing with false drops every session without firing any listener, so the count
            // is zero and no events are recorded.
            manager.prepareReloadPersist(false);

            assertEquals(0, manager.getAllSessionCount());
            assertTrue(events.isEmpty());
        }
    }
}
