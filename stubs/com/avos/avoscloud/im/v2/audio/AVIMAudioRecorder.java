/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * the voice recorder. There is no microphone: start writes a line of text in place of the sound at the path
 * (a file that is empty can't be uploaded), stop reports how long it "recorded" to the listener, cancel also
 * deletes the file. */
package com.avos.avoscloud.im.v2.audio;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AVIMAudioRecorder {
    public interface RecordEventListener {
        void onStartRecord();

        void onFinishedRecord(long milliSeconds, String reason);
    }

    private final String localPath;
    private final RecordEventListener listener;
    private long startedAt = -1;

    public AVIMAudioRecorder(String localPath, RecordEventListener listener) {
        this.localPath = localPath;
        this.listener = listener;
    }

    public void start() {
        File file = new File(localPath);
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no sound: voice recorder stand-in\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        startedAt = SystemClock.elapsedRealtime();
        if (listener != null) listener.onStartRecord();
    }

    public void stop() {
        finish(null);
    }

    public void cancel() {
        finish("canceled");
        new File(localPath).delete();
    }

    private void finish(String reason) {
        if (startedAt < 0) return;
        long milliSeconds = SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        if (listener != null) listener.onFinishedRecord(milliSeconds, reason);
    }
}
