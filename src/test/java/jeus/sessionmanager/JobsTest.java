/*
 * Each test drives the manager from ContainerSupport, or one it creates itself, through one task.
 * It checks the result through return values, the shared events list and the captured log
 * messages. Event order is part of the contract. Creation, attribute and id events go to "a" then
 * "b", while destruction goes to "b" then "a". A bound value's own callback fires before the
 * attribute listeners, and on invalidation destruction comes before attributes are unbound. The
 * last two tests use the grouped map and list utilities directly, with no manager.
 */
package jeus.sessionmanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import jeus.sessionmanager.servlet.impl.JeusDefaultSessionManagerFactory;
import jeus.sessionmanager.servlet.impl.standard.JeusStandardWebSessionManager;
import jeus.sessionmanager.servlet.impl.standard.station.LocalSessionStation;
import jeus.sessionmanager.servlet.spi.LifeCycle;
import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory.SessionManagerType;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.util.ConcurrentGroupHashMap;
import jeus.sessionmanager.servlet.util.GroupArrayList;
import jeus.sessionmanager.stickyrouter.StickyRouter;

/**
 * One test for each job the library offers its web container.
 */
class JobsTest extends ContainerSupport {

    @Test
    void getsOneManagerPerContextName() throws Throwable {
        WebSessionManager standalone = createManager(name + "/1", new Recorder("x"));
        assertInstanceOf(JeusStandardWebSessionManager.class, standalone);
        assertSame(standalone, createManager(name + "/1"));

        // DISTRIBUTED also yields a standard manager, and the captured log shows a license notice
        // that replication is not supported.
        WebSessionManager distributed = factory.createWebSessionManager(name + "/2",
                provider.createServletContextConfig(router, null, null), SessionManagerType.DISTRIBUTED);
        assertInstanceOf(JeusStandardWebSessionManager.class, distributed);
        assertTrue(messages().contains("***** LICENSE NOTICE ***** THIS LICENSE DOES NOT SUPPORT SESSION REPLICATION."));

        ((LifeCycle) standalone).start();
        String id = standalone.createSession().getId();
        // The name was taken twice, at 622 and 624, so the first destroy only lets one holder go
        // and returns false. The second destroy stops the manager, which destroys the open session
        // and tells Recorder x.
        assertFalse(factory.destroySessionManager(name + "/1"));
        assertTrue(factory.destroySessionManager(name + "/1"));
        assertTrue(events.contains("x:destroyed:" + id));

        assertSame(distributed, createManager(name + "/2"));
        ((LifeCycle) distributed).start();
        String distributedId = distributed.createSession().getId();
        ((JeusDefaultSessionManagerFactory) factory).destroyAllSessionManager();
        assertFalse(distributed.isSessionExist(distributedId));
        assertNotEquals(distributed, createManager(name + "/2"));
    }

    @Test
    void stopDestroysEverySessionInReverseListenerOrder() throws Throwable {
        WebSession session = manager.createSession();
        String id = session.getId();
        // Cleared so only the events from stop are compared.
        events.clear();

        ((LifeCycle) manager).stop();

        assertEquals(Arrays.asList("b:destroyed:" + id, "a:destroyed:" + id), events);
        assertEquals(0, manager.getAllSessionCount());
        assertThrows(IllegalStateException.class, () -> session.getAttribute("x"));
    }

    @Test
    void createsSessionsRoutedHere() {
        // A default set before creation is given to the new session: 600 seconds.
        manager.setMaxInactiveInterval(600);
        WebSession session = manager.createSession();

        // The external id is the internal id, a '.', then this server's encoded routing name.
        assertEquals(router.augment(session.getInternalId()), session.getId());
        assertEquals(Collections.singletonList(session.getInternalId()), manager.getLocalSessionKeys());
        assertEquals(Arrays.asList("a:created:" + session.getId(), "b:created:" + session.getId()), events);
        assertEquals(600, session.getMaxInactiveInterval());
        assertTrue(session.isNew());

        // A supplied key keeps only its part before the first '.', so the session is found by the
        // bare internal id "given" too.
        WebSession given = manager.createSession("given.c2VydmVyMg");
        assertEquals("given", given.getInternalId());
        assertSame(given, manager.getSession("given"));
    }

