/*
 * Keeps one server's web sessions in an in-memory LocalSessionStation. Creating a session asks the
 * session factory for a session, sets its id, times and new flag, then stores it under the
 * internal id. A lookup strips the sticky-routing part from the external id before reading the
 * local store, and destroying a session removes it by internal id. Updates do nothing here.
 */
package jeus.sessionmanager.servlet.impl.standard;

import jeus.sessionmanager.servlet.JeusWebSessionManager;
import jeus.sessionmanager.servlet.config.SessionManagerConfig;
import jeus.sessionmanager.servlet.impl.standard.station.LocalSessionStation;
import jeus.sessionmanager.servlet.session.JeusWebSession;
import jeus.sessionmanager.servlet.session.factory.SessionFactory;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;

public class JeusStandardWebSessionManager extends JeusWebSessionManager {
	public JeusStandardWebSessionManager(String managerName, SessionFactory sessionFactory,
			ServletContextConfig sessionConfig, SessionManagerConfig managerConfig) {
		super(managerName, sessionFactory, sessionConfig, managerConfig);
		// The store is assigned after the super constructor returns, so it is not yet set while
		// that constructor runs.
		this.localStation = new LocalSessionStation();
	}

	@Override
	protected WebSession doCreateSession(ServletContextConfig servletContextConfig, String internalId) {
		JeusWebSession session = (JeusWebSession)(sessionFactory.createSession(servletContextConfig));

		// Initialize times.
		long time = System.currentTimeMillis();
		session.setSessionId(internalId);
		// All three timestamps start at the same current time, and the timeout comes from the
		// manager's own max inactive interval.
		session.initializeTimes(time, time, time, getMaxInactiveInterval());
		session.setNewStatus(true);
		storeSession(internalId, session);
		
		return session;
	}

	@Override
	protected WebSession doGetSession(String externalId) {
		// The strip step is needed because sessions are stored under internal ids, not the ids
		// clients send.
		String internalId = sessionConfig.getStickyRouter().strip(externalId);
		return this.getLocalSession(internalId);
	}

	@Override
	protected void doDestroySession(WebSession session) {
		this.removeSession(session.getInternalId());
	}
	
	@Override
	protected void doUpdateSession(WebSession session, boolean sync) {
		// Nothing to update in the standalone model
	}

	@Override
	public String toString() {
		return "JeusStandardSessionManager[" + getName() + "]";
	}
}
