/*
 * Creates a session by delegating to the subclass's allocateSession with the same config, so each
 * subclass supplies the actual WebSession.
 */
package jeus.sessionmanager.servlet.session.factory;

import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;

public abstract class AbstractJeusWebSessionFactory implements SessionFactory
{
    @Override
    public WebSession createSession(ServletContextConfig servletContextConfig)
    {
        return allocateSession(servletContextConfig);
    }
}
