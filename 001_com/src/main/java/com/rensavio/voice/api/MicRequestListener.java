package com.rensavio.voice.api;

public interface MicRequestListener {
    /**
     * request microphone result
     * @param pass whether granted
     */
    boolean onReqMicResult(boolean pass);
}
