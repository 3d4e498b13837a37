package tv.focal.base.component

/**
 * A fragment that may consume the back key before its activity does.
 */
interface IBackPressEvent {
    /**
     * @return true when the back press is consumed
     */
    fun onBackPress(): Boolean
}
