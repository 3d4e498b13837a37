/*
 * Runs the screen where the user confirms and pays for an advertising order: either a regular
 * order spread over selected shops and schedules, or an exclusive order for one screen. onCreate
 * wires views, view models and event subjects, and reads the pending orders from
 * ShopScheduleStore. Price results from TransactViewModel update the total label and the per-shop
 * list. transact() checks the upload and selection state and sends a create request. The view
 * model then drives the payment-method dialog, and payment results arriving on AppPayRespSubject
 * lead either to the success screen or to cancelling the order.
 */
package tv.focal.adv.cpm

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_adv_transact.*

import tv.focal.adv.R
import tv.focal.adv.activity.PaymentSuccessfulActivity
import tv.focal.adv.data.AdvTransactOrder
import tv.focal.adv.fragment.AddFileNameDialogFragment
import tv.focal.adv.fragment.DeleteAdvTransactOrderDialogFragment
import tv.focal.adv.fragment.PaymentMethodDialogFragment
import tv.focal.adv.fragment.TransactConfirmDialogFragment
import tv.focal.adv.order_account_old.AdvOrderAdapter
import tv.focal.adv.order_account_old.OrderAccountViewModel
import tv.focal.adv.order_account_old.SelectedDayAdapter
import tv.focal.adv.order_account_old.UploadVpFragment
import tv.focal.adv.order_account_old.UploadedCustomAdvViewModel
import tv.focal.adv.store.AdvDataStore
import tv.focal.adv.store.ConfirmType
import tv.focal.adv.store.ShopScheduleStore
import tv.focal.adv.subject.AddFileNameSubject
import tv.focal.adv.subject.DeleteAdvTransactOrderSubject
import tv.focal.adv.viewmodel.TransactViewModel
import tv.focal.base.component.BaseActivity
import tv.focal.base.data.AdvOrderType
import tv.focal.base.data.PaymentMethod
import tv.focal.base.domain.adv.AdvExclusiveOrderPrice
import tv.focal.base.domain.adv.AdvOrderPrice
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.domain.pay.AdvExclusiveOrderResult
import tv.focal.base.domain.pay.AdvRegularOrderResult
import tv.focal.base.domain.pay.AlipayResult
import tv.focal.base.domain.pay.AppPayResp
import tv.focal.base.domain.pay.ExclusiveAdvOrderRequest
import tv.focal.base.domain.pay.RegularAdvOrderReqest
import tv.focal.base.http.api.ExclusiveDuration
import tv.focal.base.http.api.PriceDuration
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.rv.ViewHolder
import tv.focal.base.subject.AppPayRespSubject
import tv.focal.base.subject.UploadSuccessSubject
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.GsonUtils
import tv.focal.base.util.MyToastUtil

/**
 * The route path lets the router open this screen; ARG_SCREEN_ID carries the screen id for
 * exclusive orders and is absent or empty for regular ones.
 */
@Route(path = "/adv/deal")
class TransactActivity : BaseActivity() {
    private lateinit var uploadedCustomAdvViewModel: UploadedCustomAdvViewModel
    private lateinit var orderAccountViewModel: OrderAccountViewModel

    companion object {
        const val ARG_SCREEN_ID = "_arg_screen_id"
        val TAG = TransactActivity::class.java.canonicalName!!
        /**
         * Divided by 60 before each price query, so this default is sent as 1 and the 120 option
         * as 2.
         */
        private const val DEFAULT_ADV_DURATION = 60L
        /**
         * Passed to UploadVpFragment and to uploadedCustomAdvMedias to pick the media kind; video
         * is page 0 of vp_adv_upload and image is page 1.
         */
        private const val UPLOAD_TYPE_IMAGE = 1
        private const val UPLOAD_TYPE_VIDEO = 2
    }

