/*
 * Keeps one delegate per Class key in a process-wide map; registering a class again replaces its
 * delegate, and clear empties all.
 */
package tv.focal.home.bridge

/**
 * 主页会话Bridge
 */
object HomeSessionBridge {
    private val mDelegates: MutableMap<Class<*>, Any> = HashMap()

    fun registerDelegate(type: Class<*>, delegate: Any) {
        mDelegates[type] = delegate
    }

    fun getDelegate(type: Class<*>): Any? {
        return mDelegates[type]
    }

    fun clear() {
        mDelegates.clear()
    }
}
