package com.weldazo.sdk.core.login;

/**
 * Stand-in for the maker's core client library: where the session and the HTTP API are. The
 * system properties lorvoro.host, lorvoro.port and lorvoro.serverUrl point them at this machine;
 * the two session settings are read at each connect, over host and port.
 */
public class ServerConfig {
    public static String host;
    public static int port;
    /** Base of the HTTP API, e.g. http://127.0.0.1:8080 */
    public static String serverUrl = System.getProperty("lorvoro.serverUrl");
    /** The user id the server assigned at the last login; -1 before. */
    public static long assignedPort = -1;

    static String sessionHost() {
        return System.getProperty("lorvoro.host", host);
    }

    static int sessionPort() {
        return Integer.getInteger("lorvoro.port", port);
    }
}
