/*
 * Broadcasts Int values handed to post to every live asObservable subscriber, on the Android main
 * thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object CityFragmentChangeSubject {
    private val mSubject: PublishSubject<Int> = PublishSubject.create()

    fun asObservable(): Observable<Int> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns before subscribers handle the value.
     */
    fun post(fragmentPage: Int) {
        mSubject.onNext(fragmentPage)
    }
}
