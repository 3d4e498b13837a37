/*
 * Unwraps FocalResp responses into their result lists or single items, either directly or by
 * mapping over an RxJava Observable.
 */
package tv.focal.base.util;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;

import tv.focal.base.domain.FocalResp;

/**
 * 解决基础接口数据
 */
public final class DataUtil {


    public static <T extends Serializable> Observable<List<T>> getResult(Observable<FocalResp<T>> observable) {
        return observable.map(DataUtil::getArray);
    }

    public static <T extends Serializable> List<T> getArray(FocalResp<T> response) {
        if (response == null) {
            return null;
        }

        // A null response, a null data part, or data whose size() is zero or less gives null;
        // otherwise it returns data.getResult().
        if (response.getData() == null || response.getData().size() <= 0) {
            return null;
        }

        return response.getData().getResult();
    }


    /**
     * Returns the first result, or null when getArray yields null or an empty list.
     */
    public static <T extends Serializable> T getObject(FocalResp<T> response) {
        List<T> array = getArray(response);
        if (array == null || array.size() <= 0) {
            return null;
        }

        return array.get(0);
    }

    public static <T> T findObject(List<T> array, int position) {
        // Any position outside 0 to size-1, or a null or empty list, gives null instead of
        // throwing.
        if (array == null || array.size() <= 0 || position < 0 || position >= array.size()) {
            return null;
        }

        return array.get(position);
    }
}
