/*
 * Holds one version record that Gson fills from JSON, with each field mapped by its SerializedName
 * and included through Expose. Serializable lets the record be passed in extras. Callers compare
 * versionCode with the installed code, download from apkUrl, store MD5 and build file names from
 * the display name and versionName.
 */
package tv.focal.base.upgrade;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersion implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("force")
    private boolean forceUpdate;
    @Expose
    @SerializedName("version_code")
    private int versionCode;
    @Expose
    @SerializedName("version")
    private String versionName;
    @Expose
    @SerializedName("download_url")
    private String apkUrl;

    @Expose
    @SerializedName("update_desc")
    private String upgradeDesc;

    @Expose
    @SerializedName("MD5")
    private String MD5;

    @Expose
    @SerializedName("app")
    private String app;


    public String getType() {
        return type;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    /**
     * Picks a display name from the app and type pair. Only two types per app have their own
     * label. Any other pair falls through to the default name, so app "yiqishow" with type "tv"
     * gets the same name as an unknown app. Both fields must be non-null, because equals is called
     * on each of them.
     */
    public String getAppName(){
        if(app.equals("wanzi")) {
            if (type.equals("android"))
                return "丸子视频";

            if (type.equals("tv"))
                return "丸子视频TV";
        }else if(app.equals("yiqishow")){
            if(type.equals("android"))
                return "易起秀";

            if (type.equals("adv_tv"))
                return "易起秀TV";
        }

        return "丸子视频" ;
    }
}