    @Test
    void findsSessionsByExternalKey() {
        WebSession session = manager.createSession();
        WebSession expired = manager.createSession();
        idle(session, 0);
        // session has its access ended at the current time; expired is aged 100 seconds with a 60
        // second limit, and 100 ≥ 60 makes it invalid.
        idle(expired, 100).setMaxInactiveInterval(60);

        assertSame(session, manager.getSession(session.getId()));
        assertSame(session, manager.getSession(session.getId(), true));
        assertTrue(manager.isSessionExist(session.getId()));
        // Null, empty and unknown keys give null rather than throwing.
        assertNull(manager.getSession(null));
        assertNull(manager.getSession(""));
        assertNull(manager.getSession("unknown.c2VydmVyMQ"));
        assertFalse(manager.isSessionExist(null));

        String expiredId = expired.getId();
        // Looking up the expired session returns null and destroys it, which the destroyed event
        // shows.
        assertNull(manager.getSession(expiredId));
        assertTrue(events.contains("b:destroyed:" + expiredId));
        assertFalse(manager.isSessionExist(expiredId));
    }

    @Test
    void keepsAttributesAndTellsTheirListeners() {
        WebSession session = manager.createSession();
        Bound bound = new Bound();
        events.clear();

        session.setAttribute("user", "kim");
        // The replacement event carries the old value, kim.
        session.setAttribute("user", "lee");
        // putValue, getValue, getValueNames and removeValue act as the attribute methods they
        // alias.
        session.putValue("cart", bound);
        assertEquals("lee", session.getAttribute("user"));
        assertSame(bound, session.getValue("cart"));
        List<String> names = Collections.list(session.getAttributeNames());
        Collections.sort(names);
        assertEquals(Arrays.asList("cart", "user"), names);
        assertEquals(2, session.getValueNames().length);

        // Setting null removes the attribute, and the removal event carries the last value, lee.
        session.setAttribute("user", null);
        session.removeValue("cart");
        // Removing a name that is not there raises no event: the expected list has nothing for
        // "none".
        session.removeAttribute("none");
        assertNull(session.getAttribute("user"));
        assertThrows(IllegalArgumentException.class, () -> session.setAttribute(null, "x"));

        assertEquals(Arrays.asList("a:added:user=kim", "b:added:user=kim",
                "a:replaced:user=kim", "b:replaced:user=kim",
                "bound:cart", "a:added:cart=bound", "b:added:cart=bound",
                "a:removed:user=lee", "b:removed:user=lee",
                "unbound:cart", "a:removed:cart=bound", "b:removed:cart=bound"), events);
    }

    @Test
    void invalidatesSessions() {
        WebSession session = manager.createSession();
        WebSession other = manager.createSession();
        session.setAttribute("cart", new Bound());
        String id = session.getId();
        events.clear();

        session.invalidate();

        // Destruction listeners run, b then a, before cart is unbound and removed.
        assertEquals(Arrays.asList("b:destroyed:" + id, "a:destroyed:" + id,
                "unbound:cart", "a:removed:cart=bound", "b:removed:cart=bound"), events);
        assertFalse(manager.isSessionExist(id));
        assertThrows(IllegalStateException.class, () -> session.getAttribute("cart"));
        assertThrows(IllegalStateException.class, session::invalidate);

        // True while the key names a live session, false once it is gone; with both invalidated
        // the count is 0.
        assertTrue(manager.invalidateSession(other.getId()));
        assertFalse(manager.invalidateSession(other.getId()));
        assertEquals(0, manager.getAllSessionCount());
    }

