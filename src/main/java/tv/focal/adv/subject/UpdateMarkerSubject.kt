/*
 * Boolean event channel: post forwards values, and asObservable subscribers get them on the
 * Android main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object UpdateMarkerSubject {
    /**
     * Subscribers joining after a post never see it.
     */
    private val mSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun asObservable(): Observable<Boolean> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(isSelected: Boolean) {
        mSubject.onNext(isSelected)
    }
}
