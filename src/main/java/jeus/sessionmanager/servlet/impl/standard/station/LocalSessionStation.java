package jeus.sessionmanager.servlet.impl.standard.station;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpSession;

import jeus.sessionmanager.servlet.JeusSessionManagerConstants;
import jeus.sessionmanager.servlet.spi.session.WebSession;
import jeus.sessionmanager.servlet.station.SessionStation;
import jeus.util.logging.JeusLogger;

/**
 * The basic in-memory implementation of session store.
 */
public class LocalSessionStation implements SessionStation<WebSession> {
	protected static final JeusLogger logger = JeusSessionManagerConstants.SESSION_LOGGER;
	
	protected final ConcurrentHashMap<String, WebSession> sessions;
	protected final AtomicInteger sessionCount;
	/**
	 * The ordered set keeps insertion order of ids for putSession, putAllSession and removeSession
	 * only. clear does not touch it.
	 */
	protected Set<String> orderedSessionSet;
	
	public LocalSessionStation() {
		sessions = new ConcurrentHashMap<String, WebSession>();
		sessionCount = new AtomicInteger(0);
		orderedSessionSet = Collections.synchronizedSet(new LinkedHashSet<String>());
	}
	
	/*****************************************
	 * Basic APIs.
	 *****************************************/
	@Override
	public void clear() {
		sessions.clear();
		sessionCount.set(0);
	}
	
	@Override
	public void prepareReloadPersist() {
		for (WebSession session : sessions.values()) {
			session.prepareReloadPersist();
		}
	}
	
	@Override
	public void performReloadPersist() {
		for (WebSession session : sessions.values()) {
			session.performReloadPersist();
		}
	}

	@Override
	public int getTotalSessionCount() {
		return sessionCount.get();
	}
	
	/**
	 * In this store every held session is active, so total and active are the same counter.
	 */
	@Override
	public int getActiveSessionCount() {
		return sessionCount.get();
	}
	
	@Override
	public int getPassivatedSessionCount() {
		// Sessions are never passivated in memory, so this is always 0.
		return 0;
	}
	
	@Override
	public List<WebSession> scavenge(Integer defaultLifetimeSec) {
		ArrayList<WebSession> invalidateSessionList = new ArrayList<>();
		for (WebSession session : sessions.values()) {
			// A non-null defaultLifetimeSec overrides every session's own interval. For example,
			// 60 expires any session idle for more than 60 seconds.
			int timeout = defaultLifetimeSec == null ? session.getMaxInactiveInterval() : defaultLifetimeSec;
			// The invalid sessions are only collected here. Removal from the map is left to the
			// caller.
			if (!validate(session, timeout)) {
				invalidateSessionList.add(session);
			}
		}
		return invalidateSessionList;
	}
	
	/**
	 * The method to determine whether the session is valid or not,
	 * using the session's own max inactive interval.
	 * Returns false for a null session.
	 */
	protected final boolean validate(WebSession session) {
		return session != null && validate(session, session.getMaxInactiveInterval());
	}
	
	/**
	 * The method to determine whether the session is valid or not. <br>
	 * The given timeout (second) is used in this validation. <br>
	 * Returns false for a null session.
	 */
	protected boolean validate(WebSession session, int timeout) {
		return session != null && session.validate(timeout);
	}

	@Override
	public List<String> getSessionKeys() {
		return Collections.list(sessions.keys());
	}
	
	@Override
	public WebSession getSession(String sessionId) {
		return sessions.get(sessionId);
	}
	
	/**
	 * The force flag has no effect, since there is no backing store to load from.
	 */
	@Override
	public WebSession getSession(String sessionId, boolean force) {
		return sessions.get(sessionId);
	}

	@Override
	public List<HttpSession> getMonitorableSessions(int countLimit) {
		List<HttpSession> sessionList = new ArrayList<>();
		int sessionCnt = 0;

		for (WebSession session : sessions.values()) {
			sessionList.add(session.getMonitorableSession());
			// Stops once countLimit entries are collected. A value of zero or less never
			// matches, so every session is returned.
			if (++sessionCnt == countLimit) {
				break;
			}
		}
		return sessionList;
	}

	@Override
	public WebSession putSession(String sessionId, WebSession webSession) {
		WebSession session = sessions.put(sessionId, webSession);
		// The count grows only for a new id. Replacing an existing id leaves it unchanged.
		if(session == null) {
			sessionCount.incrementAndGet();
		}
		orderedSessionSet.add(sessionId);
		return session;
	}

	@Override
	public WebSession removeSession(String sessionId) {
		final WebSession session = sessions.remove(sessionId);
		if(session != null) {
			sessionCount.decrementAndGet();
		}
		orderedSessionSet.remove(sessionId);
		return session;
	}
	
	
	
	@Override
	public void putAllSession(Map<? extends String, ? extends WebSession> map) {
		// Each entry goes through putSession, so sessionCount and orderedSessionSet follow the map.
		for (Map.Entry<? extends String, ? extends WebSession> entry : map.entrySet()) {
			putSession(entry.getKey(), entry.getValue());
		}
	}

	/**********************************************
	 * Metadata APIs.
	 **********************************************/
	@Override
	public Collection<WebSession> values() {
		return sessions.values();
	}

	@Override
	public Set<java.util.Map.Entry<String, WebSession>> entrySet() {
		return sessions.entrySet();
	}

	@Override
	public boolean isEmpty() {
		// This reads the counter, not the map, so it follows putSession, putAllSession and
		// removeSession.
		return sessionCount.get() == 0;
	}

	@Override
	public boolean containsKey(String key) {
		return sessions.containsKey(key);
	}

	@Override
	public boolean containsValue(WebSession value) {
		return sessions.containsValue(value);
	}

	@Override
	public Set<String> keySet() {
		return sessions.keySet();
	}
}
