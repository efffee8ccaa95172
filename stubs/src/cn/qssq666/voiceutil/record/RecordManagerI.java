// Stand-in for the voice recorder library cn.qssq666.voiceutil (not served by Maven Central): a recorder.
package cn.qssq666.voiceutil.record;

import java.io.File;
import java.io.IOException;

public interface RecordManagerI {
    /** Starts a recording into a new file in MediaDirectoryUtils' cache path; it stops itself after maxSeconds. */
    void startRecordCreateFile(int maxSeconds) throws IOException;

    void stopRecord();

    /** Deletes the file of the last recording, if any. */
    void deleteCurrentAudio();

    /** Whole seconds recorded so far (of the running or the last recording). */
    int getCurrenttime();

    File getFile();

    void setOnTimeSecondChanage(OnTimeSecondChanage listener);

    void setOnTimeOutStopListener(OnTimeOutStopListener listener);

    interface OnTimeSecondChanage {
        void onSecondChnage(int currentMillisecond);
    }

    /** Called when a recording has stopped (by stopRecord or at its limit) and its file is complete. */
    interface OnTimeOutStopListener {
        void onStop();
    }
}
