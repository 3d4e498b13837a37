/*
 * ARouter service under /interact/service implementing IInteractProvider. Its init takes a context
 * and has an empty body.
 */
package tv.focal.interact

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import tv.focal.base.modules.interact.IInteractProvider

@Route(path = "/interact/service")
class InteractProvider : IInteractProvider {

    companion object {
        val TAG = InteractProvider::class.java.canonicalName
    }

    override fun init(context: Context) {

    }

}
