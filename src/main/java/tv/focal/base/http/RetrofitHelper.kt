/*
 * Every Retrofit built here shares one path: an OkHttp interceptor passes each request URL through
 * backendUrl before sending it, so the redirect rule covers all calls with no change at the call
 * sites. getRetrofit uses 15-second connect and read timeouts, while the long-polling variant
 * takes both from the caller in milliseconds. ossEndpoint applies the same rule to endpoints
 * handed to an OSSClient rather than to Retrofit.
 */
package tv.focal.base.http

import com.alibaba.sdk.android.oss.ClientConfiguration
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Makes the Retrofit instances of the API classes: Gson bodies, RxJava 2 calls.
 *
 * The system property `focal.backend` (for example `http://127.0.0.1:8080`) is the one setting
 * that points every host the app calls at another server: `https://host/path` is then sent to
 * `<focal.backend>/host/path`. Unset, the hosts written in the code are called.
 */
object RetrofitHelper {
    const val BACKEND_PROPERTY = "focal.backend"

    @JvmStatic
    fun getRetrofit(url: String): Retrofit = build(url, 15_000L, 15_000L)

    @JvmStatic
    fun getRetrofitForLongPolling(url: String, connectTimeout: Long, readTimeout: Long): Retrofit =
        build(url, connectTimeout, readTimeout)

    /**
     * The address to call for [url]: the same, or its place on the server that `focal.backend`
     * names.
     */
    @JvmStatic
    fun backendUrl(url: String): String {
        val backend = System.getProperty(BACKEND_PROPERTY)
        // ws and wss become http and https only so HttpUrl can parse them. The result takes the
        // backend's scheme. The original port is dropped, since only the host, path and query are
        // kept; for example, host a, path /b and query c=1 become the backend, then /a/b?c=1.
        val parsed = HttpUrl.parse(url.replaceFirst(Regex("^ws"), "http"))
        // An unset property or an unparsable URL returns the input unchanged.
        if (backend.isNullOrEmpty() || parsed == null) {
            return url
        }
        return backend.trimEnd('/') + "/" + parsed.host() + parsed.encodedPath() +
                (parsed.encodedQuery()?.let { "?$it" } ?: "")
    }

    /**
     * The OSS endpoint to give an OSSClient made with [conf]. An endpoint that the setting moves to
     * an address needs the Host header that OSS takes for addresses.
     */
    @JvmStatic
    fun ossEndpoint(conf: ClientConfiguration, endpoint: String): String {
        val target = backendUrl(endpoint)
        if (target != endpoint) {
            // Only when the address moved: the original host is kept for the Host header, so the
            // server at the new address still sees which host was meant.
            conf.ipWithHeader = HttpUrl.parse(endpoint)?.host()
        }
        return target
    }

    private fun build(url: String, connectTimeout: Long, readTimeout: Long): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // The property is read again on every request, so a value set at run time takes
                // effect on the next call.
                val target = backendUrl(request.url().toString())
                chain.proceed(request.newBuilder().url(target).build())
            }
            .build()
        // baseUrl still gets the original URL. The interceptor rewrites afterwards, so Retrofit's
        // own path joining is unaffected.
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
