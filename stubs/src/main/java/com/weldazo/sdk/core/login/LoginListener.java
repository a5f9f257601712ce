package com.weldazo.sdk.core.login;

/** Stand-in for the maker's core client library. Called on the main thread. */
public interface LoginListener {
    void onLoginSuccess();

    void onLoginFailed(LoginError reason);

    void onLoginCanceled();

    /** reason is null after a logout that was asked for. */
    void onLogout(LoginError reason);
}
