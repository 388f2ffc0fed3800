/*
 * Supplies the standard session type to the shared session factory base class; allocateSession
 * returns a new JeusStandardWebSession bound to the given servlet context config.
 */
package jeus.sessionmanager.servlet.impl.standard.session;

import jeus.sessionmanager.servlet.session.factory.AbstractJeusWebSessionFactory;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;

public class StandardWebSessionFactory extends AbstractJeusWebSessionFactory {
	@Override
	public WebSession allocateSession(ServletContextConfig servletContextConfig) {
		return new JeusStandardWebSession(servletContextConfig);
	}
}
