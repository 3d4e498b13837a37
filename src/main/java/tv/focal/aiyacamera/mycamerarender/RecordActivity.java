package tv.focal.aiyacamera.mycamerarender;

import tv.focal.aiyacamera.events.VideoRecordFinish;
import tv.focal.base.component.BaseActivity;

/**
 * The camera's recording screen that the chat's VideoRecordActivity builds on: a finished
 * recording (a video, or a picture taken) is handed to onVideoRecordFinished.
 */
public class RecordActivity extends BaseActivity {

    /** A recording has finished; the screens built on this one preview and send it. */
    protected void onVideoRecordFinished(VideoRecordFinish finish) {
    }
}
