/*
 * Process-wide bus: post pushes a Bundle to current subscribers, delivered on the Android main
 * thread; subscribers joining later miss earlier posts.
 */
package tv.focal.base.subject

import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object AdvImageChosenSubject {

    private val mSubject = PublishSubject.create<Bundle>()

    fun asObservable(): Observable<Bundle> = mSubject.observeOn(AndroidSchedulers.mainThread())

    fun post(dateBundle: Bundle) {
        mSubject.onNext(dateBundle)
    }
}
