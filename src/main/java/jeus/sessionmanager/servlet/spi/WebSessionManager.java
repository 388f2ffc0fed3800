/*
 * Declares what a container asks of one context's session manager. It creates sessions and finds
 * them by external key, the id with its routing suffix. It invalidates sessions, changes their
 * ids, reroutes cookies and expires idle ones. It also counts and snapshots sessions and carries
 * attributes across an application reload, where prepareReloadPersist comes before
 * performReloadPersist.
 */
package jeus.sessionmanager.servlet.spi;

import java.util.List;

import javax.servlet.http.HttpSession;

import jeus.sessionmanager.servlet.spi.session.WebSession;

/**
 * The session manager of one web context, as the web container and the sessions see it.
 */
public interface WebSessionManager {

    WebSession createSession();

    WebSession createSession(String userSessionID);

    WebSession createIndexedSession(int page, String salt);

    /**
     * Takes the external key; the tests expect null for a null, empty or unknown key, and for an
     * expired session, which is destroyed on the way.
     */
    WebSession getSession(String externalSessionKey);

    WebSession getSession(String externalSessionKey, boolean access);

    boolean isSessionExist(String externalSessionKey);

    boolean invalidateSession(String externalSessionKey);

    /**
     * Destroys the session and calls the destruction listeners.
     */
    void destroy(WebSession session);

    String changeSessionId(WebSession session);

    /**
     * Returns null when the key already routes to this server.
     */
    String rerouteCookie(String oldSessionKey);

    void scavenge(long time);

    int removeTimeExceededSession(int maxIdleTimeByMin);

    void setMaxInactiveInterval(int sec);

    int getMaxInactiveInterval();

    int getAllSessionCount();

    int getActiveSessionCount();

    List<String> getLocalSessionKeys();

    List<HttpSession> getMonitorableSessions(int maximumCount);

    void prepareReloadPersist(boolean useFileType);

    void performReloadPersist();

    String getName();
}
