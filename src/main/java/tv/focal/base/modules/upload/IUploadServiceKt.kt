/*
 * ARouter service contract that starts an upload from a file path or a content Uri and returns an
 * UploadObservable.
 */
package tv.focal.base.modules.upload

import android.net.Uri
import com.alibaba.android.arouter.facade.template.IProvider

interface IUploadServiceKt : IProvider {
    fun upload(path : String) : UploadObservable
    fun upload(uri : Uri) : UploadObservable
}
