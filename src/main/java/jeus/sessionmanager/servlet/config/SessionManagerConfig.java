package jeus.sessionmanager.servlet.config;

/**
 * SessionManager 의 환경 설정 정보를 정의 합니다.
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
