/*
 * Turns the text of a scanned QR code into an app action. handleQRCodeResult parses the text as a
 * URI, reads its integer "type" query parameter and sends it to one private handler per
 * QRCodeType, then posts EventScanFinished. The handlers read further query parameters. Many of
 * them wait for login through LoginModule.ensureLogin or for runtime permissions. Each one then
 * launches another screen and finishes the activity, or hands a channel back through the activity
 * result and a local broadcast. When a scan cannot be used, tryToScanQRCodeAgain sends
 * restart_preview to the supplied handler, and the owner of that handler resumes scanning.
 */
package tv.focal.base.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.ActivityEvent

import tv.focal.base.ContextUtil
import tv.focal.base.R
import tv.focal.base.component.BaseActivity
import tv.focal.base.data.AdvOrderType
import tv.focal.base.data.QRCodeType
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.ChannelBlacklistResp
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.event.EventScanFinished
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.LiveAPI
import tv.focal.base.http.api.ReportAPI
import tv.focal.base.modules.adv.AdvModule
import tv.focal.base.modules.interact.InteractIntent
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.modules.profile.ProfileIntent
import tv.focal.base.modules.settings.SettingsIntent
import tv.focal.base.modules.tv_binding.TVBindingModule
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.cache.ChannelHistoryManager
import tv.focal.base.util.permission.RxPermissionUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.ConfirmDialog
import tv.focal.base.view.listener.IDialogCallback

/**
 * activity supplies strings, lifecycle binding, results and finishing for every flow; handler only
 * receives the delayed restart_preview message.
 */
class QRCodeContentHandler(val activity: BaseActivity, val handler: Handler) {

  companion object {
    val TAG: String = QRCodeContentHandler::class.java.canonicalName!!
  }

  /**
   * Built once with the blacklist layout, and the init block sets its text once, so every
   * showDialog call reuses the same dialog.
   */
  private var confirmDialog: ConfirmDialog = ConfirmDialog(activity, R.layout.base_confirm_dialog_blacklist)

  init {
    confirmDialog.setContentText("该频道已被你拉黑，请在「设置」-「黑名单」中解除拉黑").setConfirmText("去解除")
  }

  /**
   * A missing "type" gives null and falls to the else branch, which throws. A non-numeric type
   * throws NumberFormatException from toInt. In both cases EventScanFinished is not posted, so the
   * caller must catch.
   */
  fun handleQRCodeResult(result: String) {
    val uri = Uri.parse(result)
    Logger.i("code type >>>>>>> " + uri.getQueryParameter("type"))
    when (uri.getQueryParameter("type")?.toInt()) {
      QRCodeType.ADV_LOGIN.type ->
        handleQRCodeForAdvDeviceBootstrap(uri)
      QRCodeType.ADV_EXCLUSIVE.type -> {
        handleQRCodeForAdvExclusive(uri)
      }
      QRCodeType.INTERACT.type ->
        handleQRCodeForInteract1(uri)
      QRCodeType.CHANNEL_NUMBER.type ->
        handleQRCodeForChannelNumber(uri)
      QRCodeType.TV_BOOTSTRAP.type ->
        handleQRCodeForTvBootstrap(uri)
      QRCodeType.MY_COUPON.type ->
        handleQRCodeForCoupon(uri)
      QRCodeType.YIYE_INTERACT.type ->
        handleQRCodeForYiyeInteract(uri, result)
      else ->
        throw Exception(activity.getString(R.string.base_qrcode_unsupported))
    }
    // Posted as soon as the chosen handler returns, which can be before its login or network
    // callbacks have run.
    RxBus2.getDefault().post(EventScanFinished(uri))
  }

  private fun handleQRCodeForAdvDeviceBootstrap(uri : Uri) {
    // Missing parameters become empty strings, not null, and are passed to AdvModule unchanged.
    val screen_id = uri.getQueryParameter("screen_id")?:""
    val adv_channel = uri.getQueryParameter("adv_channel")?:""
    val device_model = uri.getQueryParameter("device_model")?:""

    AdvModule.getService().updateAdvQRCodeData(screen_id,adv_channel,device_model)
    AdvModule.getService().launchAdvPage(activity)

  }

  private fun handleQRCodeForAdvExclusive(uri : Uri) {
    // The exclusive order type is stored on the service before the transact page is launched with
    // the screen id.
    AdvModule.getService().updateOrderType(AdvOrderType.EXCLUSIVE)
    val screen_id = uri.getQueryParameter("screen_id")?:""
    AdvModule.getService().launchAdvTransactPage(activity,screen_id)
  }

