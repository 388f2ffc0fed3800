/*
 * Read-only snapshot of a web session kept for monitoring. It copies a session's id, creation and
 * last-access times, inactive interval and attribute names. update refreshes the snapshot from the
 * live session, and setPassivated drops the names. Only the copied values can be read; the
 * attribute values and every mutating or context method throw a RuntimeException.
 */
package jeus.sessionmanager.servlet.session;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import jeus.sessionmanager.servlet.spi.session.WebSession;

@SuppressWarnings("deprecation")
public class MonitorableSession implements HttpSession, Serializable {
	private static final long serialVersionUID = -5966485945316087110L;

	// for monitoring
	private String sessionId;
	private long creationTime;
	private long lastAccessedTime;
	private int inactiveInterval;
	private List<String> attrNames;
	
	/**
	 * Package-private, so instances are made only from this package, and they are filled at once
	 * from the source session.
	 */
	MonitorableSession(WebSession source) {
		update(source);
	}

	/**
	 * Overwrites every copied field. Callers call it again to refresh the snapshot after the
	 * source session changes, since nothing here tracks the source.
	 */
	public void update(WebSession source) {
		sessionId = source.getId();
		creationTime = source.getCreationTime();
		lastAccessedTime = source.getLastAccessedTime();
		inactiveInterval = source.getMaxInactiveInterval();
		
		// The enumeration is drained into a new list, so later changes to the source session's
		// attributes are not seen until update runs again.
		attrNames = Collections.list(source.getAttributeNames());
	}

	/**
	 * After this, getAttributeNames returns null until the next update restores the name list.
	 */
	public void setPassivated() {
		// deallocate memory space
		attrNames = null;
	}
	
	// ----------------- HttpSession Interface
	@Override
	public long getCreationTime() {
		return creationTime;
	}

	@Override
	public String getId() {
		return sessionId;
	}

	@Override
	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	@Override
	public boolean isNew() {
		// A monitoring copy never reports itself as new, whatever the source session's state.
		return false;
	}

	@Override
	public Enumeration<String> getAttributeNames() {
		// A null result tells the caller the session was passivated, as distinct from a session
		// with no attributes, which yields an empty enumeration.
		if(attrNames == null) {
			return null;
		}
		// or return unmodifiable list
		return Collections.enumeration(attrNames);
	}

	/**
	 * Builds the array from the same copied name list that getAttributeNames uses.
	 */
	@Override
	public String[] getValueNames() {
		// returns String array.
		// or return unmodifiable list
		return attrNames.toArray(new String[0]);
	}

	@Override
	public ServletContext getServletContext() {
		// Only the copied values are readable. This and the other methods that throw stay
		// unsupported because the snapshot holds no context, no values and no link back to the
		// live session.
		throw new RuntimeException("method is not supported");
	}

	@Override
	public void setMaxInactiveInterval(int interval) {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public int getMaxInactiveInterval() {
		return inactiveInterval;
	}

	@Override
	public HttpSessionContext getSessionContext() {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public Object getAttribute(String name) {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public Object getValue(String name) {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public void setAttribute(String name, Object value) {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public void putValue(String name, Object value) {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public void removeAttribute(String name) {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public void removeValue(String name) {
		throw new RuntimeException("method is not supported");
	}

	@Override
	public void invalidate() {
		// This implementation class does not need a invalidate().
		throw new RuntimeException("method is not supported");
	}
	// ----------------- HttpSession Interface End
}
