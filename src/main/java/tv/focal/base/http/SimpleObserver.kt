package tv.focal.base.http

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An Observer that ignores what its subclass does not override.
 */
open class SimpleObserver<T> : Observer<T> {
    protected lateinit var mDisposable: Disposable

    override fun onSubscribe(d: Disposable) {
        mDisposable = d
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
