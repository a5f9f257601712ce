package com.amr.codec;

import com.weldazo.sdk.core.audio.AudioDecoder;
import com.weldazo.sdk.core.audio.BaseFrame;

/**
 * Stand-in for the AMR codec, which no registry serves: a frame is 160 16-bit samples,
 * big-endian, as the core library's AudioRecorder stand-in encodes them.
 */
public class AmrDecoder implements AudioDecoder {
    private static final int FRAME_SAMPLES = BaseFrame.FRAME_BYTES / 2;

    public void init() {
    }

    public int decode(byte[] data, short[] pcm, int offset, int frames) {
        int samples = Math.min(frames * FRAME_SAMPLES, (data.length - offset) / 2);
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) ((data[offset + 2 * i] << 8) | (data[offset + 2 * i + 1] & 0xff));
        }
        return samples;
    }
}
