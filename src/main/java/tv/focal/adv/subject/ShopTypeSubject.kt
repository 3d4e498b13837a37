/*
 * Singleton bus carrying ShopType values from post to current asObservable subscribers, observed
 * on the Android main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import tv.focal.base.domain.recommend.ShopType

object ShopTypeSubject {
    /**
     * No buffering for later subscribers.
     */
    private val mSubject: PublishSubject<ShopType> = PublishSubject.create()

    fun asObservable(): Observable<ShopType> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(shopType: ShopType) {
        mSubject.onNext(shopType)
    }
}
