/*
 * Keeps each activity's view tree in step with the on/off flag in SkinManager. On creation it
 * installs the inflation factory and remembers the activity. On resume it reverses or restores the
 * whole decor view. Each activity's current state is stored as a boolean extra in its own intent.
 * Because of that, reverseActivity and restoreActivity act only when the stored state differs from
 * the wanted one, so calling either twice never inverts colors twice. A weak reference to the
 * latest created or resumed activity lets SkinManager.enable reach it without keeping it alive.
 */
package com.raltenia.skinmanager_core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 生命周期回调
 */
internal class SkinActivityCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 自定义LayoutInflaterFactory处理view的反色和恢复
        SkinLayoutFactory.setupSkinLayoutFactory(activity.layoutInflater)
        // 记录栈顶的Activity引用
        topActivityRef = WeakReference(activity)
        // Views inflated from here on are reversed during inflation, so the flag is set now to keep
        // onActivityResumed from reversing the tree a second time.
        // 启用了反色的话这个时机进行标识
        setActivitySkinEnabled(activity, SkinManager.enabled)
    }

    override fun onActivityStarted(activity: Activity?) {}

    override fun onActivityResumed(activity: Activity?) {
        // 记录栈顶的Activity引用
        activity?.let { topActivityRef = WeakReference(it) }
        if (SkinManager.enabled) {
            // 反色
            reverseActivity(activity)
        } else {
            // 恢复Activity
            restoreActivity(activity)
        }
    }

    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    /**
     * The reference is cleared only when the destroyed activity is the one held, so a reference to
     * a newer top activity survives.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // 清除Activity引用
        if (topActivityRef != null && topActivityRef!!.get() == activity) {
            topActivityRef = null
        }
    }

    companion object {
        // 记录当前栈顶的Activity引用
        internal var topActivityRef: WeakReference<Activity>? = null

        const val KEY_SKIN_ENABLED = "key_skin_enabled"

        internal fun topActivity(): Activity? {
            return topActivityRef?.get()
        }

        internal fun restoreActivity(activity: Activity?) {
            if (isActivitySkinEnabled(activity)) {
                activity?.window?.decorView?.let {
                    SkinManager.restoreView(it)
                }
                setActivitySkinEnabled(activity, false)
            }
        }

        internal fun reverseActivity(activity: Activity?) {
            if (!isActivitySkinEnabled(activity)) {
                activity?.window?.decorView?.let {
                    SkinManager.reverseView(it)
                }
                setActivitySkinEnabled(activity, true)
            }
        }

        /**
         * A null activity or intent skips the write, and isActivitySkinEnabled then falls back to
         * false for it.
         */
        private fun setActivitySkinEnabled(activity: Activity?, enabled: Boolean) {
            activity?.intent?.putExtra(KEY_SKIN_ENABLED, enabled)
        }

        private fun isActivitySkinEnabled(activity: Activity?): Boolean {
            return activity?.intent?.getBooleanExtra(KEY_SKIN_ENABLED, false) ?: false
        }
    }

}
