/*
 * Singleton bus carrying AddrDetails objects from post to asObservable subscribers; each delivery
 * moves to the Android main thread, whatever thread posted.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import tv.focal.base.domain.recommend.AddrDetails

object AddressDetailSubject {
    /**
     * Nothing is kept for later subscribers.
     */
    private val mSubject: PublishSubject<AddrDetails> = PublishSubject.create()

    fun asObservable(): Observable<AddrDetails> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(addressDetails: AddrDetails) {
        mSubject.onNext(addressDetails)
    }
}
