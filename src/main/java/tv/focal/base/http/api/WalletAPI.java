/*
 * Wraps the wallet endpoints of the payment server in static methods that return RxJava
 * Observables. Each public method fills in the current user's uid from UserUtil and, for most
 * calls, a fixed wallet account type, then calls the matching method on the private Retrofit
 * service. Every returned Observable runs its request on the io scheduler and delivers results on
 * the Android main thread, so subscribers can update views directly. No request is sent until a
 * caller subscribes.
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
import tv.focal.base.domain.wallet.Balance;
import tv.focal.base.domain.wallet.IncomeByMonth;
import tv.focal.base.domain.wallet.IncomeExpensesByMonth;
import tv.focal.base.domain.wallet.WithdrawBank;
import tv.focal.base.domain.wallet.WithdrawByMonth;
import tv.focal.base.domain.wallet.WithdrawRecord;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.util.UserUtil;

public class WalletAPI {

    /**
     * Built once when the class loads, from the Retrofit instance for the payment base URL, and
     * shared by every wrapper method below.
     */
    private static final WalletService API = RetrofitHelper.getRetrofit("https://pay.api.example")
            .create(WalletService.class);

    /**
     * 获取用户余额
     * 
     * @return {@link ApiResp<Balance>}
     */
    public static Observable<ApiResp<Balance>> getUserBalance() {
        // subscribeOn takes effect wherever it sits in the chain, so the HTTP call runs on io
        // while observeOn moves emissions to the main thread; the uid is read when this method is
        // called, not when the Observable is subscribed.
        return API.getUserBalance(UserUtil.getInstance().getUid(), "yiqishow_user")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取提现前的银行卡列表
     * 
     * @return {@link ApiResp<List<WithdrawBank>>}
     */ 
    public static Observable<ApiResp<List<WithdrawBank>>> getWithdrawPreBankCard() {
        return API.getWithdrawPreBankCard(UserUtil.getInstance().getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 申请提现
     * 
     * @param requestBuilder the data of FRequest
     * @return {@link ApiResp<Object>}
     */ 
    public static Observable<ApiResp<Object>> applyWithdraw(FRequest requestBuilder) {
        // The account type must be put into the request data before build() produces the body,
        // otherwise it would not be part of what is posted.
        requestBuilder.put("wallet_account_type", "yiqishow_user");
        return API.applyWithdraw(UserUtil.getInstance().getUid(), requestBuilder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取提现记录 按月份分组
     * 
     * @return {@link ApiResp<List<WithdrawByMonth>>}
     */ 
    public static Observable<ApiResp<List<WithdrawByMonth>>> getWithdrawByMonth() {
        return API.getWithdrawByMonth(UserUtil.getInstance().getUid(), "yiqishow_user")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取提现详情
     * 
     * @param id the id of withdraw record
     * @return {@link ApiResp<WithdrawRecord>}
     */ 
    public static Observable<ApiResp<WithdrawRecord>> getWithdrawDetail(@Path("id") String id) {
        // Only the record id is sent; no uid or account type is added for this lookup.
        return API.getWithdrawDetail(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取月收入记录
     * 
     * @return {@link ApiResp<List<IncomeByMonth>>}
     */ 
    public static Observable<ApiResp<List<IncomeByMonth>>> getIncomeByMonthList() {
        return API.getIncomeByMonthList (UserUtil.getInstance().getUid(), "yiqishow_user")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取按月分组的收支记录
     * 
     * @param type wallet change type
     * @return {@link ApiResp<List<IncomeExpensesByMonth>>}
     */ 
    public static Observable<ApiResp<List<IncomeExpensesByMonth>>> getIncomeExpensesByMonthList(int type, int limit, int offset) {
        // No uid is sent for this list; type, limit and offset are passed through unchanged as
        // query parameters along with the fixed account type.
        return API.getIncomeExpensesByMonthList(type, "yiqishow_user", limit, offset).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Retrofit interface behind the static wrappers; every path starts with '/', so Retrofit
     * resolves it from the host root rather than under any path in the base URL.
     */
    private interface WalletService {

        @GET("/wallet/{uid}/balance")
        Observable<ApiResp<Balance>> getUserBalance(@Path("uid") int uid,
                                                    @Query("wallet_account_type") String name);

        @GET("/wallet/{uid}/withdraw/pre")
        Observable<ApiResp<List<WithdrawBank>>> getWithdrawPreBankCard(@Path("uid") int uid);

        @POST("/wallet/{uid}/withdraw")
        Observable<ApiResp<Object>> applyWithdraw(@Path("uid") int uid, @Body RequestBody requestBody);
        
        /**
         * The fixed groupby=month query written in the path is sent together with the
         * wallet_account_type query that Retrofit appends from the parameter.
         */
        @GET("/wallet/{uid}/withdraw?groupby=month")
        Observable<ApiResp<List<WithdrawByMonth>>> getWithdrawByMonth(@Path("uid") int uid,
                                                                      @Query("wallet_account_type") String appName);

        @GET("/wallet/withdraw/{id}")
        Observable<ApiResp<WithdrawRecord>> getWithdrawDetail(@Path("id") String id);

        @GET("/wallet/{uid}/income?groupby=month")
        Observable<ApiResp<List<IncomeByMonth>>> getIncomeByMonthList(@Path("uid") int uid,
                                                                      @Query("wallet_account_type") String appName);

        /**
         * Unlike the other list endpoints, this path has no uid segment, so all filtering is done
         * by query parameters.
         */
        @GET("/wallet/change?groupby=month")
        Observable<ApiResp<List<IncomeExpensesByMonth>>> getIncomeExpensesByMonthList(@Query("wallet_change_type") int type,
                                                                                      @Query("wallet_account_type") String appName, @Query("limit") int limit,
                                                                                      @Query("offset") int offset);
    }
}
