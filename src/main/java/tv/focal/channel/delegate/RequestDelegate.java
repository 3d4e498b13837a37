/*
 * Fetches the app download QR code from AdvAPI and maps the response through CommonMap into an
 * AppQRCode stream, leaving subscription to the caller.
 */
package tv.focal.channel.delegate;

import io.reactivex.Observable;

import tv.focal.base.domain.live.AppQRCode;
import tv.focal.base.http.api.AdvAPI;
import tv.focal.base.http.api.CommonMap;

public class RequestDelegate {

    private static final String TAG = RequestDelegate.class.getName();

    public Observable<AppQRCode> requestAppDownloadQRCode() {
        return AdvAPI.getAppDownloadQRCode()
                .map(new CommonMap<>());
    }
}
