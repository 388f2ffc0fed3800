package jeus.sessionmanager.stickyrouter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Routes sticky session ids to this server. An external session key is
 * {@code <internal id>.<encoded routing name>}; the routing name is encoded as URL-safe Base64
 * without padding, so it is cookie-safe and holds no '.'.
 */
public class StickyRouter {

    private final String routingName;
    private final String encodedRoutingName;

    /**
     * @param routingName the routing name of the server this router runs on
     */
    public StickyRouter(String routingName) {
        this.routingName = routingName;
        // Encoded once here. rerouteCookie compares suffixes against this exact string, so every
        // key must be built with the same encoder settings.
        this.encodedRoutingName = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(routingName.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return the part of the key before the first '.', or the whole key when it has none
     */
    public String strip(String sessionKey) {
        // Cuts at the first '.', so an internal id that holds a '.' comes back cut short from
        // augment followed by strip.
        int dotLoc = sessionKey.indexOf('.');
        return dotLoc < 0 ? sessionKey : sessionKey.substring(0, dotLoc);
    }

    /**
     * @return the internal id routed to this server
     */
    public String augment(String internalId) {
        return internalId + '.' + encodedRoutingName;
    }

    /**
     * @return null when the key already routes to this server, else the key routed here
     */
    public String rerouteCookie(String sessionKey) {
        int dotLoc = sessionKey.indexOf('.');
        // Any key with no '.' or with another suffix is rerouted. For example, "abc" becomes
        // "abc." followed by this server's encoded name.
        if (dotLoc >= 0 && sessionKey.substring(dotLoc + 1).equals(encodedRoutingName)) {
            return null;
        }
        return augment(strip(sessionKey));
    }

    /**
     * @return the routing name of an encoded suffix, or the suffix itself when it is not encoded
     */
    public String decodeSticky(String encoded) {
        try {
            // Only characters outside the URL-safe alphabet, or an impossible length, throw here.
            // A plain name made only of alphabet characters decodes to other bytes instead of
            // coming back as is.
            return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notEncoded) {
            return encoded;
        }
    }

    /**
     * @return the routing names of this server, its own first
     */
    public String[] getRoutingInfo() {
        return new String[]{routingName};
    }
}
