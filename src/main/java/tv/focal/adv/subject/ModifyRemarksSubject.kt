/*
 * Boolean event bus: post pushes values, and asObservable subscribers receive them on the Android
 * main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object ModifyRemarksSubject {
    /**
     * One subject is shared by all callers, and earlier posts are not replayed.
     */
    private val mSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun asObservable(): Observable<Boolean> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(modified: Boolean) {
        mSubject.onNext(modified)
    }
}
