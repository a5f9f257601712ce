package com.weldazo.sdk.core.audio;

/** Stand-in for the maker's core client library: a voice codec's decoding side. */
public interface AudioDecoder {
    void init();

    /** Decodes frames frames of data from offset into pcm; returns the samples written. */
    int decode(byte[] data, short[] pcm, int offset, int frames);
}
