/*
 * Upload state as an integer code with optional progress and path; the checks map code 0 to
 * isSuccess, 1 to isFail, 2 to isProgress, 3 to isUploadAliYunSuccess and 4 to isSensitiveFail.
 */
package tv.focal.base.domain.oss;

import java.io.Serializable;

public class UploadStatus implements Serializable {
    private int status = -1;

    public UploadStatus(int status) {
        this.status = status;
        this.progress = 0;
    }

    public UploadStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    /**
     * Sets code 3 and keeps the URL in path, while progress stays 0.
     */
    public UploadStatus(String accessUrl) {
        this.status = 3;
        this.path = accessUrl;
    }

    public boolean isSuccess(){
        return status == 0;
    }

    public boolean isFail(){
        return status == 1;
    }

    public boolean isProgress(){
        return status == 2;
    }

    public boolean isUploadAliYunSuccess(){
        return status == 3;
    }

    //敏感
    public boolean isSensitiveFail(){
        return status == 4;
    }

    private int progress;
    private String path;

    public int getProgress() {
        return progress;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
