/*
 * Wraps the channel-related POST endpoints of the TV API as static methods. Each method builds a
 * request body with FRequest's chained put calls, sends it through one shared Retrofit proxy, and
 * hands back an RxJava Observable. Most methods subscribe on the io scheduler and deliver results
 * on the Android main thread, while the two Sync variants leave threading to the caller.
 * getChannelById2 unwraps the response into a single Channel or an error. reportAudience is the
 * only method that subscribes by itself and returns nothing. Retrofit observables are cold, so no
 * request goes out until a caller subscribes to one of the returned Observables.
 */
package tv.focal.base.http.api;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import tv.focal.base.data.ChannelApplyData;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.PureType;
import tv.focal.base.domain.channel.Barrage;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelViewHistory;
import tv.focal.base.domain.channel.MyContent;
import tv.focal.base.domain.channel.OnlineUserInfo;
import tv.focal.base.domain.channel.VideoInfo;
import tv.focal.base.domain.upload.ContentUpload;
import tv.focal.base.http.HttpException;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.util.CollectionExtKt;
import tv.focal.base.util.UserUtil;

/**
 * 实时视频频道相关接口
 */
public class ChannelAPI {
    /**
     * One Retrofit proxy is created when the class loads and is shared by every static method
     * below. Its base URL has no path part, so endpoint paths written with or without a leading
     * slash resolve to the same place.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final ApiInterface API
            = RetrofitHelper.getRetrofit("https://tv-api.example").create(ApiInterface.class);


    /**
     * Paging is handed to FRequest through putPage and putLimit. getWatchedChannelList, by
     * contrast, computes an explicit offset.
     */
    public static Observable<FocalResp<Channel>> getChannelList(int index) {
        FRequest request = new FRequest().putPage(index).putLimit().putUid();
        return API.channelList(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns a zero-based page index into an item offset. For example, index 2 with limitNum 10
     * sends offset 20 and limit 10. The user id is taken from the uid argument and sent as
     * user_id, not added through putUid.
     */
    public static Observable<FocalResp<Channel>> getWatchedChannelList(int index, int limitNum, long uid) {
        FRequest request = new FRequest()
                .put("offset", index * limitNum)
                .put("limit", limitNum)
                .put("user_id", uid).putToken();
        return API.watchedChannelList(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<Channel>> getChannelByNumber(String cNumber) {

        // The response keeps its FocalResp wrapper, so the caller must check the code and read the
        // result list itself.
        FRequest request = new FRequest()
                .putUid().put("channel_number", cNumber);
        return API.channelDetailByNumber(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<Channel>> getChannelById(long channelId) {

        // Sends the same body to the same endpoint as getChannelById2, but returns the raw wrapper
        // instead of a single Channel.
        FRequest request = new FRequest()
                .putUid().put("id", channelId);
        return API.channelDetailById(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Channel> getChannelById2(long channelId) {

        FRequest request = new FRequest()
                .putUid().put("id", channelId);
        // The map step unwraps the wrapper, so subscribers receive one Channel in onNext or an
        // HttpException in onError.
        return API.channelDetailById(request.build())
                .map(new Function<FocalResp<Channel>, Channel>() {
                    @Override
                    public Channel apply(FocalResp<Channel> resp) throws Exception {
                        // A non-zero code becomes an HttpException that carries the server
                        // message, so a server-side failure reaches onError instead of onNext.
                        if (resp.getCode() != 0) {
                            throw new HttpException(resp.getMessage());
                        }
                        List<Channel> result = resp.getData().getResult();
                        // When isNotEmpty reports false, the stream fails here, so get(0) below
                        // only runs on a list it judged non-empty.
                        if (!CollectionExtKt.isNotEmpty(result)) {
                            throw new HttpException("没有内容");
                        }
                        // Only the first channel is kept, and any further entries are dropped.
                        return result.get(0);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 查询频道观众信息
     */
    public static Observable<FocalResp<OnlineUserInfo>> queryAudience(long channelId) {
        // The body holds only channel_id; putUid and putToken are not called for this query.
        FRequest request = new FRequest().put("channel_id", channelId);
        return API.queryAudience(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same request as queryAudience but applies no schedulers, so the caller decides
     * which threads handle subscription and delivery.
     */
    public static Observable<FocalResp<OnlineUserInfo>> queryAudienceSync(long channelId) {
        FRequest request = new FRequest().put("channel_id", channelId);
        return API.queryAudience(request.build());
    }


    /**
     * 上报观众自己的信息
     */
    public static Observable<FocalResp<PureType>> reportAudienceNoSubscribe(int type, long channelId) {
        // The current user's uid is sent as audience_id, together with the action type. There is
        // no login check here, and nothing is sent until the caller subscribes.
        FRequest request = new FRequest()
                .put("channel_id", channelId)
                .put("action", type)
                .put("audience_id", UserUtil.getInstance().getUid())
                .putUid().putToken();
        return API.reportAudience(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 已登录时上报观众自己的信息
     */
    public static void reportAudience(final int type, long channelId) {

        // Returns before building a request when no user is logged in, so anonymous viewers never
        // report.
        if (!UserUtil.getInstance().isLogin()) return;

        // Builds the same body as reportAudienceNoSubscribe.
        FRequest request = new FRequest()
                .put("channel_id", channelId)
                .put("action", type)
                .put("audience_id", UserUtil.getInstance().getUid())
                .putUid().putToken();
        // Subscribes here as fire-and-forget, so the caller learns nothing about the outcome.
        API.reportAudience(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<FocalResp<PureType>>() {
                    @Override
                    public void onNext(FocalResp<PureType> pureTypeFocalResp) {
                        // Only a non-null response with code 0 is logged; other codes pass
                        // silently.
                        if (pureTypeFocalResp != null
                                && pureTypeFocalResp.getCode() == 0){
                            // type is declared final so that this anonymous observer can read it.
                            Logger.e("用户上报成功，action= " + type);
                        }
                    }

                    // The empty override replaces whatever onError HttpObserver defines, so
                    // network or server failures are ignored here.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * 检查是否在线
     */
    public static Observable<FocalResp<PureType>> checkOnline(int id, long channelId) {
        // audience_id comes from the int id argument, not from the logged-in user's uid as in the
        // report methods.
        FRequest request = new FRequest()
                .put("channel_id", channelId)
                .put("audience_id", id)
                .putUid().putToken();
        return API.checkOnline(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same request as checkOnline without schedulers, so threading is left to the
     * caller.
     */
    public static Observable<FocalResp<PureType>> checkOnlineSync(int id, long channelId) {
        FRequest request = new FRequest()
                .put("channel_id", channelId)
                .put("audience_id", id)
                .putUid().putToken();
        return API.checkOnline(request.build());
    }

    public static Observable<FocalResp> uploadChannelViewHistory(List<ChannelViewHistory> list) {
        // The whole list goes out in one request under channel_view_records. The raw FocalResp
        // type means the compiler does not check the response data type.
        FRequest request = new FRequest()
                .putUid()
                .put("channel_view_records", list);
        return API.uploadHistory(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp> sendDanmaku(long channelId, long contentId, Barrage barrage) {
        // The Barrage object is put into the body as-is, next to the channel and content ids.
        FRequest request = new FRequest()
                .putUid()
                .put("channel_id", channelId)
                .put("content_id", contentId)
                .put("barrage",barrage);
        return API.sendDanmaku(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<Channel>> getChannelsNearby(double lat, double lng) {

        // Latitude and longitude are sent as doubles, alongside uid and token.
        FRequest request = new FRequest()
                .put("lat", lat).put("lng", lng)
                .putUid().putToken();
        return API.getChannelsNearby(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<FocalResp<Channel>> getChannelsWithKeyword(String keyword) {

        // The keyword is sent unchanged; no trimming or empty check is done here.
        FRequest request = new FRequest()
                .put("keyword", keyword)
                .putUid().putToken();
        return API.getChannelsWithKeyword(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<ApiResp> removeDislikeChannel(long[] ids) {
        // The ids array goes under channel_ids, so several channels are removed in one call. This
        // endpoint answers with ApiResp rather than FocalResp.
        FRequest request = new FRequest()
                .put("channel_ids", ids)
                .putUid()
                .putToken();
        return API.removeChannelHistory(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp> applyChannel(ChannelApplyData data) {
        // Every field is read from data. getChannelPoi() must not be null, because its address is
        // read directly. is_landscape is always sent as 0, and only putToken is added, not putUid.
        FRequest request = new FRequest()
                .put("name",data.getChannelName())
                .put("icon",data.getChannelIcon())
                .put("channel_desc",data.getChannelDesc())
                .put("person_in_charge",data.getPersonInCharge())
                .put("contact_number",data.getContactNumber())
                .put("lng",data.getLongitude())
                .put("lat",data.getLatitude())
                .put("tag",data.getChannelType())
                .put("keywords",data.getKeywords())
                .put("address",data.getChannelPoi().getAddress())
                .put("is_landscape",0)
                .put("allow_barrage",data.isAllowBarrage())
                .putToken();
        return API.applyChannel(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp> updateChannel(ChannelApplyData data) {
        // Builds the same body as applyChannel plus the channel id, so a field added to one method
        // needs to be added to the other as well.
        FRequest request = new FRequest()
                .put("id",data.getChannelId())
                .put("name",data.getChannelName())
                .put("icon",data.getChannelIcon())
                .put("channel_desc",data.getChannelDesc())
                .put("person_in_charge",data.getPersonInCharge())
                .put("contact_number",data.getContactNumber())
                .put("lng",data.getLongitude())
                .put("lat",data.getLatitude())
                .put("tag",data.getChannelType())
                .put("keywords",data.getKeywords())
                .put("address",data.getChannelPoi().getAddress())
                .put("is_landscape",0)
                .put("allow_barrage",data.isAllowBarrage())
                .putToken();
        return API.updateChannel(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<VideoInfo>> uploadVideo(FRequest request) {
        // The caller supplies the content fields; uid and token are added here before the body is
        // built.
        request.putUid().putToken();
        return API.uploadVideo(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp> deleteVideo(FRequest request) {
        // The caller supplies the fields that identify the video; uid and token are added before
        // build.
        request.putUid().putToken();
        return API.deleteVideo(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<MyContent>> getMyUploadContents(int page, int limit) {
        // The offset is page times limit. For example, page 1 with limit 20 asks for items
        // starting at offset 20.
        FRequest request = new FRequest().putUid()
                .put("offset", page * limit)
                .put("limit", limit);
        return API.getMyContent(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<Channel>> getMyChannels(boolean isTrash, int page, int limit) {
        // Unlike getMyUploadContents, this sends the page number itself rather than an offset,
        // together with the is_trash flag.
        FRequest request = new FRequest().putUid()
                .put("is_trash", isTrash)
                .put("page", page)
                .put("limit", limit);
        return API.getMyChannels(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp> uploadRegularVideos(long channelId, List<ContentUpload> contents) {
        // The body carries only the channel id and the content list, with no uid or token.
        FRequest request = new FRequest()
                .put("channel_id", channelId)
                .put("contents", contents);
        return API.uploadRegularVideo(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp> uploadSerialVideos(long channelId, long albumId, String albumName, List<ContentUpload> contents) {
        // Adds the album id and name to the channel id and content list in a single request.
        FRequest request = new FRequest()
                .put("channel_id", channelId)
                .put("album_id", albumId)
                .put("album_name", albumName)
                .put("contents", contents);
        return API.uploadSerialVideo(request.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Each method POSTs a RequestBody to one relative path. Retrofit generates the implementation,
     * and the returned Observable starts the call only when it is subscribed.
     */
    private interface ApiInterface {
        @POST("channel/view_channel_history")
        Observable<FocalResp<Channel>> watchedChannelList(@Body RequestBody body);

        @POST("channel/is_watching")
        Observable<FocalResp<PureType>> checkOnline(@Body RequestBody body);

        @POST("channel/report_audience")
        Observable<FocalResp<PureType>> reportAudience(@Body RequestBody body);

        @POST("channel/audience")
        Observable<FocalResp<OnlineUserInfo>> queryAudience(@Body RequestBody body);

        /**
         * Used by getChannelList. It posts to my_view_channel_history, while watchedChannelList
         * posts to view_channel_history.
         */
        @POST("channel/my_view_channel_history")
        Observable<FocalResp<Channel>> channelList(@Body RequestBody body);

        @POST("channel/detail_by_number")
        Observable<FocalResp<Channel>> channelDetailByNumber(@Body RequestBody body);

        /**
         * Shared by both getChannelById and getChannelById2.
         */
        @POST("channel/detail")
        Observable<FocalResp<Channel>> channelDetailById(@Body RequestBody body);

        @POST("channel/upload_channel_history")
        Observable<FocalResp> uploadHistory(@Body RequestBody body);

        @POST("barrage/send_from_app")
        Observable<FocalResp> sendDanmaku(@Body RequestBody body);

        @POST("channel/nearby")
        Observable<FocalResp<Channel>> getChannelsNearby(@Body RequestBody body);

        @POST("channel/search")
        Observable<FocalResp<Channel>> getChannelsWithKeyword(@Body RequestBody body);

        /**
         * In Retrofit a leading slash resolves from the host root. With this base URL that gives
         * the same result as the relative paths above.
         */
        @POST("/channel/remove_channel_history")
        Observable<ApiResp> removeChannelHistory(@Body RequestBody body);

        @POST("channel/apply")
        Observable<FocalResp> applyChannel(@Body RequestBody body);

        @POST("channel/update")
        Observable<FocalResp> updateChannel(@Body RequestBody body);

        @POST("content/create_from_app")
        Observable<FocalResp<VideoInfo>> uploadVideo(@Body RequestBody body);

        @POST("content/remove")
        Observable<FocalResp> deleteVideo(@Body RequestBody body);

        @POST("content/my_contents")
        Observable<FocalResp<MyContent>> getMyContent(@Body RequestBody body);

        @POST("channel/get_own_channels")
        Observable<FocalResp<Channel>> getMyChannels(@Body RequestBody body);

        @POST("/content/regular/user/contribute")
        Observable<ApiResp> uploadRegularVideo(@Body RequestBody body);

        @POST("/content/serial/user/contribute")
        Observable<ApiResp> uploadSerialVideo(@Body RequestBody body);

    }
}
