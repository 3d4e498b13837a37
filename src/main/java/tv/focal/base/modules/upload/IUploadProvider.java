/*
 * Upload module contract, keyed in ModuleManager by UPLOAD_SERVICE. It provides separate entry
 * points for serial uploads (by set id) and regular uploads (by video id and title), each with a
 * language.
 */
package tv.focal.base.modules.upload;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IUploadProvider extends IProvider {

    String UPLOAD_SERVICE = "/upload/service";

    void uploadSerialVideo(Context context, String setId, String language);

    void uploadRegularVideo(Context context, String videoId, String title, String language);
}
