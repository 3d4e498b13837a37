/*
 * Base upload observer whose only built-in behaviour is a short toast on error. Subclasses
 * override the empty callbacks they need.
 */
package tv.focal.base.modules.upload

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import tv.focal.base.util.MyToastUtil

open class SimpleUploadObserver : Observer<UploadResult>{
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: UploadResult){

    }

    override fun onError(e: Throwable) {
        MyToastUtil.showShort("上传失败")
    }
}
