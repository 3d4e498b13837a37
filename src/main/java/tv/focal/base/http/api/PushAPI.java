/*
 * Registers the device's push client id with the push backend and reads or clears system messages.
 * Each query has a scheduled variant, which runs on the io scheduler and delivers on the main
 * thread, and a Sync variant that returns the raw Retrofit Observable, leaving threading to the
 * caller.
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
import retrofit2.http.Query;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.push.CountOfMessagesNotRead;
import tv.focal.base.domain.push.SystemMessage;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.util.UserUtil;

public class PushAPI {

    private static final ApiInterface API = RetrofitHelper.getRetrofit("https://push.api.backend.example").create(ApiInterface.class);

    public static Observable<ApiResp<String>> reportClientId(String clientId) {
        FRequest request = new FRequest().put("client_id", clientId);
        // When nobody is logged in the body carries only client_id; putUid is called only after
        // isLogin returns true.
        if (UserUtil.getInstance().isLogin()) {
            request.putUid();
        }
        return API.reportClientId(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paging here is by page number and size, not the limit and offset scheme used elsewhere; both
     * values are forwarded unchanged.
     */
    public static Observable<ApiResp<List<SystemMessage>>> getSystemMessages(@Query("page_size") int pageSize, @Query("page_num") int pageNum) {
        return API.getSystemMessages(pageSize, pageNum).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds neither subscribeOn nor observeOn, so the thread the request uses is left to the caller
     * and to how Retrofit is configured.
     */
    public static Observable<ApiResp<List<SystemMessage>>> getSystemMessagesSync(@Query("page_size") int pageSize, @Query("page_num") int pageNum) {
        return API.getSystemMessages(pageSize, pageNum);
    }

    public static Observable<ApiResp<CountOfMessagesNotRead>> getCountOfMessagesNotRead() {
        return API.getCountOfMessagesNotRead().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<CountOfMessagesNotRead>> getCountOfMessagesNotReadSync() {
        return API.getCountOfMessagesNotRead();
    }

    /**
     * Marks all system messages read with a POST that carries no body; the reply is a raw ApiResp
     * with no declared content type.
     */
    public static Observable<ApiResp> reportMessageRead() {
        return API.reportMessageRead().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private interface ApiInterface {
        @POST("/push/getui/cid/add")
        Observable<ApiResp<String>> reportClientId(@Body RequestBody body);

        @GET("/push/system/message/page")
        Observable<ApiResp<List<SystemMessage>>> getSystemMessages(@Query("page_size") int pageSize, @Query("page_num") int pageNum);

        @GET("/push/system/message/not_read")
        Observable<ApiResp<CountOfMessagesNotRead>> getCountOfMessagesNotRead();

        @POST("/push/system/message/readall")
        Observable<ApiResp> reportMessageRead();
    }
}
