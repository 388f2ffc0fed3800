/*
 * Abstract base for a per-application web session manager that keeps sessions in a local station
 * and leaves creation, lookup, removal and update to subclasses through doCreateSession,
 * doGetSession, doDestroySession and doUpdateSession. Public entry points such as getSession,
 * createSession, invalidateSession and destroy wrap those hooks with validity checks,
 * HttpSessionListener calls and logging. Expiry runs through scavenge, which calls doScavenge at
 * most once per distinct timestamp; doScavenge asks the station for expired sessions and destroys
 * each one. On stop every local session is destroyed before the station is cleared. Backup,
 * passivation and timeout accessors return fixed defaults here.
 */
package jeus.sessionmanager.servlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import jeus.sessionmanager.message.JeusMessage_Session_Default;
import jeus.sessionmanager.servlet.config.SessionManagerConfig;
import jeus.sessionmanager.servlet.session.JeusWebSession;
import jeus.sessionmanager.servlet.session.SessionLastAccessTimeComparator;
import jeus.sessionmanager.servlet.session.factory.SessionFactory;
import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.sessionmanager.servlet.station.SessionStation;
import jeus.sessionmanager.servlet.util.lifecycle.LifeCycleSupport;
import jeus.sessionmanager.stickyrouter.StickyRouter;
import jeus.util.SecureSessionIdGenerator;
import jeus.util.logging.JeusLogger;

public abstract class JeusWebSessionManager extends LifeCycleSupport implements WebSessionManager {

    protected final static JeusLogger logger = JeusSessionManagerConstants.SESSION_LOGGER;
    /**
     * Time passed to the last scavenge call; reset to -1 on start and stop so that the next
     * scavenge with any other time runs.
     */
    private long scavengeTimeStamp;
    protected final SessionManagerConfig managerConfig;
    protected ServletContextConfig sessionConfig;

    protected String managerName;
    /**
     * False from the constructor; changed only through setSharedSessionManager.
     */
    private boolean shared;

    /**
     * Read by most methods but not assigned in this class, so it must be set before start, lookups
     * or counts run, or they throw NullPointerException.
     */
    protected SessionStation<WebSession> localStation;
    protected final SessionFactory sessionFactory;


    /**
     * Registers this manager with a non-null context config so the config can reach it; a null
     * config is kept as null until setSessionConfig supplies one.
     */
    public JeusWebSessionManager(String managerName, SessionFactory sessionFactory, ServletContextConfig sessionConfig, SessionManagerConfig managerConfig) {
        this.managerName = managerName;
        this.managerConfig = managerConfig;
        this.sessionConfig = sessionConfig;
        if (this.sessionConfig != null)
            this.sessionConfig.setWebSessionManager(this);
        this.shared = false;
        this.sessionFactory = sessionFactory;
    }

    @Override
    protected void doStart(Object[] param) throws Throwable {
        // Without this reset a first scavenge whose time matched an older stamp would be skipped.
        this.scavengeTimeStamp = -1;
    }

    @Override
    protected void doStop(Object[] param) throws Throwable {
        // Sessions are destroyed while the station still holds them, so destruction listeners run
        // for each one before the clear drops them.
        handleSessionsForStop();
        localStation.clear();
        this.scavengeTimeStamp = -1;
    }

    protected void handleSessionsForStop() {
        for (WebSession session : localStation.values()) {
            destroy(session);
        }
    }

    /**
     * Generate a session id.
     */
    private String generateSessionId() {
        // Used for new sessions, indexed sessions and session id changes alike.
        return SecureSessionIdGenerator.generateId();
    }


    /**
     * With the file type the station prepares to persist its sessions; otherwise local sessions
     * are simply dropped, with no destroy call and no listener events. Call performReloadPersist
     * afterwards.
     */
    public void prepareReloadPersist(boolean useFileType) {
        if (useFileType) {
            localStation.prepareReloadPersist();
        } else {
            localStation.clear();
        }
    }

    public void performReloadPersist() {
        localStation.performReloadPersist();
    }


