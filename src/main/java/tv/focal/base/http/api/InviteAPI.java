/*
 * Calls the invitation service to register the device with an invite code, to fetch invite code
 * info, and to ask whether an invite is needed. Every request names the app by its version name
 * and the fixed platform string android. All three wrappers run the request on io and deliver on
 * the main thread.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.invite.InviteCodeInfo;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.util.PackageUtil;

/**
 * 获取邀请码相关
 */
public class InviteAPI {
    /**
     * Uses a separate base URL from the channel APIs, with one proxy shared by the three wrappers.
     */
    private static final InviteService API
            = RetrofitHelper.getRetrofit("https://invite-api.example").create(InviteService.class);

    public static Observable<ApiResp> applyBeta(String code){
        // The body carries the version, platform, invite code and device id.
        FRequest req = new FRequest()
                .put("version", PackageUtil.getAppVersionName())
                .put("platform", "android")
                .put("invite_code",code)
                .putDeviceId();
        // putUid and putToken are chained on before build, so they end up in the same body as the
        // fields above.
        return API.applyBeta(req.putUid().putToken().build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<InviteCodeInfo>> obtainInviteCode(){
        // Sends only version and platform; unlike isBetaVersion, no device id is passed.
        return API.obtainInviteCode(PackageUtil.getAppVersionName(),"android")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<InviteCodeInfo>> isBetaVersion(){
        // The device id goes in the query string here, whereas applyBeta adds it to a POST body.
        return API.isBetaVersion(PackageUtil.getAppVersionName(),"android", PackageUtil.getDeviceId())
                  .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    private interface InviteService {

        /**
         * 用邀请码注册设备
         */
        @POST("/invitation/register/device")
        Observable<ApiResp> applyBeta(@Body RequestBody body);

        /**
         * A GET endpoint whose answer depends on the version, platform and deviceId query values.
         */
        @GET("/invitation/check/need")
        Observable<ApiResp<InviteCodeInfo>> isBetaVersion(@Query("version") String version,
                                                          @Query("platform") String platform,
                                                          @Query("deviceId") String deviceId);

        @GET("/invitation/switcher/get")
        Observable<ApiResp<InviteCodeInfo>> obtainInviteCode(@Query("version") String version,
                                                             @Query("platform") String platform);

    }
}
