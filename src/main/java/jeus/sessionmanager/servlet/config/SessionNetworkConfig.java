package jeus.sessionmanager.servlet.config;

import javax.net.ssl.SSLContext;

/**
 * Defines the network communication settings for managing SessionStations.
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
