/*
 * Process-wide bus: post forwards a Boolean to every current asObservable subscriber, delivered on
 * the Android main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object AddScreenVideoSubject {
    /**
     * Holds no last value for new subscribers.
     */
    private val mSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun asObservable(): Observable<Boolean> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(added: Boolean) {
        mSubject.onNext(added)
    }
}
