package com.weldazo.sdk.core.audio;

/**
 * Stand-in for the maker's core client library: a piece of received voice, or a start or end
 * mark that carries none.
 */
public class BaseFrame {
    /** One encoded 20 ms frame: 160 samples of 16 bits. */
    public static final int FRAME_BYTES = 320;
    public boolean start;
    public boolean end;
    public byte[] data;
    public int frameCount;

    public BaseFrame() {
    }

    /** runTime is the sender's count that came with the data. */
    public BaseFrame(byte[] data, int offset, int len, int runTime) {
        this.data = new byte[len];
        System.arraycopy(data, offset, this.data, 0, len);
        frameCount = len / FRAME_BYTES;
    }
}
