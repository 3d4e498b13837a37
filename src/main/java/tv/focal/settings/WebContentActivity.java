/*
 * Displays a web page whose URL arrives in the "web_content_url_key" extra, titling it by an exact
 * match against the terms and privacy URLs. A progress dialog is shown on each start until
 * mPageFinished is set, and onPageFinished sets the flag and dismisses the dialog. Load errors
 * from both the old and the API 23 error callbacks end in one toast of the error description.
 */
package tv.focal.settings;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.util.ProgressDialogUtil;

@Route(path = "/settings/act/web_content")
public class WebContentActivity extends BaseActivity {

    private static final String TAG = WebContentActivity.class.getName();

    private boolean mPageFinished;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);
        findViewById(R.id.web_content_back).setOnClickListener(view -> finish());

        TextView typeText = findViewById(R.id.web_content_type);
        WebView webView = findViewById(R.id.web_content_view);
        // 0 is a fully transparent color, so the layout behind shows through the page.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mPageFinished = true;
                ProgressDialogUtil.getInstance().dismiss(WebContentActivity.this);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebContentActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Forwards to the older callback so both API paths show the same toast.
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        String url = getIntent().getStringExtra("web_content_url_key");
        // A missing or empty extra loads nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // Any URL other than these two leaves the title as set by the layout.
        if ("http://company.example/privacy-policy".equals(url)) {
            typeText.setText(R.string.privacy_policy);
        } else if ("http://company.example/terms-of-service".equals(url)) {
            typeText.setText(R.string.terms_of_service);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown on each start until the page has finished loading, and dismissed in onPageFinished.
        if (!mPageFinished) {
            ProgressDialogUtil.getInstance().show(this);
        }
    }
}
