/*
 * Builds and shares one Alibaba Cloud OSS client for the app. getInstance() creates it on first
 * call. The constructor keeps the application context and calls initAliOSS(), which configures
 * timeouts and limits and hands the client a credential provider. Whenever the SDK needs
 * credentials, that provider fetches temporary STS keys over HTTP from the backend.
 */
package tv.focal.profile.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import tv.focal.base.http.RetrofitHelper;

public class AliOssUtils {
    private static final String TAG = AliOssUtils.class.getName();
    private OSS mOSS;
    private Context mContext;
    private static AliOssUtils sInstance;



    /**
     * The OSS client calls this provider when it needs credentials; returning null means no
     * credentials could be obtained for that attempt.
     */
    private OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            try {
                // The backend address comes from RetrofitHelper.backendUrl, given a default. Only
                // the connect timeout is set here; reading the body has no timeout of its own.
                URL stsUrl = new URL(RetrofitHelper.backendUrl("https://res.api.example/oss/credential"));
                HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                conn.setConnectTimeout(10000);
                InputStream input = conn.getInputStream();
                String jsonText = IOUtils.readStreamAsString(input, "utf-8");
                JSONObject jsonObject = new JSONObject(jsonText);
                // the response carries the temporary credentials, so its body is not logged
                Log.i(TAG, "getFederationToken: 阿里云正确");
                // getInt throws if "code" is missing; the catch below turns that into a null
                // token.
                int statusCode = jsonObject.getInt("code");
                // Only code 0 yields credentials. Any other code returns null, as does any network
                // or JSON error.
                if (statusCode == 0) {

                    JSONObject content = jsonObject.getJSONObject("content");

                    String ak = content.getString("accesskey_id");
                    String sk = content.getString("accesskey_secret");
                    String token = content.getString("security_token");
                    String expiration = content.getString("expiration");
                    // The expiration string is passed through unchanged for the SDK to judge when
                    // these keys must be fetched again.
                    return new OSSFederationToken(ak, sk, token, expiration);
                }
                return null;
            } catch (Exception e) {
                Log.i(TAG, "getFederationToken: 阿里云错误" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
    };

    private AliOssUtils(Context mContext) {
        // Stores the application context rather than the caller's, so the singleton does not keep
        // an Activity alive.
        this.mContext = mContext.getApplicationContext();
        initAliOSS();
    }

    /**
     * Only the first caller's context is used; later calls return the existing client whatever
     * context they pass.
     */
    public static AliOssUtils getInstance(Context context) {

        if (sInstance == null) {
            // Locks on the TAG string so that two threads racing on the first call build only one
            // instance.
            synchronized (TAG) {
                if (sInstance == null) {
                    sInstance = new AliOssUtils(context);
                }
            }
        }
        return sInstance;
    }

    private void initAliOSS() {

        ClientConfiguration conf = new ClientConfiguration();
        // 15 s to connect and 15 s per socket read, up to 50 requests in flight, and 2 retries
        // after a failure.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(50); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数


        // RetrofitHelper.ossEndpoint picks the endpoint from this configuration and a default
        // region endpoint.
        String endpoint = RetrofitHelper.ossEndpoint(conf, "https://oss-cn-shenzhen.aliyuncs.com");

        mOSS = new OSSClient(mContext, endpoint, credentialProvider, conf);


    }

    /**
     * Never null after construction, because initAliOSS() runs inside the constructor.
     */
    public OSS getOSS() {
        return mOSS;
    }

}