    /**
     * Destroys the expired local sessions and logs the result.
     */
    protected void doScavenge() {
        // Counted before scavenging so the log can report total, valid and expired numbers from
        // one snapshot.
        int sessionCount = localStation.getTotalSessionCount();
        // An empty station only logs and returns, without asking the station to scavenge.
        if (sessionCount <= 0) {
            if (logger.isLoggable(JeusMessage_Session_Default.LocalSessionIsEmpty_2002_LEVEL)) {
                logger.log(JeusMessage_Session_Default.LocalSessionIsEmpty_2002_LEVEL, JeusMessage_Session_Default.LocalSessionIsEmpty_2002, getInfo());
            }
            return;
        }

        // Passes no idle limit, unlike removeTimeExceededSession, which passes a limit in seconds.
        List<WebSession> invalidateSessionList = localStation.scavenge(null);

        int invalidateCount = invalidateSessionList.size();
        // Example: 10 sessions with 3 expired gives validCount 7.
        int validCount = sessionCount - invalidateCount;
        if (invalidateCount > 0) {
            for (WebSession invalidateSession : invalidateSessionList) {
                destroy(invalidateSession);
            }

            if (logger.isLoggable(JeusMessage_Session_Default.SessionScavengeResult_2001_LEVEL)) {

                logger.log(JeusMessage_Session_Default.SessionScavengeResult_2001_LEVEL, JeusMessage_Session_Default.SessionScavengeResult_2001,
                        new String[]{getInfo(), String.valueOf(sessionCount), String.valueOf(validCount), String.valueOf(invalidateCount)});
            }

        } else {
            // When nothing expired the result is logged at FINE without a level check.
            logger.log(Level.FINE, JeusMessage_Session_Default.SessionScavengeResult_2001,
                    new String[]{getInfo(), String.valueOf(sessionCount), String.valueOf(validCount), String.valueOf(invalidateCount)});
        }
    }

    /**
     * Requests recovery of the sessions of an application. Does nothing by default.
     *
     * @param applicationName name of the application
     * @param destHost        target server of the recovery request
     */
    protected void doRequestRecovery(String applicationName, String destHost) {

    }


    /**
     * Compare last access time and return the more recently accessed session.
     *
     * @param session1 first compare target
     * @param session2 second compare target
     * @return last access session
     */
    protected WebSession selectLastSession(WebSession session1, WebSession session2) {
        // A null argument yields the other one, so two nulls give null.
        if (session2 == null)
            return session1;

        if (session1 == null) {
            return session2;
        }
        // Ties go to session1: with both last accessed at 1000, session1 is returned.
        return (session1.getLastAccessedTime() >= session2.getLastAccessedTime()) ? session1 : session2;
    }

    /**
     * The session is taken out under its old internal id and put back under the new one, so the
     * station never holds it under a stale key; the returned value is the external id from getId.
     */
    public String changeSessionId(WebSession requestedSession) {
        String internalSessionId = requestedSession.getInternalId();

        WebSession session = removeSession(internalSessionId);    // remove previous session
        // A missing entry means the session was already removed, for example by destroy, so the id
        // cannot change.
        if (session == null) {
            throw new IllegalStateException("The session was invalidated.");
        }

        String newSessionId = generateSessionId();
        session.changeSessionId(newSessionId);

        // The internal id is read again after changeSessionId, so the key matches the new id.
        storeSession(session.getInternalId(), session);
        return session.getId();
    }

    /**
     * reroute the old external session key and sticky router into new one.
     *
     * @param oldSessionKey requested session key
     * @return the rerouted session key, or null if no rerouting is needed
     */
    public String rerouteCookie(String oldSessionKey) {
        // A null return from the router means the key needs no rerouting and the caller keeps the
        // old key.
        StickyRouter router = sessionConfig.getStickyRouter();

        String newSessionKey = router.rerouteCookie(oldSessionKey);
        if (newSessionKey == null)
            return null;

        if (logger.isLoggable(JeusMessage_Session_Default.SessionReroutingCookie_7100_LEVEL)) {

            // The router part is whatever follows the first dot. Example: "abc.xyz" gives dotLoc 3
            // and decodes "xyz"; "abc" (no dot), ".xyz" (dot first) and "abc." (nothing after the
            // dot) all log "NULL".
            int dotLoc = oldSessionKey.indexOf('.');

            String oldRouter;
            if (dotLoc <= 0) {
                oldRouter = "NULL";
            } else {
                oldRouter = oldSessionKey.substring(dotLoc + 1);
                if (!oldRouter.isEmpty()) {
                    oldRouter = router.decodeSticky(oldRouter);
                } else {
                    oldRouter = "NULL";
                }
            }

            // The first element of the routing info is logged as the new router; this runs only
            // when the log level is enabled.
            String newRouter = router.getRoutingInfo()[0];
            logger.log(JeusMessage_Session_Default.SessionReroutingCookie_7100_LEVEL, JeusMessage_Session_Default.SessionReroutingCookie_7100,
                    new Object[]{oldSessionKey, newSessionKey, oldRouter, newRouter});
        }

        return newSessionKey;
    }

