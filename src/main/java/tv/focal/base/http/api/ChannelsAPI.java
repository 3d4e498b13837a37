/*
 * Wraps GET endpoints for channel partners, members, directing, contributors, payments, status,
 * counts and content lists as static methods over one shared Retrofit proxy. Ids, year, month and
 * paging values are passed as path and query parameters, and no request body or token is built
 * here. Each wrapper returns an ApiResp Observable that runs the request on the io scheduler and
 * delivers results on the Android main thread. The two content methods fix the page size at 20.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.BaseCount;
import tv.focal.base.domain.channel.ChannelContents;
import tv.focal.base.domain.channel.ChannelCount;
import tv.focal.base.domain.channel.ChannelDirectingInfo;
import tv.focal.base.domain.channel.ChannelMemberInfo;
import tv.focal.base.domain.channel.ChannelPartnerInfo;
import tv.focal.base.domain.channel.ChannelPaymentInfo;
import tv.focal.base.domain.channel.ChannelStatus;
import tv.focal.base.domain.channel.ChannelUserPaymentInfo;
import tv.focal.base.domain.channel.ContributorsInfo;
import tv.focal.base.domain.channel.MyContributorData;
import tv.focal.base.http.RetrofitHelper;

@SuppressWarnings("unused")
public class ChannelsAPI {

    /**
     * One proxy is created at class load and shared by all the static wrappers.
     */
    private static final ChannelsService API = RetrofitHelper.getRetrofit("https://tv-api.example").create(ChannelsService.class);


    public static Observable<ApiResp<ChannelPartnerInfo>> getChannelPartners(long channelId) {
        // observeOn is listed before subscribeOn. subscribeOn still moves the request onto io
        // wherever it appears in the chain, and results are delivered on the main thread.
        return API.getChannelPartners(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public static Observable<ApiResp<ChannelMemberInfo>> getChannelMembers(long channelId) {
        return API.getChannelMembers(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public static Observable<ApiResp<ChannelDirectingInfo>> getChannelDirectingInfo(long channelId) {
        return API.getChannelDirectingInfo(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public static Observable<ApiResp<ContributorsInfo>> getContributorsInfo(long channelId, int year, int month) {
        // Year and month are passed straight through as query parameters, with no range check
        // here.
        return API.getContributorsInfo(channelId, year, month)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<ApiResp<MyContributorData>> getMyContributorData(long channelId, int year, int month) {
        // No user id is sent; the contributors/me path selects the data for the caller.
        return API.getMyContributorData(channelId, year, month)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public static Observable<ApiResp<ChannelPaymentInfo>> getChannelPaymentInfo(long channelId) {
        return API.getChannelPaymentInfo(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public static Observable<ApiResp<ChannelUserPaymentInfo>> getChannelUserPaymentInfo(long channelId, long userId) {
        // Both ids fill path segments. For example, channel 5 and user 9 give
        // /channels/5/payment/9.
        return API.getChannelUserPaymentInfo(channelId, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public static Observable<ApiResp<ChannelStatus>> getChannelStatus(long channelId) {
        return API.getChannelStatus(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    /**
     * 获取频道数量
     */
    public static Observable<ApiResp<ChannelCount>> getChannelCount() {
        // 获取频道数量
        return API.getChannelCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

    /**
     * 获取用户频道数量
     */
    public static Observable<ApiResp<BaseCount>> getUserChannelCount(int userId) {
        // 获取用户频道数量
        return API.getUserChannelCount(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

    /**
     * 获取用户上传的视频数量
     */
    public static Observable<ApiResp<BaseCount>> getUserUploadContentCount(int userId) {
        // 获取用户上传视频数量
        return API.getUserUploadContentCount(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

    /**
     * 获取回忆列表
     */
    public static Observable<ApiResp<List<ChannelContents>>> getChannelContents() {
        // Always fetches the first 20 items, with limit 20 and offset 0. There is no paging
        // argument.
        return API.getChannelContents(20, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

    /**
     * 获取频道视频，每页 20 条
     */
    public static Observable<ApiResp<ChannelContents>> getChannelContentsByChannelId(int channelId, int page) {
        // The page number becomes an offset. For example, page 3 gives offset 60 with limit 20,
        // and page 0 starts at the first item.
        return API.getChannelContentsByChannelId(channelId, 20, page * 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    /**
     * Every endpoint is a GET whose parameters travel in the path or the query string. All paths
     * start with a slash, so they resolve from the host root.
     */
    private interface ChannelsService {

        /**
         * 分渠道获取回忆传送数据
         */
        @GET("/content/channel/{channel_id}/my_contents")
        Observable<ApiResp<ChannelContents>> getChannelContentsByChannelId(@Path("channel_id") int channel_id, @Query("limit") int limit,
                                                                           @Query("offset") int offset);
        /**
         * 获取回忆传送数据
         */
        @GET("/content/my_contents")
        Observable<ApiResp<List<ChannelContents>>> getChannelContents(@Query("limit") int limit,
                                                                      @Query("offset") int offset);

        /**
         * 获取频道数量
         */
        @GET("/channels/count")
        Observable<ApiResp<ChannelCount>> getChannelCount();


        /**
         * 获取用户频道数量
         */
        @GET("/users/{uid}/channels/count")
        Observable<ApiResp<BaseCount>> getUserChannelCount(@Path("uid") int uid);

        /**
         * 获取用户视频数量
         */
        @GET("/contents/{uid}/count")
        Observable<ApiResp<BaseCount>> getUserUploadContentCount(@Path("uid") int uid);


        @GET("/channels/{id}/partner")
        Observable<ApiResp<ChannelPartnerInfo>> getChannelPartners(@Path("id") long id);


        @GET("/channels/{id}/members")
        Observable<ApiResp<ChannelMemberInfo>> getChannelMembers(@Path("id") long id);


        @GET("/channels/{id}/directing")
        Observable<ApiResp<ChannelDirectingInfo>> getChannelDirectingInfo(@Path("id") long id);


        @GET("/channels/{id}/contributors")
        Observable<ApiResp<ContributorsInfo>> getContributorsInfo(@Path("id") long id, @Query("year") int year, @Query("month") int month);

        @GET("/channels/{id}/contributors/me")
        Observable<ApiResp<MyContributorData>> getMyContributorData(@Path("id") long id, @Query("year") int year, @Query("month") int month);

        @GET("/channels/{id}/payment")
        Observable<ApiResp<ChannelPaymentInfo>> getChannelPaymentInfo(@Path("id") long id);

        /**
         * Both path placeholders must be filled, otherwise Retrofit cannot build the URL.
         */
        @GET("/channels/{id}/payment/{uid}")
        Observable<ApiResp<ChannelUserPaymentInfo>> getChannelUserPaymentInfo(@Path("id") long id, @Path("uid") long uid);

        @GET("/channels/{id}/status")
        Observable<ApiResp<ChannelStatus>> getChannelStatus(@Path("id") long id);


    }

}
