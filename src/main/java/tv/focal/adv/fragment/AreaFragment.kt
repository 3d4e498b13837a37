/*
 * Lets the user choose a city from an alphabetical list, from the last saved choice, or from a
 * single AMap location fix. All wiring happens in initViews once the activity exists. The city
 * list comes from an activity-scoped AreaViewModel, and its observer fills the AZAdapter. Tapping
 * a location label starts startLocation, but only after the coarse location permission is granted,
 * and the result arrives in onLocationChanged. Each choice goes to the shared CityViewModel, and
 * most choices are also saved through PrefUtils and followed by CityFragmentChangeSubject.post(0).
 */
package tv.focal.adv.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_area.*
import tv.focal.adv.R
import tv.focal.adv.adapter.AZAdapter
import tv.focal.adv.subject.CityFragmentChangeSubject
import tv.focal.adv.view.AZDivideDecoration
import tv.focal.adv.view.AZSideBarView
import tv.focal.adv.view.AZTitleDecoration
import tv.focal.adv.view.LocateProgressDialog
import tv.focal.adv.viewmodel.AreaViewModel
import tv.focal.adv.viewmodel.CityViewModel
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.PrefUtils
import tv.focal.base.util.permission.RxPermissions

@SuppressLint("CheckResult")
class AreaFragment : Fragment(), AZSideBarView.OnLetterChangeListener,
        AZAdapter.ItemClickListener, AMapLocationListener {

    /**
     * newInstance passes no arguments, so the fragment needs no Bundle, and TAG holds the class's
     * canonical name.
     */
    companion object {
        var TAG: String? = AreaFragment::class.java.canonicalName
        fun newInstance(): AreaFragment {
            val fragment = AreaFragment()
            return fragment
        }
    }

    /**
     * These lateinit fields are set only in initViews, so reading them before onActivityCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAzAdapter: AZAdapter
    private lateinit var mCityViewModel: CityViewModel
    private lateinit var mLocateDialog: LocateProgressDialog

    /**
     * 声明AMapLocationClient类对象
     */
    private lateinit var mLocationClient: AMapLocationClient
    /**
     * 声明AMapLocationClientOption对象
     */
    private lateinit var mLocationOption: AMapLocationClientOption

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_area, container, false)
    }

    /**
     * initViews runs here instead of in onCreateView because it needs the inflated layout for the
     * synthetic view references and an attached activity for requireActivity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    @SuppressLint("CheckResult")
    private fun initViews() {
        // 隐藏空白标题和侧边栏，显示空白页
        textEmptyTitle.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the sidebar's space in the layout while the list loads.
        sideBar.visibility = View.INVISIBLE
        viewEmpty.visibility = View.VISIBLE

        // The dialog is shown in startLocation and dismissed at the start of every
        // onLocationChanged callback.
        mLocateDialog = LocateProgressDialog(requireActivity())
        val rxPermissions = RxPermissions(this)
        //1- 初始化AMapLocationClient
        mLocationClient = AMapLocationClient(activity)
        //2- 设置定位信息的监听,设置定位回调监听,所有关于定位的回调都在这里
        mLocationClient.setLocationListener(this)
        //3- 设置AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        // 几种定位模式，高精度定位模式  低功耗模式 仅设备模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 该字段为true的时候，是单次定位，为false则是连续定位
        mLocationOption.isOnceLocation = true
        // With the cache turned off, each request asks for a fresh fix instead of a stored one, so
        // it combines with the single-shot mode above.
        mLocationOption.setLocationCacheEnable(false)
        //4- 给AMapLocationClient设置AMapLocationOption
        mLocationClient.setLocationOption(mLocationOption)

        swipeRefresh.setColorSchemeResources(R.color.adv_base_light_color)
        // 打开定位界面的时候直接显示上次定位的城市
        tv_current_location_city?.text = mLocationClient.lastKnownLocation?.city

        // A missing or empty saved city falls back to the default_city string.
        var cityString = PrefUtils.getAdvLastSelectedCity(activity)
        textCity?.text = if (cityString.isNullOrEmpty()) getString(R.string.default_city) else cityString

        // Both view models are scoped to the activity, so the loaded list outlives this fragment
        // and other fragments of the same activity see the selected city.
        val viewModel = ViewModelProviders.of(requireActivity())
                .get(AreaViewModel::class.java)
        mCityViewModel = ViewModelProviders.of(requireActivity())
                .get(CityViewModel::class.java)

        recyclerView.addItemDecoration(AZTitleDecoration(AZTitleDecoration.TitleAttributes(requireActivity())))
        recyclerView.addItemDecoration(AZDivideDecoration(AZDivideDecoration.TitleAttributes(requireActivity())))
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAzAdapter = AZAdapter()
        recyclerView.adapter = mAzAdapter

        // A cached non-empty list is shown at once with no new request, and the !! rests on the
        // emptiness check just above.
        if (viewModel.cityList.value.isNullOrEmpty())
            viewModel.requestCityList(requireActivity())
        else
            mAzAdapter.updateList(viewModel.cityList.value!!)

        // Any emission, even an empty one, reveals the sidebar and hides the empty view. Only a
        // non-empty list updates the adapter and stops the refresh indicator, so an empty result
        // leaves the spinner running.
        viewModel.cityList.observe(this, Observer {
            sideBar.visibility = View.VISIBLE
            viewEmpty.visibility = View.INVISIBLE
            if (!it.isNullOrEmpty()) {
                mAzAdapter.updateList(it)
                if (swipeRefresh.isRefreshing) {
                    swipeRefresh.isRefreshing = false
                }
            }
        })

        sideBar.setOnLetterChangeListener(this)
        // Pull-to-refresh passes null where the first load passes the activity.
        swipeRefresh.setOnRefreshListener {
            viewModel.requestCityList(null)
        }

        mAzAdapter.setOnItemClickListener(this)
        textCity.setOnClickListener {
            mCityViewModel.setCity(textCity.text.toString())
            PrefUtils.setAdvLastSelectedCity(activity, textCity.text.toString())
            CityFragmentChangeSubject.post(0)
        }
        // Unlike textCity, this choice is not saved to PrefUtils.
        tv_current_location_city.setOnClickListener {
            mCityViewModel.setCity(tv_current_location_city.text.toString())
            CityFragmentChangeSubject.post(0)
        }

        // requestEach emits one Permission per request. Only a grant starts locating, and both
        // denial branches show the same toast.
        tv_location_again.setOnClickListener {
            rxPermissions
                    .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe {
                        if (it.granted) {
                            // Oups permission granted!
                            startLocation()
                        } else if (it.shouldShowRequestPermissionRationale) {
                            ToastUtils.showShort(resources.getText(R.string.location_error))
                        } else {
                            ToastUtils.showShort(resources.getText(R.string.location_error))
                        }
                    }
        }

        imageNavigateHome.setOnClickListener {
            HomeIntent.launchHome(activity)
        }

        // Back does the same as tapping textCity: it sets, saves and posts the city shown.
        imageNavigateBack.setOnClickListener {
            mCityViewModel.setCity(textCity.text.toString())
            PrefUtils.setAdvLastSelectedCity(activity, textCity.text.toString())
            CityFragmentChangeSubject.post(0)
        }
    }

    /**
     * 2- 开始定位
     */
    internal fun startLocation() {
        // The dialog appears before the request and is closed only by onLocationChanged.
        mLocateDialog.show()
        // 正在定位时先停止，再重新开始定位
        if (mLocationClient.isStarted) {
            mLocationClient.stopLocation()
        }
        mLocationClient.startLocation()
    }

    // 定位结果在此回调
    @SuppressLint("CheckResult")
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // cancel locating dialog
        mLocateDialog.dismiss()
        // A result stores the city in the label, the view model and prefs but posts no screen
        // change. A null or failed result falls back to the last known city, which may itself be
        // null and blank the label.
        amapLocation?.takeIf { it.errorCode == AMapLocation.LOCATION_SUCCESS }?.let {
            tv_current_location_city.text = it.city
            textCity.text = it.city
            mCityViewModel.setCity(it.city)
            PrefUtils.setAdvLastSelectedCity(activity, it.city)
        } ?: run {
            tv_current_location_city.text = mLocationClient.lastKnownLocation?.city
            ToastUtils.showShort(resources.getString(R.string.location_error))
        }
    }

    /**
     * The sidebar's letter is mapped to the adapter position of the first city under it, and -1
     * means no such city, so nothing scrolls. For example, if "B" starts at position 12,
     * scrollToPositionWithOffset(12, 0) puts that item flush at the top instead of just making it
     * visible.
     */
    override fun onLetterChange(letter: String) {
        val firstPosition = mAzAdapter.getSortLettersFirstPosition(letter)
        if (firstPosition != -1) {
            if (recyclerView.layoutManager is LinearLayoutManager) {
                (recyclerView.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(firstPosition, 0)
            } else {
                recyclerView.layoutManager!!.scrollToPosition(firstPosition)
            }
        }
    }

    /**
     * A picked list item updates the label, the shared view model and the saved preference, then
     * posts 0, just like tapping textCity.
     */
    override fun onItemClick(city: String) {
        textCity.text = city
        mCityViewModel.setCity(city)
        PrefUtils.setAdvLastSelectedCity(activity, city)
        CityFragmentChangeSubject.post(0)
    }

}
