/*
 * Wraps the raw result map of an Alipay payment and picks out two entries from it.
 */
package tv.focal.base.domain.pay;

import java.util.Map;

/**
 * The result map of an Alipay app payment. resultStatus "9000" means paid.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, and any key missing from the map also reads as null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