    private lateinit var advOrderAdapter: AdvOrderAdapter
    private lateinit var transactViewModel: TransactViewModel
    private lateinit var disposable: CompositeDisposable
    /**
     * Changed by the radio group in initViews; price queries receive it divided by 60, but the
     * exclusive order request receives it undivided.
     */
    private var displayDuration = DEFAULT_ADV_DURATION
    /**
     * Orders shown in the horizontal list; filled from ShopScheduleStore only when no screen id is
     * passed, and shrunk by the delete subscription.
     */
    private var advTransactOrders: MutableList<AdvTransactOrder> = ArrayList()
    /**
     * Schedules sent with a regular order; shop ids are removed from each entry when an order is
     * deleted.
     */
    private var schedules: MutableList<RegularAdvOrderReqest.ScheduleBean> = ArrayList()

    /**
     * Set by selectVideo and selectImage to match the visible upload page.
     */
    private var currentUploadType = UPLOAD_TYPE_IMAGE

    /**
     * Call order matters. initViews assigns transactViewModel, which initRecyclerView then uses to
     * query prices. initData must run before initRecyclerView so that the adapter receives the
     * store's orders. Both view models are fetched first because the observers and the bottom
     * notice read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adv_transact)
        setStatusBarColor(resources.getColor(R.color.black_20))
        uploadedCustomAdvViewModel =
            ViewModelProviders.of(this).get(UploadedCustomAdvViewModel::class.java)
        orderAccountViewModel = ViewModelProviders.of(this).get(OrderAccountViewModel::class.java)
        setupToolbar()
        setupUploadViewPager()
        initViews()
        initData()
        initRecyclerView()
        addObservers()
        setupSelectedDayViewPager()
        setupSelectMinuteRv()
        orderAccountViewModel.refreshAdvRecordAll()
    }

    /**
     * The order of the two fragments fixes the page indexes that selectVideo (0) and selectImage
     * (1) switch to.
     */
    private fun setupUploadViewPager() {
        val uploadFragment = listOf<Fragment>(
            UploadVpFragment.newInstance(UPLOAD_TYPE_VIDEO),
            UploadVpFragment.newInstance(UPLOAD_TYPE_IMAGE)
        )
        val uploadAdapter = object : FragmentPagerAdapter(supportFragmentManager){
                    override fun getItem(position: Int): Fragment {
                        return uploadFragment[position]
                    }

                    override fun getCount(): Int {
                        return uploadFragment.size
                    }
                }
        vp_adv_upload.adapter = uploadAdapter
    }

    /**
     * The shop count is seeded from ShopScheduleStore before observing, so the title is right on
     * first display. Each observer shows a formatted count when it is non-zero and a fixed label
     * when it is zero.
     */
    private fun addObservers() {
        uploadedCustomAdvViewModel.selectedShopCount.value = ShopScheduleStore.shops.size
        uploadedCustomAdvViewModel.selectedShopCount.observe(this, Observer<Int> {
            selected_shop_title.text =
                if (it != 0) {
                    resources.getString(R.string.string_format_selected_shop_title).format(it)
                } else {
                    "投放店铺"
                }
        })
        orderAccountViewModel.selectAdvVideoCount.observe(this, Observer<Int> {
            tab_order_video.text =
                if (it != 0) {
                    resources.getString(R.string.string_format_order_video).format(it)
                } else {
                    "视频"
                }
        })

        orderAccountViewModel.selectAdvImageCount.observe(this, Observer<Int> {
            tab_order_image.text =
                if (it != 0) {
                    resources.getString(R.string.string_format_order_image).format(it)
                } else {
                    "图片"
                }
        })
    }

    /**
     * Shows the view model's minute ranges as a three-column grid of text items; toMutableList
     * gives the adapter its own list.
     */
    private fun setupSelectMinuteRv() {
        val minuteRvAdapter = object : SingleRvAdapter<String>() {
            override fun layoutId(): Int = R.layout.item_play_time

            override fun convert(holder: ViewHolder, data: String, position: Int) {
                holder.setText(R.id.tv_play_time, data)
            }
        }
        minuteRvAdapter.items = orderAccountViewModel.minuteRangeList.toMutableList()
        rv_select_minute.layoutManager = GridLayoutManager(this, 3)
        rv_select_minute.adapter = minuteRvAdapter
    }

