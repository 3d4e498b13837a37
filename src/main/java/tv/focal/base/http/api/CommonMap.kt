/*
 * Rx mapper that unwraps ApiResp content and uses the optional default when content is null or the
 * code is nonzero.
 */
package tv.focal.base.http.api

import io.reactivex.functions.Function
import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpException

class CommonMap<T : Any> @JvmOverloads constructor(private val defaultNext: T? = null) : Function<ApiResp<T>, T> {

    override fun apply(t: ApiResp<T>): T? {
        return if (t.code == 0) {
            t.content ?: defaultNext ?: throw HttpException("没有数据")

        } else {
            // When a default is set, an error code is hidden behind the default.
            defaultNext ?: throw HttpException(t.message)
        }
    }
}
