/*
 * Singleton bus: post pushes a Boolean that asObservable subscribers receive on the Android main
 * thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object AddAllShopSubject {
    /**
     * Subscribers added after a post never see it.
     */
    private val mSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun asObservable(): Observable<Boolean> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(add: Boolean) {
        mSubject.onNext(add)
    }
}