    /**
     * Return the local session.
     *
     * @param internalSessionKey session key
     * @return session
     */
    protected JeusWebSession getLocalSession(String internalSessionKey) {
        // Cast to the concrete type; a station entry of another WebSession type throws
        // ClassCastException.
        return (JeusWebSession) (localStation.getSession(internalSessionKey));
    }


    /**
     * Removal and storage both go by internal key, the id with the sticky routing part stripped.
     */
    protected WebSession removeSession(String internalSessionKey) {
        return localStation.removeSession(internalSessionKey);
    }

    protected WebSession storeSession(String internalSessionKey, WebSession sessionInfo) {
        // Returns whatever putSession returns for the key.
        return localStation.putSession(internalSessionKey, sessionInfo);
    }


    /**
     * Checks presence only: no validation and no access mark, so an expired session still present
     * counts as existing.
     */
    public final boolean isSessionExist(String externalSessionKey) {
        if (externalSessionKey == null) {
            return false;
        }

        WebSession session = doGetSession(externalSessionKey);

        return session != null;
    }

    /**
     * Destroys the session found without validating it first; returns false for a null key or no
     * session, true once destroy has run.
     */
    public final boolean invalidateSession(String externalSessionKey) {
        if (externalSessionKey == null) {
            return false;
        }

        WebSession session = doGetSession(externalSessionKey);
        if (session == null)
            return false;

        destroy(session);

        return true;
    }

    /**
     * Returns the count of all sessions of the application.
     */
    public int getAllSessionCount() {
        // Counts every session in the station, expired ones included until scavenged.
        return localStation.getTotalSessionCount();
    }

    public int getActiveSessionCount() {
        return localStation.getActiveSessionCount();
    }

    /**
     * No passivation at this level, so the count is always 0.
     */
    public int getPassivatedSessionCount() {
        return 0;
    }

    public List<String> getLocalSessionKeys() {
        return localStation.getSessionKeys();
    }


    /**
     * The defaults from here to getPassivatedBackupSessionCount report no backup, file or
     * connection support, and the setters ignore their arguments.
     */
    public String getBackupServerName() {
        return null;
    }

    public void setPassivationTimeout(long passivationTimeout) {

    }

    public long getPassivationTimeout() {
        return -1;
    }

    public void setReadTimeout(long readTimeout) {

    }

    public void setConnectTimeout(long connectTimeout) {

    }

    public long getReadTimeout() {
        return 0;
    }

    public long getConnectTimeout() {
        return 0;
    }

    public boolean useFile() {
        return false;
    }

    public long getBackupSessionCount() {

        return 0;
    }

    public long getBackupFileDbSize() {
        return 0;
    }

    public long getConnectionCount() {
        return 0;
    }

    public long getLocalFileDbSize() {
        return 0;
    }

    public long getPassivatedBackupSessionCount() {
        return 0;
    }

    /**
     * Destroys sessions idle longer than the given minutes and returns how many; an empty station
     * returns 0 without scavenging.
     */
    public int removeTimeExceededSession(int maxIdleTimeByMin) {
        int sessionCount = localStation.getTotalSessionCount();
        if (sessionCount <= 0)
            return 0;

        // Minutes become seconds: 30 gives 1800. This is int arithmetic, so values above 35791394
        // minutes wrap around.
        Integer maxIdleTimeBySec = maxIdleTimeByMin * 60;

        List<WebSession> invalidateSessionList = localStation.scavenge(maxIdleTimeBySec);

        int invalidateCount = invalidateSessionList.size();

        if (invalidateCount > 0) {
            for (WebSession invalidateSession : invalidateSessionList) {
                destroy(invalidateSession);
            }

            int validCount = sessionCount - invalidateCount;

            if (logger.isLoggable(JeusMessage_Session_Default.SessionRemovalByCommand_2521_LEVEL)) {
                // Logged only when at least one session was removed.
                logger.log(JeusMessage_Session_Default.SessionRemovalByCommand_2521_LEVEL, JeusMessage_Session_Default.SessionRemovalByCommand_2521,
                        new String[]{getInfo(), String.valueOf(maxIdleTimeByMin), String.valueOf(sessionCount), String.valueOf(validCount), String.valueOf(invalidateCount)});
            }
        }
        return invalidateCount;
    }


