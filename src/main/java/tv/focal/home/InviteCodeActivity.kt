/*
 * Keeps the user on an invite-code gate until the server accepts a code or reports that no invite
 * is needed. In initData, ARouter injection fills `type` from the launching intent, and `type`
 * picks which empty view to show. The retry button on that empty view calls emptyViewRetry, which
 * asks InviteAPI.isBetaVersion whether an invite is required and then either opens the welcome
 * screen or reveals the entry form. The edit text and the confirm button are wired in initEvent,
 * and confirm sends the trimmed code to InviteAPI.applyBeta. Every Rx chain is composed with
 * bindToLifecycle, so its subscription is tied to the activity's lifecycle.
 */
package tv.focal.home

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils

import kotlin.jvm.JvmField

import tv.focal.base.component.BaseAppCompatActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.invite.InviteCodeInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.InviteAPI
import tv.focal.base.modules.mobile.MobileIntent
import tv.focal.base.thirdparty.rxbinding.RxView
import tv.focal.base.view.RoundRectTextView

@Route(path = "/mobile/act/invite_code")
class InviteCodeActivity : BaseAppCompatActivity() {

    @JvmField
    @Autowired(name = "type")
    var type: Int = 0
    lateinit var mInviteCodeEdit: EditText
    private lateinit var mConfirmBtn: RoundRectTextView
    /**
     * This is nullable and is touched only in emptyViewRetry, where it is made visible after the
     * server confirms an invite is required.
     */
    private var mContentLinear: LinearLayout? = null
    private lateinit var mObtainInviteCodeLinear: LinearLayout


    override fun getLayoutId(): Int {
        return tv.focal.R.layout.activity_invite_code
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.app_name)
    }

    override fun initView() {
        // Hiding the toolbar back arrow removes the in-toolbar way out of the gate.
        findViewById<View>(R.id.base_toolbar_image_back).visibility = View.GONE
        mInviteCodeEdit = findViewById(tv.focal.R.id.edit_invite_code)
        mConfirmBtn = findViewById(R.id.btn_confirm)
        mContentLinear = findViewById(tv.focal.R.id.viewContent)
        mObtainInviteCodeLinear = findViewById(tv.focal.R.id.ll_obtain_invite_code)
    }

    override fun initData() {
        super.initData()
        // Injection must run before the when below, or `type` is still 0 and no empty view
        // appears.
        ARouter.getInstance().inject(this)
        // 1: network disconnected, 2: request failed
        when (type) {
            1 -> showEmptyView(R.drawable.base_list_net_disconnect,
                    getString(R.string.base_empty_net_disconnect),
                    getString(R.string.base_retry))
            2 -> showEmptyView(R.drawable.base_list_request_fail,
                    getString(R.string.base_empty_request_fail),
                    getString(R.string.base_click_retry))
        }
    }

    override fun initEvent() {
        super.initEvent()
        RxView.textChanges(mInviteCodeEdit)
                .compose(bindToLifecycle())
                .subscribe {
                    // Only the color changes; for example, "AB12CD" (six characters) gets FFDF0B,
                    // while five or seven characters get FFDF0B_50. Clicks are not blocked, and
                    // the length counts untrimmed text.
                    mConfirmBtn.setRectBackgroundColor(resources.getColor(
                            if (it.length == 6) R.color.FFDF0B
                            else R.color.FFDF0B_50))
                }
        RxView.clicks(mConfirmBtn)
                .compose(bindToLifecycle())
                .subscribe {
                    // The predicate strips leading and trailing characters up to and including
                    // space, so surrounding blanks and control characters never reach the server.
                    val code = mInviteCodeEdit.text.toString().trim { it <= ' ' }
                    InviteAPI.applyBeta(code)
                            .compose(bindToLifecycle())
                            .subscribe(object : HttpObserver<ApiResp<Any>>() {
                                override fun onNext(resp: ApiResp<Any>) {
                                    super.onNext(resp)
                                    // A zero code counts as acceptance. Any other code toasts the
                                    // server's message and leaves the user on this screen to try
                                    // again.
                                    if (resp.code == 0) {
                                        MobileIntent.launchWelcome(this@InviteCodeActivity)
                                        finish()
                                    } else {
                                        ToastUtils.showShort(resp.message)
                                    }
                                }
                            })
                }
        RxView.clicks(mObtainInviteCodeLinear).compose(bindToLifecycle())
                .subscribe {
                    MobileIntent.launchObtainInviteCode(this)
                }
    }

    /**
     * Each retry runs a fresh isBetaVersion check, so a successful retry can skip the gate
     * entirely when the server says no invite is needed.
     */
    override fun emptyViewRetry() {
        super.emptyViewRetry()
        InviteAPI.isBetaVersion()
                .compose(bindToLifecycle())
                .subscribe(object : HttpObserver<ApiResp<InviteCodeInfo>>() {
                    override fun onNext(resp: ApiResp<InviteCodeInfo>) {
                        super.onNext(resp)
                        // A null content is treated the same as a non-zero code and falls to the
                        // request-failed view.
                        if (resp.code == 0 && resp.content != null) {
                            if (!resp.content.isInviteNeeded) {
                                MobileIntent.launchWelcome(this@InviteCodeActivity)
                                finish()
                            } else {
                                mContentLinear?.visibility = View.VISIBLE
                                hideEmptyView()
                            }
                        } else {
                            showEmptyView(R.drawable.base_list_request_fail,
                                    getString(R.string.base_empty_request_fail),
                                    getString(R.string.base_click_retry))
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The cause of the error is judged by connectivity at the moment it
                        // arrives, and it picks the same two views that `type` 1 and 2 select in
                        // initData.
                        if (!NetworkUtils.isConnected()) {
                            showEmptyView(R.drawable.base_list_net_disconnect,
                                    getString(R.string.base_empty_net_disconnect),
                                    getString(R.string.base_retry))
                        } else {
                            showEmptyView(R.drawable.base_list_request_fail,
                                    getString(R.string.base_empty_request_fail),
                                    getString(R.string.base_click_retry))
                        }
                    }
                })
    }
}
