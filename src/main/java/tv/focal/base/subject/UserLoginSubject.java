/*
 * Broadcasts each logged-in UserDomain to any number of subscribers through one process-wide
 * PublishSubject. Subscribers get only items posted after they subscribe, delivered on the Android
 * main thread.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.user.UserDomain;

public class UserLoginSubject {

    private PublishSubject<UserDomain> mSubject = PublishSubject.create();

    private UserLoginSubject() {
    }

    public static UserLoginSubject getInstance() {
        return UserLoginSubjectHolder.INSTANCE;
    }

    public void post(UserDomain userDomain) {
        mSubject.onNext(userDomain);
    }

    public Observable<UserDomain> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static final class UserLoginSubjectHolder {

        private static final UserLoginSubject INSTANCE = new UserLoginSubject();
    }
}
