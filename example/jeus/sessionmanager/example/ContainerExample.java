/*
 * Runs one web context's session lifecycle from a plain main method, standing in for a container.
 * It gets a config and a STAND_ALONE manager for "/shop" from the provider's factory and starts
 * it. It then uses the manager as requests would: it creates two sessions, sets an attribute, ends
 * their accesses, changes an id, reroutes another server's cookie, lets one session time out for
 * the scavenger and invalidates the other. Last, it destroys the manager by the same name. Every
 * session event reaches the one PrintingListener, so its lines interleave with main's own output.
 */
package jeus.sessionmanager.example;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

import jeus.sessionmanager.servlet.provider.JeusDefaultWebSessionManagerProvider;
import jeus.sessionmanager.servlet.session.JeusWebSession;
import jeus.sessionmanager.servlet.spi.LifeCycle;
import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.WebSessionManagerServiceProvider;
import jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.sessionmanager.stickyrouter.StickyRouter;

/**
 * Plays the web container's part for one web context: it sets the session manager going and
 * makes the calls a container makes while serving requests. The library does all the work.
 */
public class ContainerExample {

    /** Prints what the session manager tells the web application. */
    static class PrintingListener implements HttpSessionListener, HttpSessionAttributeListener, HttpSessionIdListener {
        public void sessionCreated(HttpSessionEvent event) {
            System.out.println("  listener: session created " + event.getSession().getId());
        }

        public void sessionDestroyed(HttpSessionEvent event) {
            System.out.println("  listener: session destroyed " + event.getSession().getId());
        }

        public void attributeAdded(HttpSessionBindingEvent event) {
            System.out.println("  listener: attribute added " + event.getName() + "=" + event.getValue());
        }

        public void attributeRemoved(HttpSessionBindingEvent event) {
            System.out.println("  listener: attribute removed " + event.getName() + "=" + event.getValue());
        }

        public void attributeReplaced(HttpSessionBindingEvent event) {
            // The value printed here is the one being replaced, not the new one; the tests expect
            // "replaced:user=kim" after "kim" is overwritten with "lee".
            System.out.println("  listener: attribute replaced " + event.getName() + ", old value " + event.getValue());
        }

        public void sessionIdChanged(HttpSessionEvent event, String oldSessionId) {
            System.out.println("  listener: session id changed " + oldSessionId + " -> " + event.getSession().getId());
        }
    }

    /**
     * Declares Throwable because LifeCycle.start declares it.
     */
    public static void main(String[] args) throws Throwable {
        // 1. The server's router and the web application's listeners.
        StickyRouter router = new StickyRouter("server1");
        List<EventListener> listeners = new ArrayList<EventListener>();
        listeners.add(new PrintingListener());

        // 2. The context's config and manager; no servlet engine is here, so no ServletContext.
        WebSessionManagerServiceProvider provider = new JeusDefaultWebSessionManagerProvider();
        ServletContextConfig config = provider.createServletContextConfig(router, null, listeners);
        WebSessionManagerFactory factory = provider.createSessionManagerFactory();
        // The factory keys managers by this name, so the destroySessionManager call at the end has
        // to pass the same "/shop"; the manager is started before any session is made, as the
        // tests also do.
        WebSessionManager manager = factory.createWebSessionManager("/shop", config,
                WebSessionManagerFactory.SessionManagerType.STAND_ALONE);
        ((LifeCycle) manager).start();
        System.out.println("manager: " + manager.getName() + " started");

        // 3. Two requests that each start a session.
        WebSession first = manager.createSession();
        WebSession second = manager.createSession();
        System.out.println("created: " + first.getId() + " and " + second.getId());
        first.setAttribute("cart", "3 items");
        System.out.println("attribute cart: " + first.getAttribute("cart"));
        // Lookup by external id hands back the very same session object, so this prints true.
        System.out.println("found by external id: " + (manager.getSession(first.getId()) == first));
        ((JeusWebSession) first).endAccess();
        ((JeusWebSession) second).endAccess();
        // Returns the new external id; after this the old id finds nothing, and the id listener is
        // told the old one.
        System.out.println("changed id: " + manager.changeSessionId(second));
        // Same internal id, but routed to server2 as another server's cookie would be;
        // rerouteCookie returns it routed to this manager's router, and would return null for a
        // key already routed here.
        String otherServersKey = new StickyRouter("server2").augment(first.getInternalId());
        System.out.println("rerouted cookie: " + otherServersKey + " -> " + manager.rerouteCookie(otherServersKey));

        // 4. The first session times out and is scavenged; the second is invalidated.
        first.setMaxInactiveInterval(1);
        // With a 1 second limit, sleeping 1.5 seconds leaves the session idle past it; its access
        // was ended above because, in the tests, a session still being accessed survives a
        // scavenge.
        Thread.sleep(1500);
        manager.scavenge(System.currentTimeMillis());
        System.out.println("after scavenge, first session exists: " + manager.isSessionExist(first.getId()));
        second.invalidate();
        // Both counts come to 0 here, since one session was scavenged and the other invalidated.
        System.out.println("sessions: all=" + manager.getAllSessionCount() + " active=" + manager.getActiveSessionCount());

        // 5. The web context is undeployed.
        System.out.println("manager destroyed: " + factory.destroySessionManager("/shop"));
    }
}
