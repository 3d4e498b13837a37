/*
 * Declares key-to-string persistence; get is an operator, so callers can read with storage[key].
 */
package tv.focal.base.storage

interface IDiskStorage {

    fun save(key: String, value: String)

    operator fun get(key: String): String?

}
