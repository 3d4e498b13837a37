/*
 * Shared event channel for a Boolean flag: values given to post reach asObservable subscribers,
 * switched onto the Android main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object AddFileNameSubject {
    /**
     * Posts made before anyone subscribes are lost.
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
