/*
 * Hosts the user-audit fragments in one container and routes results from image cropping and
 * picking back to them through subjects. On first creation it shows UserAuditFragment. Each index
 * emitted by CaptureIdCardSubject pushes an IdCardPictureCaptureFragment on top, and that
 * subscription lives until onDestroy. onActivityResult turns crop and pick results into
 * ImageCroppedSubject and AuditIdCardCropSubject posts, sending Uri.EMPTY on error or cancel. Back
 * on the last fragment finishes the activity instead of leaving an empty container.
 */
package tv.focal.adv.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.yalantis.ucrop.UCrop
import io.reactivex.disposables.CompositeDisposable
import tv.focal.adv.R
import tv.focal.adv.fragment.IdCardPictureCaptureFragment
import tv.focal.adv.fragment.UserAuditFragment
import tv.focal.adv.subject.AuditIdCardCropSubject
import tv.focal.adv.subject.CaptureIdCardSubject
import tv.focal.adv.subject.ImageCroppedSubject
import tv.focal.base.component.BaseActivity

/**
 * 用户审核组件的容器Activity。由于使用Fragment，因此严格来说是一个用于承载Fragment的容器
 */
@Route(path = "/adv/act/user_audit")
class UserAuditActivity : BaseActivity() {

    companion object {
        val TAG = UserAuditActivity::class.java.canonicalName
        var BACK_STACK_ROOT_TAG: String = "root_fragment"
    }

    private lateinit var mDisposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_audit)
        // After recreation the fragment manager restores the back stack itself, so adding the root
        // again would duplicate it.
        if (savedInstanceState == null) {
            addFragmentOnTop(UserAuditFragment.newInstance())
        }

        mDisposable = CompositeDisposable()
        mDisposable.add(CaptureIdCardSubject
                .asObservable()
                .subscribe { idx ->
                    addFragmentOnTop(IdCardPictureCaptureFragment
                            .newInstance(idx))
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable.dispose()
    }

    override fun onBackPressed() {
        // With exactly one entry, popping would leave the container empty, so the activity
        // finishes instead.
        if (supportFragmentManager.backStackEntryCount != 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                // AuditIdCardCropSubject always gets a post here, Uri.EMPTY when UCrop returns no
                // output, while ImageCroppedSubject is posted only for a non-null uri.
                if (requestCode == UCrop.REQUEST_CROP) {
                    val uri = UCrop.getOutput(data!!)
                    if (uri != null) {
                        ImageCroppedSubject.post(uri)
                    }
                    AuditIdCardCropSubject.post(uri ?: Uri.EMPTY)
                } else {
                    // Any other successful result is read as a "localPath" list, and its first
                    // path is posted to ImageCroppedSubject as a Uri.
                    val arr = data?.getStringArrayListExtra("localPath")
                    if (arr != null) {
                        val str = arr[0]
                        if (str != null) {
                            ImageCroppedSubject.post(Uri.parse(str))
                        }
                    }
                }
            }
            UCrop.RESULT_ERROR -> {
                ToastUtils.showShort(UCrop.getError(data!!).toString())
                AuditIdCardCropSubject.post(Uri.EMPTY)
            }
            else -> {
                AuditIdCardCropSubject.post(Uri.EMPTY)
            }
        }
    }

    /**
     * Each fragment replaces the current one and is added to the back stack under the same name.
     * commitAllowingStateLoss lets a subject emission that arrives after state is saved still
     * commit.
     */
    private fun addFragmentOnTop(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(BACK_STACK_ROOT_TAG)
                .commitAllowingStateLoss()
    }

}
