/* Stand-in for ijkplayer (tv.danmaku.ijk.media:ijkplayer-java:0.8.8), which no registry serves: the info codes and the volume call the app uses. */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setVolume(float leftVolume, float rightVolume);
}
