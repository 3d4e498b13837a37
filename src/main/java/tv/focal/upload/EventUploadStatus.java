/*
 * Carries upload progress and outcome events over the shared RxBus2 bus. Each static post method
 * builds a new event tagged with a request id and one status code. Progress events fill the byte
 * counters, and success events may fill an ad URL. Subscribers can therefore tell uploads apart by
 * requestId.
 */
package tv.focal.upload;

import tv.focal.base.thirdparty.rxbus.RxBus2;

public class EventUploadStatus {

    public static final int STATUS_PROGRESS = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    /**
     * No method in this class posts STATUS_CANCELED.
     */
    public static final int STATUS_CANCELED = 3;

    String requestId;
    int status;
    /**
     * current and total are filled only by progress events and stay 0 in success and failure
     * events.
     */
    long current;
    long total;

    // only used for ADV
    String advUrl;

    public static void postProcess(String requestId, long current, long total) {
        EventUploadStatus uploadStatus = new EventUploadStatus();
        uploadStatus.requestId = requestId;
        uploadStatus.status = STATUS_PROGRESS;
        uploadStatus.current = current;
        uploadStatus.total = total;
        RxBus2.getDefault().post(uploadStatus);
    }

    public static void postSuccess(String requestId) {
        // Non-ad uploads post success with a null advUrl.
        postSuccess(requestId, null);
    }

    public static void postSuccess(String requestId, String advUrl) {
        EventUploadStatus uploadStatus = new EventUploadStatus();
        uploadStatus.requestId = requestId;
        uploadStatus.status = STATUS_SUCCESS;
        uploadStatus.advUrl = advUrl;
        RxBus2.getDefault().post(uploadStatus);
    }

    public static void postFailed(String requestId) {
        EventUploadStatus uploadStatus = new EventUploadStatus();
        uploadStatus.requestId = requestId;
        uploadStatus.status = STATUS_FAILED;
        RxBus2.getDefault().post(uploadStatus);
    }
}