    /**
     * The day pager gets one page per entry in selectMonthList, and the tab strip is linked to it
     * for titles and swiping.
     */
    private fun setupSelectedDayViewPager() {
        val daySelectList = orderAccountViewModel.selectMonthList

        val daySelectAdapter = SelectedDayAdapter(
            supportFragmentManager,
            daySelectList

        )
        day_vp.adapter = daySelectAdapter
        day_tab.setupWithViewPager(day_vp)
    }

    private fun setupToolbar() {
        view_back.setOnClickListener {
            finish()
        }

        toolbar_title.apply {
            text = resources.getString(R.string.string_upload_adv)
        }
    }

    /**
     * Runs on every resume, so switching AdvDataStore.orderType while this screen is in the
     * background is picked up here. Exclusive orders hide the regular content and time card and
     * re-query the exclusive price with the current duration in the divided form, for example 120
     * becomes 2.
     */
    override fun onResume() {
        super.onResume()
        val type = AdvDataStore.orderType.value
        llAdvContent.visibility = if (type == AdvOrderType.EXCLUSIVE) View.GONE else View.VISIBLE
        llExclusiveContent.visibility =
            if (type == AdvOrderType.EXCLUSIVE) View.VISIBLE else View.GONE
        if (type == AdvOrderType.EXCLUSIVE) {
            val screenId = intent.getStringExtra(ARG_SCREEN_ID).orEmpty()
            transactViewModel.queryAdvExclusiveOrderPrice(ExclusiveDuration(screenId, displayDuration / 60))
        }
        card_select_time.visibility = if (type == AdvOrderType.EXCLUSIVE) View.GONE else View.VISIBLE
    }

    /**
     * Disposing stops the subject subscriptions set up in initViews from touching views after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    /**
     * Only regular orders (empty screen id) load store data. Schedules are serialised and parsed
     * back with Gson, so this screen works on newly built ScheduleBean objects. If the JSON text
     * is empty, schedules stays an empty list.
     */
    private fun initData() {
        val screenId = intent.getStringExtra(ARG_SCREEN_ID).orEmpty()
        if (TextUtils.isEmpty(screenId)) {
            val schedulesStr = GsonUtils.toJson(ShopScheduleStore.schedules)
            advTransactOrders = ShopScheduleStore.advTransactOrders
            val gson = GsonBuilder()
                .create()
            if (!TextUtils.isEmpty(schedulesStr)) {
                schedules = gson.fromJson(
                    schedulesStr,
                    object : TypeToken<MutableList<RegularAdvOrderReqest.ScheduleBean>>() {}.type
                )
            }
        }
    }

    /**
     * The radio listener maps the first button, and any unknown id, to 60 and the second to 120,
     * then re-queries the exclusive price.
     */
    private fun initViews() {
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            displayDuration = when (checkedId) {
                R.id.radioBtnFirst -> DEFAULT_ADV_DURATION
                R.id.radioBtnSecond -> 120L
                else -> DEFAULT_ADV_DURATION
            }
            val screenId = intent.getStringExtra(ARG_SCREEN_ID).orEmpty()
            transactViewModel.queryAdvExclusiveOrderPrice(ExclusiveDuration(screenId, displayDuration / 60))
        }
        radioGroup.check(R.id.radioBtnFirst)
        transactViewModel = ViewModelProviders.of(this)
            .get(TransactViewModel::class.java)
        // A null result means creation failed. A failCode of 1 or 2 opens the confirm dialog, and
        // other codes do nothing here.
        transactViewModel.regularAdvOrderResult.observe(this, Observer<AdvRegularOrderResult> {
            if (it != null) {
                when (it.failCode) {
                    1, 2 -> {
                        TransactConfirmDialogFragment.newInstance()
                            .show(supportFragmentManager, TransactConfirmDialogFragment.TAG)
                    }
                }
            } else {
                ToastUtils.showShort(R.string.create_order_fail)
            }
        })
        transactViewModel.exclusiveAdvOrderResult.observe(this, Observer<AdvExclusiveOrderResult> {
            if (it == null) {
                ToastUtils.showShort(R.string.create_order_fail)
            }
        })
        // A non-empty order id from the view model is what opens the payment-method dialog after
        // an order is created.
        transactViewModel.selectedPayOrderId.observe(this, Observer<String> {
            if (it != null && it.isNotEmpty()) {
                PaymentMethodDialogFragment.newInstance()
                    .show(supportFragmentManager, PaymentMethodDialogFragment.TAG)
            }
        })

