package com.weldazo.sdk.core.message;

import com.weldazo.sdk.core.message.response.Response;

/** Stand-in for the maker's core client library: one decoded server message. */
public class MessageEvent {
    private final Response response;

    public MessageEvent(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