  private fun handleQRCodeForInteract1(uri: Uri) {
    // Missing ids default to 0. A non-numeric id throws NumberFormatException out of
    // handleQRCodeResult.
    val shopId = uri.getQueryParameter("shop_id")?.toLong() ?: 0
    val channelId = uri.getQueryParameter("channel_id")?.toLong() ?: 0
    val chatroomId = uri.getQueryParameter("chatroom_id") ?: ""
    // Without a chatroom there is nothing to join, so the user sees a toast and scanning restarts
    // after the delay.
    if (chatroomId.isBlank()) {
      ToastUtils.showShort(activity.getString(R.string.base_interact_unsupported))
      tryToScanQRCodeAgain()
      return
    }
    // The result is one boolean, true only when all three permissions are granted. The interact
    // prefs are written after the grant but before login. A denial sends the user to the app
    // settings and does not restart scanning.
    val rxPermission = RxPermissions(activity)
    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO)
            .subscribe {
              if (it) {
                PrefUtils.setCurrentInteractShopId(shopId)
                PrefUtils.setCurrentInteractChannelId(channelId)
                PrefUtils.setCurrentInteractChatromId(chatroomId)
                // bindUntilEvent(DESTROY) drops the login result if the activity is destroyed
                // first. Login errors are only printed.
                LoginModule.ensureLogin(activity)
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe({
                          InteractIntent.launchConversation(activity, shopId, channelId, chatroomId)
                          activity.finish()
                        }, Throwable::printStackTrace)
              } else {
                ToastUtils.showShort(R.string.base_permission_interact)
                RxPermissionUtil.getInstance().navigateToAppDetailSettings(activity)
              }
            }

  }

  private fun handleQRCodeForInteract(uri: Uri) {
    // Unlike handleQRCodeForInteract1, receive_shop_id and channel_id are required here: if either
    // is missing, !! throws NullPointerException. The conversation is opened with receive_shop_id
    // as its shop id.
    val receiveShopId = uri.getQueryParameter("receive_shop_id")!!.toLong()
    uri.getQueryParameter("shop_id")!!.toLong()
    val channelId = uri.getQueryParameter("channel_id")!!.toLong()
    val chatroomId = uri.getQueryParameter("chatroom_id") ?: ""
    if (chatroomId.isBlank()) {
      ToastUtils.showShort(activity.getString(R.string.base_interact_unsupported))
      tryToScanQRCodeAgain()
      return
    }
    val rxPermission = RxPermissions(activity)
    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.RECORD_AUDIO)
      .subscribe {
        if (it) {
          PrefUtils.setCurrentInteractShopId(receiveShopId)
          PrefUtils.setCurrentInteractChannelId(channelId)
          PrefUtils.setCurrentInteractChatromId(chatroomId)
          LoginModule.ensureLogin(activity)
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
              InteractIntent.launchConversation(activity, receiveShopId, channelId, chatroomId)
              activity.finish()
            }, Throwable::printStackTrace)
        } else {
          ToastUtils.showShort(R.string.base_permission_interact)
          RxPermissionUtil.getInstance().navigateToAppDetailSettings(activity)
        }
      }

  }

  // A non-zero "action" opens the scanned url as an H5 page after login, otherwise the regular interact flow runs.
  private fun handleQRCodeForYiyeInteract(uri: Uri, url: String) {
    // A missing action gives 0, which goes to the regular interact flow. For example, action=2
    // takes the H5 branch.
    val chatRoomId = uri.getQueryParameter("chatroom_id")
    val type = uri.getQueryParameter("action")?.toInt() ?: 0
    val channelId = uri.getQueryParameter("channel_id")?.toLong() ?: 0
    // Read before the action check, so receive_shop_id must be present and numeric on both
    // branches.
    val receiveShopId = uri.getQueryParameter("receive_shop_id")!!.toLong()
    if (type != 0) {
      LoginModule.ensureLogin(activity)
              .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
              .subscribe({
                PrefUtils.setCurrentInteractShopId(receiveShopId)
                PrefUtils.setCurrentInteractChannelId(channelId)
                PrefUtils.setCurrentInteractChatromId(chatRoomId)
                // The whole scanned string, not a single parameter, is opened as the page URL.
                InteractIntent.launchH5ContentPage(activity, url)
                activity.finish()
              }, Throwable::printStackTrace)
    } else {
      // Parses the same uri again and applies its own checks for a blank chatroom and for
      // permissions.
      handleQRCodeForInteract(uri)
    }
  }

  private fun handleQRCodeForChannelNumber(uri: Uri) {
    // An empty or missing channel_number does nothing at all: no request is made and scanning does
    // not restart.
    val channel_number = uri.getQueryParameter("channel_number")
    if (!TextUtils.isEmpty(channel_number)) {
      ChannelAPI.getChannelByNumber(channel_number)
              .compose(activity.bindToLifecycle<FocalResp<Channel>>())
              .subscribe(object : HttpObserver<FocalResp<Channel>>(activity){
                override fun onNext(response: FocalResp<Channel>) {
                  // Only the first channel of the result is used, even if several match the
                  // number.
                  val channelList = response.data.result
                  if (!channelList.isNullOrEmpty()){
                    // A user counts as logged in when SPUtil holds a non-empty "user_info".
                    // Logged-in users go through the blacklist check before binding.
                    val isLogin = !TextUtils.isEmpty(SPUtil.getSp().getString("user_info"))
                    if (isLogin){
                      judgeChannelIsInBlackList(channelList[0])
                    }
                    else{
                      //未登录不去判断黑名单
                      ChannelHistoryManager.onChannelVisited(channelList[0])
                      bindDevice(channelList[0])
                    }
                  }
                  else {
                    // An empty result restarts scanning with no toast.
                    tryToScanQRCodeAgain()
                  }
                }
                // The base HttpObserver error handling runs first, then the toast and the delayed
                // rescan.
                override fun onError(e: Throwable) {
                  super.onError(e)
                  ToastUtils.showShort(R.string.camera_gte_channel_detail_fail)
                  tryToScanQRCodeAgain()
                }
              })
    }
  }

  private fun handleQRCodeForTvBootstrap(uri: Uri) {
    val device_id = uri.getQueryParameter("device_id")
    // The activity finishes whether or not a device_id was present.
    if (!TextUtils.isEmpty(device_id)) {
      TVBindingModule.getService().launchTVDeviceBinding(activity, device_id)
    }
    activity.finish()
  }

  private fun handleQRCodeForCoupon(uri: Uri) {
    // A missing key becomes an empty string and is still sent to couponConsume.
    val couponKey = uri.getQueryParameter("coupons_key") ?: ""
    LoginModule.ensureLogin(activity)
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
              // This request is not bound to the activity lifecycle, and activity.finish runs
              // right after it is subscribed, without waiting for the response.
              LiveAPI.couponConsume(couponKey)
                      .subscribe(object : HttpObserver<ApiResp<CouponInfo>>() {
                        override fun onNext(couponInfoNextResp: ApiResp<CouponInfo>) {
                          super.onNext(couponInfoNextResp)
                          if (couponInfoNextResp.code == 0) {
                            val couponInfo = couponInfoNextResp.content
                            // Status 1 opens the consumption page with the customer's phone
                            // number. Statuses 2 and 3 show fixed toasts. Any other status, or
                            // null content, shows nothing.
                            if (couponInfo != null && couponInfo.status == 1) {
                              // 优惠券使用
                              ProfileIntent.launchConsumptionPage(activity, couponKey, couponInfo.customerTel)
                            } else if (couponInfo != null && couponInfo.status == 2) {
                              ToastUtils.showShort("该优惠券已消费")
                            } else if (couponInfo != null && couponInfo.status == 3) {
                              ToastUtils.showShort("该优惠券已过期")
                            }
                          } else {
                            // A non-zero code shows the server's message as is.
                            ToastUtils.showShort(couponInfoNextResp.message)
                          }
                        }
                      })
              activity.finish()
            }, Throwable::printStackTrace)
  }


  /**
   * Delivers the channel in two ways with the same JSON: as the RESULT_OK extra
   * "channel_change_data" for the caller, and as a CHANGE_CHANNEL local broadcast sent through
   * ContextUtil's context after the activity is finished.
   */
  private fun bindDevice(channel: Channel) {
    // Stores the "IS_BIND_DEVICE" flag before the channel is handed back.
    SPUtil.getSp().putString("IS_BIND_DEVICE", "IS_BIND")
    val intent = Intent()
    intent.putExtra("channel_change_data", GsonUtils.toJson(channel))
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
    val localBroadcastManager = LocalBroadcastManager.getInstance(ContextUtil.getContext())
    val intentLocal = Intent()
    intentLocal.action = "tv.focal.android.intent.action.CHANGE_CHANNEL"
    intentLocal.putExtra("channel_change_data", GsonUtils.toJson(channel))
    localBroadcastManager.sendBroadcast(intentLocal)
  }

  private fun judgeChannelIsInBlackList(channel: Channel) {
    ReportAPI.isChannelBlacklist(channel.id)
            .subscribe(object : HttpObserver<ApiResp<ChannelBlacklistResp>>(activity){
              override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.showShort(R.string.camera_gte_channel_detail_fail)
                tryToScanQRCodeAgain()
              }
              override fun onNext(resp: ApiResp<ChannelBlacklistResp>) {
                super.onNext(resp)
                // The channel is bound only when code is 0, content is present and isBlacklist is
                // false. A blacklisted channel shows the dialog instead.
                if (resp.code == 0 && resp.content != null){
                  val blackList = resp.content!!
                  if (blackList.isBlacklist){
                    showDialog()
                  }
                  else{
                    bindDevice(channel)
                  }

                }
              }
            })
  }

  private fun showDialog(){
    // Confirming opens the blacklist settings without restarting scanning. Any other result
    // restarts scanning after the delay.
    confirmDialog.showDialog(0,null,object :IDialogCallback{
      override fun onResult(code: Int, success: Boolean, data: Any?) {
        if (success){
          SettingsIntent.launchBlacklist(activity)
        }
        else{
          tryToScanQRCodeAgain()
        }
      }
    })

  }

  private fun tryToScanQRCodeAgain() {
    // The 2000 ms delay comes before the handler receives restart_preview, so a toast shown just
    // before it stays visible while the preview is still paused.
    handler.sendMessageDelayed(Message.obtain(handler, R.id.restart_preview), 2000L)
  }
}
