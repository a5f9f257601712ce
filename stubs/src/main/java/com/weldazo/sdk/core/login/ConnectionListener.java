package com.weldazo.sdk.core.login;

/** Stand-in for the maker's core client library. Called off the main thread once logged in. */
public interface ConnectionListener {
    boolean requestPublicRooms();
}
