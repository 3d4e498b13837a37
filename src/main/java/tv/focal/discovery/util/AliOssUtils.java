/*
 * Builds a single OSS client for the application and gives it temporary credentials fetched from
 * the backend. The credential provider is a field initializer, so it already exists when the
 * constructor's initOSS passes it to the client. When the client asks for credentials,
 * getFederationToken makes the request.
 */
package tv.focal.discovery.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import tv.focal.base.http.RetrofitHelper;

public class AliOssUtils {
    private static final String TAG = AliOssUtils.class.getCanonicalName();

    private static AliOssUtils sInstance;

    private Context mContext;

    private OSS mOSS;

    private OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            // Makes a GET request with a 10 second connect timeout and expects a JSON body with an
            // integer code. It builds the token from the four content fields only when the code is
            // 0. A nonzero code, a missing field, or a network or parse failure returns null, so
            // the client gets no credentials for that attempt.
            try {
                URL stsUrl = new URL(RetrofitHelper.backendUrl("https://res.api.sample-media.example/oss/credential"));
                HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                conn.setConnectTimeout(10 * 1000);
                String response = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                JSONObject json = new JSONObject(response);
                // Runs before the code is checked, so this line is logged for nonzero codes as
                // well.
                Log.i(TAG, "getFederationToken: 阿里云正确");
                int code = json.getInt("code");
                if (code == 0) {
                    JSONObject content = json.getJSONObject("content");
                    String AccessKeyId = content.getString("accesskey_id");
                    String SecretKeyId = content.getString("accesskey_secret");
                    String token = content.getString("security_token");
                    String expiration = content.getString("expiration");
                    return new OSSFederationToken(AccessKeyId, SecretKeyId, token, expiration);
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.i(TAG, "getFederationToken: 阿里云错误" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
    };

    private AliOssUtils(Context context) {
        // Keeps the application context, so the static instance does not hold on to an Activity or
        // another short-lived context passed in.
        mContext = context.getApplicationContext();
        initOSS();
    }

    /**
     * Uses double-checked creation, so only the first call's context is used; later calls ignore
     * their argument and return the same instance.
     */
    public static AliOssUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TAG) {
                if (sInstance == null) {
                    sInstance = new AliOssUtils(context);
                }
            }
        }
        return sInstance;
    }

    private void initOSS() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(50); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        mOSS = new OSSClient(mContext, RetrofitHelper.ossEndpoint(conf, "http://oss-cn-shenzhen.aliyuncs.com"), credentialProvider, conf);
    }

    public OSS getOSS() {
        return mOSS;
    }
}
