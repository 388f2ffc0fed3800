/*
 * Declares a session store keyed by session id. It offers lookup, put and remove, counts of all,
 * active and passivated sessions, scavenging by timeout, a pair of reload persistence calls, and
 * map-style views of keys, values and entries. The storage itself is left to the implementations.
 */
package jeus.sessionmanager.servlet.station;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * A simple interface of a session store.
 */
public interface SessionStation<V>
{
    void clear();

    V getSession(String sessionId);
    
    V getSession(String sessionId, boolean touch);

    V removeSession(String sessionId);

    V putSession(String sessionId, V session);

    void prepareReloadPersist();
    
    void performReloadPersist();
    
    int getTotalSessionCount();
    
    int getActiveSessionCount();
    
    int getPassivatedSessionCount();
    
    List<V> scavenge(Integer timeout);
    
    List<HttpSession> getMonitorableSessions(int countLimit);
    
    List<String> getSessionKeys();

	boolean isEmpty();

	boolean containsKey(String sessionId);

	Collection<V> values();

	Set<Map.Entry<String, V>> entrySet();

	boolean containsValue(V session);

	void putAllSession(Map<? extends String, ? extends V> m);

	Set<String> keySet();
}
