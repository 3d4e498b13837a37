/*
 * Tracks every activity between its creation and destruction, so that the activity on top of the
 * foreground task can be found as an instance. Once this object is registered on the application,
 * onActivityCreated records each activity in an ordered list and in a map keyed by class name, and
 * onActivityDestroyed removes it from both. topActivity asks ActivityManager for the class name of
 * the top task's top activity and returns the mapped instance. The other callbacks do nothing.
 */
package tv.focal.base.component

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import tv.focal.base.ContextUtil

@SuppressLint("StaticFieldLeak")
object MyActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Keyed by canonical class name, so only the newest instance of each activity class is held,
     * and when that instance is destroyed the newest remaining instance of the class takes its place.
     */
    private val activityMap = HashMap<String, Activity>()

    /**
     * Live activities in creation order, so the last match for a class is its newest instance.
     */
    private val liveActivities = ArrayList<Activity>()

    override fun onActivityDestroyed(activity: Activity) {
        liveActivities.remove(activity)
        val key = activity.javaClass.canonicalName!!
        // Only the mapped instance needs replacing; if an older instance is destroyed, the entry
        // is left as it is.
        if (activityMap[key] === activity) {
            // Example: A1 and then A2 of one class are created, so the map holds A2; when A2 is
            // destroyed, A1 is found here and becomes the mapped instance.
            val remaining = liveActivities.lastOrNull { it.javaClass == activity.javaClass }
            if (remaining != null) activityMap[key] = remaining else activityMap.remove(key)
        }
    }


    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityMap[activity.javaClass.canonicalName!!] = activity
        liveActivities.add(activity)
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    @JvmStatic
    fun topActivity(): Activity? {
        val activityManager = ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfos = activityManager.getRunningTasks(1)
        // A null result and an empty list both count as 0 here, so both lead to the null return.
        if (runningTaskInfos?.size ?: 0 > 0) {
            try {
                // Loads the class so that its canonical name matches the map key; an absent key
                // gives null, and any exception is caught and also gives null.
                return activityMap[Class.forName(runningTaskInfos[0].topActivity.className).canonicalName!!]
                        .apply {
                            Log.i("hwh", "activity = $this")
                        }
            } catch (ex: Exception) {
                return null
            }
        }
        return null
    }
}
