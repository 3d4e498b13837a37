/*
 * Broadcasts AdvUploadParam values: post reaches only current subscribers, who receive it on the
 * Android main thread; nothing is kept for later subscribers.
 */
package tv.focal.base.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import tv.focal.base.data.AdvUploadParam

object UploadSuccessSubject {

    private val mSubject = PublishSubject.create<AdvUploadParam>()

    fun asObservable(): Observable<AdvUploadParam> = mSubject.observeOn(AndroidSchedulers.mainThread())

    fun post(uploadParam: AdvUploadParam) {
        mSubject.onNext(uploadParam)
    }
}
