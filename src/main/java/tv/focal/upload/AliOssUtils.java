/*
 * Provides one lazily created OSS client whose temporary credentials come from a backend endpoint.
 * getInstance builds the singleton from the application context. initAliOSS sets timeouts,
 * concurrency and retries, then creates the client with an endpoint resolved by RetrofitHelper and
 * the federation credential provider. The OSS SDK calls that provider for credentials. The
 * provider fetches JSON over HTTP and returns a token only when the response code is 0, otherwise
 * null.
 */
package tv.focal.upload;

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

    private static final String TAG = AliOssUtils.class.getCanonicalName();

    private OSS mOSS;
    private Context mContext;
    private static AliOssUtils sInstance;

    private OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken ossFederationToken = null;
            try {
                // The credential URL goes through RetrofitHelper.backendUrl, which is given the
                // default address.
                URL stsUrl = new URL(RetrofitHelper.backendUrl("https://res.api.upload-service.example/oss/credential"));
                HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                // Only the connect timeout is set here; the read uses the connection's default.
                conn.setConnectTimeout(10000);
                InputStream input = conn.getInputStream();
                String jsonText = IOUtils.readStreamAsString(input, "utf-8");
                JSONObject jsonObjs = new JSONObject(jsonText);
                Log.i(TAG, "getFederationToken: 阿里云正确");
                // A non-zero code leaves the token null, and null is what the SDK receives.
                if (jsonObjs.getInt("code") == 0) {
                    JSONObject object = jsonObjs.getJSONObject("content");
                    // All four fields are required; a missing field makes getString throw, which
                    // the catch below turns into a null token.
                    String ak = object.getString("accesskey_id");
                    String sk = object.getString("accesskey_secret");
                    String token = object.getString("security_token");
                    String expiration = object.getString("expiration");
                    ossFederationToken = new OSSFederationToken(ak, sk, token, expiration);
                }

            } catch (Exception e) {
                Log.i(TAG, "getFederationToken: 阿里云错误" +e.getMessage());
                e.printStackTrace();
            }
            return ossFederationToken;
        }
    };

    private AliOssUtils(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        initAliOSS();
    }

    /**
     * 获取对象
     */
    public static AliOssUtils getInstance(Context context) {
        // Once the instance exists, the context given by later callers is ignored.
        if (sInstance == null) {
            // Locks on the TAG string constant, so any other code synchronizing on the same string
            // shares this lock.
            synchronized (TAG) {
                if (sInstance == null) {
                    sInstance = new AliOssUtils(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * 初始化
     */
    private void initAliOSS() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时，15秒
        conf.setSocketTimeout(15000); // socket超时，15秒
        conf.setMaxConcurrentRequest(50); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // The same configuration is passed to the endpoint lookup and to the client.
        mOSS = new OSSClient(mContext, RetrofitHelper.ossEndpoint(conf, "https://oss-cn-shenzhen.aliyuncs.com"), credentialProvider, conf);
    }


    public OSS getOSS() {
        return mOSS;
    }

}
