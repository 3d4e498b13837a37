/*
 * Fetches a list of slide picture strings and, unlike the other API classes, unwraps the ApiResp
 * envelope before callers see it: the shared transformer moves work to io, delivers on the main
 * thread, then turns a zero code into the content and any other code into a ServerException error.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.http.ServerException;

public class PeopleDigitAPI {
    private static final ApiInterface API = RetrofitHelper.getRetrofit("https://pd.api.backend.example").create(ApiInterface.class);

    // Runs the request on io, delivers on the main thread and unwraps ApiResp into its content or a ServerException
    private static final ObservableTransformer transformer = observable -> observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(o -> {
                ApiResp<Object> resp = ((ApiResp<Object>) o);
                return flatResponse(resp);
            });

    /**
     * Emits at most one item: code 0 gives the content followed by completion, while any other
     * code, for example 5, ends the stream with a ServerException carrying that code and the
     * server message.
     */
    private static <T> Observable<T> flatResponse(ApiResp<T> resp) {
        return Observable.create(emitter -> {
            if (resp.getCode() == 0) {
                emitter.onNext(resp.getContent());
                emitter.onComplete();
            } else if (resp.getCode() != 0) {
                emitter.onError(new ServerException(resp.getCode(), resp.getMessage()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> ObservableTransformer<ApiResp<T>, T> applySchedulers() {
        return (ObservableTransformer<ApiResp<T>, T>) transformer;
    }

    public static Observable<List<String>> getPicList() {
        return API.getPicList().compose(applySchedulers());
    }

    private interface ApiInterface {
        @GET("/pic/slide")
        Observable<ApiResp<List<String>>> getPicList();
    }


}
