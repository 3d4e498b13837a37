/*
 * Lazily created singleton that broadcasts InviteInfo values through a PublishSubject. Only
 * subscribers present at the time of a post receive it, and earlier invites are not replayed.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.data.InviteInfo;

public class InviteVoiceCallSubject {

    public static InviteVoiceCallSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final InviteVoiceCallSubject INSTANCE = new InviteVoiceCallSubject();
    }

    private PublishSubject<InviteInfo> mSubject;

    private InviteVoiceCallSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * Passing null makes the RxJava 2 subject throw a NullPointerException.
     */
    public void post(InviteInfo inviteInfo) {
        mSubject.onNext(inviteInfo);
    }

    /**
     * Each InviteInfo is observed on the Android main thread.
     */
    public Observable<InviteInfo> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
