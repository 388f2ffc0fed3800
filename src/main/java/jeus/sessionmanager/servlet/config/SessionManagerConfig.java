package jeus.sessionmanager.servlet.config;

/**
 * Defines the configuration of a SessionManager.
 *
 */
public interface SessionManagerConfig {

	/**
	 * Return session timeout (sec)
	 * @return The session timeout.
	 */
	public int getSessionTimeout();

	/**
	 * Set the session timeout (sec)
	 * @param newSessionTimeout The session timeout.
	 */
	public void setSessionTimeout(int newSessionTimeout);
}
