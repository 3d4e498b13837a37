/*
 * Shared channel for Uri values: post emits, and asObservable delivers them on the Android main
 * thread to whoever is subscribed.
 */
package tv.focal.adv.subject

import android.net.Uri
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object ImageCroppedSubject {
    /**
     * No replay to late subscribers.
     */
    private val mSubject: PublishSubject<Uri> = PublishSubject.create()

    fun asObservable(): Observable<Uri> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(uriImageCropped: Uri) {
        mSubject.onNext(uriImageCropped)
    }
}
