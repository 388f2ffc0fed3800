package jeus.sessionmanager.servlet.session.factory;

import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;

/**
 * A factory for creating Session objects.
 */
public interface SessionFactory
{
    /**
     * Creates a new Session object.
     *
     * @param config the config
     * @return the Session
     */
    public WebSession createSession(ServletContextConfig config);

    /**
     * Allocate session.
     *
     * @param config the config
     * @return the session
     */
    public WebSession allocateSession(ServletContextConfig config);
}
