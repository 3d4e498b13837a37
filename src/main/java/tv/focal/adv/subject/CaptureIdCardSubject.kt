/*
 * Singleton bus for Int values: post emits them, and asObservable delivers them on the Android
 * main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object CaptureIdCardSubject {
    /**
     * Late subscribers miss earlier values.
     */
    private val mSubject: PublishSubject<Int> = PublishSubject.create()

    fun asObservable(): Observable<Int> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(captureType: Int) {
        mSubject.onNext(captureType)
    }
}
