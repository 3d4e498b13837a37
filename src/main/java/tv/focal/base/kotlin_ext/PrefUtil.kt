/*
 * Holds preference-backed properties; testName uses key "key_pref_testName", default empty string.
 */
package tv.focal.base.kotlin_ext

object PrefUtil {
    private val DEFAULT_STRING_DELEGATE = PreferenceDelegate<String>("")

    var testName by DEFAULT_STRING_DELEGATE

}
