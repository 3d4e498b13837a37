/*
 * Static Logger wrappers, callable from Java through @JvmStatic. Each logs under the given tag;
 * the string debug overload prefixes that tag, and the JSON overload pretty-prints.
 */
package tv.focal.base.util

import com.orhanobut.logger.Logger

import org.json.JSONObject

class LogUtil {
    companion object {

        @JvmStatic
        fun d(tag: String?, msg: String) {
            Logger.t("@@@hua-$tag").d(msg)
        }

        @JvmStatic
        fun d(tag: String?, jsonObject: JSONObject) {
            Logger.t(tag).json(jsonObject.toString())
        }

        @JvmStatic
        fun w(tag: String?, msg: String) {
            Logger.t(tag).w(msg)
        }

        @JvmStatic
        fun e(tag: String?, msg: String) {
            Logger.t(tag).e(msg)
        }

    }

}
