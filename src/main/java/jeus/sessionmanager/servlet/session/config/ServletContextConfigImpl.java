/*
 * Holds one servlet context's session setup: the sticky router, the servlet context, a web session
 * manager that is set later, and the session listeners sorted by type. The public constructor
 * builds empty lists and then hands the given listeners to setListeners. That method tests each
 * listener against four servlet listener interfaces and against JeusSessionManagerListener, so one
 * object that implements several of them lands in several places. The getters return the stored
 * lists and objects directly.
 */
package jeus.sessionmanager.servlet.session.config;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.session.JeusSessionManagerListener;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.sessionmanager.stickyrouter.StickyRouter;

public class ServletContextConfigImpl implements ServletContextConfig
{
    private List<HttpSessionListener>              httpSessionListeners;
    private List<HttpSessionAttributeListener>     httpSessionAttributeListeners;
    private List<HttpSessionActivationListener>    httpSessionActivationListeners;
    private List<HttpSessionIdListener>            httpSessionIdListeners;
    private JeusSessionManagerListener             jeusSessionManagerListener;
    private ServletContext                         servletContext;
    private WebSessionManager                      webSessionManager;
    private StickyRouter                           stickyRouter;

    /**
     * Allocates the four listener lists. It must run before setListeners, because setListeners
     * adds to these lists and would fail on null fields.
     */
    private ServletContextConfigImpl(StickyRouter stickyRouter, ServletContext servletContext)
    {
        this.stickyRouter = stickyRouter;
        this.servletContext = servletContext;
        this.httpSessionListeners = new ArrayList<HttpSessionListener>();
        this.httpSessionAttributeListeners = new ArrayList<HttpSessionAttributeListener>();
        this.httpSessionActivationListeners = new ArrayList<HttpSessionActivationListener>();
        this.httpSessionIdListeners = new ArrayList<HttpSessionIdListener>();
    }

    public ServletContextConfigImpl(StickyRouter stickyRouter, ServletContext servletContext, List<EventListener> listeners)
    {
        this(stickyRouter, servletContext);

        this.setListeners(listeners);
    }

    public StickyRouter getStickyRouter()
    {
        return stickyRouter;
    }

    /**
     * A null or empty argument leaves the current state unchanged. Each call appends to the
     * existing lists, and duplicates are not filtered out. The checks are independent ifs, not
     * else-ifs, so a listener implementing both HttpSessionListener and HttpSessionIdListener is
     * added to both lists.
     */
    public void setListeners(List<EventListener> sessionListeners)
    {
        if (sessionListeners == null || sessionListeners.size() == 0)
        {
            return;
        }
        else
        {
            for (EventListener listener : sessionListeners)
            {
                if (listener instanceof HttpSessionListener)
                {
                    this.httpSessionListeners.add((HttpSessionListener)listener);
                }
                if (listener instanceof HttpSessionAttributeListener)
                {
                    this.httpSessionAttributeListeners.add((HttpSessionAttributeListener)listener);
                }
                if (listener instanceof HttpSessionActivationListener)
                {
                    this.httpSessionActivationListeners.add((HttpSessionActivationListener)listener);
                }
                if (listener instanceof HttpSessionIdListener)
                {
                    this.httpSessionIdListeners.add((HttpSessionIdListener)listener);
                }
                // Only one JeusSessionManagerListener is kept. If the list holds two, the later
                // one in iteration order replaces the earlier one.
                if (listener instanceof JeusSessionManagerListener)
                {
                    this.jeusSessionManagerListener = (JeusSessionManagerListener)listener;
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this config. The same
     * holds for the other listener getters.
     */
    public List<HttpSessionAttributeListener> getHttpSessionAttributeListeners()
    {
        return httpSessionAttributeListeners;
    }

    public List<HttpSessionActivationListener> getHttpSessionActivationListeners()
    {
        return httpSessionActivationListeners;
    }

    public List<HttpSessionListener> getHttpSessionListeners()
    {
        return httpSessionListeners;
    }

    public List<HttpSessionIdListener> getHttpSessionIdListenerListeners()
    {
        return httpSessionIdListeners;
    }

    /**
     * Null unless setListeners has seen a listener of this type.
     */
    public JeusSessionManagerListener getJeusSessionManagerListener()
    {
        return jeusSessionManagerListener;
    }

    public ServletContext getServletContext()
    {
        return servletContext;
    }

    /**
     * Stays null until setWebSessionManager is called, because neither constructor assigns it.
     */
    public WebSessionManager getWebSessionManager()
    {
        return webSessionManager;
    }

    public void setWebSessionManager(WebSessionManager webSessionManager)
    {
        this.webSessionManager = webSessionManager;
    }
}
