/*
 * Collects a birthday and gender on the last registration screen, using a date picker drawn inside
 * this fragment, and then saves them to the server. onViewCreated blocks the back key and builds
 * the picker. customLayout wires the gender buttons and a finish button, and returnData passes the
 * chosen date to onTimeSelect. That callback writes the gender and birthday into the shared
 * RegisterInfoStore and UserUtil, then sends the profile request. On success it announces the
 * login through a local broadcast, two subjects and RxBus2.
 */
package tv.focal.profile.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.ToastUtils

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import tv.focal.base.ContextUtil
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.subject.UserLoginSubject
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.PushUtil
import tv.focal.base.util.UserUtil
import tv.focal.profile.R
import tv.focal.profile.events.EventLoginSuccess
import tv.focal.profile.store.RegisterInfoStore
import tv.focal.profile.subject.SelectGenderSubject

class LoginMessageFragment : BaseLoginFragment() {
    override fun layoutId() = R.layout.fragment_login_message
    /**
     * Shared singleton holding the id, token, nickname and tel from earlier steps; this fragment
     * adds gender and birthday to it.
     */
    private val mStore: RegisterInfoStore = RegisterInfoStore.getInstance()
    /**
     * Null until initPicker builds it; the finish button reaches the picker through this field.
     */
    var pvTime: TimePickerView? = null
    /**
     * These four views are assigned only in customLayout, so reading them before the picker layout
     * is inflated throws UninitializedPropertyAccessException.
     */
    lateinit var boyBtn: Button
    lateinit var girlBtn: Button
    lateinit var boyTxt: TextView
    lateinit var girlTxt: TextView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as LoginActivity).hideBackBtn()
        //拦截返回键,防止activity退出
        view.isFocusableInTouchMode = true
        // The view needs focus, or key events never reach the listener below.
        view.requestFocus()
        view.setOnKeyListener(object:View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Returns true only when the back key is released, consuming that event; the back
                // press-down and all other keys pass through.
                return event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
            }
        })
        initPicker()
    }

    private fun initPicker() {
        //时间选择器
        val calendar: Calendar =Calendar.getInstance()
        // Calendar months start at zero, so 5 means June and the first selection is 15 June 1996.
        calendar.set(1996, 5, 15)
        val startDate: Calendar = Calendar.getInstance()
        // 1-1 gives month 0, January, so the range starts on 1 January 1900.
        startDate.set(1900, 1-1, 1)

        // Left at the current moment, so the range ends today and no future birthday can be
        // picked.
        val endDate: Calendar = Calendar.getInstance()
        pvTime=TimePickerBuilder(activity,object :OnTimeSelectListener{
            override fun onTimeSelect(date: Date?, v: View?) {
                // The date is asserted non-null; for example, 15 June 1996 becomes "1996-06-15".
                val time = getTime(date!!)
                Log.i("hwh", "time = " + time)
                // Stays 0 only if both or neither button is selected; the click handlers keep
                // exactly one selected, giving 2 for boy or 1 for girl.
                var gerder = 0
                if (boyBtn.isSelected && !girlBtn.isSelected) {
                    gerder = 2
                }
                if (girlBtn.isSelected && !boyBtn.isSelected) {
                    gerder = 1
                }
                Log.e("hwh", "gerder  = " + gerder)
                SelectGenderSubject.getInstance().post(gerder)

                //存储数据===创建一个domain对象，存储性别和生日，然后把整个对象传到接口，再保存到UserUtil.getInstance()
                val userDomain=UserDomain()
                mStore.userGender=gerder
                mStore.userBirthday=time
                userDomain.let {
                    it.id = mStore.userId.toInt()
                    it.token = mStore.userToken
                    it.sex = gerder
                    it.nickName = mStore.userNickname
                    it.birthday = time
                    it.tel=mStore.tel
                }
                // The local user is updated before the server answers, so it holds the new values
                // even if the request fails.
                UserUtil.getInstance().setUp(userDomain)

                //注册新数据
                UserAPI.registerModifyMyProfile(userDomain)
                    .subscribe(object : HttpObserver<FocalResp<UserDomain>>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            Log.e("hwh", "e = " + e.message)
                        }

                        override fun onNext(resp: FocalResp<UserDomain>) {
                            super.onNext(resp)
                            // Code 0 is success; any other code shows the server's message.
                            if (resp.code == 0) {
                                val intent = Intent()
                                // LocalBroadcastManager only reaches receivers in this process
                                // that registered with it.
                                intent.action = "tv.focal.android.intent.action.LOGIN_SUCCESS"
                                LocalBroadcastManager.getInstance(
                                    ContextUtil.getContext()
                                )
                                    .sendBroadcast(intent)
                                UserLoginSubject.getInstance()
                                    .post(UserUtil.getInstance().user)
                                PushUtil.reportClientId(ContextUtil.getContext())
                                RxBus2.getDefault().post(EventLoginSuccess())

                                ToastUtils.showShort(R.string.hint_register_success)
                            } else {
                                ToastUtils.showShort(resp.message)
                            }
                        }
                    })
            }
        })
            .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                override fun customLayout(v: View?) {
                    // Runs when the library inflates pickerview_custom_time; v is asserted
                    // non-null.
                    val finishBtn = v!!.findViewById<View>(R.id.finishBtn) as Button
                    boyBtn = v.findViewById<View>(R.id.boyBtn) as Button
                    girlBtn = v.findViewById<View>(R.id.girlBtn) as Button
                    boyTxt = v.findViewById<View>(R.id.boyTxt) as TextView
                    girlTxt = v.findViewById<View>(R.id.girlTxt) as TextView
                    // Boy starts selected, matching the default gender of 2.
                    boyBtn.isSelected = true
                    girlBtn.isSelected = false
                    boyTxt.isSelected = true
                    girlTxt.isSelected = false
                    boyBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            boyBtn.isSelected = true
                            girlBtn.isSelected = false
                            boyTxt.isSelected = true
                            girlTxt.isSelected = false
                        }
                    })

                    girlBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            boyBtn.isSelected = false
                            girlBtn.isSelected = true
                            boyTxt.isSelected = false
                            girlTxt.isSelected = true
                        }
                    })

                    // returnData reports the wheels' current date to onTimeSelect, which runs the
                    // whole save flow.
                    finishBtn.setOnClickListener { view -> pvTime?.returnData() }
                } }

            )
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDividerColor(-0x191a1a) //设置分割线的颜色
            .setContentTextSize(18)//设置滚轮文字大小
            .setTextColorCenter(-0xbbbbbc) // 设置选中项的颜色
            .setDate(calendar)// 如果不设置的话，默认是系统时间
            .setLineSpacingMultiplier(3.0f)//设置两横线之间的间隔倍数
            .setRangDate(startDate, endDate)// 起始终止年月日设定
            .setDecorView(requireView().findViewById<FrameLayout>(R.id.mFrameLayout))
            .setOutSideColor(0) //背景
            .setOutSideCancelable(false)//不可以点击周围取消
            .build()
        //用户权限拦截点击窗口外返回键
        pvTime?.setKeyBackCancelable(false)
        pvTime?.show()
    }

    fun getTime(date: Date): String {
        // A new formatter is made on every call, using the device's default locale.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
