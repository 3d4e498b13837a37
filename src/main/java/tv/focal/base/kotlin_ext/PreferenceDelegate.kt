/*
 * Stores a delegated property in the app's default SharedPreferences under KEY_PREFIX plus the
 * property name. Reads pick a getter from the runtime type of the default value, and writes pick a
 * setter from the runtime type of the value being written. Both sides must therefore agree on one
 * of Boolean, Int, Long or String.
 */
package tv.focal.base.kotlin_ext

import android.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.sequences.sequence
import tv.focal.base.getContext

// T 仅限于base type，例如Int String等，不能使用JavaBean；default_为null时按Boolean处理
class PreferenceDelegate<T>(private val default_: T? = null) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {

        val key = KEY_PREFIX + property.name

        val pref = PreferenceManager.getDefaultSharedPreferences(getContext())

        val list = sequence { yield(1) }

        val default = default_

        // Branch order matters: a null default matches Boolean? first, while a default of 5 skips
        // Boolean? and reads getInt(key, 5).
        val ret = when (default) {
            is Boolean? -> {
                pref.getBoolean(key, default ?: false)
            }
            is Int? -> {
                pref.getInt(key, default ?: 0)
            }
            is Long? -> {
                pref.getLong(key, default ?: 0L)
            }
            is String? -> {
                pref.getString(key, default ?: "")
            }
            else -> {
                throw IllegalArgumentException("unsupported type")
            }
        }
        return ret as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {

        val key = KEY_PREFIX + property.name

        val pref = PreferenceManager.getDefaultSharedPreferences(getContext())

        // Writes go through apply(), so they are committed asynchronously; a null value matches no
        // branch and throws.
        when (value) {
            is Boolean -> {
                pref.edit().putBoolean(key, value).apply()
            }
            is Int -> {
                pref.edit().putInt(key, value).apply()
            }
            is Long -> {
                pref.edit().putLong(key, value).apply()
            }
            is String -> {
                pref.edit().putString(key, value).apply()
            }
            else -> {
                throw IllegalArgumentException("unsupported type")
            }
        }
    }
}
