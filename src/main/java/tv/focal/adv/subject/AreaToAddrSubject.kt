/*
 * String bus: text passed to post is emitted to current asObservable subscribers on the Android
 * main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object AreaToAddrSubject {
    /**
     * Emits only to existing subscribers, with no replay.
     */
    private val mSubject: PublishSubject<String> = PublishSubject.create()

    fun asObservable(): Observable<String> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(city: String) {
        mSubject.onNext(city)
    }
}
