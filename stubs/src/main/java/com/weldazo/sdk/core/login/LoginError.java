package com.weldazo.sdk.core.login;

/** Stand-in for the maker's core client library: why a login failed or a session ended. */
public enum LoginError {
    /** The same device logged in elsewhere. */
    FORBBIDEN,
    /** The server refused the login. */
    REFUSED,
    /** The connection failed or dropped. */
    NETWORK
}
