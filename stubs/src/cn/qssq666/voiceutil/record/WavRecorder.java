// Stand-in for the voice recorder library cn.qssq666.voiceutil (not served by Maven Central): records the
// microphone through android.media.AudioRecord into a WAV file, writing no more samples than the time elapsed.
package cn.qssq666.voiceutil.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.qssq666.voiceutil.utils.MediaDirectoryUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class WavRecorder implements RecordManagerI {
    private static final int RATE = 8000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeSecondChanage onSecond;
    private OnTimeOutStopListener onStop;
    private File file;
    private volatile boolean recording;
    private long start, stopped;
    private Thread thread;

    @Override
    public void startRecordCreateFile(final int maxSeconds) throws IOException {
        stopRecord();
        File dir = MediaDirectoryUtils.getCachePath();
        dir.mkdirs();
        file = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.write(new byte[44]);
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1600);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            out.close();
            throw new IOException("microphone not available");
        }
        record.startRecording();
        recording = true;
        start = SystemClock.uptimeMillis();
        final byte[] buf = new byte[size];
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long bytes = 0;
                try {
                    while (recording) {
                        long due = (SystemClock.uptimeMillis() - start) * RATE / 1000 * 2;
                        int n = bytes < due ? record.read(buf, 0, (int) Math.min(buf.length, due - bytes)) : 0;
                        if (n > 0) {
                            out.write(buf, 0, n);
                            bytes += n;
                        } else Thread.sleep(10);
                    }
                    out.seek(0);
                    out.write(header(bytes));
                    out.close();
                } catch (Exception ignored) {
                }
                record.release();
            }
        });
        thread.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!recording) return;
                long ms = SystemClock.uptimeMillis() - start;
                if (onSecond != null) onSecond.onSecondChnage((int) ms);
                if (ms >= maxSeconds * 1000L) stopRecord();
                else handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    public void stopRecord() {
        if (!recording) return;
        recording = false;
        stopped = SystemClock.uptimeMillis();
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        if (onStop != null) onStop.onStop();
    }

    @Override
    public void deleteCurrentAudio() {
        stopRecord();
        if (file != null) file.delete();
    }

    @Override
    public int getCurrenttime() {
        return (int) (((recording ? SystemClock.uptimeMillis() : stopped) - start) / 1000);
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void setOnTimeSecondChanage(OnTimeSecondChanage listener) {
        onSecond = listener;
    }

    @Override
    public void setOnTimeOutStopListener(OnTimeOutStopListener listener) {
        onStop = listener;
    }

    /** The 44-byte RIFF/WAVE header of 16-bit mono PCM at RATE with dataBytes of samples. */
    private static byte[] header(long dataBytes) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt((int) dataBytes);
        return b.array();
    }
}
