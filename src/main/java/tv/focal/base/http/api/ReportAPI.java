/*
 * Wraps a separate backend for a user's channel blacklist and for channel reports, as static
 * methods returning RxJava Observables. A private Retrofit interface declares the endpoints, and
 * one proxy built at class load serves them all. The blacklist methods read the uid from UserUtil
 * when called and place it in the URL path. reportChannel instead builds everything into the
 * request body through FRequest. Every wrapper makes the request run on the IO scheduler and
 * deliver on the Android main thread.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.channel.BlacklistChannel;
import tv.focal.base.domain.channel.ChannelBlacklistResp;
import tv.focal.base.domain.report.ReportType;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.util.UserUtil;

public class ReportAPI {

    private static final ChannelsService API = RetrofitHelper.getRetrofit("https://complaints-backend.example").create(ChannelsService.class);

    /**
     * 将节目加入黑名单
     */
    public static Observable<ApiResp> addToBlackList(int channelId) {
        FRequest request = new FRequest()
                .putChannelId(channelId);
        // The uid is read when this method runs, not when the Observable is subscribed. A result
        // held across a user switch therefore still targets the earlier uid.
        return API.addToBlackList(UserUtil.getInstance().getUid(), request.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 从黑名单中删除节目
     */
    public static Observable<ApiResp> removeFromBlackList(long channelId) {
        FRequest request = new FRequest()
                .putChannelId(channelId);
        return API.removeFromBlackList(UserUtil.getInstance().getUid(), request.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 黑名单列表
     */
    public static Observable<ApiResp<List<BlacklistChannel>>> queryBlacklist() {
        // Here observeOn is chained before subscribeOn, yet the effect matches the other API
        // classes, because subscribeOn moves the subscription to IO wherever it sits in the chain.
        return API.queryBlacklist(UserUtil.getInstance().getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询节目是否在黑名单列表里
     */
    public static Observable<ApiResp<ChannelBlacklistResp>> isChannelBlacklist(long channelId) {
        // Example: uid 7 and channelId 99 give GET /blacklist/users/7/is_black?channel_id=99.
        return API.isChannelBlacklist(UserUtil.getInstance().getUid(), channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取节目举报类型列表
     */
    public static Observable<ApiResp<List<ReportType>>> getReportTypeList() {
        return API.getReportTypeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 举报节目
     *
     * @param channelId     需要举报的节目ID
     * @param reportType    举报类型
     * @param reportContent 举报内容
     */
    public static Observable<ApiResp<String>> reportChannel(long channelId, int reportType, String reportContent) {
        // This endpoint's path has no user segment, so everything, including whatever putUid adds,
        // travels in the POST body.
        FRequest request = new FRequest()
                .putUid()
                .putChannelId(channelId)
                .putReportType(reportType)
                .putReportContent(reportContent);
        return API.reportChannel(request.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    private interface ChannelsService {
        @POST("/blacklist/users/{id}/add")
        Observable<ApiResp> addToBlackList(@Path("id") int id, @Body RequestBody params);

        @HTTP(method = "DELETE", path = "/blacklist/users/{id}/remove", hasBody = true)
        Observable<ApiResp> removeFromBlackList(@Path("id") int id, @Body RequestBody params);

        @GET("/blacklist/users/{id}/list")
        Observable<ApiResp<List<BlacklistChannel>>> queryBlacklist(@Path("id") int id);

        @GET("/blacklist/users/{user_id}/is_black")
        Observable<ApiResp<ChannelBlacklistResp>> isChannelBlacklist(@Path("user_id") int id, @Query("channel_id") long channelId);

        @GET("/report/type/list")
        Observable<ApiResp<List<ReportType>>> getReportTypeList();

        @POST("/report/channel")
        Observable<ApiResp<String>> reportChannel(@Body RequestBody params);
    }
}
