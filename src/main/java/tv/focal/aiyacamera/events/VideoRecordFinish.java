/*
 * An event value holding a preview URL, a duration and a video flag, all public and set once in
 * the constructor.
 */
package tv.focal.aiyacamera.events;

public class VideoRecordFinish {
    public String previewUrl;
    public long duration;
    public boolean isVideo;

    public VideoRecordFinish(String previewUrl, long duration, boolean isVideo) {
        this.previewUrl = previewUrl;
        this.duration = duration;
        this.isVideo = isVideo;
    }
}
