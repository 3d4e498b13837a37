/*
 * Wraps the recommendation and invitation endpoints of one backend as static methods that return
 * RxJava Observables. A private Retrofit interface declares each endpoint's HTTP method, path and
 * parameters, and a single proxy built from it at class load serves every call. Each public method
 * forwards its arguments to the matching proxy method. For the two POST calls it first packs the
 * body fields into an FRequest. It then makes the request run on the IO scheduler and deliver on
 * the Android main thread. Nothing is sent until a caller subscribes.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.recommend.AZItemEntity;
import tv.focal.base.domain.recommend.RecommendScreenOwnerState;
import tv.focal.base.domain.recommend.Recommender;
import tv.focal.base.domain.recommend.ShopType;
import tv.focal.base.domain.recommend.SuccessfulRecommendResult;
import tv.focal.base.http.RetrofitHelper;

public class RecommendAPI {
    /**
     * Created once when the class initializes and shared by all methods. The leading slash in each
     * interface path makes Retrofit resolve it from the host root, so any path segment added to
     * this base URL would be dropped.
     */
    private static final ApiInterface API = RetrofitHelper.getRetrofit("https://app-backend.example").create(ApiInterface.class);

    /**
     * 我的推荐列表，未返佣数据
     */
    public static Observable<ApiResp<List<Recommender>>> getMyRecommenderListNoCommission(int userId, int offset, int limit) {
        // Offset and limit go straight into query parameters, and nothing here rejects negative or
        // zero values.
        return API.getMyRecommenderListNoCommission(userId, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 我的推荐列表，佣金返佣数据
     */
    public static Observable<ApiResp<List<SuccessfulRecommendResult>>> getMyRecommenderListOwnCommission(int userId, int offset, int limit) {
        // Takes the same user and paging inputs as the no-commission list, but requests the
        // invite/success path and parses each element as a SuccessfulRecommendResult.
        return API.getMyRecommenderListOwnCommission(userId, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 拉取店铺类型列表
     */
    public static Observable<ApiResp<List<ShopType>>> getShopTypeList() {
        return API.getShopTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 邀请新用户
     *
     * @param fullname 姓名
     * @param tel      手机号
     */
    public static Observable<ApiResp> invite(String fullname, String tel) {
        // Each put returns the FRequest so the calls chain. The key strings, not the Java
        // parameter names, are what end up in the request.
        FRequest request = new FRequest()
                .put("fullname", fullname)
                .put("tel", tel);
        // build() yields the RequestBody that Retrofit sends as the POST /invite body.
        return API.invite(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交推荐信息
     *
     * @param name         屏主姓名
     * @param shopName     店铺名称
     * @param tel          手机号
     * @param industryType 店铺类型，由{@link #getShopTypeList()}获得
     * @param addr         地址信息
     * @param lng          longitude
     * @param lat          latitude
     */
    public static Observable<ApiResp> recommendToScreenMaster(String name,
                                                              String shopName,
                                                              String tel,
                                                              int industryType,
                                                              String addr,
                                                              Double lng,
                                                              Double lat) {
        // The keys use snake_case (shop_name, industry_type) while the parameters are camelCase.
        // Because lng and lat are boxed Doubles, a caller may pass null, and what is then written
        // depends on FRequest.put.
        FRequest request = new FRequest()
                .put("name", name)
                .put("shop_name", shopName)
                .put("tel", tel)
                .put("industry_type", industryType)
                .put("addr", addr)
                .put("lng", lng)
                .put("lat", lat);
        return API.recommendToScreenMaster(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我推荐的屏主列表
     */
    public static Observable<ApiResp<List<RecommendScreenOwnerState>>> getMyRecommendScreenMasterList(int userId, int offset, int limit) {
        // Example: userId 42, offset 20 and limit 10 request GET
        // /users/42/recommend?offset=20&limit=10.
        return API.getMyRecommendScreenMasterList(userId, offset, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取城市列表
     */
    public static Observable<ApiResp<List<AZItemEntity>>> getCityList() {
        return API.getCityList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Being private, it is reachable only through the static wrappers, which add the threading.
     * The raw proxy methods set no schedulers themselves.
     */
    private interface ApiInterface {

        @GET("/users/{user_id}/invite")
        Observable<ApiResp<List<Recommender>>> getMyRecommenderListNoCommission(
                @Path("user_id") int userId,
                @Query("offset") int offset,
                @Query("limit") int limit
        );

        @GET("/users/{user_id}/invite/success")
        Observable<ApiResp<List<SuccessfulRecommendResult>>> getMyRecommenderListOwnCommission(@Path("user_id") int userId, @Query("offset") int offset, @Query("limit") int limit);

        @GET("/shop/industry_type")
        Observable<ApiResp<List<ShopType>>> getShopTypeList();

        @POST("/invite")
        Observable<ApiResp> invite(@Body RequestBody params);

        @POST("/recommend")
        Observable<ApiResp> recommendToScreenMaster(@Body RequestBody params);

        @GET("/users/{user_id}/recommend")
        Observable<ApiResp<List<RecommendScreenOwnerState>>> getMyRecommendScreenMasterList(@Path("user_id") int userId, @Query("offset") int offset, @Query("limit") int limit);

        @GET("/city/list")
        Observable<ApiResp<List<AZItemEntity>>> getCityList();
    }

}
