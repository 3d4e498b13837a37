/*
 * Uploads local files to an Aliyun OSS bucket as RxJava observables, signing requests with
 * temporary credentials fetched over HTTP. A single shared manager must get init() before any
 * upload, because init builds the OSS client that every upload uses. Each upload call returns an
 * UploadObservable that does nothing until subscribed. On subscription it builds an object key
 * from the current user's id, a random UUID and the file name, then starts an async put. It
 * reports progress to the observable's listener and finishes by emitting one UploadResult or an
 * UploadException.
 */
package tv.focal.upload

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.android.exoplayer2.util.MimeTypes
import io.reactivex.Observable
import io.reactivex.Observer
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import tv.focal.base.modules.upload.UploadException
import tv.focal.base.modules.upload.UploadObservable
import tv.focal.base.modules.upload.UploadResult
import tv.focal.base.util.UserUtil
import tv.focal.base.util.VideoInfoUtil
import tv.focal.base.http.RetrofitHelper

class AliOssManager {

    /**
     * Set only by init(); reading it earlier throws UninitializedPropertyAccessException, so
     * upload() fails if init() has not run.
     */
    private lateinit var ossClient: OSSClient
    private lateinit var context: Context

    // Fetches temporary STS credentials from the backend
    private val credentialProvider = object : OSSFederationCredentialProvider() {
        // Returns a token only when the JSON reply has code 0. A non-zero code, or any network or
        // parse exception, ends in null.
        override fun getFederationToken(): OSSFederationToken? {
            try {
                val url = URL(RetrofitHelper.backendUrl("https://credentials.example/oss/credential"))
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 10 * 1000
                val s = IOUtils.readStreamAsString(connection.inputStream, "utf-8")
                val jsonObject = JSONObject(s)
                val code = jsonObject.getInt("code")
                if (code == 0) {
                    val content = jsonObject.getJSONObject("content")
                    val accessKeyId = content.getString("accesskey_id")
                    val accessKeySecret = content.getString("accesskey_secret")
                    val securityToken = content.getString("security_token")
                    val expiration = content.getString("expiration")
                    return OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    }

    /**
     * Volatile so a thread calling upload() after another thread's init() sees the flag together
     * with the client it guards.
     */
    @Volatile
    private var initialization: Boolean = false

    fun init(context: Context) {
        // Later calls return here, so the first context and client are kept.
        if (initialization) return

        this.context = context.applicationContext

        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 50 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        ossClient = OSSClient(this.context, RetrofitHelper.ossEndpoint(conf, "https://oss-cn-shenzhen.aliyuncs.com"), credentialProvider, conf)
        initialization = true
    }

    /**
     * Cold observable: each subscription starts a fresh upload under a new key, and the task field
     * holds only the latest one.
     */
    private class UploadObservableInternal(private val uri: Uri, private val ossClient: OSSClient) : UploadObservable() {
        private lateinit var ossAsyncTask: OSSAsyncTask<PutObjectResult>

        override fun subscribeActual(observer: Observer<in UploadResult>) {
            val observable = Observable.create<UploadResult> { emitter ->
                val objectKey = UUID.randomUUID().toString()
                // For example, uid 42 and a uri ending in clip.mp4 give
                // images/users/42/identity/<uuid>/clip.mp4, so two uploads of the same file never
                // collide.
                val key = "$remoteUploadsKeyPrefix/$objectKey/${uri.lastPathSegment}"
                // The local file is read from uri.path, so the uri must point to a file on disk.
                val put = PutObjectRequest("wanzi-product", key, uri.path)

                // Progress is dropped while no listener is set, because of the null-safe call.
                put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize -> getProgressListener()?.onProgress(currentSize, totalSize) }

                val metadata = ObjectMetadata()
                metadata.contentType = VideoInfoUtil.getMimeTypeForPath(uri.path!!)
                put.metadata = metadata
                ossAsyncTask = ossClient.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        // The returned reference is the bucket name and key joined by a colon,
                        // built by ossPathFromObjectKey.
                        val resultKey = ossPathFromObjectKey(key)
                        // type: 2 for video, 1 otherwise
                        emitter.onNext(UploadResult(uri.path!!, uri, resultKey, if (MimeTypes.isVideo(metadata.contentType)) 2 else 1))
                        // Completes right after the single result, so subscribers get exactly one
                        // item.
                        emitter.onComplete()
                    }

                    // The client error message is preferred over the service error message, with a
                    // fixed fallback text when neither has one.
                    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                        emitter.onError(UploadException(clientException?.message
                                ?: serviceException?.message
                                ?: "未知错误"))

                    }
                })
                // Runs when the subscriber disposes; the task is cancelled only when
                // cancelOnLifeOwnerDestroy is set.
                emitter.setCancellable({
                    if (cancelOnLifeOwnerDestroy) ossAsyncTask.cancel()
                })
            }
            observable.subscribe(observer)
        }
    }

    fun upload(path: String): UploadObservable {
        val uri = Uri.parse(path)
        return upload(uri)
    }

    fun upload(uri: Uri): UploadObservable {
        return AliOssManager.UploadObservableInternal(uri, ossClient)
    }

    companion object {
        /**
         * lazy is synchronized by default, so every caller of get() shares one instance.
         */
        private val sInstance: AliOssManager by lazy { AliOssManager() }

        fun get(): AliOssManager = sInstance

        private const val UPLOADS_KEY_TEMPLATE_ID_CARD = "images/users/%d/identity"
        /**
         * This getter runs on every access, so the uid is read when each upload key is built.
         */
        private val remoteUploadsKeyPrefix: String
            get() = UPLOADS_KEY_TEMPLATE_ID_CARD.format(UserUtil.getInstance().uid)

        fun ossPathFromObjectKey(objectKey: String): String {
            return "wanzi-product:$objectKey"
        }
    }


}
