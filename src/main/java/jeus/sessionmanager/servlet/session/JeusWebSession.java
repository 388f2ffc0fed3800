/*
 * Implements the servlet HttpSession contract over a per-session attribute map, and adds what a
 * session store needs: access counting, timeouts, listener dispatch and a binary header for
 * persistence. Public HttpSession calls first check the expired flag. They then go through the
 * protected doGet/doSet/doRemove hooks and fire binding listeners before attribute listeners. A
 * request brackets its use with access() and endAccess(); these move thisAccessedTime into
 * lastAccessedTime and keep a concurrent count that validate() treats as proof the session is
 * alive. Invalidation goes through the WebSessionManager, and destroy() strips the attributes,
 * marks the session expired and drops its configuration. Subclasses write the session body, with
 * writeSessionHeader and readSessionHeader handling the id and time fields.
 */
package jeus.sessionmanager.servlet.session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;

import jeus.sessionmanager.message.JeusMessage_Session_Default;
import jeus.sessionmanager.servlet.JeusSessionManagerConstants;
import jeus.sessionmanager.servlet.session.config.ServletContextConfigImpl;
import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.session.JeusSessionManagerListener;
import jeus.sessionmanager.servlet.spi.session.SessionSerializationListener;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.util.ByteArray;
import jeus.util.JeusProperties;
import jeus.util.SafeCastingUtil;
import jeus.util.collections.LazyAllocHashtable;
import jeus.util.logging.JeusLogger;
import jeus.util.stream.SessionByteArrayOutputStream;

/**
 * Holds both the live attribute map and a serialized copy of it. The attributes map is also the
 * monitor for persistence and destroy, while accessLock guards only accessCount and dataVersion.
 */
public abstract class JeusWebSession implements WebSession {
    /**
     * Transient buffer of serialized attribute values, filled by prepareReloadPersist and turned
     * back into live attributes by performReloadPersist.
     */
    protected final transient SerializedAttributes serAttributes;

    /**
     * Session-instance bound data.
     */
    protected final Map<String, Object> attributes;

    /**
     * Logger for the session manager.
     */
    protected static final JeusLogger logger = JeusSessionManagerConstants.SESSION_LOGGER;

    /**
     * Session Manager(Session Store) configuration information.
     */
    protected ServletContextConfig servletContextConfig;

    /**
     * The implementation specific part of session id
     */
    protected String internalId;

    /** Time this session was created */
    private long creationTime;

    /** Time this session was last accessed */
    private long lastAccessedTime;

    /** Time this session was accessed in current request */
    private long thisAccessedTime;

    /** The session's maximum inactive interval time by seconds */
    private int maxInactiveInterval;

    /** Is true if session was created during the current request */
    private volatile boolean isNew;

    /**
     * Set when the sessionId is changed, so that the session locals
     * need to be flushed.
     */
    private volatile boolean needUpdate;

    /**
     * Set by destroy(). Afterwards the HttpSession methods that check it throw
     * IllegalStateException, and validate() returns false.
     */
    private volatile boolean expired;

    /**
     * True only while invalidate() is inside manager.destroy(this), so a nested invalidate() made
     * during that teardown returns at once instead of calling the manager again.
     */
    private volatile boolean expiring;

    /**
     * Used in the multi threaded environment.
     */
    protected final Object accessLock;

    /** Concurrent access count that represents how many threads call "access/endAccess. */
    private int accessCount;

    /** Incremented on every access of the session. */
    private int dataVersion;

    /**
     * Created lazily by getMonitorableSession and refreshed from this session on each later call.
     */
    private MonitorableSession monitorableSession;

    /**
     * Starts with an empty attribute map and an empty serialized store. The configuration can be
     * replaced through setServletContextConfig and is cleared to null by destroy().
     */
    protected JeusWebSession(ServletContextConfig servletContextConfig) {
        this.servletContextConfig = servletContextConfig;


        // A private lock object, separate from the attributes monitor, so access counting never
        // waits on attribute persistence or destroy.
        accessLock = new Object();

        serAttributes = new SerializedAttributes();
        // Backing map behind doGetAttribute, doSetAttribute and doRemoveAttribute, and the monitor
        // used by prepareReloadPersist, performReloadPersist and destroy.
        attributes = new LazyAllocHashtable();


    }

    @Override
    public HttpSession getHttpWrapper() {
        // The session is its own HttpSession view, so callers get this same object back.
        return this;
    }

    /**
     * Replaces only the internal id. getId() derives the external id from it on each call, so
     * there is no cached external id to update.
     */
    public final void setSessionId(String sessionId) {
        this.internalId = sessionId;
    }

