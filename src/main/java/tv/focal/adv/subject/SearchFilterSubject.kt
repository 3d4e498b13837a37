/*
 * Passes SearchFilterStore values from post to asObservable subscribers via one shared
 * PublishSubject, with delivery moved to the Android main thread.
 */
package tv.focal.adv.subject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import tv.focal.adv.store.SearchFilterStore

object SearchFilterSubject{
    /**
     * Values posted without subscribers are lost.
     */
    private val mSubject: PublishSubject<SearchFilterStore> = PublishSubject.create()
    fun post(value: SearchFilterStore) {
        mSubject.onNext(value)
    }

    fun asObservable(): Observable<SearchFilterStore> {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
    }
}
