/*
 * Single-method callback that receives a video upload task once it ends.
 */
package tv.focal.upload;

import tv.focal.upload.task.VideoUploadTask;

public interface OnTaskEndedListener {
    void onTaskEnded(VideoUploadTask videoUploadTask);
}
