/*
 * RecordActivity implements it to start and stop its FilterRecorder.
 */
package tv.focal.aiyacamera.listener;

/**
 * What the record button reports; times in milliseconds.
 */
public interface RecordListener {
    void startRecord();

    void recording(long time);

    void finishRecord(long recordTime);
}
