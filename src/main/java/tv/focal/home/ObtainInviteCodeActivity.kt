/*
 * Fetches an invite QR code and lets the user save a snapshot of the layout around it. request()
 * calls InviteAPI.obtainInviteCode, turns a failed response into an error, and loads the returned
 * inviteLink into mQRCodeImage with Glide. The Glide listener sets `isLoad` and recolors the
 * confirm button. Confirm clicks pass only while `isLoad` is true, then need write-storage
 * permission before screenShot runs. A failed image load makes tapping the QR image call request()
 * again.
 */
package tv.focal.home

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import io.reactivex.Observable

import tv.focal.base.component.BaseAppCompatActivity
import tv.focal.base.domain.invite.InviteCodeInfo
import tv.focal.base.http.SimpleObserver
import tv.focal.base.http.api.InviteAPI
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.thirdparty.rxbinding.RxView
import tv.focal.base.util.ImageUtil
import tv.focal.base.util.permission.RxPermissionUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.RoundRectTextView

@Route(path = "/mobile/act/obtain_invite_code")
class ObtainInviteCodeActivity : BaseAppCompatActivity() {

    lateinit var mQRCodeImage: ImageView
    lateinit var mConfirmBtn: RoundRectTextView
    /**
     * Written only by the Glide listener, this is true while a QR image is displayed and gates the
     * confirm button's clicks.
     */
    var isLoad = false
    private lateinit var mShotLinear: LinearLayout

    override fun getLayoutId(): Int {
        return tv.focal.R.layout.activity_get_invite_code
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.app_obtain_invite_code)
    }

    override fun initView() {
        mQRCodeImage = findViewById(tv.focal.R.id.image_qrcode)
        mConfirmBtn = findViewById(R.id.btn_confirm)
        mShotLinear = findViewById(tv.focal.R.id.ll_shot)
    }

    override fun initEvent() {
        // The filter comes before the permission step, so no permission prompt appears while the
        // QR code is not loaded.
        RxView.clicks(mConfirmBtn)
                .compose(bindToLifecycle())
                .filter { isLoad }
                .compose(RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        screenShot()
                    } else {
                        // Denied permission opens a dialog pointing the user to settings, with the
                        // write-file explanation string.
                        RxPermissionUtil.getInstance().openSettingDialog(this,
                                this@ObtainInviteCodeActivity.getString(R.string.base_permission_write_file))
                    }
                }
    }

    private fun screenShot() {
        // The drawing cache of mShotLinear is turned on and built so its current pixels can be
        // copied into a Bitmap for saving.
        mShotLinear.isDrawingCacheEnabled = true
        mShotLinear.buildDrawingCache()
        val b = Bitmap.createBitmap(mShotLinear.drawingCache)
        // getExternalFilesDir can return null when external storage is unavailable, in which case
        // a null path is passed on.
        val imagePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // The Boolean result of saveImageToGallery chooses between the success toast and the
        // failure toast.
        if (ImageUtil.saveImageToGallery(b, imagePath?.absolutePath)) {
            ToastUtils.showShort("保存成功")
        } else {
            ToastUtils.showShort("保存失败,请检查内存是否足够或者有没有打开存储权限")
        }
    }

    override fun request() {
        InviteAPI.obtainInviteCode()
                .compose(bindToLifecycle())
                .retry(3)
                .flatMap { resp ->
                    if (resp.code == 0 && resp.content != null) {
                        Observable.just(resp.content!!)
                    } else {
                        Observable.error<InviteCodeInfo>(IllegalArgumentException())
                    }
                }
                .subscribe(object : SimpleObserver<InviteCodeInfo>() {
                    override fun onNext(t: InviteCodeInfo) {
                        super.onNext(t)
                        // The placeholder drawable shows until Glide reports ready or failed
                        // through `listener`.
                        GlideApp.with(this@ObtainInviteCodeActivity)
                                .load(t.inviteLink)
                                .listener(listener)
                                .centerInside()
                                .placeholder(tv.focal.R.drawable.app_wechat_qrcode_placeholder)
                                .into(mQRCodeImage)
                    }
                })
    }

    /**
     * Both callbacks return false, so Glide still applies its normal target handling after these
     * side effects.
     */
    private val listener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?,
                                  model: Any,
                                  target: Target<Drawable>,
                                  isFirstResource: Boolean): Boolean {
            // Resetting the flag here keeps confirm clicks filtered out after a failed load, and
            // the dimmed color signals this.
            isLoad = false
            mConfirmBtn.setRectBackgroundColor(resources.getColor(R.color.FFDF0B_50))
            // 加载失败
            RxView.clicks(mQRCodeImage)
                    .compose(bindToLifecycle())
                    .subscribe {
                        request()
                    }
            return false
        }

        override fun onResourceReady(resource: Drawable,
                                     model: Any,
                                     target: Target<Drawable>,
                                     dataSource: DataSource,
                                     isFirstResource: Boolean): Boolean {
            // A loaded image enables saving, and the button switches to the full color.
            isLoad = true
            mConfirmBtn.setRectBackgroundColor(resources.getColor(R.color.FFDF0B))
            // 加载成功
            mQRCodeImage.setOnClickListener(null)
            return false
        }
    }
}
