/*
 * Shows the ad upload and scheduling screen and turns the chosen media, shops and times into a
 * regular or exclusive ad order, then handles the payment result. A non-empty screen-id extra
 * gives the exclusive flow, priced by the chosen duration; otherwise the orders and schedules
 * already stored locally are loaded and priced per shop. The activity shares state with
 * OrderAccountViewModel, TransactViewModel and UploadedCustomAdvViewModel, and listens to app-wide
 * subjects for file naming, order deletion, upload success and payment responses. onCreate's setup
 * order matters: initData fills the order list before initRecyclerView reads it, and initViews
 * creates transactViewModel before initRecyclerView asks it for prices.
 */
package tv.focal.adv.order_account_old

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import tv.focal.adv.R
import tv.focal.adv.activity.PaymentSuccessfulActivity
import tv.focal.adv.data.AdvTransactOrder
import tv.focal.adv.fragment.DeleteAdvTransactOrderDialogFragment
import tv.focal.adv.fragment.PaymentMethodDialogFragment
import tv.focal.adv.fragment.TransactConfirmDialogFragment
import tv.focal.adv.store.AdvDataStore
import tv.focal.adv.store.ConfirmType
import tv.focal.adv.store.ShopScheduleStore
import tv.focal.adv.subject.AddFileNameSubject
import tv.focal.adv.subject.DeleteAdvTransactOrderSubject
import tv.focal.adv.viewmodel.TransactViewModel
import tv.focal.adv.ui.dialog.NameFileDialogFragment
import tv.focal.base.component.BaseActivity
import tv.focal.base.data.AdvOrderType
import tv.focal.base.data.PaymentMethod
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
 * 选择投屏时间页面
 */
@Route(path = "/adv/deal")
class AdvTransactActivity : BaseActivity() {

	/**
	 * Exclusive display duration, set by the radio group; it is sent whole in the exclusive order
	 * and divided by 60 for price queries, so 120 becomes 2.
	 */
	private var displayDuration: Long = DEFAULT_ADV_DURATION

	/**
	 * Pending shop orders; filled from ShopScheduleStore only when no screen id is passed, and
	 * shrunk by the delete subject.
	 */
	private var advTransactOrders: MutableList<AdvTransactOrder> = mutableListOf<AdvTransactOrder>()
	/**
	 * Schedules for a regular order; shop ids are removed from them when a shop order is deleted,
	 * and the rest are sent as-is by transact.
	 */
	private var schedules: MutableList<RegularAdvOrderReqest.ScheduleBean> = mutableListOf()

	lateinit var orderAccountViewModel: OrderAccountViewModel

	private lateinit var transactViewModel: TransactViewModel

	private lateinit var disposable: CompositeDisposable

	private lateinit var advOrderAdapter: AdvOrderAdapter

	private lateinit var uploadedCustomAdvViewModel: UploadedCustomAdvViewModel

	/**
	 * Set by selectVideo and selectImage to match the visible upload page.
	 */
	private var currentUploadType = UPLOAD_TYPE_IMAGE


