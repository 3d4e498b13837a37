/*
 * Reads what a channel is currently playing: its album, its play-control content and its newest or
 * currently shown arrangement, each by channel id through one shared Retrofit service, with the
 * request on the io scheduler and results on the Android main thread.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.Path;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.ChannelAlbum;
import tv.focal.base.domain.channel.ChannelArrangement;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.http.RetrofitHelper;

public class PlayAPI {

    private static final ApiInterface API = RetrofitHelper.getRetrofit("https://play.api.backend.example").create(ApiInterface.class);

    public static Observable<ApiResp<ChannelAlbum>> getCurrentAlbum(long channelId) {
        return API.getCurrentAlbum(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<PlayCtrlData>> getCurrentPlayCtrlData(long channelId) {
        return API.getCurrentPlayCtrlData(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取最新的跑马灯信息
     */
    public static Observable<ApiResp<ChannelArrangement>> getLatestArrangement(@Path("channel_id") long channelId) {
        // The latest and current arrangement calls hit different paths but parse into the same
        // ChannelArrangement type, so callers cannot tell the replies apart by type alone.
        return API.getLatestArrangement(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取正在显示的跑马灯信息
     */
    public static Observable<ApiResp<ChannelArrangement>> getCurrentArrangement(@Path("channel_id") long channelId) {
        return API.getCurrentArrangement(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private interface ApiInterface {
        /**
         * These two paths lack the leading slash of the arrangement paths, so Retrofit resolves
         * them relative to the base URL's path instead of from the host root; they only match when
         * that base path is the root.
         */
        @GET("play/channels/{channel_id}/current/album")
        Observable<ApiResp<ChannelAlbum>> getCurrentAlbum(@Path("channel_id") long channelId);

        @GET("play/channels/{channel_id}/current/content")
        Observable<ApiResp<PlayCtrlData>> getCurrentPlayCtrlData(@Path("channel_id") long channelId);

        @GET("/play/channels/{channel_id}/arrangement/latest")
        Observable<ApiResp<ChannelArrangement>> getLatestArrangement(@Path("channel_id") long channelId);

        @GET("/play/channels/{channel_id}/current/arrangement")
        Observable<ApiResp<ChannelArrangement>> getCurrentArrangement(@Path("channel_id") long channelId);
    }
}
