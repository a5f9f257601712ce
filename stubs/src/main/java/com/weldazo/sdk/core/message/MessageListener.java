package com.weldazo.sdk.core.message;

/**
 * Stand-in for the maker's core client library. Called on the session's reader thread for every
 * decoded server message.
 */
public interface MessageListener {
    void onMessage(MessageEvent event);
}