	/**
	 * The view models are fetched before the setup calls because those calls read them;
	 * refreshPageInfo runs last so it sees exclusiveTime and the adapter.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_adv_transact)

		setStatusBarColor(getResources().getColor(R.color.black_20))

		uploadedCustomAdvViewModel = ViewModelProviders.of(this).get(UploadedCustomAdvViewModel::class.java)
		orderAccountViewModel =
			ViewModelProviders.of(this).get(OrderAccountViewModel::class.java)
		orderAccountViewModel.advOrderType = AdvDataStore.orderType.value ?: AdvOrderType.DEFAULT

		setupToolbar()
		setupUploadViewPager()
		initViews()
		initData()
		initRecyclerView()
		addObservers()
		setupSelectedDayViewPager()
		setupSelectMinuteRv()

		// exclusiveTime is forced to 1 after setup, whatever the radio listener set during
		// initViews.
		orderAccountViewModel.refreshAdvRecordAll()
		orderAccountViewModel.exclusiveTime = 1
		orderAccountViewModel.shopAdapter = advOrderAdapter
		orderAccountViewModel.refreshPageInfo()
	}

	/**
	 * Page 0 is the video upload fragment and page 1 is the image one; selectVideo and selectImage
	 * rely on these indices.
	 */
	private fun setupUploadViewPager() {
		val list = listOf<UploadVpFragment>(UploadVpFragment.newInstance(UPLOAD_TYPE_VIDEO), UploadVpFragment.newInstance(UPLOAD_TYPE_IMAGE))
		val viewPager = findViewById<NoScrollViewPager>(R.id.vp_adv_upload)
		val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
			override fun getItem(position: Int): Fragment = list[position]

			override fun getCount(): Int = list.size

		}
		viewPager.adapter = adapter
	}

	/**
	 * Each observer swaps its label for a formatted count, falling back to a plain title when the
	 * count is 0.
	 */
	private fun addObservers() {
		// Seeding the count before observing makes the shop title correct on first display instead
		// of waiting for a later change.
		uploadedCustomAdvViewModel.selectedShopCount.value = ShopScheduleStore.shops.size
		uploadedCustomAdvViewModel.selectedShopCount.observe(this, Observer<Int?> {
			findViewById<TextView>(R.id.selected_shop_title).text = if(it != 0) {
				String.format(resources.getString(R.string.string_format_selected_shop_title), it)
			} else {
				"投放店铺"
			}
		})

		orderAccountViewModel.selectAdvVideoCount.observe(this, Observer {
			findViewById<TextView>(R.id.tab_order_video).text = if(it != 0) {
				String.format(resources.getString(R.string.string_format_order_video), it)
			} else {
				"视频"
			}
		})

		orderAccountViewModel.selectAdvImageCount.observe(this, Observer {
			findViewById<TextView>(R.id.tab_order_image).text = if(it != 0) {
				String.format(resources.getString(R.string.string_format_order_image), it)
			} else {
				"图片"
			}
		})

		orderAccountViewModel.totalTime.observe(this, Observer {
			findViewById<TextView>(R.id.bottom_notice_text).text = it
		})
	}

	/**
	 * Shows the minute range list in a three-column grid; items are text only, with no click
	 * handling here.
	 */
	private fun setupSelectMinuteRv() {
		findViewById<RecyclerView>(R.id.rv_select_minute).apply {
			layoutManager = GridLayoutManager(this@AdvTransactActivity, 3)

			adapter = object : SingleRvAdapter<String>() {
				override fun layoutId(): Int = R.layout.item_play_time

				override fun convert(holder: ViewHolder, data: String, position: Int) {
					holder.setText(R.id.tv_play_time, data)
				}
			}.apply {
				setItems(orderAccountViewModel.minuteRangeList.toMutableList())
			}
		}
	}

	/**
	 * Binds the month list to the day pager and links the tab strip to it, so tabs follow pages.
	 */
	private fun setupSelectedDayViewPager() {
		val list = orderAccountViewModel.selectMonthList
		val adapter = SelectedDayAdapter(supportFragmentManager, list)
		findViewById<ViewPager>(R.id.day_vp).apply {
			this.adapter = adapter
			this@AdvTransactActivity.findViewById<TabLayout>(R.id.day_tab).setupWithViewPager(this)
		}
	}

	private fun setupToolbar() {
		findViewById<View>(R.id.view_back).setOnClickListener {
			finish()
		}
		findViewById<TextView>(R.id.toolbar_title).apply {
			text = resources.getString(R.string.string_upload_adv)
		}

	}

	/**
	 * Re-runs on every resume, so the exclusive price is queried again each time the screen comes
	 * back to the front.
	 */
	override fun onResume() {
		super.onResume()

		val type = AdvDataStore.orderType.value
		findViewById<LinearLayout>(R.id.llAdvContent).visibility =
			if (type == AdvOrderType.EXCLUSIVE) View.GONE else View.VISIBLE
		findViewById<LinearLayout>(R.id.llExclusiveContent).visibility =
			if (type == AdvOrderType.EXCLUSIVE) View.VISIBLE else View.GONE

		// Regular orders are priced per shop through advOrderPrice instead, so only the exclusive
		// flow queries here.
		if (type == AdvOrderType.EXCLUSIVE) {
			transactViewModel.queryAdvExclusiveOrderPrice(
				ExclusiveDuration(
					intent.getStringExtra(ARG_SCREEN_ID) ?: "",
					displayDuration / 60
				)
			)
		}
		findViewById<CardView>(R.id.card_select_time).apply {
			visibility = if(type == AdvOrderType.EXCLUSIVE) View.GONE else View.VISIBLE
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Disposes every subject subscription added in initViews; disposable is created there, so
		// onDestroy needs initViews to have run.
		disposable.dispose()
	}

	/**
	 * 初始化，读取本地数据
	 */
	private fun initData() {
		// Local store data is loaded only when no screen id was passed, the case where the user
		// came from shop selection.
		val screenId = intent.getStringExtra(ARG_SCREEN_ID) ?: ""
		if (TextUtils.isEmpty(screenId)) {
			// Going through JSON and back builds new schedule objects, so the shop-id removals
			// made when deleting an order change these copies and not the objects held by
			// ShopScheduleStore.
			val scheduleJson = GsonUtils.toJson(ShopScheduleStore.schedules)
			advTransactOrders = ShopScheduleStore.advTransactOrders

			val gson = GsonBuilder().create()
			if (!TextUtils.isEmpty(scheduleJson)) {
				schedules = gson.fromJson(
					scheduleJson,
					object :
						TypeToken<MutableList<RegularAdvOrderReqest.ScheduleBean>>() {}.type
				)
			}
		}
	}

	/**
	 * 时间选择按钮
	 */
	private fun initViews() {

		// Maps the checked button to a duration: the first gives 60 and the second 120, and any
		// other id falls back to 60. The price and page info are then refreshed for the new value.
		findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
			displayDuration = when (checkedId) {
				R.id.radioBtnFirst -> DEFAULT_ADV_DURATION
				R.id.radioBtnSecond -> DEFAULT_ADV_DURATION * 2
				else -> DEFAULT_ADV_DURATION
			}

			transactViewModel.queryAdvExclusiveOrderPrice(
				ExclusiveDuration(
					intent.getStringExtra(ARG_SCREEN_ID) ?: "",
					displayDuration / 60
				)
			)
			orderAccountViewModel.exclusiveTime = (displayDuration / 60).toInt()
			orderAccountViewModel.refreshPageInfo()
		}
		findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioBtnFirst)

		// The result observers are registered once here; they react to what createRegularAdvOrder,
		// createExclusiveAdvOrder and the price queries post.
		transactViewModel =
			ViewModelProviders.of(this).get(TransactViewModel::class.java).apply {
				regularAdvOrderResult.observe(this@AdvTransactActivity, Observer {
					if (it != null) {
						// A null result means the order could not be created; failCode 1 or 2
						// opens the confirm dialog, and other codes do nothing here.
						if (it.failCode == 1 || it.failCode == 2) {
							TransactConfirmDialogFragment.newInstance()
									.show(
											supportFragmentManager,
											TransactConfirmDialogFragment.TAG
									)
						}
					} else {
						ToastUtils.showShort(R.string.create_order_fail)
					}
				})
				exclusiveAdvOrderResult.observe(
						this@AdvTransactActivity,
						Observer {
							if (it == null) {
								ToastUtils.showShort(R.string.create_order_fail)
							}
						}
				)
				// A non-empty pay-order id opens the payment method dialog; its result comes back
				// through AppPayRespSubject.
				selectedPayOrderId.observe(
						this@AdvTransactActivity,
						Observer {
							if (!it.isNullOrEmpty()) {
								PaymentMethodDialogFragment.newInstance()
										.show(
												supportFragmentManager,
												PaymentMethodDialogFragment.TAG
										)
							}
						}
				)
				// Per-shop prices are applied only when the response has shop entries; then the
				// total label and each adapter row are updated.
				advOrderPrice.observe(this@AdvTransactActivity, Observer {
					if (!it.shopPrice.isNullOrEmpty()) {
						updateOrderPriceStatistics(it.totalPrice)
						advOrderAdapter.updatePrices(it.shopPrice.toMutableList())
					}
				})
				// A price of 0 or less leaves the total label unchanged.
				advExclusiveOrderPrice.observe(this@AdvTransactActivity, Observer {
					if (it.price > 0) {
						updateOrderPriceStatistics(it.price.toFloat())
					}
				})
			}

		disposable = CompositeDisposable()

		with(disposable) {
			// 添加素材
			add(AddFileNameSubject.asObservable().subscribe(Consumer {
				// After a file is named, the pre-request state is saved and uploaded media of both
				// image and video types is reloaded.
				ViewModelProviders.of(this@AdvTransactActivity)
					.get(UploadedCustomAdvViewModel::class.java)
					.also {
						it.saveBeforeRequest()
						it.uploadedCustomAdvMedias(100, 1, UPLOAD_TYPE_IMAGE, this@AdvTransactActivity)
						it.uploadedCustomAdvMedias(100, 1, UPLOAD_TYPE_VIDEO, this@AdvTransactActivity)
					}
			}))


			// Runs after the delete dialog confirms; an empty order list ignores the event.
			add(DeleteAdvTransactOrderSubject.asObservable().subscribe(Consumer {
				if (advTransactOrders.isNotEmpty()) {
					advTransactOrders.remove(it)
					// A null count stays null rather than going negative or failing.
					uploadedCustomAdvViewModel.selectedShopCount.value = uploadedCustomAdvViewModel.selectedShopCount.value?.let { value -> value - 1 }
					advOrderAdapter.removeOrder(it)

					// The deleted shop is taken out of every schedule so a later regular order
					// does not include it; orders without a shop throw here.
					schedules.forEach { s -> s.shopId.remove(it.shop!!.id) }
					// The total is rebuilt from the remaining orders; for example prices 500 and
					// 1500 give 2000, shown as 20 after updateOrderPriceStatistics divides by 100.
					var price = 0F
					advTransactOrders.let { list ->
						if (list.isNotEmpty()) {
							val iterator = list.listIterator(list.size)
							while (iterator.hasPrevious()) {
								price += iterator.previous().price
							}
						}
					}
					updateOrderPriceStatistics(price)
					orderAccountViewModel.refreshPageInfo()
				}
			}))

			// Each finished upload asks the user for a name, starting from the file's own name,
			// and passes the chosen name to onFileNamed; stream errors are only printed.
			UploadSuccessSubject.asObservable().subscribe(Consumer {

				NameFileDialogFragment.show(this@AdvTransactActivity, it.name)
					.subscribe { name ->
						orderAccountViewModel.onFileNamed(it, name, this@AdvTransactActivity)
					}
			}, Consumer { throwable -> throwable.printStackTrace() }).also { d -> this.add(d) }

			// 广告支付
			add(
					AppPayRespSubject.getInstance().asObservable().subscribe(Consumer { resp ->
						handleAdvPayResp(resp)
					})
			)
		}


		if(AdvDataStore.orderType.value == AdvOrderType.EXCLUSIVE) {
			findViewById<TextView>(R.id.bottom_notice_text).visibility = View.GONE
		}
	}

	private fun initRecyclerView() {
		with(findViewById<RecyclerView>(R.id.advTransactRecyclerView)) {
			layoutManager = LinearLayoutManager(this@AdvTransactActivity, RecyclerView.HORIZONTAL, false)

			advOrderAdapter = AdvOrderAdapter(object : AdvOrderAdapter.OnOrderDeletedListener {
				override fun onOrderDeleted(advTransactOrder: AdvTransactOrder) {
					DeleteAdvTransactOrderDialogFragment.newInstance(advTransactOrder)
							.show(
									supportFragmentManager,
									DeleteAdvTransactOrderDialogFragment.TAG
							)
				}
			})

			// 订单列表
			advOrderAdapter.updateOrders(advTransactOrders)
			// 更新价格
			val priceDurations = arrayListOf<PriceDuration>()
			// Adds one price query entry per pending order, pairing its shop id with its display
			// duration; orders without a shop throw.
			for (i in 0 until arrayOfNulls<Boolean>(advTransactOrders.size).size) {
				val item = advTransactOrders[i]
				priceDurations.add(
					PriceDuration(
						item.shop!!.id,
						item.display_duration
					)
				)
			}
			// No query is sent when there are no local orders, such as in the exclusive flow.
			if (priceDurations.isNotEmpty()) {
				transactViewModel.queryAdvOrderPrices(priceDurations)
			}


			adapter = advOrderAdapter

			with(this) {
				addItemDecoration(
					LinearItemDecoration().setDividerColor(
						resources.getColor(R.color.transparent),
						DeviceUtil.dp2px(5)
					)
				)
			}
		}
		ViewModelProviders.of(this)
			.get(UploadedCustomAdvViewModel::class.java)
			.let { viewModel ->
				viewModel
					.getUploadedCustomAdv()
					.observe(this, Observer {
						(it == null) || it.isEmpty()
					})
				viewModel
					.getUploadedCustomAdvImage()
					.observe(this, Observer {
						(it == null) || it.isEmpty()
					})
			}

		// The video tab is selected by default, which sets the pager to page 0 and
		// currentUploadType to video.
		selectVideo()
		findViewById<TextView>(R.id.tab_order_image).setOnClickListener {
			selectImage()
		}
		findViewById<TextView>(R.id.tab_order_video).setOnClickListener {
			selectVideo()
		}
	}

	/**
	 * Bolds and darkens the chosen tab, greys the other, and switches pages without animation.
	 */
	private fun selectVideo() {
		with(findViewById<TextView>(R.id.tab_order_video)) {
			this.paint.isFakeBoldText = true
			this.setTextColor(resources.getColor(R.color.black))
		}
		with(findViewById<TextView>(R.id.tab_order_image)) {
			this.paint.isFakeBoldText = false
			this.setTextColor(resources.getColor(R.color.gray_99))
		}
		findViewById<NoScrollViewPager>(R.id.vp_adv_upload).setCurrentItem(0, false)
		currentUploadType = UPLOAD_TYPE_VIDEO
	}
	private fun selectImage() {
		with(findViewById<TextView>(R.id.tab_order_image)) {
			this.paint.isFakeBoldText = true
			this.setTextColor(resources.getColor(R.color.black))
		}
		with(findViewById<TextView>(R.id.tab_order_video)) {
			this.paint.isFakeBoldText = false
			this.setTextColor(resources.getColor(R.color.gray_99))
		}
		findViewById<NoScrollViewPager>(R.id.vp_adv_upload).setCurrentItem(1, false)
		currentUploadType = UPLOAD_TYPE_IMAGE
	}

	/**
	 * 处理支付结果
	 */
	private fun handleAdvPayResp(resp: AppPayResp) {
		// On failure, the order in selectedAdvOrderId is cancelled, and that id must be set or the
		// call throws. Payment methods other than WeChat and Alipay are ignored.
		val transactViewModel =
			ViewModelProviders.of(this).get(TransactViewModel::class.java)
		when (resp.paymentMethod) {
			PaymentMethod.WECHAT_PAY -> {
				// The WeChat response is read as an Int, with 0 treated as success.
				if (resp.paymentResp as Int == 0) {
					ToastUtils.showShort(R.string.payment_successful)
					startActivity(
							Intent(
									this@AdvTransactActivity,
									PaymentSuccessfulActivity::class.java
							)
					)
				} else {
					ToastUtils.showShort(R.string.payment_fail)
					transactViewModel.confirmRegularAdvOrder(
							null,
							transactViewModel.selectedAdvOrderId.value!!,
							ConfirmType.CANCEL
					)
				}
			}
			PaymentMethod.ALIPAY -> {
				val alipayResult = resp.paymentResp as AlipayResult
				val status = alipayResult.result
				// "9000" is the result status Alipay's SDK uses for a successful payment; any
				// other status counts as a failure.
				if (TextUtils.equals(alipayResult.resultStatus, "9000")) {
					ToastUtils.showShort(R.string.payment_successful)
					startActivity(
							Intent(
									this@AdvTransactActivity,
									PaymentSuccessfulActivity::class.java
							)
					)
				} else {
					ToastUtils.showShort(R.string.payment_fail)
					transactViewModel.confirmRegularAdvOrder(
							null,
							transactViewModel.selectedAdvOrderId.value!!,
							ConfirmType.CANCEL
					)
				}
			}
		}
	}

	/**
	 * “下订单”按钮点击事件
	 * 跳转到支付
	 */
	fun transact(view: View) {
		// The checks run in order and each stops the order: an upload still running, no ad
		// selected, then a regular order with no shops.
		if(orderAccountViewModel.isUploading()) {
			MyToastUtil.showShort("请等待广告上传完成")
			return
		}
		if(orderAccountViewModel.selectAdvCount() == 0) {
			MyToastUtil.showShort("请选择需要播放的广告")
			return
		}
		if (advOrderAdapter.itemCount == 0 && AdvDataStore.orderType.value == AdvOrderType.REGULAR) {
			ToastUtils.showShort(R.string.select_adv_shop)
			return
		}
		// Collecting ids into a set drops duplicate media ids before they are sent.
		var requestId: MutableSet<Long> = orderAccountViewModel.dumpUploadedItemsAll().map { it.id }.toMutableSet()
		val transactViewModel =
				ViewModelProviders.of(this).get(TransactViewModel::class.java)


		when (AdvDataStore.orderType.value) {
			AdvOrderType.REGULAR -> {
				val regularAdvOrderReqest = RegularAdvOrderReqest()
				// The regular flow needs a screen model value in AdvDataStore; a null value throws
				// here.
				regularAdvOrderReqest.orientation = AdvDataStore.advScreenModel.value!!.value
				regularAdvOrderReqest.content_id = requestId
				regularAdvOrderReqest.schedules = schedules
				transactViewModel.createRegularAdvOrder(
						this,
						regularAdvOrderReqest
				)
			}
			AdvOrderType.EXCLUSIVE -> {
				val exclusiveAdvOrderRequest = ExclusiveAdvOrderRequest()
				// The exclusive order sends the screen id from the intent and the full duration,
				// not the minute count used for pricing.
				exclusiveAdvOrderRequest.screen_id =
						intent.getStringExtra(ARG_SCREEN_ID) ?: ""
				exclusiveAdvOrderRequest.content_id = requestId
				exclusiveAdvOrderRequest.display_duration = displayDuration
				transactViewModel.createExclusiveAdvOrder(
						this,
						exclusiveAdvOrderRequest
				)
			}
			else -> Unit
		}

	}

	/**
	 * 刷新选择好广告时的总价格
	 */
	private fun updateOrderPriceStatistics(totalPrices: Float) {
		// Prices arrive in hundredths and are divided by 100 for display, so 2550 is shown as
		// 25.5.
		findViewById<TextView>(R.id.tv_dollar_value).text =
			String.format(getString(R.string.total_yuan), totalPrices / 100)
	}

	companion object {
		/**
		 * Default display duration; the second radio button doubles it.
		 */
		@JvmStatic
		private var DEFAULT_ADV_DURATION: Long = 60
		/**
		 * Upload type codes passed to UploadVpFragment and to the media reload in the file-name
		 * handler.
		 */
		@JvmStatic
		private var UPLOAD_TYPE_IMAGE: Int = 1
		@JvmStatic
		private var UPLOAD_TYPE_VIDEO: Int = 2

		val TAG: String = AdvTransactActivity::class.java.canonicalName
		/**
		 * Intent extra key for the target screen id; an absent or empty value selects the locally
		 * stored regular-order data.
		 */
		val ARG_SCREEN_ID = "_arg_screen_id"
	}
}
