/*
 * Singleton String bus: post emits, and asObservable subscribers receive on the Android main
 * thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object CitySubject {
    /**
     * A PublishSubject gives new subscribers no initial or replayed value.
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
