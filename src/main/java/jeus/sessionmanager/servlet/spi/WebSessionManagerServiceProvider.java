/*
 * Gives the container the two objects it needs per context: a config built from its router,
 * servlet context and listeners, and the factory that makes managers from such a config.
 */
package jeus.sessionmanager.servlet.spi;

import java.util.EventListener;
import java.util.List;

import javax.servlet.ServletContext;

import jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.sessionmanager.stickyrouter.StickyRouter;

/**
 * The web container's entry point to the session manager.
 */
public interface WebSessionManagerServiceProvider {

    /**
     * The example and tests pass a null ServletContext, and one test passes null listeners.
     */
    ServletContextConfig createServletContextConfig(StickyRouter stickyRouter, ServletContext servletContext,
                                                    List<EventListener> listeners);

    WebSessionManagerFactory createSessionManagerFactory();
}
