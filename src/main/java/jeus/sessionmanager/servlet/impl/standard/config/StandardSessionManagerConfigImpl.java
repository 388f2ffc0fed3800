/*
 * Holds the session timeout in seconds in a public field, which starts at Integer.MAX_VALUE until
 * setSessionTimeout replaces it.
 */
package jeus.sessionmanager.servlet.impl.standard.config;

import jeus.sessionmanager.servlet.config.SessionManagerConfig;

public class StandardSessionManagerConfigImpl implements SessionManagerConfig {
	public int maxInactiveInterval = Integer.MAX_VALUE;

	@Override
	public int getSessionTimeout() {
		return maxInactiveInterval;
	}

	@Override
	public void setSessionTimeout(int sessionTimeout) {
		maxInactiveInterval = sessionTimeout;
	}
}