    @Test
    void changesSessionIds() {
        WebSession session = manager.createSession();
        String oldId = session.getId();

        // After the change the old key finds nothing, the new key finds the same object, and the
        // count stays at 1.
        String newId = manager.changeSessionId(session);

        assertNotEquals(oldId, newId);
        assertEquals(newId, session.getId());
        assertNull(manager.getSession(oldId));
        assertSame(session, manager.getSession(newId));
        assertTrue(events.contains("a:idChanged:" + oldId));
        assertEquals(1, manager.getAllSessionCount());
    }

    @Test
    void expiresIdleSessions() {
        WebSession idleSession = manager.createSession();
        WebSession inUse = manager.createSession();
        WebSession fresh = manager.createSession();
        // idleSession is 120 seconds idle against a 60 second limit. inUse is the same, but
        // access() reopens it. fresh is only 10 seconds idle under the default limit.
        idle(idleSession, 120).setMaxInactiveInterval(60);
        idle(inUse, 120).setMaxInactiveInterval(60);
        inUse.access();
        idle(fresh, 10);
        String idleId = idleSession.getId();

        // The logged summary counts total=3, valid=2 (inUse and fresh) and invalid=1
        // (idleSession).
        manager.scavenge(1L);

        assertFalse(manager.isSessionExist(idleId));
        assertTrue(events.contains("a:destroyed:" + idleId));
        assertTrue(manager.isSessionExist(inUse.getId()));
        assertTrue(messages().contains("JeusStandardSessionManager[" + name
                + "]: Local sessions were scavenged. total=3, valid=2, invalid=1"));

        // idle ends inUse's open access and ages it 120 seconds. With a 1 minute limit, 120 s > 60
        // s removes it, while fresh at 10 s stays, so the count is 1.
        idle(inUse, 120);
        assertEquals(1, manager.removeTimeExceededSession(1));
        assertFalse(manager.isSessionExist(inUse.getId()));

        // Setting 0 calls onSetMaxInactiveIntervalSetZero on each JeusSessionManagerListener.
        fresh.setMaxInactiveInterval(0);
        assertTrue(events.contains("b:zero:" + fresh.getId()));
    }

    @Test
    void countsAndMonitorsSessions() throws Exception {
        List<WebSession> sessions = new ArrayList<WebSession>();
        // Ages 30, 20, 10 create the oldest access first. Snapshots come back in that order and
        // carry the attributes. A cap of 2 keeps two, ordered by last access ascending, and they
        // reject setAttribute.
        for (int age = 30; age > 0; age -= 10) {
            WebSession session = manager.createSession();
            session.setAttribute("age", String.valueOf(age));
            idle(session, age);
            sessions.add(session);
        }

        assertEquals(3, manager.getAllSessionCount());
        assertEquals(3, manager.getActiveSessionCount());
        assertEquals(3, manager.getLocalSessionKeys().size());

        List<HttpSession> snapshots = manager.getMonitorableSessions(10);
        assertEquals(3, snapshots.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(sessions.get(i).getId(), snapshots.get(i).getId());
            assertEquals(Collections.singletonList("age"), Collections.list(snapshots.get(i).getAttributeNames()));
        }
        List<HttpSession> cut = manager.getMonitorableSessions(2);
        assertEquals(2, cut.size());
        assertTrue(cut.get(0).getLastAccessedTime() <= cut.get(1).getLastAccessedTime());
        assertThrows(RuntimeException.class, () -> cut.get(0).setAttribute("age", "1"));

        Map<String, WebSession> stored = new HashMap<String, WebSession>();
        for (WebSession session : sessions) {
            stored.put(session.getId(), session);
        }
        // A station filled from a map keyed by external id counts all 3 sessions; after one is
        // removed, 2 are active.
        LocalSessionStation restored = new LocalSessionStation();
        restored.putAllSession(stored);
        assertEquals(3, restored.getTotalSessionCount());
        assertFalse(restored.isEmpty());
        restored.removeSession(sessions.get(0).getId());
        assertEquals(2, restored.getActiveSessionCount());
    }

