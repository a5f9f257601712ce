package com.weldazo.sdk.core.audio;

/** Stand-in for the maker's core client library. Called on the recorder's thread. */
public interface RecordListener {
    void onRecordStart();

    /** len bytes of encoded audio from offset; flag is the recorder's mode. */
    void onRecordData(byte[] data, int offset, int len, int flag);

    /** The recording has ended, after stop or on its own. */
    void onRecordEnd();

    void onRecordError();

    void onRecordPause();

    void onRecordResume();
}
