/*
 * Every state switch does nothing, so callers can switch states on it just as on a real container
 * without a null check.
 */
package tv.focal.base.loadview

/**
 * The container for a view that can't be wrapped: it shows nothing and changes nothing.
 */
class EmptyLayoutContainer : ILayoutContainer {

    override fun showLoading() {
    }

    override fun showContent() {
    }

    override fun showEmpty() {
    }

    override fun showError() {
    }

    override fun showType(type: Int) {
    }
}
