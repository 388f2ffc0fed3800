package jeus.sessionmanager.servlet.config;

import javax.net.ssl.SSLContext;

/**
 * SessionStation 관리를 위한 네트워크 통신 설정을 정의 합니다.
 *
 */
public interface SessionNetworkConfig {

	/**
	 * @return local ip address used for session station communication.
	 */
	public String getLocalAddress();

	/**
	 * @return server port used for session station communication.
	 */
	public int getListenPort();

	/**
	 * @return The {@link SSLContext} to used for communication. If not in SSL mode, null value can be returned.
	 */
	public SSLContext getSslContext();
}
