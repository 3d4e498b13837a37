package tv.focal.upload

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import tv.focal.base.modules.upload.IUploadServiceKt
import tv.focal.base.modules.upload.UploadObservable

@Route(path = "/upload/service_impl_kt")
class UploadServiceImplKt : IUploadServiceKt {
    override fun upload(path: String): UploadObservable {
        val uri = Uri.parse(path)
        return upload(uri)
    }

    override fun upload(uri: Uri): UploadObservable {
        return AliOssManager.get().upload(uri)
    }

    /**
     * ARouter calls this once when it makes the service, so the OSS client is ready for upload.
     */
    override fun init(context: Context?) {
        AliOssManager.get().init(context!!)
    }
}
