/*
 * Lets the user choose between picking an ad from the album or from history, and shows how many
 * history items exist. The companion show call reuses a fragment already registered under its tag,
 * otherwise it creates one with the history count in its arguments. The callback is replaced on
 * every call and is not saved in the arguments. When the view is created, the count is read and
 * put into text, and each option passes ALBUM or HISTORY to the callback and then dismisses.
 */
package tv.focal.adv.order_account_old

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import kotlinx.android.synthetic.main.dialog_fragment_history_ad.*
import tv.focal.adv.R

class DialogChooseAdvFragment : DialogFragment() {

    companion object {
        const val ALBUM = "album"
        const val HISTORY = "history"

        private const val TAG_FRAGMENT_CHOOSE_ADV = "tag_fragment_choose_adv"
        private const val KEY_HISTORY_COUNT = "key_history_count"

        fun show(activity: FragmentActivity, historyCount: Int, callback: ((String) -> Unit)?) {
            var fragment = activity.supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_CHOOSE_ADV)
            if (fragment == null) {
                fragment = DialogChooseAdvFragment().apply {
                    arguments = Bundle().apply {
                        putInt(KEY_HISTORY_COUNT, historyCount)
                    }
                }
            }
            (fragment as DialogChooseAdvFragment).onClickListener = callback
            // A reused fragment keeps the count from its own arguments, so the historyCount passed
            // in this call only reaches newly created fragments.
            if (!fragment.isAdded) {
                activity.supportFragmentManager.beginTransaction().add(fragment, TAG_FRAGMENT_CHOOSE_ADV).commit()
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_history_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initData must run before initViews, which formats the historyCount it sets.
        initData()
        initViews()
        setListeners()
    }

    private var historyCount: Int = 0
    private var onClickListener: ((String) -> Unit)? = null

    private fun setListeners() {
        tv_from_album.setOnClickListener {
            onClickListener?.invoke(ALBUM)
            dismiss()
        }
        tv_from_history.setOnClickListener {
            onClickListener?.invoke(HISTORY)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setStyle(STYLE_NO_TITLE, 0)
        }
    }

    private fun initViews() {
        tv_history_count.text = String.format(
            getString(R.string.string_format_how_many_history),
            historyCount
        )
    }

    private fun initData() {
        // Without arguments, or without the key, the count falls back to 0.
        historyCount = arguments?.getInt(KEY_HISTORY_COUNT) ?: 0
    }
}
