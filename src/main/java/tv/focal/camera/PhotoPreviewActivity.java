/*
 * Shows a full-screen, zoomable preview of an image Uri and lets the user confirm or go back. The
 * Uri is injected from the launching intent, and confirming returns that same Uri to the caller.
 */
package tv.focal.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.photoview.PhotoView;

@Route(path = "/camera/act/preview")
public class PhotoPreviewActivity extends BaseActivity {

    /**
     * Filled by ARouter.inject from the "uri" extra; it stays null until then.
     */
    @Autowired
    Uri uri;
    private LinearLayout backLinear;
    private TextView confirmText;
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // Injection must run before setImageURI below, otherwise the preview loads a null Uri.
        ARouter.getInstance().inject(this);
        backLinear = findViewById(R.id.lin_back);
        confirmText = findViewById(R.id.text_confirm);
        photoView = findViewById(R.id.photo_preview);
        photoView.setImageURI(uri);
        // Confirming sends back the same Uri under the "uri" key with RESULT_OK; the back button
        // finishes with no result, which the caller sees as RESULT_CANCELED.
        confirmText.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("uri", uri);
            setResult(RESULT_OK, intent);
            finish();
        });
        backLinear.setOnClickListener(view -> {
            finish();
        });
    }
}
