/*
 * Carries AdvTransactOrder instances from post to all current asObservable subscribers, moved onto
 * the Android main thread for delivery.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import tv.focal.adv.data.AdvTransactOrder

object DeleteAdvTransactOrderSubject {
    /**
     * Posts made with no subscribers are dropped.
     */
    private val mSubject: PublishSubject<AdvTransactOrder> = PublishSubject.create()

    fun asObservable(): Observable<AdvTransactOrder> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(order: AdvTransactOrder) {
        mSubject.onNext(order)
    }
}
