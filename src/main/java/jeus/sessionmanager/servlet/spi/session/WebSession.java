package jeus.sessionmanager.servlet.spi.session;

import javax.servlet.http.HttpSession;

import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;

/**
 * A session as the session manager handles it.
 */
public interface WebSession extends HttpSession {

    /**
     * The id without the sticky routing part.
     */
    String getInternalId();

    void changeSessionId(String newSessionId);

    /**
     * @return false when the session is expired or idle for intervalSec seconds or more
     */
    boolean validate(int intervalSec);

    void access();

    void setNeedUpdate(boolean needUpdate);

    ServletContextConfig getServletContextConfig();

    HttpSession getHttpWrapper();

    HttpSession getMonitorableSession();

    /**
     * Called in pairs with performReloadPersist: prepare before the application reloads, perform
     * after it.
     */
    void prepareReloadPersist();

    void performReloadPersist();

    void destroy();
}
