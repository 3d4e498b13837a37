/*
 * Switches a wrapped view between content, state and registered layouts.
 */
package tv.focal.base.loadview

interface ILayoutContainer {

    fun showLoading()

    fun showContent()

    fun showEmpty()

    fun showError()

    fun showType(type: Int)

}
