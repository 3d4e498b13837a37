/*
 * Appends key=value pairs to a path kept in this helper, returning the same instance so calls
 * chain.
 */
package tv.focal.base.util

class UriHelper(private var path: String) {
    fun addQuery(key: String, value: Int): UriHelper {
        return addQuery(key, value.toString())
    }

    fun addQuery(key: String, value: String): UriHelper {
        val sb = StringBuilder(path)
        // Example: "a" then x=1 gives "a?x=1"; then y=b gives "a?x=1&y=b".
        if (!path.contains("?")) {
            sb.append("?")
            sb.append("$key=$value")
        } else {
            sb.append("&$key=$value")
        }

        path = sb.toString()
        return this
    }

    fun path(): String {
        return path
    }
}
