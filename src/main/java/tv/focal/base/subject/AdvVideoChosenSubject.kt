/*
 * Singleton bus: post emits a Bundle to current subscribers only, and asObservable hands each one
 * over on the Android main thread.
 */
package tv.focal.base.subject

import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object AdvVideoChosenSubject {

    private val mSubject = PublishSubject.create<Bundle>()

    fun asObservable(): Observable<Bundle> = mSubject.observeOn(AndroidSchedulers.mainThread())

    fun post(dateBundle: Bundle) {
        mSubject.onNext(dateBundle)
    }
}
