/*
 * Uploads local files to an OSS bucket through one shared manager, which must be set up with init
 * before any upload. init builds a single OSSClient from the application context, fixed timeouts
 * and retry limits, and a federation credential provider. The client calls that provider when it
 * needs temporary credentials, which are fetched as JSON over HTTP. Each upload stores the file
 * under a key built from the current user's id, a fresh random UUID and the file's last path
 * segment. Client or service failures are returned as an error observable.
 */
package tv.focal.upload.core

import android.content.Context
import android.net.Uri
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import io.reactivex.Observable
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import tv.focal.base.util.UserUtil

class AliOssManager private constructor() {
    /**
     * Volatile so that a true written by init on one thread is seen by calls made on other
     * threads.
     */
    @Volatile
    private var initialized = false
    private lateinit var context: Context
    private lateinit var ossClient: OSSClient
    /**
     * Fetches temporary credentials: a JSON body whose code is 0 yields a token built from
     * content's accesskey_id, accesskey_secret, security_token and expiration, while any other
     * code, or any exception while connecting, reading or parsing, yields null.
     */
    private val credentialProvider = object : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken? {
            var token: OSSFederationToken? = null
            try {
                val conn = URL(FED_TICKET_GET_URL).openConnection() as HttpURLConnection
                // Only the connect step is bounded here, at 10 000 ms.
                conn.connectTimeout = 10 * 1000
                val input = conn.inputStream
                val jsonText = IOUtils.readStreamAsString(input, "utf-8")
                val json = JSONObject(jsonText)

                val code = json.getInt("code")

                if (code == 0) {
                    val content = json.getJSONObject("content")

                    val ak = content.getString("accesskey_id")
                    val sk = content.getString("accesskey_secret")
                    val token = content.getString("security_token")
                    val expiration = content.getString("expiration")

                    val federationToken = OSSFederationToken(ak, sk, token, expiration)

                    return federationToken
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            return token
        }
    }


    /**
     * Once the flag is set, later calls are ignored, so the first configuration stays in effect;
     * the application context is kept rather than the caller's, so the client does not hold an
     * activity.
     */
    fun init(context: Context) {
        if (!initialized) {
            this.context = context.applicationContext

            val conf = ClientConfiguration()
            // Timeouts are in milliseconds, so 15 * 1000 gives 15 seconds each for connecting and
            // socket reads; up to 50 requests may run at once, and a failed request is retried at
            // most twice.
            conf.connectionTimeout = 15 * 1000
            conf.socketTimeout = 15 * 1000
            conf.maxConcurrentRequest = 50
            conf.maxErrorRetry = 2

            ossClient =
                OSSClient(
                    this.context,
                    ENDPOINT,
                    credentialProvider as OSSCredentialProvider,
                    conf
                )

            // Set last, so the flag only becomes true after ossClient has been assigned.
            initialized = true
        }
    }

    private fun checkInitialized() {
        if (!initialized)
            throw IllegalStateException("call init() method first")
    }

    /**
     * A plain file path parses to a Uri whose path is that same string; T is fixed to Any only
     * because no callback is passed.
     */
    fun upload(path: String): Observable<PutObjectResult> {
        val uri = Uri.parse(path)

        return upload<Any>(uri, null)
    }

    fun <T> upload(
        uri: Uri,
        ossProgressCallback: OSSProgressCallback<T>?
    ): Observable<PutObjectResult> {
        val fileName = UUID.randomUUID().toString()
        // Example: with uid 42 and path /sdcard/a.jpg, the key is
        // images/users/42/identity/<uuid>/a.jpg, so the random UUID keeps two files with the same
        // name from landing on one key.
        val objectKey = remoteUploadsKeyPrefix + "/" + fileName + "/" + uri.lastPathSegment
        val put = PutObjectRequest(BUCKET_NAME, objectKey, uri.path)


        try {
            val putResult = ossClient.putObject(put)
            Log.d("PutObject", "UploadSuccess")
            Log.d("ETag", putResult.eTag)
            Log.d("RequestId", putResult.requestId)
        } catch (clientExcepion: ClientException) {
            clientExcepion.printStackTrace()
            return Observable.error(clientExcepion)
        } catch (serviceException: ServiceException) {
            Log.e("RequestId", serviceException.requestId)
            Log.e("ErrorCode", serviceException.errorCode)
            Log.e("HostId", serviceException.hostId)
            Log.e("RawMessage", serviceException.rawMessage)
            return Observable.error(serviceException)
        }

        // The upload above runs synchronously; the returned observable emits nothing
        return Observable.create {
        }
    }

    /**
     * Recomputed on every access, so each key uses whichever user is current at upload time, with
     * the uid filling the %d of the template.
     */
    private val remoteUploadsKeyPrefix: String
        get() {
            val uid = UserUtil.getInstance().uid
            
            return String.format(UPLOADS_KEY_TEMPLATE_ID_CARD, uid)
        }

    companion object {
        private const val UPLOADS_KEY_TEMPLATE_ID_CARD = "images/users/%d/identity"
        private const val ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com"
        private const val BUCKET_NAME = "wanzi-product"
        private const val FED_TICKET_GET_URL = "https://credentials.upload.example/oss/credential"


        /**
         * A default lazy is synchronized, so the single instance is created once, on the first
         * get(), even with concurrent callers.
         */
        private val instance by lazy { AliOssManager() }

        fun get(): AliOssManager {
            return instance
        }
    }

}
