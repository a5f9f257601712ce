package com.weldazo.sdk.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Stand-in for the maker's core client library: records 8 kHz mono 16-bit audio from the mic,
 * shifts its pitch by the effect (semitones) and scales it by the volume (dB), and hands packets
 * of eight 20 ms frames, encoded as the AMR stand-in reads them, to its listener.
 */
public class AudioRecorder {
    static final int SAMPLE_RATE = 8000;
    static final int FRAME_SAMPLES = 160;
    static final int FRAMES_PER_PACKET = 8;
    private final float pitch;
    private final float gain;
    private int mode;
    private RecordListener listener;
    private volatile boolean running;

    public AudioRecorder(Context context, int effect, float volume) {
        pitch = (float) Math.pow(2, effect / 12.0);
        gain = (float) Math.pow(10, volume / 20.0);
    }

    public static boolean canRecord() {
        return AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) > 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        new Thread(new Runnable() {
            public void run() {
                record();
            }
        }, "recorder").start();
    }

    /** The recording thread ends and tells the listener. */
    public void stop() {
        running = false;
    }

    private void record() {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * FRAMES_PER_PACKET * 2);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        short[] pcm = new short[FRAME_SAMPLES * FRAMES_PER_PACKET];
        long begin = System.currentTimeMillis();
        long samples = 0;
        try {
            record.startRecording();
            listener.onRecordStart();
            while (running) {
                int read = 0;
                while (read < pcm.length) {
                    int n = record.read(pcm, read, pcm.length - read);
                    if (n < 0) {
                        listener.onRecordError();
                        return;
                    }
                    read += n;
                }
                listener.onRecordData(encode(pcm), 0, pcm.length * 2, mode);
                // keep to real time where the device hands samples out faster
                samples += pcm.length;
                long ahead = begin + samples * 1000 / SAMPLE_RATE - System.currentTimeMillis();
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            record.stop();
            record.release();
            listener.onRecordEnd();
        }
    }

    /** Each frame's pitch is shifted by resampling within it; samples go out big-endian. */
    private byte[] encode(short[] pcm) {
        byte[] out = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            int frame = i / FRAME_SAMPLES * FRAME_SAMPLES;
            int source = frame + (int) ((i - frame) * pitch) % FRAME_SAMPLES;
            int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(pcm[source] * gain)));
            out[2 * i] = (byte) (sample >> 8);
            out[2 * i + 1] = (byte) sample;
        }
        return out;
    }
}
