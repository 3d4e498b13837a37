/*
 * Process-wide Boolean bus; values from post reach asObservable subscribers on the Android main
 * thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object DeleteScreenVideoSubject {
    private val mSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun asObservable(): Observable<Boolean> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Subscribers receive the value asynchronously after this returns.
     */
    fun post(deleted: Boolean) {
        mSubject.onNext(deleted)
    }
}
