/*
 * Supplies the default session-manager pieces through the service provider interface. Each call to
 * createServletContextConfig builds a new context config, while createSessionManagerFactory always
 * hands out one factory.
 */
package jeus.sessionmanager.servlet.provider;

import java.util.EventListener;
import java.util.List;

import javax.servlet.ServletContext;

import jeus.sessionmanager.servlet.impl.JeusDefaultSessionManagerFactory;
import jeus.sessionmanager.servlet.session.config.ServletContextConfigImpl;
import jeus.sessionmanager.servlet.spi.WebSessionManagerServiceProvider;
import jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.sessionmanager.stickyrouter.StickyRouter;

public class JeusDefaultWebSessionManagerProvider implements WebSessionManagerServiceProvider {
	/**
	 * Created once when the class loads and held statically, so every provider instance returns
	 * the same factory object.
	 */
	private static JeusDefaultSessionManagerFactory managerFactorySingleton = new JeusDefaultSessionManagerFactory();
	public JeusDefaultWebSessionManagerProvider() {
	}

	public ServletContextConfig createServletContextConfig(StickyRouter stickyRouter,
	                                                       ServletContext servletContext, List<EventListener> listeners) {
		// A new config object is built on every call; nothing here caches it per servlet context.
		return new ServletContextConfigImpl(stickyRouter, servletContext, listeners);
	}

	public WebSessionManagerFactory createSessionManagerFactory() {
		// Returns the shared static factory rather than a new one.
		return managerFactorySingleton;
	}
}