    public List<HttpSession> getMonitorableSessions(int maximumCount) {

        // The station may return more than maximumCount sessions, so the list is sorted and then
        // cut.
        List<HttpSession> requestedSessions = localStation.getMonitorableSessions(maximumCount);

        // Sorts the returned list in place, in the order SessionLastAccessTimeComparator defines.
        Collections.sort(requestedSessions, SessionLastAccessTimeComparator.getInstance());

        List<HttpSession> returnMonitorableSessions;
        if (requestedSessions.size() > maximumCount) {
            // Copies the first maximumCount entries into a new list so the result does not share
            // storage with the longer list. Example: 12 sessions and maximumCount 10 give the
            // first 10 after sorting.
            returnMonitorableSessions = new ArrayList<HttpSession>(requestedSessions.subList(0, maximumCount));
        } else {
            returnMonitorableSessions = requestedSessions;
        }
        return returnMonitorableSessions;
    }


    public ServletContextConfig getSessionConfig() {
        return sessionConfig;
    }

    public void setSessionConfig(ServletContextConfig sessionConfig) {
        // A null config is ignored and the current one is kept; a new one gets this manager
        // registered on it.
        if (sessionConfig != null) {
            this.sessionConfig = sessionConfig;
            this.sessionConfig.setWebSessionManager(this);
        }
    }


    public void setMaxInactiveInterval(int sec) {
        // The session timeout is stored in managerConfig, so it applies to the whole manager, not
        // one session.
        managerConfig.setSessionTimeout(sec);
    }

    public int getMaxInactiveInterval() {
        return managerConfig.getSessionTimeout();
    }


    /**
     * @param externalSessionKey external session key.
     * @param access             if true, mark the valid session as accessed
     * @return the valid session, or null
     */

    public final WebSession getSession(String externalSessionKey, boolean access) {
        // Null and empty keys return null without a subclass lookup or logging.
        if (externalSessionKey == null || externalSessionKey.isEmpty()) {
            return null;
        }

        if (logger.isLoggable(JeusMessage_Session_Default.SessionFindStart_0110_LEVEL)) {
            logger.log(JeusMessage_Session_Default.SessionFindStart_0110_LEVEL, JeusMessage_Session_Default.SessionFindStart_0110, getInfo(), externalSessionKey);
        }

        WebSession session = doGetSession(externalSessionKey);
        if (session == null) {
            return null;
        }

        // validate destroys the session when it has expired, so the invalid-session log below
        // follows a destroy.
        if (validate(session)) {
            // Only valid sessions are marked as accessed.
            if (access) {
                session.access();
            }
            return session;
        }

        if (logger.isLoggable(JeusMessage_Session_Default.SessionFindNotValid_0111_LEVEL)) {
            logger.log(JeusMessage_Session_Default.SessionFindNotValid_0111_LEVEL, JeusMessage_Session_Default.SessionFindNotValid_0111, getInfo(), externalSessionKey);
        }

        return null;
    }

    public final WebSession getSession(String externalSessionKey) {
        // Looks up without marking access, so the last-accessed time is left as is.
        return getSession(externalSessionKey, false);
    }

    /**
     * validate session
     *
     * @param session The session to be checked validity
     * @return true if the session valid
     */
    protected final boolean validate(WebSession session) {
        if (session == null) {
            return false;
        }

        // Each session is judged against its own max inactive interval, not the manager-wide
        // timeout.
        return validate(session, session.getMaxInactiveInterval());
    }


    private boolean validate(WebSession session, int maxIdleTime) {
        if (session == null) {
            return false;
        }

        // An expired session is destroyed right away, firing destruction listeners during the
        // lookup that found it.
        if (!(session.validate(maxIdleTime))) {
            destroy(session);
            return false;
        }

        return true;
    }

