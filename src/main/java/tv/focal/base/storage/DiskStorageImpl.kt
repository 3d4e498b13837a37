/*
 * Implements IDiskStorage on the app's default SharedPreferences and stores each value as a string
 * under its key.
 */
package tv.focal.base.storage

import android.preference.PreferenceManager
import tv.focal.base.ContextUtil

class DiskStorageImpl : IDiskStorage {

    override fun save(key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(ContextUtil.getContext())
                .edit().putString(key, value).apply()
    }

    override fun get(key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtil.getContext())
                .getString(key, null)
    }


}