    @Override
    public HttpSession getMonitorableSession() {
        // The first call builds the monitor view. Later calls reuse the same instance and refresh
        // it with update(this), so a caller may get back an object it already holds.
        if (monitorableSession == null) {
            monitorableSession = new MonitorableSession(this);
        } else {
            monitorableSession.update(this);
        }

        return monitorableSession;
    }

    /**
     * Sets all four timing fields at once without any expiry check. A zero secondsInterval stored
     * here does not fire the listener that setMaxInactiveInterval calls.
     */
    public void initializeTimes(long creationTime, long lastAccessedTime, long thisAccessedTime, int secondsInterval) {
        this.creationTime = creationTime;
        this.lastAccessedTime = lastAccessedTime;
        this.thisAccessedTime = thisAccessedTime;
        this.maxInactiveInterval = secondsInterval;
    }

    /**
     * setting the new status.
     */
    public void setNewStatus(boolean isNew) {
        // Writes the volatile field only when the value differs, so repeated calls with the same
        // status do no write.
        if (this.isNew != isNew) {
            this.isNew = isNew;
        }
    }

    /**
     * Marks whether the session locals need to be flushed.
     * It is called by changeSessionId().
     */
    @Override
    public void setNeedUpdate(boolean needUpdate) {
        // Same compare-before-write pattern as setNewStatus; changeSessionId sets it to true.
        if (this.needUpdate != needUpdate) {
            this.needUpdate = needUpdate;
        }
    }

    @Override
    public ServletContextConfig getServletContextConfig() {
        return servletContextConfig;
    }

    public void setServletContextConfig(ServletContextConfig contextSessionConfig) {
        this.servletContextConfig = contextSessionConfig;
    }

    /**
     * Storage hooks that subclasses can override to change where attributes live. The public
     * methods keep the expiry checks and listener calls around them.
     */
    protected Object doGetAttribute(String name) {
        return attributes.get(name);
    }

    protected Object doSetAttribute(String name, Object value) {
        return attributes.put(name, value);
    }

    protected Object doRemoveAttribute(String name) {
        return attributes.remove(name);
    }

    /**
     * should be called before write the session to the session store.
     */
    @Override
    public void prepareReloadPersist() {
        // Serializes every attribute into serAttributes while holding the map monitor. Names the
        // serializer reports as not serialized are removed through removeAttribute, so their
        // unbound and removed listeners fire before the session is written; the monitor is
        // reentrant, so that nested call does not block.
        synchronized (attributes) {
            List<String> notSerializedNames = serAttributes.serializeNStoreAttributes(attributes);
            for (String attributeName : notSerializedNames) {
                removeAttribute(attributeName);
            }
        }
    }

    @Override
    public void performReloadPersist() {
        synchronized (attributes) {
            // Skips the restore when nothing is stored, for example when prepareReloadPersist has
            // not run.
            if (!serAttributes.isEmpty()) {
                serAttributes.deSerialize2Attributes(attributes);
            }
        }
    }

    /**
     * Returns the external ID of this session.
     */
    @Override
    public final String getId() {
        // Returns the router-augmented id, not internalId; see getExternalId.
        return getExternalId();
    }

    public final void setMaxInactiveInterval(int secondsInterval) {
        // The expired check comes first, so a destroyed session, whose configuration is null,
        // never reaches notifySetMaxInactiveIntervalZero.
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        this.maxInactiveInterval = secondsInterval;

        // A zero interval is passed on to the manager listener. validate() itself treats zero,
        // like any value at or below zero, as never timing out.
        if (secondsInterval == 0) {
            notifySetMaxInactiveIntervalZero();
        }
    }

    @Override
    public int getMaxInactiveInterval() {
        return maxInactiveInterval;
    }