    public final WebSession createSession() {
        return createSession(null);
    }

    /**
     * Create a session whose generated id has the given key inserted at the given position.
     */
    public final WebSession createIndexedSession(int page, String salt) {
        // Example: a generated id "ABCDEF" with page 2 and salt "xy" becomes "ABxyEF". A page
        // below 0 or past the id length makes insert throw StringIndexOutOfBoundsException.
        String externalSessionKey = generateSessionId();

        StringBuilder buffer = new StringBuilder(externalSessionKey);
        buffer.insert(page, salt);
        externalSessionKey = buffer.toString();

        return createSession(externalSessionKey);
    }

    /**
     * Create a session and call the creation listeners.
     *
     * @return the new session
     */
    public final WebSession createSession(String userSessionID) {
        // A null id gets a fresh generated one; a supplied id is used as given.
        if (userSessionID == null) {
            userSessionID = generateSessionId();
        }


        // The sticky router strips the routing part from the external id, so the subclass creates
        // the session under the internal key.
        String internalSessionKey = getSessionConfig().getStickyRouter().strip(userSessionID);

        WebSession newSession = doCreateSession(this.sessionConfig, internalSessionKey);

        // Creation listeners run before the update flag and the access mark are set.
        notifySessionCreatedEvent(newSession);

        if (logger.isLoggable(JeusMessage_Session_Default.SessionCreationListenerCall_2500_LEVEL)) {
            logger.log(JeusMessage_Session_Default.SessionCreationListenerCall_2500_LEVEL, JeusMessage_Session_Default.SessionCreationListenerCall_2500,
                    new String[]{getInfo(), newSession.getId()});
        }

        // Flags the new session for update and marks it accessed, as getSession does when access
        // is true.
        newSession.setNeedUpdate(true);
        newSession.access();

        return newSession;
    }

    protected abstract WebSession doCreateSession(ServletContextConfig sessionConfig, String internalSessionId);


