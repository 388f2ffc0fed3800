package jeus.sessionmanager.servlet.spi.session;

import java.util.EventListener;

import javax.servlet.http.HttpSessionEvent;

/**
 * Implemented by attribute values that want to know when their session is serialized.
 */
public interface SessionSerializationListener extends EventListener {

    /**
     * Called before the session holding the value is serialized. sessionDidDeserialize follows
     * once the session is read back.
     */
    void sessionWillSerialize(HttpSessionEvent event);

    void sessionDidDeserialize(HttpSessionEvent event);
}
