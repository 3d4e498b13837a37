/* Stand-in for the iFlytek speech SDK (Msc.jar + libmsc.so, vendor download), which no registry serves:
 * a recognition result, as the JSON text the service returns. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