    /**
     * Destroy the session and call the destruction listeners.
     */
    @Override
    public final void destroy(WebSession session) {
        // Order is subclass removal, log, then destruction listeners. If doDestroySession or
        // logging throws, the listeners are skipped and the exception is logged, not rethrown.
        // Listener failures are caught inside notifySessionDestroyedEvent and never reach this
        // catch.
        try {
            doDestroySession(session);

            if (logger.isLoggable(JeusMessage_Session_Default.SessionDestructionListenerCall_2501_LEVEL)) {
                logger.log(JeusMessage_Session_Default.SessionDestructionListenerCall_2501_LEVEL, JeusMessage_Session_Default.SessionDestructionListenerCall_2501,
                        new String[]{getInfo(), session.getId()});
            }
            notifySessionDestroyedEvent(session);

            return;
        } catch (Exception e) {
            if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionDestroying_8100_LEVEL)) {
                logger.log(JeusMessage_Session_Default.ExceptionDuringSessionDestroying_8100_LEVEL, JeusMessage_Session_Default.ExceptionDuringSessionDestroying_8100, getInfo(), e);
            }
        } finally {
            // Runs on every path, including the early return, so the session object is always
            // marked destroyed even when removal failed.
            session.destroy();
        }

    }

    protected abstract void doDestroySession(WebSession session);


    /**
     * Destroy Session.
     */
    protected final void destroyInternal(WebSession session) {
        // Same as destroy but without doDestroySession: only the log, the destruction listeners
        // and session.destroy run, so the subclass store is not touched here.
        try {
            if (logger.isLoggable(JeusMessage_Session_Default.SessionRemovalBySessionServer_2520_LEVEL)) {
                logger.log(JeusMessage_Session_Default.SessionRemovalBySessionServer_2520_LEVEL, JeusMessage_Session_Default.SessionRemovalBySessionServer_2520,
                        new String[]{getInfo(), session.getId()});
            }

            notifySessionDestroyedEvent(session);

            return;
        } catch (Exception e) {
            if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionDestroying_8100_LEVEL)) {
                logger.log(JeusMessage_Session_Default.ExceptionDuringSessionDestroying_8100_LEVEL, JeusMessage_Session_Default.ExceptionDuringSessionDestroying_8100, getInfo(), e);
            }
        } finally {
            session.destroy();
        }

    }


    public void scavenge(long time) {
        // A repeat call with the same time does nothing, so one scavenge tick handled twice runs
        // once.
        if (this.scavengeTimeStamp == time)
            return;

        // Any Throwable from doScavenge is swallowed, so a failing scavenge never reaches the
        // caller.
        try {
            if (logger.isLoggable(JeusMessage_Session_Default.StartSessionScavenge_2000_LEVEL)) {
                logger.log(JeusMessage_Session_Default.StartSessionScavenge_2000_LEVEL, JeusMessage_Session_Default.StartSessionScavenge_2000, getInfo());
            }

            doScavenge();
        } catch (Throwable ignored) {
        } finally {
            // The stamp is recorded even after a failure, so a retry with the same time is
            // skipped.
            this.scavengeTimeStamp = time;
        }
    }

    private void notifySessionCreatedEvent(WebSession session) {
        // Listeners come from the session's own context config, not from this manager's
        // sessionConfig field.
        List<HttpSessionListener> listeners = session.getServletContextConfig().getHttpSessionListeners();
        // A null or empty listener list builds no event and calls nothing.
        if (listeners != null && listeners.size() > 0) {
            HttpSessionEvent event = new HttpSessionEvent(session.getHttpWrapper());

            // Called in registration order; a listener that throws is logged and the rest are
            // still called.
            for (HttpSessionListener listener : listeners) {
                try {
                    listener.sessionCreated(event);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionListener_2510_LEVEL)) {
                        logger.log(JeusMessage_Session_Default.ExceptionDuringSessionListener_2510_LEVEL, JeusMessage_Session_Default.ExceptionDuringSessionListener_2510,
                                new String[]{getInfo(), session.getId()}, t);
                    }
                }
            }
        }
    }

    private void notifySessionDestroyedEvent(WebSession session) {
        List<HttpSessionListener> listeners = session.getServletContextConfig().getHttpSessionListeners();
        if (listeners != null && listeners.size() > 0) {
            HttpSessionEvent event = new HttpSessionEvent(session.getHttpWrapper());

            // descending order call
            for (int i = listeners.size() - 1; i >= 0; i--) {
                // Listener failures are logged per listener, so one failure does not stop the
                // others.
                HttpSessionListener listener = listeners.get(i);
                try {
                    listener.sessionDestroyed(event);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionListener_2510_LEVEL)) {
                        logger.log(JeusMessage_Session_Default.ExceptionDuringSessionListener_2510_LEVEL, JeusMessage_Session_Default.ExceptionDuringSessionListener_2510,
                                new String[]{getInfo(), session.getId()}, t);
                    }
                }
            }
        }
    }

    protected String getInfo() {
        // toString output tags every log message from this manager.
        return this.toString();
    }

    public void updateSession(WebSession session, boolean sync) throws Exception {
        // Exceptions from the subclass propagate to the caller unchanged.
        doUpdateSession(session, sync);
    }


    protected abstract WebSession doGetSession(String externalSessionKey);

    protected abstract void doUpdateSession(WebSession session, boolean sync) throws Exception;

    public void requestRecovery(String applicationName, String targetServer) {
        // Does nothing unless a subclass overrides doRequestRecovery.
        doRequestRecovery(applicationName, targetServer);
    }

    public void requestFailBack(String appName, String sharedHost) {
        // Does nothing unless a subclass overrides doRequestFailBack.
        doRequestFailBack(appName, sharedHost);
    }


    protected void doRequestFailBack(String appName, String sharedAddress) {
    }

    public void setName(String name) {
        managerName = name;
    }

    @Override
    public String getName() {
        return managerName;
    }

    public void setSharedSessionManager(boolean shared) {
        this.shared = shared;
    }

    protected boolean isSharedSessionManager() {
        return shared;
    }


    public boolean requestLogout(String userId, String sessionId) {
        // Throws on every call; the duplicate-login service is not offered at this level.
        throw new RuntimeException("This session manager doest not support Prevent Duplicate Login Service");
    }

    public boolean requestLogin(String attributeName, String userId) {
        // Throws on every call, like requestLogout.
        throw new RuntimeException("This session manager doest not support Prevent Duplicate Login Service");
    }

}
