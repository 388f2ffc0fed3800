package jeus.sessionmanager.servlet.impl;

import jeus.sessionmanager.message.JeusMessage_Session_Default;
import jeus.sessionmanager.servlet.JeusSessionManagerConstants;
import jeus.sessionmanager.servlet.config.SessionManagerConfig;
import jeus.sessionmanager.servlet.impl.standard.JeusStandardWebSessionManager;
import jeus.sessionmanager.servlet.impl.standard.config.StandardSessionManagerConfigImpl;
import jeus.sessionmanager.servlet.impl.standard.session.StandardWebSessionFactory;
import jeus.sessionmanager.servlet.session.factory.SessionFactory;
import jeus.sessionmanager.servlet.spi.LifeCycle;
import jeus.sessionmanager.servlet.spi.WebSessionManager;
import jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.sessionmanager.servlet.util.factory.AbstractGlobalObjectFactory;
import jeus.util.logging.JeusLogger;

/**
 * This class is the Default Implementation of the WebSessionManagerFactory Must extends
 * AbstractGlobalObjectFactory
 *
 * @see AbstractGlobalObjectFactory
 * @see jeus.sessionmanager.servlet.spi.factory.WebSessionManagerFactory
 */
public class JeusDefaultSessionManagerFactory extends AbstractGlobalObjectFactory implements
                                                                                  WebSessionManagerFactory {
	// Internal Logger
	private JeusLogger logger = JeusSessionManagerConstants.SESSION_LOGGER;

	/**
	 * Store a Web Session Manager in a map and create it if does not already exist.
	 * Management is realised using the Session Manager Name
	 *
	 * @param managerName
	 *            The Session Manager name
	 * @param servletContextConfig
	 *            The current {@link ServletContextConfig}
	 * @param type
	 *            The Type of the current SessionManager Type
	 * @return return a new WebSessionManager
	 *
	 * @see ServletContextConfig
	 * @see SessionManagerType
	 */
	@Override
	public WebSessionManager createWebSessionManager(String managerName, ServletContextConfig servletContextConfig,
	                                                 SessionManagerType type) {
		switch (type) {
		case STAND_ALONE:
			// Ok, we can create this type of Session Manager
			break;
		// DISTRIBUTED falls through to the same standard manager as STAND_ALONE, so callers cannot
		// rely on getting a distributed one.
		case DISTRIBUTED:
			// Not supported by the license; logged, then a standard manager is created anyway
			if (logger.isLoggable(JeusMessage_Session_Default.ERRORLicenseDoesNotSupport_9000_LEVEL)) {
				logger.log(JeusMessage_Session_Default.ERRORLicenseDoesNotSupport_9000_LEVEL,
						JeusMessage_Session_Default.ERRORLicenseDoesNotSupport_9000);
			}
			break;
		// Any type other than STAND_ALONE or DISTRIBUTED is logged and yields null rather than a
		// manager.
		default:
			if (logger.isLoggable(JeusMessage_Session_Default.SessionManagerCreationFail_9100_LEVEL)) {
				logger.log(JeusMessage_Session_Default.SessionManagerCreationFail_9100_LEVEL,
						JeusMessage_Session_Default.SessionManagerCreationFail_9100);
			}
			return null;
		}

		// A fresh config per manager, so a timeout set on one manager never leaks into another.
		SessionManagerConfig sessionManagerConfig = new StandardSessionManagerConfigImpl();

		// The name is passed twice: once as the key createObject stores the manager under, and
		// once as parameters[0] for allocateObject. The type at index 1 is not read back.
		return (WebSessionManager) createObject(managerName, managerName, type,
		                                        servletContextConfig, sessionManagerConfig);
	}

	/**
	 * Remove a session Manager from a map
	 *
	 * @param managerName
	 *            The Session Manager Name
	 * @return return true if success, false otherwise
	 */
	@Override
	public boolean destroySessionManager(String managerName) {
		return destroyObject(managerName);
	}

	/**
	 * @return return a new Web Session Manager, or null if the parameters are invalid
	 * @see jeus.sessionmanager.servlet.spi.WebSessionManager
	 */
	@Override
	protected Object allocateObject(Object[] parameters) {
		if (parameters == null)
			return null;

		String managerName;
		ServletContextConfig sessionConfig;
		SessionManagerConfig managerConfig;
		
		// A short array or a wrong type at index 0, 2 or 3 ends in a printed stack trace and null
		// instead of an exception. Index 1 is skipped because allocateObject does not use it.
		try {
			managerName = (String)parameters[0];
			sessionConfig = (ServletContextConfig)parameters[2];
			managerConfig = (SessionManagerConfig)parameters[3];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// In this library, only standard version is supported.
		SessionFactory factory = new StandardWebSessionFactory();
		return new JeusStandardWebSessionManager(managerName, factory, sessionConfig, managerConfig);
	}

	/**
	 * Stop the Session Manager
	 *
	 * @see jeus.sessionmanager.servlet.spi.WebSessionManager
	 * @see jeus.sessionmanager.servlet.spi.LifeCycle
	 */
	@Override
	protected void destroyObject(Object object) {
		if (object == null)
			return;

		// Failures while stopping are swallowed, including a non-LifeCycle object, so destroyAll
		// keeps going past one bad manager.
		try {
			LifeCycle lifeCycle = (LifeCycle) object;
			lifeCycle.stop();
		} catch (Throwable t) {
			// Nothing
		}
	}

	/**
	 * Destroy all Session Manager
	 *
	 * @see jeus.sessionmanager.servlet.spi.WebSessionManager
	 * @see jeus.sessionmanager.servlet.spi.LifeCycle
	 */
	public void destroyAllSessionManager() {
		this.destroyAll();
	}
}
