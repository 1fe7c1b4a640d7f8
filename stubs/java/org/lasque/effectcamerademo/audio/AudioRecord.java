// Replaces the camera demo's AudioRecord: records the microphone (44.1 kHz, 16-bit stereo PCM) on
// its own thread and sends it, in real time, to the FileExporter; silence while the mic is off.
// The app never sets a music file, so the mixer calls do nothing.
package org.lasque.effectcamerademo.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.lorvinia.pulse.filter.FileExporter;

import java.util.Arrays;

public class AudioRecord {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int CHUNK = 4096;

    private volatile boolean micOn = true;
    private volatile boolean running;
    private Thread thread;

    public void updateMicState(boolean on) {
        micOn = on;
    }

    public void initAudioMixer(String path, long startPos) {
    }

    public void resetAudioMixer() {
    }

    public synchronized void startRecord(final FileExporter exporter) {
        stopRecord();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(exporter);
            }
        }, "audio-record");
        thread.start();
    }

    public synchronized void stopRecord() {
        running = false;
        if (thread == null) return;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    public void release() {
        stopRecord();
    }

    private void record(FileExporter exporter) {
        int min = android.media.AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        android.media.AudioRecord mic = new android.media.AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, (min / CHUNK + 2) * CHUNK);
        boolean recording = mic.getState() == android.media.AudioRecord.STATE_INITIALIZED;
        if (recording) mic.startRecording();
        byte[] buffer = new byte[CHUNK];
        long start = System.currentTimeMillis(), sent = 0;
        while (running) {
            int n = recording ? mic.read(buffer, 0, CHUNK) : 0;
            if (!micOn || n <= 0) {
                Arrays.fill(buffer, (byte) 0);
                n = CHUNK;
            }
            byte[] pcm = Arrays.copyOf(buffer, n);
            long timestamp = sent * 1000 / (SAMPLE_RATE * CHANNELS * 2);
            exporter.sendAudioData(pcm, CHANNELS, timestamp);
            sent += n;
            // Keeps to real time when the source returns at once (no mic, or mic off).
            long ahead = sent * 1000 / (SAMPLE_RATE * CHANNELS * 2) - (System.currentTimeMillis() - start);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (recording) mic.stop();
        mic.release();
    }
}