        // The total and the per-shop prices are only applied when the response has at least one
        // shop price, so an empty response leaves the previous figures in place.
        transactViewModel.advOrderPrice.observe(this, Observer<AdvOrderPrice> {
            if (!it.shopPrice.isNullOrEmpty()) {
                updateOrderPriceStatistics(it.totalPrice)
                advOrderAdapter.updatePrices(it.shopPrice.toMutableList())
            }
        })
        // A zero or negative exclusive price leaves the displayed total unchanged.
        transactViewModel.advExclusiveOrderPrice.observe(this, Observer<AdvExclusiveOrderPrice> {
            if (it.price > 0) updateOrderPriceStatistics(it.price)
        })
        disposable = CompositeDisposable()
        // Each emission saves state and then reloads both the image and the video media lists with
        // the same arguments, differing only in type.
        disposable.add(AddFileNameSubject.asObservable().subscribe {
            ViewModelProviders.of(this)
                .get(UploadedCustomAdvViewModel::class.java).apply {
                    saveBeforeRequest()
                    uploadedCustomAdvMedias(
                        100,
                        1,
                        UPLOAD_TYPE_IMAGE,
                        this@TransactActivity
                    )
                    uploadedCustomAdvMedias(
                        100,
                        1,
                        UPLOAD_TYPE_VIDEO,
                        this@TransactActivity
                    )
                }
        })

        // Deleting an order lowers the shop count by one; if the count is null it stays null. The
        // order's shop id is removed from every schedule, and the total is rebuilt from the
        // remaining orders. For example, prices 3000 and 4500 minus the 3000 order give 4500,
        // shown as 45.0. The shop must be non-null.
        disposable.add(DeleteAdvTransactOrderSubject.asObservable().subscribe {
            if (advTransactOrders.isNotEmpty()) {
                advTransactOrders.remove(it)
                uploadedCustomAdvViewModel.selectedShopCount.value =
                    uploadedCustomAdvViewModel.selectedShopCount.value?.minus(1)
                advOrderAdapter.removeOrder(it)
                schedules.forEach { item ->
                    item.shopId.remove(it.shop!!.id)
                }
                var orderPrice = 0f
                if (advTransactOrders.isNotEmpty()) {
                    for (i in advTransactOrders.indices.reversed()) {
                        orderPrice += advTransactOrders[i].price
                    }
                }
                updateOrderPriceStatistics(orderPrice)
            }
        })

        // After an upload succeeds, the name dialog opens for that media with its type. Stream
        // errors are printed rather than shown.
        disposable.add(
            UploadSuccessSubject.asObservable().subscribe({
                AddFileNameDialogFragment.newInstance(it, it.type)
                    .show(supportFragmentManager, AddFileNameDialogFragment.TAG)
            }, {
                it.printStackTrace()
            })
        )
        disposable.add(AppPayRespSubject.getInstance().asObservable()
            .subscribe {
                handleAdvPayResp(it)
            })