    @Test
    void reroutesCookiesOfOtherServers() {
        StickyRouter otherServer = new StickyRouter("server2");
        String otherKey = otherServer.augment("abc");

        // A key routed to server2 comes back routed here; a key already routed here gives null.
        // The log names both servers in plain form.
        assertEquals(router.augment("abc"), manager.rerouteCookie(otherKey));
        assertNull(manager.rerouteCookie(router.augment("abc")));
        assertTrue(messages().contains("Rerouting the cookie: " + otherKey + " -> " + router.augment("abc")
                + " ( server2 -> server1 )"));
    }

    @Test
    void keepsSessionsAcrossAReload() {
        WebSession session = manager.createSession();
        ArrayList<String> cart = new ArrayList<String>(Arrays.asList("book", "pen"));
        session.setAttribute("user", "kim");
        session.setAttribute("cart", cart);

        // After prepare, the string stays readable but the list is null until perform. The list
        // then returns equal but not the same object, so it went through a copy, while the session
        // itself stays registered.
        manager.prepareReloadPersist(true);
        assertEquals("kim", session.getAttribute("user"));
        assertNull(session.getAttribute("cart"));
        manager.performReloadPersist();

        assertEquals(cart, session.getAttribute("cart"));
        assertNotSame(cart, session.getAttribute("cart"));
        assertSame(session, manager.getSession(session.getId()));
    }

    @Test
    void logsCatalogueMessagesWithTheirArguments() {
        WebSession session = manager.createSession();

        LogRecord created = null;
        for (LogRecord record : logged) {
            // Keeps the last matching record; its text already holds the name and id, at FINE
            // level.
            if (record.getMessage().contains("Notifying about a session creation")) {
                created = record;
            }
        }
        assertEquals("JeusStandardSessionManager[" + name + "]: Notifying about a session creation(id="
                + session.getId() + ").", created.getMessage());
        assertEquals(Level.FINE, created.getLevel());
    }

    @Test
    void groupsMapEntries() {
        // Entries are keyed within named groups, and get or remove without a group searches them
        // all. A wrong group gives null, and size counts every group.
        ConcurrentGroupHashMap<String, Integer> map = new ConcurrentGroupHashMap<String, Integer>();
        map.put("s1", "a", 1);
        map.put("s1", "b", 2);
        map.put("s2", "c", 3);

        assertEquals(Integer.valueOf(2), map.get("s1", "b"));
        assertNull(map.get("s2", "b"));
        assertEquals(Integer.valueOf(3), map.get("c"));
        assertEquals(3, map.size());
        assertEquals(Integer.valueOf(1), map.remove("s1", "a"));
        assertEquals(Integer.valueOf(3), map.remove("c"));
        assertFalse(map.containsKey("c"));

        // clearGroup drops s1's remaining entry b, while s2 stays listed though its only entry was
        // removed. clearAllGroups then empties both entries and group names.
        map.clearGroup("s1");
        assertNull(map.get("b"));
        assertEquals(Collections.singletonList("s2"), map.getGroupNames());
        map.put("s3", "d", 4);
        map.clearAllGroups();
        assertEquals(0, map.size());
        assertTrue(map.getGroupNames().isEmpty());
    }

    @Test
    void groupsListElements() {
        // remove returns the element, or null when absent. After b is removed, removeGroupList
        // drops a and c, so only d remains and the size is 1.
        GroupArrayList<String> list = new GroupArrayList<String>();
        list.add("s1", "a");
        list.addAll("s1", Arrays.asList("b", "c"));
        list.add("s2", "d");

        assertTrue(list.contains("d"));
        assertEquals(4, list.size());
        assertEquals(Arrays.asList("a", "b", "c"), list.getGroupList("s1"));
        assertEquals("b", list.remove("b"));
        assertNull(list.remove("x"));

        list.removeGroupList("s1");
        assertFalse(list.contains("a"));
        assertEquals(1, list.size());
        list.clearAllGroups();
        assertEquals(0, list.size());
    }
}
