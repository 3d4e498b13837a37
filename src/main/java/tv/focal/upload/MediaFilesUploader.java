/*
 * Queues uploads of recorded video files. It reads the current channel and play-control state,
 * then fetches the channel's current album. On its own background thread it builds a remote object
 * key and a Bundle of video metadata, and starts FileUploadService with a START request. The
 * singleton owns one HandlerThread, so these jobs run one at a time in the order their album
 * responses arrive. getRemoteUploadsKeyPrefix maps an upload type to a dated, per-user key prefix
 * and can also be called on its own.
 */
package tv.focal.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelAlbum;
import tv.focal.base.domain.oss.VideoConfigInfo;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.PlayAPI;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.UserUtil;
import tv.focal.base.util.VideoInfoUtil;

public class MediaFilesUploader {
    private static final String TAG = "tv.focal.upload.MediaFilesUploader";

    /**
     * Handler on the preprocessing thread's looper. The metadata read and the service start in
     * uploadRecordMediaFiles are posted here.
     */
    private Handler mHandler;
    /**
     * Created when the class loads, so the preprocessing thread is started once and then kept for
     * the life of the process.
     */
    private static MediaFilesUploader sInstance = new MediaFilesUploader();

    /**
     * {@link #UPLOADS_KEY_TEMPLATE_VIDEO_SERIAL} 用于连续直播的视频
     * {@link #UPLOADS_KEY_TEMPLATE_VIDEO_REGULAR} 用于普通直播的视频
     * {@link #UPLOADS_KEY_TEMPLATE_CHANNEL_ICON} 用于直播间的图标
     */
    private static final String UPLOADS_KEY_TEMPLATE_VIDEO_SERIAL = "videos/video-serial/%s/users/%d";
    private static final String UPLOADS_KEY_TEMPLATE_VIDEO_REGULAR = "videos/video-regular/%s/users/%d";
    private static final String UPLOADS_KEY_TEMPLATE_CHANNEL_ICON = "avatars/channels/%d";

    public static MediaFilesUploader getInstance() {
        return sInstance;
    }

    private MediaFilesUploader() {
        // getLooper returns null for a thread that was never started, so start must come before
        // it.
        HandlerThread mediaUploadPreprocessThread = new HandlerThread("MediaUploadPreprocessThread");
        mediaUploadPreprocessThread.start();
        mHandler = new Handler(mediaUploadPreprocessThread.getLooper());
    }

    /**
     * 上传录制之后, 生成的视频文件
     *
     * @param localVideoPath 本地文件路径
     * @param uploadType 上传类型是非连续直播, 还是连续直播的视频
     */
    public void uploadRecordMediaFiles(String taskId, String localVideoPath, int uploadType, String videoTitle) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();

        // With no current channel the upload is dropped without any message to the user.
        if (channel == null) {
            return;
        }

        PlayAPI.getCurrentAlbum(channel.getId())
                .subscribe(new HttpObserver<ApiResp<ChannelAlbum>>() {

                    @Override
                    public void onNext(final ApiResp<ChannelAlbum> resp) {
                        final ChannelAlbum channelAlbum = resp.getContent();
                        // Serial mode comes from the play-control state read when the method was
                        // called, not from the state when the album response arrives.
                        final boolean isSerial = playCtrlData != null && playCtrlData.isTypeSerial();

                        mHandler.post(() -> {
                            String requestId = taskId;
                            try {
                                // 生成 request id
                                if (TextUtils.isEmpty(requestId)) {
                                    requestId = UUID.randomUUID().toString();
                                }

                                // 要上传的文件名称
                                String lastPathSegment = pathLastSegment(localVideoPath);
                                String videoName = TextUtils.isEmpty(lastPathSegment) ?
                                        "uploaded_video.mp4" : lastPathSegment;

                                String uploadsKeyPrefix = getRemoteUploadsKeyPrefix(uploadType) + "/" + requestId;

                                // Example: type 2, uid 42, request id r1 and path
                                // /sdcard/DCIM/clip.mp4 give videos/video-regular/<today as
                                // yyyy-MM-dd>/users/42/r1/clip.mp4.
                                String remoteVideoObjectKey = uploadsKeyPrefix + "/" + videoName;

                                // Reads the duration, width, height and rotation of the local file
                                // on the preprocessing thread.
                                VideoConfigInfo videoConfigInfo = VideoInfoUtil.getVideoInfo(localVideoPath);

                                Bundle extras = new Bundle();
                                extras.putLong("channel_id_key", channel.getId());
                                extras.putInt("upload_type", uploadType);

                                extras.putInt("video_duration_key", videoConfigInfo.getDuration());
                                extras.putInt("video_width_key", videoConfigInfo.getWidth());
                                extras.putInt("video_height_key", videoConfigInfo.getHeight());
                                extras.putInt("video_rotation_key", videoConfigInfo.getRotation());

                                // Album fields are added only when the album request returned
                                // content. Otherwise the service receives no album id or name.
                                if (channelAlbum != null) {
                                    extras.putLong("album_id_key", channelAlbum.getAlbumId());
                                    extras.putString("album_name_key", channelAlbum.getData().getName());
                                }
                                extras.putString("video_title_key", videoTitle);

                                extras.putString("local_video_url_key", localVideoPath);
                                extras.putString("remote_video_object_key", remoteVideoObjectKey);
                                extras.putBoolean("is_in_video_serial_mode", isSerial);

                                FileUploadRequest uploadRequest = new FileUploadRequest.Builder()
                                        .setRequestId(requestId)
                                        .setRequestAction(FileUploadRequest.RequestAction.START)
                                        .setData(extras) // 视频的一些设置
                                        .build();

                                Context context = ContextUtil.getContext();
                                context.startService(
                                        FileUploadService.createFileUploadIntent(context, uploadRequest)
                                );

                            } catch (Exception e) {
                                ToastUtils.showShort("上传失败,请检查本地空间是否足够或者有没有打开存储权限");
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showShort(R.string.upload_video_failed);
                    }
                });
    }


    /**
     * Builds the key prefix for an upload type from the templates above. Type 1 gives the
     * serial-video prefix and 2 the regular-video prefix, each with today's date as yyyy-MM-dd and
     * the current uid. Type 4 fills the channel-icon template with the uid, and any other type
     * returns the empty string. The date uses the device clock and default time zone on each call.
     */
    @SuppressLint("DefaultLocale")
    public static String getRemoteUploadsKeyPrefix(final int uploadsType) {
        String remoteUploadsKeyPrefix = "";

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        if (uploadsType == 1) {
            remoteUploadsKeyPrefix = String.format(UPLOADS_KEY_TEMPLATE_VIDEO_SERIAL,
                    simpleDateFormat.format(new Date()),
                    UserUtil.getInstance().getUid());
        } else if (uploadsType == 2) {
            remoteUploadsKeyPrefix = String.format(UPLOADS_KEY_TEMPLATE_VIDEO_REGULAR,
                    simpleDateFormat.format(new Date()),
                    UserUtil.getInstance().getUid());
        } else if (uploadsType == 4) {
            remoteUploadsKeyPrefix = String.format(UPLOADS_KEY_TEMPLATE_CHANNEL_ICON,
                    UserUtil.getInstance().getUid());
        }
        return remoteUploadsKeyPrefix;
    }

    /**
     * Returns the text after the last '/', or the empty string when there is none. For a/b/ the
     * result is also empty.
     */
    private static String pathLastSegment(String path) {
        String segment;

        int i = path.lastIndexOf('/');
        if (i != -1) {
            segment = path.substring(i + 1);
        } else {
            segment = "";
        }
        return segment;
    }
}