        // Exclusive orders hide the notice. Regular orders fill it with the view model's total
        // minutes.
        if (AdvDataStore.orderType.value == AdvOrderType.EXCLUSIVE) {
            bottom_notice_text.visibility = View.GONE
        } else {
            bottom_notice_text.text = resources.getString(R.string.string_order_total_tips)
                .format(orderAccountViewModel.getTotalMinutes())
        }
    }

    /**
     * The adapter's delete callback only opens a confirmation dialog; the actual removal happens
     * when DeleteAdvTransactOrderSubject emits.
     */
    private fun initRecyclerView() {
        advTransactRecyclerView.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL,
            false
        )
        val adapter = AdvOrderAdapter(object : AdvOrderAdapter.OnOrderDeletedListener {
            override fun onOrderDeleted(advTransactOrder: AdvTransactOrder) {
                DeleteAdvTransactOrderDialogFragment.newInstance(advTransactOrder)
                    .show(supportFragmentManager, DeleteAdvTransactOrderDialogFragment.TAG)
            }

        })

        adapter.updateOrders(advTransactOrders)
        val priceDurations = ArrayList<PriceDuration>()
        // Builds one shop-id and duration pair per order while building the array. Prices are only
        // queried when there is at least one pair.
        val booleans = Array(advTransactOrders.size) {
            val id = advTransactOrders[it].shop!!.id
            val duration = advTransactOrders[it].display_duration
            priceDurations.add(PriceDuration(id, duration))
        }
        if (priceDurations.isNotEmpty()){
            transactViewModel.queryAdvOrderPrices(priceDurations)
        }
        // Assigned before any price result can arrive, because the advOrderPrice observer calls
        // updatePrices on this field.
        advOrderAdapter = adapter
        advTransactRecyclerView.adapter = advOrderAdapter
        advTransactRecyclerView.addItemDecoration(
            LinearItemDecoration().setDividerColor(
                advTransactRecyclerView.resources.getColor(R.color.transparent),
                DeviceUtil.dp2px(5)
            )
        )
        ViewModelProviders.of(this)
            .get(UploadedCustomAdvViewModel::class.java).apply {
                getUploadedCustomAdv().observe(this@TransactActivity, Observer {
                    if (it.isNullOrEmpty()) {
                    } else {
                    }
                })
                getUploadedCustomAdvImage().observe(this@TransactActivity, Observer {
                    if (it.isNullOrEmpty()) {
                    } else {
                    }
                })
            }
        // The video tab is selected first, matching page 0 of the upload pager.
        selectVideo()
        tab_order_image.setOnClickListener {
            selectImage()
        }


        tab_order_video.setOnClickListener {
            selectVideo()
        }
    }

    /**
     * Keeps the media the view model reports as selected, preserving input order; an empty input
     * gives an empty list.
     */
    private fun filterMedia(list: List<CustomAdvMedia>): List<CustomAdvMedia> {
        val medias = mutableListOf<CustomAdvMedia>()
        list.forEach {
            if (orderAccountViewModel.isAdvSelected(it)) {
                medias.add(it)
            }
        }
        return medias
    }

    /**
     * Bolds and darkens the video tab, greys the image tab, and jumps to page 0 without animation.
     */
    private fun selectVideo() {

        tab_order_video.apply {
            paint.setFakeBoldText(true)
            setTextColor(resources.getColor(R.color.black))
        }

        tab_order_image.apply {
            paint.setFakeBoldText(false)
            setTextColor(resources.getColor(R.color.gray_99))
        }


        vp_adv_upload.setCurrentItem(0, false)
        currentUploadType = UPLOAD_TYPE_VIDEO

    }

    /**
     * Mirror of selectVideo: highlights the image tab and jumps to page 1.
     */
    private fun selectImage() {
        tab_order_image.apply {
            paint.setFakeBoldText(true)
            setTextColor(resources.getColor(R.color.black))
        }

        tab_order_video.apply {
            paint.setFakeBoldText(false)
            setTextColor(resources.getColor(R.color.gray_99))
        }


        vp_adv_upload.setCurrentItem(1, false)

        currentUploadType = UPLOAD_TYPE_IMAGE
    }

    /**
     * The result type depends on the method. Alipay results are cast to AlipayResult and succeed
     * only when resultStatus equals "9000". WeChat results are cast to Int and succeed only on 0.
     * Any other value cancels the regular order with the selected id, which must be set. Other
     * payment methods are ignored.
     */
    private fun handleAdvPayResp(appPayResp: AppPayResp) {
        val transactViewModel = ViewModelProviders.of(this)
            .get(TransactViewModel::class.java)
        when (appPayResp.paymentMethod) {
            PaymentMethod.ALIPAY -> {
                val alipayResult = appPayResp.paymentResp as AlipayResult
                val result = alipayResult.result
                val resultStatus = alipayResult.resultStatus
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShort(R.string.payment_successful)
                    startActivity(Intent(this, PaymentSuccessfulActivity::class.java))
                } else {
                    ToastUtils.showShort(R.string.payment_fail)
                    transactViewModel.confirmRegularAdvOrder(
                        null,
                        transactViewModel.selectedAdvOrderId.value!!, ConfirmType.CANCEL
                    )
                }
            }
            PaymentMethod.WECHAT_PAY -> {
                val resultStatus = appPayResp.paymentResp as Int
                if (resultStatus == 0) {
                    ToastUtils.showShort(R.string.payment_successful)
                    startActivity(Intent(this, PaymentSuccessfulActivity::class.java))
                } else {
                    ToastUtils.showShort(R.string.payment_fail)
                    transactViewModel.confirmRegularAdvOrder(
                        null,
                        transactViewModel.selectedAdvOrderId.value!!, ConfirmType.CANCEL
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Bound as a click handler, so it takes a View. The checks run in order: uploads must have
     * finished, at least one ad must be selected, and a regular order must have at least one shop.
     * The first check that fails shows a message and stops.
     */
    fun transact(view: View) {
        if (orderAccountViewModel.isUploading()) {
            MyToastUtil.showShort("请等待广告上传完成")
            return
        }
        if (orderAccountViewModel.selectAdvCount() == 0) {
            MyToastUtil.showShort("请选择需要播放的广告")
            return
        }
        if (advOrderAdapter.itemCount == 0 && AdvDataStore.orderType.value == AdvOrderType.REGULAR) {
            ToastUtils.showShort(R.string.select_adv_shop)
            return
        }

        // Collecting into a set drops duplicate content ids before they are sent.
        val set = mutableSetOf<Long>()
        orderAccountViewModel.dumpUploadedItemsAll().forEach {
            set.add(it.id)
        }
        val transactViewModel = ViewModelProviders.of(this)
            .get(TransactViewModel::class.java)
        when (AdvDataStore.orderType.value) {
            AdvOrderType.REGULAR -> {
                val regularAdvOrderReqest = RegularAdvOrderReqest()
                // Orientation comes from AdvDataStore.advScreenModel, which must be non-null for
                // regular orders.
                regularAdvOrderReqest.orientation = AdvDataStore.advScreenModel.value!!.value
                regularAdvOrderReqest.content_id = set
                regularAdvOrderReqest.schedules = schedules
                transactViewModel.createRegularAdvOrder(this, regularAdvOrderReqest)
            }
            AdvOrderType.EXCLUSIVE -> {
                val exclusiveAdvOrderRequest = ExclusiveAdvOrderRequest()
                exclusiveAdvOrderRequest.also {
                    it.screen_id = intent.getStringExtra(ARG_SCREEN_ID).orEmpty()
                    it.content_id = set
                    // The duration is sent as held, such as 60 or 120, not divided by 60 as in the
                    // price queries.
                    it.display_duration = displayDuration
                }
                transactViewModel.createExclusiveAdvOrder(this, exclusiveAdvOrderRequest)
            }
            else -> Unit
        }

    }

    /**
     * Prices arrive in units of one hundredth of the shown value: 12345 becomes 123.45 before the
     * total_yuan format is applied.
     */
    private fun updateOrderPriceStatistics(totalPrices: Float) {
        tv_dollar_value.text = getString(R.string.total_yuan).format(totalPrices / 100F)
    }
}
