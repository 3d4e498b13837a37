/*
 * Hands Uri values from post to asObservable subscribers through one shared PublishSubject,
 * observed on the Android main thread.
 */
package tv.focal.adv.subject

import android.net.Uri
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object AuditIdCardCropSubject {
    private val mSubject: PublishSubject<Uri> = PublishSubject.create()

    /**
     * Every returned stream shares the one subject.
     */
    fun asObservable(): Observable<Uri> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(image: Uri) {
        mSubject.onNext(image)
    }
}
