/*
 * Gives one access point for disk storage and forwards every call to a single IDiskStorage
 * instance, which is a DiskStorageImpl.
 */
package tv.focal.base.storage

object StorageManager {

    private var disStorage: IDiskStorage = DiskStorageImpl()

    fun saveToDisk(key: String, value: String) {
        disStorage.save(key, value)
    }

    fun getFromDisk(key: String): String? {
        return disStorage[key]
    }

}
