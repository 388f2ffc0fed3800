package jeus.sessionmanager.servlet.spi.session;

import java.util.EventListener;

/**
 * A listener that the web container hands in among the web application's listeners.
 */
public interface JeusSessionManagerListener extends EventListener {

    /**
     * Called when a session's max inactive interval is set to zero.
     */
    void onSetMaxInactiveIntervalSetZero(WebSession session);

    /**
     * @return true when activation listeners are to be tried before serialization listeners
     */
    boolean useActivationListenerIfSerialize();
}