    public final void setAttribute(String name, Object value) {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        if (name == null) {
            throw new IllegalArgumentException("The session attribute name is null.");
        }

        // A null value means removal, so setAttribute(name, null) fires unbound and removed events
        // for the old value, not added or replaced ones.
        if (value == null) {
            removeAttribute(name);
            return;
        }

        // The map is updated first, then binding listeners run, then attribute listeners, so a
        // listener that reads the session already sees the new value. previousValue is null when
        // the name was unbound, which selects attributeAdded over attributeReplaced.
        Object previousValue = doSetAttribute(name, value);
        notifyBindingListeners(name, previousValue, value);
        notifyAttributeListeners(name, previousValue, value);
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.<br>
     *
     * @return attribute values by name
     * @throws IllegalStateException when the session is already invalidated.
     */
    public final Object getAttribute(String name) {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        if (name == null) {
            throw new IllegalArgumentException("The session attribute name is null.");
        }

        // Reads through the overridable hook, so a subclass storage override also serves
        // getAttribute.
        return doGetAttribute(name);
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     *
     * @throws IllegalStateException when the session is already invalidated.
     */
    public final void removeAttribute(String name) {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        // A null name is silently ignored here, while getAttribute and setAttribute throw
        // IllegalArgumentException for it.
        if (name == null) {
            return;
        }

        // Removing a name that is not bound yields null, and both notifiers then do nothing: null
        // is never an instance of a listener, and notifyAttributeListeners skips null.
        Object value = doRemoveAttribute(name);

        notifyBindingListeners(name, value);
        notifyAttributeListeners(name, value);
    }

    @Override
    public void changeSessionId(String newSessionId) {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        if (newSessionId == null) {
            return;
        }

        // Captures the old external id before the internal id changes, because getId() recomputes
        // it from internalId. Id listeners receive this old form.
        String previousId = getId();
        // setting internal variable
        setSessionId(newSessionId);
        // setting need update variable
        setNeedUpdate(true);
        // change SessionIdChangeListener
        notifySessionIdListeners(previousId);
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     *
     * @throws IllegalStateException when the session is already invalidated.
     */
    public final void invalidate() {
        // Order of checks: an already expired session throws, a teardown in progress returns
        // quietly, and a session without a configuration or manager returns unchanged.
        if (isExpired()) { // re-calling this method
            throw new IllegalStateException("The session has already been invalidated.");
        }

        if (expiring) { // from destroy
            return;
        }

        ServletContextConfig config = getServletContextConfig();
        if (config == null) { // from destroy
            return;
        }
        WebSessionManager manager = config.getWebSessionManager();
        if (manager == null) {
            return;
        }
        // The expiring flag is held only around manager.destroy(this). If anything in that call
        // re-enters invalidate(), the check above makes it return instead of calling the manager
        // again.
        expiring = true;

        // Logs a stack trace at the configured level so the code path that invalidated this
        // session can be found.
        findInvalidationCallerApp();

        manager.destroy(this);
        expiring = false;

    }

    /**
     * Current serviced request is associated servlet context.
     *
     * @return associated servlet context of current serviced request.
     */
    public ServletContext getServletContext() {
        // After destroy() the configuration is null, so this returns null rather than throwing.
        if (servletContextConfig == null) {
            return null;
        }
        return servletContextConfig.getServletContext();
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     *
     * @throws IllegalStateException when the session is already invalidated.
     */
    @Override
    public Enumeration<String> getAttributeNames() {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        // Returns a snapshot copy of the keys, so the caller can remove attributes while
        // iterating; destroy() depends on this.
        return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     *
     * @throws IllegalStateException when the session is already invalidated.
     */
    public boolean isNew() {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        return isNew;
    }

    /**
     * Logs a stack trace to find the caller of invalidate().
     */
    private void findInvalidationCallerApp() {
        // The Exception is created only for its stack trace, and only when the level is enabled;
        // it is logged, never thrown.
        if (logger.isLoggable(JeusMessage_Session_Default.SessionInvalidateMethodCall_7000_LEVEL)) {
            logger.log(
                JeusMessage_Session_Default.SessionInvalidateMethodCall_7000_LEVEL,
                JeusMessage_Session_Default.SessionInvalidateMethodCall_7000, new String[]{
                    getId()}, new Exception("Finding the caller ofinvalidate()"));
        }
    }

    /** {@inheritDoc} */
    public boolean validate() {
        // Uses the session's own interval; validate(int) lets a caller test against a different
        // timeout.
        return validate(maxInactiveInterval);
    }

    /** {@inheritDoc} */
    @Override
    public boolean validate(int intervalSec) {
        if (isExpired()) {
            return false;
        }

        // A session in use by any request counts as valid regardless of idle time, so a long
        // request does not see its session time out under it.
        if (getConcurrentAccessCount() > 0) {
            return true;
        }

        // Example: lastAccessedTime t, now t + 1,800,500 ms, intervalSec 1800. The integer
        // division gives 1800 seconds, dropping the 500 ms, and 1800 >= 1800 makes the session
        // invalid. An interval of zero or less skips this check entirely.
        if (intervalSec > 0) {
            // getLastAccessedTime holds the end of the previous request, not the current one,
            // because endAccess copies thisAccessedTime over only when a request finishes.
            long intervalInSec = (System.currentTimeMillis() - getLastAccessedTime()) / 1000;

            int thisInterval = SafeCastingUtil.casting2Int(intervalInSec);

            if (thisInterval >= intervalSec) {
                return false;
            }
        }

        return true;
    }

    /**
     * Read under accessLock so the value is consistent with access() and endAccess().
     */
    public int getConcurrentAccessCount() {
        synchronized (accessLock) {
            return accessCount;
        }
    }

    public int getConcurrentDataVersion() {
        synchronized (accessLock) {
            return dataVersion;
        }
    }

    @Override
    public void access() {
        // Written outside the lock; it becomes the reported lastAccessedTime only when endAccess()
        // runs. Each access() must be matched by one endAccess(), or accessCount stays above zero
        // and validate() keeps the session alive.
        thisAccessedTime = System.currentTimeMillis();

        synchronized (accessLock) {
            accessCount++;
            dataVersion++;

            // Wraps the counter before it can overflow. From Integer.MAX_VALUE - 1, an access
            // increments to Integer.MAX_VALUE and is reset to 0, so after each access the version
            // lies between 0 and MAX_VALUE - 1.
            if (dataVersion == Integer.MAX_VALUE) {
                dataVersion = 0;
            }
        }
    }

    public void endAccess() {
        // Clears the new flag, since the request that saw the session first has finished, and
        // publishes this request's access time as the last accessed time.
        setNewStatus(false);
        lastAccessedTime = thisAccessedTime;

        synchronized (accessLock) {
            accessCount--;
        }
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /** {@inheritDoc} */
    @Override
    public final long getCreationTime() {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        return creationTime;
    }

    /** {@inheritDoc} */
    @Override
    public final long getLastAccessedTime() {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        return lastAccessedTime;
    }

    /**
     * Removes all attributes and marks this session as expired.
     */
    @Override
    public void destroy() {
        // Repeat calls are ignored unless JeusProperties.CTS_ENABLED is set; in that case they
        // throw like the other checked methods.
        if (isExpired()) {
            if (JeusProperties.CTS_ENABLED) {
                throw new IllegalStateException("The session was invalidated.");
            }
            return;
        }

        // Removes attributes one by one through removeAttribute so unbound and removed listeners
        // fire. This must happen before expired is set, because removeAttribute throws on an
        // expired session.
        Enumeration<String> attributeNames = getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            removeAttribute(attributeNames.nextElement());
        }

        synchronized (attributes) {
            // Clears anything left after the loop, such as an attribute a listener added during
            // removal, under the same monitor the persistence methods use.
            attributes.clear();
        }

        if (expired) {
            return;
        }
        // From here on the checked accessors throw. getExternalId falls back to the raw internal
        // id because the configuration is cleared next.
        this.expired = true;

        servletContextConfig = null;
    }

    /**
     * With passivate true, activation listeners are tried first, and serialization listeners run
     * only when no sessionWillPassivate call completed. With passivate false, that fallback
     * applies only if the manager listener asks for activation listeners on serialization;
     * otherwise only serialization listeners are called.
     */
    protected void notifySessionWillPassivatedEvent(boolean passivate) {
        if (passivate) {
            if (!notifySessionWillPassivatedEvent()) {
                notifySessionWillSerializeEvent();
            }
        } else {
            if (useActivationListenerIfSerialize()) {
                if (!notifySessionWillPassivatedEvent()) {
                    notifySessionWillSerializeEvent();
                }
            } else {
                notifySessionWillSerializeEvent();
            }
        }
    }

    /**
     * Restore-side mirror of notifySessionWillPassivatedEvent(boolean), choosing between
     * sessionDidActivate and sessionDidDeserialize by the same rules.
     */
    protected void notifySessionDidActivateEvent(boolean activate) {
        if (activate) {
            if (!notifySessionDidActivateEvent()) {
                notifySessionDidDeSerializedEvent();
            }
        } else {
            if (useActivationListenerIfSerialize()) {
                if (!notifySessionDidActivateEvent()) {
                    notifySessionDidDeSerializedEvent();
                }
            } else {
                notifySessionDidDeSerializedEvent();
            }
        }
    }

    /**
     * Returns true only if at least one sessionWillPassivate call returned normally; if every
     * listener throws, the caller falls back to serialization listeners.
     */
    protected boolean notifySessionWillPassivatedEvent() {
        if (logger.isLoggable(JeusMessage_Session_Default.SessionPassivationListenerCall_2502_LEVEL)) {
            logger.log(
                JeusMessage_Session_Default.SessionPassivationListenerCall_2502_LEVEL,
                JeusMessage_Session_Default.SessionPassivationListenerCall_2502, new String[]{
                    servletContextConfig.getWebSessionManager().getName(), getId()});
        }

        // The event is created on the first listener found, so a session without activation
        // listeners allocates none, and one event instance is shared by every listener in the
        // loop.
        HttpSessionEvent event = null;
        boolean called = false;
        for (String attributeKey : attributes.keySet()) {
            // Values are read through getAttributeInternal, so a subclass storage override is
            // honoured, while the key set comes from the attributes map directly.
            Object attribute = getAttributeInternal(attributeKey);
            if (attribute instanceof HttpSessionActivationListener) {
                // pre-allocate
                if (event == null) {
                    event = new HttpSessionEvent(this);
                }

                // A listener failure is logged and the loop continues, so one failing attribute
                // does not stop the rest.
                try {
                    ((HttpSessionActivationListener) attribute).sessionWillPassivate(event);
                    called = true;
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionActivationListener_2511_LEVEL)) {
                        logger.log(JeusMessage_Session_Default.ExceptionDuringSessionActivationListener_2511_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionActivationListener_2511, new String[]{
                            servletContextConfig.getWebSessionManager().getName(), getId()}, t);
                    }
                }
            }
        }
        return called;
    }

    /**
     * Same scan as notifySessionWillPassivatedEvent, calling sessionDidActivate instead; its
     * return value drives the fallback in notifySessionDidActivateEvent(boolean).
     */
    private boolean notifySessionDidActivateEvent() {
        if (logger.isLoggable(JeusMessage_Session_Default.SessionActivationListenerCall_2503_LEVEL)) {
            logger.log(
                JeusMessage_Session_Default.SessionActivationListenerCall_2503_LEVEL,
                JeusMessage_Session_Default.SessionActivationListenerCall_2503, new String[]{
                    servletContextConfig.getWebSessionManager().getName(), getId()});
        }

        // activate session attributes
        HttpSessionEvent event = null;
        boolean called = false;
        for (String attributeKey : attributes.keySet()) {
            Object attribute = getAttributeInternal(attributeKey);
            if (attribute instanceof HttpSessionActivationListener) {
                // pre-allocate
                if (event == null) {
                    event = new HttpSessionEvent(this);
                }

                try {
                    ((HttpSessionActivationListener) attribute).sessionDidActivate(event);
                    called = true;
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionActivationListener_2511_LEVEL)) {
                        logger.log(JeusMessage_Session_Default.ExceptionDuringSessionActivationListener_2511_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionActivationListener_2511, new String[]{
                            servletContextConfig.getWebSessionManager().getName(), getId()}, t);
                    }
                }
            }
        }
        return called;
    }

    /**
     * Calls sessionWillSerialize on each SessionSerializationListener attribute. It returns
     * nothing because, unlike the activation scans, it has no further fallback.
     */
    private void notifySessionWillSerializeEvent() {
        if (logger.isLoggable(JeusMessage_Session_Default.SessionSerializeListenerCall_2505_LEVEL)) {
            logger.log(
                JeusMessage_Session_Default.SessionSerializeListenerCall_2505_LEVEL,
                JeusMessage_Session_Default.SessionSerializeListenerCall_2505, new String[]{
                    servletContextConfig.getWebSessionManager().getName(), getId()});
        }

        HttpSessionEvent event = null;
        for (String attributeKey : attributes.keySet()) {
            Object attribute = getAttributeInternal(attributeKey);
            if (attribute instanceof SessionSerializationListener) {
                // pre-allocate
                if (event == null) {
                    event = new HttpSessionEvent(this);
                }

                try {
                    ((SessionSerializationListener) attribute).sessionWillSerialize(event);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionSerializeListener_2515_LEVEL)) {
                        logger.log(JeusMessage_Session_Default.ExceptionDuringSessionSerializeListener_2515_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionSerializeListener_2515, new String[]{
                            servletContextConfig.getWebSessionManager().getName(), getId()}, t);
                    }
                }
            }
        }
    }

    /**
     * Restore counterpart of notifySessionWillSerializeEvent, calling sessionDidDeserialize on
     * each serialization listener attribute with one shared event.
     */
    private void notifySessionDidDeSerializedEvent() {
        if (logger.isLoggable(JeusMessage_Session_Default.SessionDeSerializeListenerCall_2506_LEVEL)) {
            logger.log(
                JeusMessage_Session_Default.SessionDeSerializeListenerCall_2506_LEVEL,
                JeusMessage_Session_Default.SessionDeSerializeListenerCall_2506, new String[]{
                    servletContextConfig.getWebSessionManager().getName(), getId()});
        }

        HttpSessionEvent event = null;

        for (String attributeKey : attributes.keySet()) {
            Object attribute = getAttributeInternal(attributeKey);
            if (attribute instanceof SessionSerializationListener) {
                // pre-allocate
                if (event == null) {
                    event = new HttpSessionEvent(this);
                }

                try {
                    ((SessionSerializationListener) attribute).sessionDidDeserialize(event);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionSerializeListener_2515_LEVEL)) {
                        logger.log(JeusMessage_Session_Default.ExceptionDuringSessionSerializeListener_2515_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionSerializeListener_2515, new String[]{
                            servletContextConfig.getWebSessionManager().getName(), getId()}, t);
                    }
                }
            }
        }
    }

    /**
     * Removal form: fires valueUnbound on the removed value if it is a binding listener. A thrown
     * error is logged, not propagated, so the removal still stands.
     */
    private void notifyBindingListeners(String name, Object removedValue) {
        // if current removed object implements HttpSessionBindingListener
        if (removedValue instanceof HttpSessionBindingListener) {
            // fire valueUnbound event.
            try {

                ((HttpSessionBindingListener) removedValue).valueUnbound(new HttpSessionBindingEvent(this, name,
                    removedValue));

            } catch (Throwable t) {
                if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513_LEVEL)) {
                    logger.log(
                        JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513_LEVEL,
                        JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513, new String[]{
                            getId(), name}, t);
                }
            }
        }
    }

    /**
     * Rebinding the very same instance fires neither event, since both checks compare references;
     * setting attribute a to x twice gives x one valueBound only. For a different value, the old
     * value's valueUnbound runs before the new value's valueBound.
     */
    private void notifyBindingListeners(String name, Object previousValue, Object newValue) {
        // if current previous object implements HttpSessionBindingListener
        if (previousValue instanceof HttpSessionBindingListener
            && previousValue != newValue) {
            // fire valueUnbound event.
            try {

                ((HttpSessionBindingListener) previousValue).valueUnbound(new HttpSessionBindingEvent(this, name,
                    previousValue));

            } catch (Throwable t) {
                if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513_LEVEL)) {
                    logger.log(
                        JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513_LEVEL,
                        JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513, new String[]{
                            getId(), name}, t);
                }
            }
        }

        // if current new object implements HttpSessionBindingListener
        if (newValue instanceof HttpSessionBindingListener && previousValue != newValue) {
            // fire valueBound event.
            try {

                ((HttpSessionBindingListener) newValue).valueBound(new HttpSessionBindingEvent(this, name, newValue));

            } catch (Throwable t) {
                if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513_LEVEL)) {
                    logger.log(
                        JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513_LEVEL,
                        JeusMessage_Session_Default.ExceptionDuringSessionBindingListener_2513, new String[]{
                            getId(), name}, t);
                }
            }
        }
    }

    /**
     * Chooses the event by whether a previous value existed: attributeReplaced carries the old
     * value, attributeAdded the new one. Unlike the binding notifier, re-setting the same instance
     * still counts as a replacement.
     */
    private void notifyAttributeListeners(String name, Object previousValue, Object newValue) {
        boolean replaced = previousValue != null;

        if (replaced) {
            HttpSessionBindingEvent httpSessionBindingEvent = new HttpSessionBindingEvent(this, name, previousValue);
            for (HttpSessionAttributeListener listener : servletContextConfig.getHttpSessionAttributeListeners()) {
                try {
                    listener.attributeReplaced(httpSessionBindingEvent);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512_LEVEL)) {
                        logger.log(
                            JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512, new String[]{
                                getId(), name}, t);
                    }
                }
            }
        } else {
            HttpSessionBindingEvent httpSessionBindingEvent = new HttpSessionBindingEvent(this, name, newValue);
            for (HttpSessionAttributeListener listener : servletContextConfig.getHttpSessionAttributeListeners()) {
                try {
                    listener.attributeAdded(httpSessionBindingEvent);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512_LEVEL)) {
                        logger.log(
                            JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512, new String[]{
                                getId(), name}, t);
                    }
                }
            }
        }
    }

    /**
     * Skipped when the previous id is null. Otherwise every registered id listener receives one
     * shared event plus the old id, and each failure is logged on its own.
     */
    private void notifySessionIdListeners(String previousSessionId) {
        // invoke listeners
        if (previousSessionId != null) {
            if (logger.isLoggable(JeusMessage_Session_Default.SessionIdChangeListenerCall_2504_LEVEL)) {
                logger.log(
                    JeusMessage_Session_Default.SessionIdChangeListenerCall_2504_LEVEL,
                    JeusMessage_Session_Default.SessionIdChangeListenerCall_2504, new String[]{
                        servletContextConfig.getWebSessionManager().getName(), previousSessionId, getId()});
            }

            HttpSessionEvent httpSessionEvent = new HttpSessionEvent(this);
            for (HttpSessionIdListener listener : servletContextConfig.getHttpSessionIdListenerListeners()) {
                try {
                    listener.sessionIdChanged(httpSessionEvent, previousSessionId);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionIdListener_2514_LEVEL)) {
                        logger.log(
                            JeusMessage_Session_Default.ExceptionDuringSessionIdListener_2514_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionIdListener_2514, new String[]{
                                previousSessionId}, t);
                    }
                }
            }
        }
    }

    /**
     * Fires attributeRemoved only when something was actually bound, with the removed value in the
     * event.
     */
    private void notifyAttributeListeners(String name, Object removedValue) {
        // if removed object is not null,
        if (removedValue != null) {
            HttpSessionBindingEvent httpSessionBindingEvent = new HttpSessionBindingEvent(this, name, removedValue);

            // to deliver the httpSessionBindingEvent to listener.
            for (HttpSessionAttributeListener listener : servletContextConfig.getHttpSessionAttributeListeners()) {
                try {
                    listener.attributeRemoved(httpSessionBindingEvent);
                } catch (Throwable t) {
                    if (logger.isLoggable(JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512_LEVEL)) {
                        logger.log(
                            JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512_LEVEL,
                            JeusMessage_Session_Default.ExceptionDuringSessionAttributeListener_2512, new String[]{
                                getId(), name}, t);
                    }
                }
            }
        }
    }

    /**
     * Casts the configuration to ServletContextConfigImpl to reach the manager listener. With no
     * listener registered, a zero interval has no immediate effect here.
     */
    private void notifySetMaxInactiveIntervalZero() {
        JeusSessionManagerListener listener = ((ServletContextConfigImpl) servletContextConfig)
            .getJeusSessionManagerListener();

        if (listener != null) {
            listener.onSetMaxInactiveIntervalSetZero(this);
        }
    }

    /**
     * True only when a manager listener exists and opts in; with no listener, plain serialization
     * uses serialization listeners alone.
     */
    private boolean useActivationListenerIfSerialize() {
        JeusSessionManagerListener listener = ((ServletContextConfigImpl) servletContextConfig)
            .getJeusSessionManagerListener();

        return listener != null && listener.useActivationListenerIfSerialize();
    }

    /**
     * Just returns "internal ID".
     */
    @Override
    public String getInternalId() {
        return internalId;
    }

    public String getExternalId() {
        // Before a configuration is set, or after destroy() clears it, the internal id is returned
        // unchanged; otherwise it is passed through the sticky router's augment.
        if (servletContextConfig == null) {
            return internalId;
        }
        return (servletContextConfig.getStickyRouter().augment(internalId));
    }

    /**
     * Always throws, since this session type does not support the duplicate-login service;
     * requestLogin below behaves the same.
     */
    public boolean requestLogout(String userId, String sessionId) {
        throw new RuntimeException("This session manager doest not support Prevent Duplicate Login Service");
    }

    public boolean requestLogin(String attributeName, String userId) {
        throw new RuntimeException("This session manager doest not support Prevent Duplicate Login Service");
    }

    /**
     * Empty session context returned by getSessionContext().
     */
    private static final HttpSessionContext HTTP_SESSION_CONTEXT = new HttpSessionContext() {
        // The enumeration is empty and never yields an element, so the one shared instance is
        // returned to every caller.
        final List<String> emptyList = Collections.emptyList();
        final Enumeration<String> emptyEnumeration = Collections.enumeration(emptyList);

        // No session is ever found through this context.
        public HttpSession getSession(String sessionId) {
            return null;
        }

        public Enumeration<String> getIds() {
            return emptyEnumeration;
        }
    };

    public HttpSessionContext getSessionContext() {
        return HTTP_SESSION_CONTEXT;
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     */
    public Object getValue(String name) {
        // The legacy value methods delegate to the attribute methods, so they share those methods'
        // checks and listener calls.
        return getAttribute(name);
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     *
     * @throws IllegalStateException when the session is already invalidated.
     */
    public void putValue(String name, Object value) {
        setAttribute(name, value);
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     */
    public void removeValue(String name) {
        removeAttribute(name);
    }

    /**
     * Call back method that implements javax.servlet.http.HttpSession
     * interface.
     *
     * @throws IllegalStateException when the session is already invalidated.
     */
    public String[] getValueNames() {
        if (isExpired()) {
            throw new IllegalStateException("The session was invalidated.");
        }

        // Copies names from the attribute-name snapshot into an array; an empty session yields a
        // zero-length array.
        Enumeration<String> attributeNames = getAttributeNames();
        Vector<String> names = new Vector<String>();
        while (attributeNames.hasMoreElements()) {
            names.addElement(attributeNames.nextElement());
        }

        String[] valueNames = new String[names.size()];
        names.copyInto(valueNames);

        return valueNames;
    }

    /**
     * Written data should be read by {@link #readSessionHeader(ByteArray)}
     *
     * @param byteArrayList {@link List} to which the header data is written
     * @return how many bytes are written.
     * @throws Exception when problem occurs during the write operation.
     * @see #readSessionHeader(ByteArray)
     */
    protected int writeSessionHeader(List<ByteArray> byteArrayList) throws Exception {
        // Header layout, in order: int id length, id bytes, long lastAccessedTime, long
        // thisAccessedTime, long creationTime, int maxInactiveInterval. For a 20-character ASCII
        // id that is 4 + 20 + 24 + 4 = 52 bytes, which is the value returned.
        SessionByteArrayOutputStream byteArrayOutputStream = new SessionByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        writeSessionId(dataOutputStream);
        writeSessionTimes(dataOutputStream);

        // The buffer and its byte count are recorded together, and the same count is returned as
        // the header size.
        byteArrayList.add(new ByteArray(byteArrayOutputStream.getByteArray(), 0,
                byteArrayOutputStream.getCount()));

        return byteArrayOutputStream.getCount();
    }

    private void writeSessionId(DataOutputStream dataOutputStream) throws Exception {
        // A length prefix followed by the id bytes; readSessionId reads them back in that order.
        dataOutputStream.writeInt(internalId.length());
        dataOutputStream.write(internalId.getBytes());
    }

    private void writeSessionTimes(DataOutputStream dataOutputStream) throws Exception {
        // The field order here must match readSessionTimes exactly, since the stream carries no
        // field tags.
        dataOutputStream.writeLong(lastAccessedTime);
        dataOutputStream.writeLong(thisAccessedTime);
        dataOutputStream.writeLong(creationTime);
        dataOutputStream.writeInt(maxInactiveInterval);
    }

    private void readSessionId(DataInputStream dataInputStream) throws Exception {
        // The length read here sizes the buffer, and readFully throws EOFException if fewer bytes
        // remain.
        final int sessionIdCount = dataInputStream.readInt();
        byte[] sessionIdBytes = new byte[sessionIdCount];
        dataInputStream.readFully(sessionIdBytes);

        // new String decodes with the platform default charset, as getBytes encodes on the write
        // side.
        setSessionId(new String(sessionIdBytes));
    }

    /**
     * Assigns the fields directly, bypassing initializeTimes and the expiry checks.
     */
    private void readSessionTimes(DataInputStream dataInputStream) throws Exception {
        lastAccessedTime = dataInputStream.readLong();
        thisAccessedTime = dataInputStream.readLong();
        creationTime = dataInputStream.readLong();
        maxInactiveInterval = dataInputStream.readInt();
    }

    /**
     * Reads header from {@code byteArray}. This method must read session id
     * then other properties
     *
     * @param byteArray holding header data
     * @throws Exception when problem occurs during data reading.
     * @see #writeSessionHeader(List)
     */
    protected void readSessionHeader(ByteArray byteArray) throws Exception {
        // Reads from the start of the backing array. The id must come first, because the time
        // fields follow its variable-length bytes.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray.getArray());
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

        readSessionId(dataInputStream);
        readSessionTimes(dataInputStream);

        // Closing a stream over an in-memory array cannot lose data, so an IOException here is
        // ignored.
        try {
            dataInputStream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Used by the listener scans. It goes through doGetAttribute and skips the expiry and
     * null-name checks of getAttribute.
     */
    protected Object getAttributeInternal(String attributeName) {
        return doGetAttribute(attributeName);
    }

    /**
     * Subclasses supply the body writers; writeSessionHeader and the protected notification
     * helpers above are available to them.
     */
    protected abstract int writeSession(List<ByteArray> byteArrayList, boolean passivate, boolean serialize)
            throws Exception;

    protected abstract int writeSessionAttribute(List<ByteArray> byteArrayList, boolean serialize) throws Exception;
}
