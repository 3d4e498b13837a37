/*
 * Wraps a resources backend for app version checks, an OSSStsTokenCredential fetch and location
 * lookups, as static methods returning RxJava Observables. One Retrofit proxy created at class
 * load serves all seven wrappers. Each wrapper forwards its arguments, or values read from
 * PackageUtil and UserUtil, to the matching interface method. It then makes the request run on the
 * IO scheduler and deliver on the Android main thread.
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
import tv.focal.base.domain.amap.PoisAroundQueryResult;
import tv.focal.base.domain.amap.RegeocodeQueryResult;
import tv.focal.base.domain.oss.OSSStsTokenCredential;
import tv.focal.base.domain.recommend.AddrDetails;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.upgrade.AppVersion;
import tv.focal.base.util.PackageUtil;
import tv.focal.base.util.UserUtil;

public class ResAPI {

    private static final ApiInterface API = RetrofitHelper.getRetrofit("https://resources-backend.example").create(ApiInterface.class);

    public static Observable<ApiResp<OSSStsTokenCredential>> getOSSStsTokenCredential() {
        return API.getOSSStsTokenCredential()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * app升级
     */
    public static Observable<ApiResp<AppVersion>> getAppVersionData() {
        // The app path segment is a fixed string. The version code, uid and device id are read
        // when this method runs, not on subscribe.
        return API.getAppVersionData("yiqishow", PackageUtil.getAppVersionCode(), UserUtil.getInstance().getUid(), PackageUtil.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<AppVersion>> upgradeAdvTvVersion() {
        // Unlike getAppVersionData, this method and upgradeTvVersion send no user id, only the
        // version code and device id. Their app names are fixed in the interface paths.
        return API.upgradeAdvTvVersion(PackageUtil.getAppVersionCode(), PackageUtil.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<AppVersion>> upgradeTvVersion() {
        return API.upgradeTvVersion(PackageUtil.getAppVersionCode(), PackageUtil.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 根据经纬度逆地理编码
    public static Observable<ApiResp<RegeocodeQueryResult>> getAMapRegeocode(String location, int radius, String poitype) {
        // The location string is forwarded as given, with no format check here. Radius and poitype
        // go straight into the query.
        return API.getAMapRegeocode(location, radius, poitype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 根据经纬度获取周边参考
    public static Observable<ApiResp<PoisAroundQueryResult>> getAMapPoisAround(String location, String keywords, int radius, int offset, int page) {
        // Example: radius 500, offset 20 and page 2 yield radius=500&offset=20&page=2 after
        // location and keywords, in the interface's declared parameter order.
        return API.getAMapPoisAround(location, keywords, radius, offset, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 根据城市和关键字查询地址
    public static Observable<ApiResp<List<AddrDetails>>> getAreaDetails(String city, String keywords) {
        // Retrofit leaves out a @Query parameter whose value is null, so a null city or keywords
        // drops that key from the URL instead of sending it empty.
        return API.getAreaDetails(city, keywords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Every path starts with a slash, so Retrofit resolves it from the host root of the base URL.
     */
    private interface ApiInterface {

        @GET("/version/android/{app}")
        Observable<ApiResp<AppVersion>> getAppVersionData(@Path("app") String app, @Query("version_code") int versionCode, @Query("user_id") int userId, @Query("device_id") String deviceId);

        @GET("/version/adv_tv/yiqishow")
        Observable<ApiResp<AppVersion>> upgradeAdvTvVersion(@Query("version_code") int versionCode, @Query("device_id") String deviceId);

        @GET("/version/tv/wanzi")
        Observable<ApiResp<AppVersion>> upgradeTvVersion(@Query("version_code") int versionCode, @Query("device_id") String deviceId);

        @GET("/oss/credential")
        Observable<ApiResp<OSSStsTokenCredential>> getOSSStsTokenCredential();

        @GET("/amap/regeo")
        Observable<ApiResp<RegeocodeQueryResult>> getAMapRegeocode(@Query("location") String location, @Query("radius") int radius, @Query("poitype") String poitype);

        @GET("/amap/around")
        Observable<ApiResp<PoisAroundQueryResult>> getAMapPoisAround(@Query("location") String location, @Query("keywords") String keywords, @Query("radius") int radius, @Query("offset") int offset, @Query("page") int page);

        @GET("/amap/search")
        Observable<ApiResp<List<AddrDetails>>> getAreaDetails(@Query("city") String city, @Query("keywords") String keywords);
    }
}
