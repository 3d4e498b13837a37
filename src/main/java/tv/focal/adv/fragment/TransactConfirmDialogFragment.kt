/*
 * Shows the outcome of a regular ad order, taken from an activity-scoped TransactViewModel, and
 * lets the user cancel or continue it. onCreateDialog prepares a title-less, full-screen,
 * transparent window, and onCreateView inflates the layout. onActivityCreated then fills it with
 * the total price, a conflict message chosen by failCode, and the list of failed entries.
 * regularAdvOrderResult must already hold a value before the dialog is shown, because it is read
 * with a non-null assertion. Both buttons send a ConfirmType with the order id back through the
 * view model and then dismiss.
 */
package tv.focal.adv.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.R
import tv.focal.adv.adapter.SettlementConfirmAdapter
import tv.focal.adv.store.ConfirmType
import tv.focal.adv.viewmodel.TransactViewModel
import tv.focal.base.domain.pay.AdvRegularOrderResult
import tv.focal.base.util.DeviceUtil

class TransactConfirmDialogFragment : DialogFragment() {

    companion object {
        val TAG = TransactConfirmDialogFragment::class.java.canonicalName

        fun newInstance(): TransactConfirmDialogFragment {
            return TransactConfirmDialogFragment()
        }
    }

    /**
     * Set once in onActivityCreated; reading it before then throws.
     */
    private lateinit var advRegularOrderResult: AdvRegularOrderResult

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // 去掉标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE)
        //设置本界面不需要状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //设置背景透明
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_deal_confirm, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so this dialog reads the result the activity
        // already holds; the non-null assertion below throws if no result has been posted.
        val transactViewModel = ViewModelProviders.of(activity!!).get(TransactViewModel::class.java)
        advRegularOrderResult = transactViewModel.regularAdvOrderResult.value!!

        // The price is divided by 100 and shown with two decimals, so 12345 becomes ¥123.45.
        requireView().findViewById<TextView>(R.id.textTotalPrice).text = String.format("¥%.2f", advRegularOrderResult.price / 100f)
        // Only failCode 1 leaves the transact button enabled. Any other code shows the all-time
        // message and disables and greys that button, which leaves modify as the only action.
        if (advRegularOrderResult.failCode == 1) {
            requireView().findViewById<TextView>(R.id.textConflictInfo).text = getText(R.string.some_time_enable)
        } else {
            requireView().findViewById<TextView>(R.id.textConflictInfo).text = getText(R.string.all_time_enable)
            requireView().findViewById<Button>(R.id.btnTransact).apply {
                isEnabled = false
                setBackgroundResource(R.color.ripple_color_light)
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val settlementConfirmAdapter = SettlementConfirmAdapter()
        settlementConfirmAdapter.updateData(advRegularOrderResult.fail)
        recyclerView.adapter = settlementConfirmAdapter

        requireView().findViewById<Button>(R.id.btnModify).setOnClickListener {
            // Modify sends CANCEL for this order id and then closes the dialog.
            transactViewModel.confirmRegularAdvOrder(activity, advRegularOrderResult.advOrderId, ConfirmType.CANCEL)
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnTransact).setOnClickListener {
            // Transact sends CONTINUE for the same order id; this is reachable only when failCode
            // is 1.
            transactViewModel.confirmRegularAdvOrder(activity, advRegularOrderResult.advOrderId, ConfirmType.CONTINUE)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The attributes are edited in place and then assigned back so the window applies them.
        // They set half dim, 85% of screen width and 65% of screen height, so 1080×1920 gives
        // 918×1248.
        dialog?.window?.attributes?.apply {
            dimAmount = 0.5f
            width = (DeviceUtil.sScreenWidth * 0.85).toInt()
            height = (DeviceUtil.sScreenHeight * 0.65).toInt()
        }?.let { dialog?.window?.attributes = it }
    }

}
