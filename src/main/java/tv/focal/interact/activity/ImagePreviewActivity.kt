/*
 * Shows a single image full-screen, loaded with Glide from a local file when the intent carries a
 * local path and from the remote URL otherwise.
 */
package tv.focal.interact.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

import java.io.File

import tv.focal.base.component.BaseActivity
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConstants
import tv.focal.interact.R

class ImagePreviewActivity : BaseActivity() {
    private var imageView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        imageView = findViewById<ImageView>(R.id.imageView)

        val imageUrl = intent.getStringExtra(LCIMConstants.IMAGE_URL)
        val localPath = intent.getStringExtra(LCIMConstants.IMAGE_LOCAL_PATH)

        val glide = Glide.with(this)
        var requestBuilder: RequestBuilder<Drawable>
        // TextUtils.isEmpty treats a missing extra (null) and "" alike, so either case falls back
        // to the remote URL.
        if (!TextUtils.isEmpty(localPath)) {
            requestBuilder = glide.load(File(localPath))
        } else {
            requestBuilder = glide.load(imageUrl)
        }
        // If both extras are absent, Glide is given a null model and shows no image.
        requestBuilder.into(imageView!!)
    }

    /**
     * Public with a View parameter so a layout can bind it through android:onClick.
     */
    fun back(view: View) {
        finish()
    }
}
