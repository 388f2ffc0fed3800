package jeus.sessionmanager.servlet.spi.factory;

import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;

/**
 * Creates and destroys the session managers of the web contexts, by name.
 */
public interface WebSessionManagerFactory {

    enum SessionManagerType {
        STAND_ALONE, DISTRIBUTED
    }

    /**
     * Each call for a name counts as one hold and returns the same manager while any hold remains.
     * destroySessionManager releases one hold.
     */
    WebSessionManager createWebSessionManager(String name, ServletContextConfig config, SessionManagerType type);

    /**
     * @return true when the last holder of the name let go and the manager was stopped
     */
    boolean destroySessionManager(String name);
}
