/* Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), which no registry serves:
 * no payment is made here, so payV2 answers unpaid (resultStatus 6001) unless a test has set the next answer. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the answer of the next payV2 call; later calls answer unpaid again. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResult = result;
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> result = nextResult;
        nextResult = null;
        return result;
    }

    /**
     * Returns at once, opens no payment, and ignores orderInfo and isShowPayLoading. The Alipay
     * SDK's payV2 instead shows the payment and blocks its thread until the user finishes or
     * leaves it.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> set = takeNextResult();
        if (set != null) {
            return new HashMap<>(set);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
