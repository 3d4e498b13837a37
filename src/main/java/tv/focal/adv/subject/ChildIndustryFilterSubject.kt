/*
 * Payload-free signal: post takes no argument and fires one String emission that asObservable
 * subscribers receive on the Android main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object ChildIndustryFilterSubject{
    private val mSubject: PublishSubject<String> = PublishSubject.create()
    fun post() {
        mSubject.onNext("")
    }

    fun asObservable(): Observable<String> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }
}
