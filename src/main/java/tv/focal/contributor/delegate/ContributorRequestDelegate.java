/*
 * Process-wide singleton that carries contributor ranking requests (channel id, year, month) over
 * one shared PublishSubject. Anything holding the subject can emit RequestParams; the contributor
 * list fragment subscribes and turns each one into network calls. Only subscribers present at the
 * time of an emission receive it.
 */
package tv.focal.contributor.delegate;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ContributorRequestDelegate {
    private static ContributorRequestDelegate sInstance = new ContributorRequestDelegate();
    private PublishSubject<RequestParams> mSubject = PublishSubject.create();

    private ContributorRequestDelegate() { }

    public static ContributorRequestDelegate getInstance() {
        return sInstance;
    }

    public Subject<RequestParams> getSubject() {
        return mSubject;
    }

    public static class RequestParams {
        public int channelId;
        public int year;
        public int month;

        public RequestParams(int channelId, int year, int month) {
            this.channelId = channelId;
            this.year = year;
            this.month = month;
        }
    }
}
