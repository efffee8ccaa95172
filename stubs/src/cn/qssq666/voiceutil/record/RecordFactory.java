// Stand-in for the voice recorder library cn.qssq666.voiceutil (not served by Maven Central): every kind is
// recorded by WavRecorder (16-bit mono PCM from android.media.AudioRecord in a WAV file); there is no encoder here.
package cn.qssq666.voiceutil.record;

public class RecordFactory {
    public static RecordManagerI getAAcRocrdInstance() {
        return new WavRecorder();
    }

    public static RecordManagerI getWavRecordInstance() {
        return new WavRecorder();
    }

    public static RecordManagerI getMp3RecordInstance() {
        return new WavRecorder();
    }

    public static RecordManagerI getWavRecordMp3OutInstance() {
        return new WavRecorder();
    }

    public static RecordManagerI getAmrRocrdInstance() {
        return new WavRecorder();
    }

    public static void release(RecordManagerI manager) {
        if (manager != null) manager.stopRecord();
    }
}
