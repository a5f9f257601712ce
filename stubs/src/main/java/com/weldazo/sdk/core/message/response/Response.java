package com.weldazo.sdk.core.message.response;

/**
 * Stand-in for the maker's core client library: a message decoded from the server, as handed to
 * every MessageListener.
 */
public abstract class Response {
}
