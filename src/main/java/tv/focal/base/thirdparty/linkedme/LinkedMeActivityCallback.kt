/*
 * Forwards Activity lifecycle events to the matching onLM methods of the LinkedME singleton, so
 * the SDK can follow which activity is created, visible or destroyed once this callback is
 * registered with the Application.
 */
package tv.focal.base.thirdparty.linkedme

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.microquation.linkedme.android.LinkedME

class LinkedMeActivityCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LinkedME.getInstance().onLMCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        LinkedME.getInstance().onLMStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        LinkedME.getInstance().onLMResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        LinkedME.getInstance().onLMPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        LinkedME.getInstance().onLMStoped(activity)
    }

    /**
     * Saving instance state has no LinkedME counterpart here, so this event is not forwarded.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        LinkedME.getInstance().onLMDestoryed(activity)
    }
}
