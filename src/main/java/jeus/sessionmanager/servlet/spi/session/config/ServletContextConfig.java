/*
 * Holds what a context's sessions need from the container: the sticky router, the session,
 * attribute and id listeners, the servlet context, and a link to the manager using this config.
 */
package jeus.sessionmanager.servlet.spi.session.config;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.stickyrouter.StickyRouter;

/**
 * The session settings of one servlet context.
 */
public interface ServletContextConfig {

    StickyRouter getStickyRouter();

    List<HttpSessionListener> getHttpSessionListeners();

    List<HttpSessionAttributeListener> getHttpSessionAttributeListeners();

    List<HttpSessionIdListener> getHttpSessionIdListenerListeners();

    ServletContext getServletContext();

    WebSessionManager getWebSessionManager();

    /**
     * A setter is needed because the config exists before the manager that is created from it.
     */
    void setWebSessionManager(WebSessionManager webSessionManager);
}
