/*
 * Downloads an update package over HTTP on an AsyncTask worker thread and reports every outcome
 * back to an OnDownloadListener on the UI thread. request() follows 301 redirects by calling
 * itself, requires a 200 response, then streams the body into a file in fileDir. Each outcome is
 * sent through publishProgress with a status code first, and onProgressUpdate turns that code into
 * the matching listener call. The listener's isSuspend() is polled after each buffer is written,
 * so a cancel takes effect within one read. onFinish always comes last, after success, cancel or
 * failure.
 */
package tv.focal.base.upgrade;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadHandler extends AsyncTask<Void, Object, Void> {

    /**
     * Status codes travel as values[0] of publishProgress; the elements after it depend on the
     * code, as onProgressUpdate reads them.
     */
    private static final int DOWNLOAD_FAILURE = -1;
    private static final int DOWNLOAD_START = 0;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_SUCCESS = 2;
    private static final int DOWNLOAD_CANCEL = 3;
    /**
     * Timeouts are in milliseconds and are applied to every connection, including each redirect
     * hop.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 10000;

    private final String urlString;
    private final File fileDir;
    private AppVersion appVersion;
    private OnDownloadListener onDownloadListener;

    public ApkDownloadHandler(
            String urlString,
            File fileDir,
            AppVersion appVersion,
            OnDownloadListener downloadListener) {
        this.urlString = urlString;
        this.onDownloadListener = downloadListener;
        this.appVersion = appVersion;
        this.fileDir = fileDir;
    }

    /**
     * All results go out through publishProgress, so the task's own result is always null.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        request(urlString);
        return null;
    }

    /**
     * AsyncTask calls this on the UI thread, so listener callbacks may touch views. The casts must
     * match what request() publishes: DOWNLOAD_START sends a Boolean, DOWNLOADING sends two
     * Integers, DOWNLOAD_FAILURE sends a String and DOWNLOAD_SUCCESS sends a File.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        int whatId = (int) values[0];
        switch (whatId) {
            case DOWNLOAD_START:
                if (onDownloadListener != null)
                    onDownloadListener.onStart((Boolean) values[1]);
                break;
            case DOWNLOADING:
                if (onDownloadListener != null)
                    onDownloadListener.onDownloading((Integer) values[1], (Integer) values[2]);
                break;
            case DOWNLOAD_FAILURE:
                if (onDownloadListener != null)
                    onDownloadListener.onFailure((String) values[1]);
                break;
            case DOWNLOAD_SUCCESS:
                if (onDownloadListener != null)
                    onDownloadListener.onSuccess((File) values[1]);
                break;
            case DOWNLOAD_CANCEL:
                if (onDownloadListener != null)
                    onDownloadListener.onCancel();
                break;
            default:
        }
    }

    /**
     * request() catches every exception, so onFinish follows success, cancel and failure alike.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        if (onDownloadListener != null)
            onDownloadListener.onFinish();
    }

    private void request(String urlString) {
        try {
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            initConnection(connection);
            connection.connect();

            // The status is parsed from the header field with a null key.
            int status = UpgradeUtil.getResponseCode(connection.getHeaderField(null));

            // Only 301 is followed, by recursing with the Location value. Each further 301 adds
            // one more nested call.
            if (HttpURLConnection.HTTP_MOVED_PERM == status) {
                String location = connection.getHeaderField("Location");
                if (location == null || "".equals(location)) {
                    throw new IllegalStateException("response code 301 has no Location");
                }
                request(location);
                return;
            }

            // Any other status, including 302 and other redirects, fails here. The catch below
            // reports it.
            if (HttpURLConnection.HTTP_OK != status) {
                throw new IllegalStateException("status code:" + status);
            }

            int contentLength = connection.getContentLength();
            // getContentLength returns -1 when the length is unknown, which turns progress
            // reporting off.
            boolean supportProgress = contentLength > 0;
            publishProgress(DOWNLOAD_START, supportProgress);

            // The file name comes from this header when UpgradeUtil can parse one. Otherwise a
            // fixed name built from the version code is used.
            String disposition = connection.getHeaderField("ScreenVideo-Disposition");
            String apkName = UpgradeUtil.getFileNameFromDisposition(disposition);
            if (apkName == null) {
                apkName = String.format("丸子视频-%d.apk", appVersion.getVersionCode());
            }
            File saveFile = new File(fileDir, apkName);

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(saveFile);

            // Progress is counted in steps of one hundredth of the length. For example, 2,000,000
            // bytes gives a step of 20,000.
            int step = contentLength / 100;
            int preProgress = 0;

            byte[] buffer = new byte[10240];
            int len;
            int progress = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                // Cancel is checked after the chunk is written. Returning here skips the success
                // report and leaves the partial file on disk.
                if (onDownloadListener.isSuspend()) {
                    publishProgress(DOWNLOAD_CANCEL);
                    return;
                }
                if (supportProgress) {
                    progress += len;
                    // With a step of 20,000, the first 10,240-byte read gives 0 and the second
                    // gives 20,480 / 20,000 = 1. An update is sent only when that whole percent
                    // changes.
                    int currentProgress = progress / step;
                    if (currentProgress != preProgress) {
                        // The third value is the total length divided by 1,024,000, not a running
                        // byte count. A length of 52,428,800 gives 51.
                        publishProgress(DOWNLOADING,
                                currentProgress,
                                contentLength / 1024000);
                        preProgress = currentProgress;
                    }
                }

            }

            out.close();
            in.close();

            publishProgress(DOWNLOAD_SUCCESS, saveFile);

        } catch (Exception ex) {
            ex.printStackTrace();
            publishProgress(DOWNLOAD_FAILURE, ex.getMessage());
        }
    }

    private void initConnection(URLConnection connection)
            throws Exception {
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestProperty("Keep-Alive", "true");
    }

    public interface OnDownloadListener {
        void onStart(boolean supportedProgress);

        boolean isSuspend();

        void onDownloading(int progress, int downloaded);

        void onCancel();

        void onSuccess(File file);

        void onFailure(String message);

        void onFinish();
    }
}
