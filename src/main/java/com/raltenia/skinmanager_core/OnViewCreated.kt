/*
 * Callback contract for receiving each view as soon as it has been created.
 */
package com.raltenia.skinmanager_core

import android.view.View

interface OnViewCreated {
    /**
     * view创建完成监听
     *
     * @param view
     */
    fun onViewCreated(view: View)
}
