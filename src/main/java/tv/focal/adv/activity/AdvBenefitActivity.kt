/*
 * Shows a screen's advertising income: a horizontal strip of months, an all-time total, and the
 * income entries for the selected month. The activity gets an AdvBenefitViewModel and observes two
 * of its LiveData values. When the month range arrives, the month strip is filled, the last month
 * is selected and its entries are requested. That second result fills the lower list and the month
 * total. Tapping a month requests its entries again by year and month, and every amount is divided
 * by 100 before formatting.
 */
package tv.focal.adv.activity

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_adv_benefit.*
import tv.focal.adv.R
import tv.focal.adv.adapter.AdvBenefitAdapter
import tv.focal.adv.adapter.AdvMonthAdapter
import tv.focal.adv.adapter.DateInfo
import tv.focal.adv.utils.DateUtil
import tv.focal.adv.utils.TimeUtil
import tv.focal.adv.viewmodel.AdvBenefitViewModel
import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.FormatUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class AdvBenefitActivity : BaseActivity() {

    private lateinit var typeface: Typeface
    private lateinit var monthAdapter: AdvMonthAdapter
    private lateinit var benefitAdapter: AdvBenefitAdapter
    private lateinit var benefitViewModel: AdvBenefitViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adv_benefit)
        setStatusBarColor(resources.getColor(R.color.white))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // The font is loaded before setUpViews runs, because setUpViews assigns it to the two
        // amount fields and the lateinit property would throw if it were still unset.
        typeface = Typeface.createFromAsset(ContextUtil.getResources().assets, "fonts/focal_num.ttf")

        // Observers registered here reference monthAdapter, which setUpViews creates afterwards;
        // this order works because LiveData only delivers to an observer once the activity reaches
        // STARTED.
        initModels()
        setUpViews()
    }

    override fun onStart() {
        super.onStart()
        // The month range is queried again each time the screen becomes visible, such as on return
        // from the withdraw screen, so the first start issues two queries.
        benefitViewModel.queryAdvBenefitMonthList()
    }

    private fun initModels() {
        benefitViewModel = ViewModelProviders.of(this).get(AdvBenefitViewModel::class.java)
        benefitViewModel.queryAdvBenefitMonthList()
        benefitViewModel.advBenefitMonthList.observe(this, Observer { benefitMonth ->
            benefitMonth ?: return@Observer
            // The bounds are multiplied by 1000L to turn seconds into milliseconds as a Long, so a
            // value such as 1,600,000,000 does not overflow Int.
            TimeUtil.getMonthArray(benefitMonth.monthBegin * 1000L, benefitMonth.monthEnd * 1000L)?.let {
                monthAdapter.updateData(it)
            }
            // The query key is year, dash, then the two-digit month, so month 3 gives "<year>-03";
            // the newest month (monthEnd) is always loaded first.
            val monthFormat = DecimalFormat("00")
            val screenMonth = benefitMonth.monthEnd * 1000L
            val month =  (DateUtil.getYear(screenMonth).toString() + "-" +
                    monthFormat.format(DateUtil.getMonth(screenMonth)))
            benefitViewModel.queryAdvScreenBenefitList(month)
            // The total arrives in hundredths, so 12345 becomes 123.45f before formatting.
            textTotalBenefit.text = FormatUtil.formatFloat2(
                benefitMonth.screenTotalIncome / 100.0f)

            // With an empty strip, position 0 is selected instead of -1.
            val lastItemPosition = if (monthAdapter.itemCount > 0) monthAdapter.itemCount - 1 else 0
            monthAdapter.setCurrenPosition(lastItemPosition)
            textMonthIncomeTitle.text = String.format(getString(R.string.income_title_of_month),
                monthAdapter.getCurrentItemCount().month)
            // Scrolling to itemCount, one past the last index, brings the newest month at the end
            // into view.
            monthRecyclerView.smoothScrollToPosition(monthAdapter.itemCount)

            // The empty view depends only on the all-time total, so a total of zero shows it even
            // when months exist.
            viewEmptyAdvBenefit.visibility = if (benefitMonth.screenTotalIncome > 0L) View.GONE else View.VISIBLE
        })
        benefitViewModel.advScreenBenefitList.observe(this, Observer { screenBenefit ->
            screenBenefit?.apply {
                textBenefitOfMonth.text = "¥" + FormatUtil.formatFloat2(
                    this.screenMonthIncome / 100.0f)
                // A null list leaves the entries from the previous month on screen.
                screenIncomeList?.let {
                    benefitAdapter.updateData(it)
                }
            }
        })
    }

    private fun setUpViews() {
        imageNavigateBack.setOnClickListener {
            finish()
        }
        imageNavigateHome.setOnClickListener {
            HomeIntent.launchHome(this)
        }
        viewWithdrawBenefit.setOnClickListener {
            ARouter.getInstance().build("/payment/act/withdraw_my_income").navigation()
        }

        textTotalBenefit.typeface = typeface
        textBenefitOfMonth.typeface = typeface

        val monthRecyclerViewLayoutManager = LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL, false)
        monthAdapter = AdvMonthAdapter(object : OnRecyclerViewItemClickListener<DateInfo> {
            override fun onRecyclerViewItemClick(view: View?, item: DateInfo, position: Int) {
                // The new entries reach the screen through the advScreenBenefitList observer,
                // which also replaces the month total.
                monthAdapter.setCurrenPosition(position)
                textMonthIncomeTitle.text = String.format(getString(R.string.income_title_of_month),
                    item.month)
                benefitViewModel.queryAdvScreenBenefitList(item.year.toString() + "-" +
                        DecimalFormat("00").format(item.month))
            }
        })
        monthRecyclerView.adapter = monthAdapter
        monthRecyclerView.smoothScrollToPosition(monthAdapter.itemCount)
        monthRecyclerView.layoutManager = monthRecyclerViewLayoutManager

        val benefitRecyclerViewLayoutManager = LinearLayoutManager(this)
        benefitAdapter = AdvBenefitAdapter()
        benefitRecyclerView.adapter = benefitAdapter
        benefitRecyclerView.layoutManager = benefitRecyclerViewLayoutManager
    }

    companion object {
        var TAG: String = AdvBenefitActivity::class.java.canonicalName!!
    }
}
