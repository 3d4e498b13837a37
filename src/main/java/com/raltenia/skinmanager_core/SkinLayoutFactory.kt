/*
 * Wraps an inflater's existing factory so that each view it creates, or that the fallback class
 * lookup creates, is handed to a listener right after creation. setupSkinLayoutFactory takes the
 * factory the inflater already has, either the public one or the private one read by reflection.
 * It wraps that factory and installs the wrapper as the inflater's Factory2. During inflation,
 * onCreateView first asks the wrapped factory, then tries loading the class itself under several
 * package prefixes. The reflected fields are looked up once and cached in the companion for all
 * later inflaters.
 */
package com.raltenia.skinmanager_core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.LayoutInflater.Factory
import android.view.LayoutInflater.Factory2
import android.view.View
import java.lang.reflect.Field

@SuppressLint("NewApi")
internal class SkinLayoutFactory(
    private val origin: Factory?,
    private val layoutInflater: LayoutInflater,
    private val listener: OnViewCreated? = null
) : Factory2 {

    /**
     * Example: for tag name "View" with no wrapped factory, the android.widget. attempt throws and
     * yields null, and the android.view. attempt succeeds. The new view then goes to the listener
     * before being returned.
     */
    override fun onCreateView(
        parent: View?,
        name: String?,
        context: Context?,
        attrs: AttributeSet?
    ): View? {
        //尝试由原本的LayoutInflater.Factory解析
        var view: View? = if (origin is Factory2) {
            origin.onCreateView(parent, name, context, attrs)
        } else {
            origin?.onCreateView(name, context, attrs)
        }
        if (view == null) {
            // 这是由系统手动解析
            try {
                // The "android.widget.", "android.view." and "android.webkit." prefixes cover bare
                // names. A null prefix covers fully qualified names. If every attempt fails the
                // result stays null, so the inflater creates the view itself.
                view = tryCreateView(name, "android.widget.", attrs)
                    ?: tryCreateView(name, "android.view.", attrs)
                    ?: tryCreateView(name, "android.webkit.", attrs)
                if (view == null) {
                    view = layoutInflater.createView(name, null, attrs)
                }
            } catch (e: Exception) {
                // 解析失败时返回null
            }
        }
        if (view != null) {
            listener?.onViewCreated(view)
        }
        return view
    }

    /**
     * The older Factory entry point delegates with no parent, so both paths share the same lookup
     * and the same listener call.
     */
    override fun onCreateView(name: String?, context: Context?, attrs: AttributeSet?): View? {
        return onCreateView(null, name, context, attrs)
    }

    private fun tryCreateView(name: String?, prefix: String?, attrs: AttributeSet?): View? =
        try {
            layoutInflater.createView(name, prefix, attrs)
        } catch (e: Exception) {
            null
        }

    companion object {

        private var mFactorySetField: Field? = null
        private var mPrivateFactoryField: Field? = null

        fun setupSkinLayoutFactory(layoutInflater: LayoutInflater?) {
            layoutInflater?.let {
                // LayoutInflater refuses a second factory once one is set, so the private
                // mFactorySet flag is cleared first to let setFactory2 succeed.
                if (it.factory != null) {
                    // 已设置Factory 需要设置FactorySet为false
                    if (mFactorySetField == null) {
                        mFactorySetField = LayoutInflater::class.java.getDeclaredField("mFactorySet")
                    }
                    mFactorySetField?.apply {
                        isAccessible = true
                        set(it, false)
                    }
                    // 将已设置的Factory在SkinLayoutFactory内部使用
                    it.setFactory2(
                        SkinLayoutFactory(
                            it.factory,
                            it,
                            SkinManager.sOnViewCreatedListener
                        )
                    )
                } else {
                    // 未设置Factory 直接设置SkinLayoutFactory
                    if (mPrivateFactoryField == null) {
                        // With no public factory, the inflater's private factory is read and
                        // wrapped, so views it would create still come from it.
                        mPrivateFactoryField = LayoutInflater::class.java.getDeclaredField("mPrivateFactory")
                    }
                    var factory: Factory2? = null
                    mPrivateFactoryField?.let { f ->
                        f.isAccessible = true
                        factory = f.get(it) as Factory2?
                    }
                    it.setFactory2(
                        SkinLayoutFactory(
                            factory,
                            it,
                            SkinManager.sOnViewCreatedListener
                        )
                    )
                }
            }
        }
    }
}
