/*
 * Reads and writes a standard session as a list of byte arrays, with the header as the first entry
 * and the serialized attributes after it.
 */
package jeus.sessionmanager.servlet.impl.standard.session;

import java.util.List;

import jeus.sessionmanager.message.JeusMessage_Session_Default;
import jeus.sessionmanager.servlet.session.JeusWebSession;
import jeus.sessionmanager.servlet.spi.session.config.ServletContextConfig;
import jeus.util.ByteArray;

class JeusStandardWebSession extends JeusWebSession {

	JeusStandardWebSession(ServletContextConfig servletContextConfig) {
		super(servletContextConfig);
	}

	public void readSession(List<ByteArray> byteArrayList) throws Exception {
		synchronized(attributes) {
			// Removing the header leaves only attribute entries in the caller's list. An empty
			// list makes this throw before the try block, so nothing is cleared or logged.
			ByteArray headers = byteArrayList.remove(0);
			try {
				this.readSessionHeader(headers);
				serAttributes.deserialize(byteArrayList, attributes);
			} catch (Exception e) {
				// Clearing means a failed read leaves no half-filled attribute map; the error is
				// then logged and rethrown.
				attributes.clear();
				if (logger.isLoggable(JeusMessage_Session_Default.SessionDeserializeFailed_8010_LEVEL)) {
					logger.log(JeusMessage_Session_Default.SessionDeserializeFailed_8010_LEVEL,
							JeusMessage_Session_Default.SessionDeserializeFailed_8010, e);
				}
				throw e;
			}
		}		
	}
	
	@Override
	protected int writeSessionAttribute(List<ByteArray> byteArrayList, boolean serialize) throws Exception {
		return serAttributes.serializeAttributeMap(byteArrayList, attributes);
	}
	
	@Override
	public int writeSession(List<ByteArray> byteArrayList, boolean passivate, boolean serialize) throws Exception {
		
		// Listeners hear of passivation before any bytes are written.
		notifySessionWillPassivatedEvent();

		int totalSize = 0;
		// The result is the sum of the sizes reported by the header and attribute writers.
		totalSize += writeSessionHeader(byteArrayList);
		totalSize += writeSessionAttribute(byteArrayList, passivate);

		return totalSize;
	}
}
