/*
 * Older upload contract, resolved by type through UploadModule.getService. It starts an upload
 * described by an UploadRequest and can open a publish flow for local paths tied to a metaId,
 * reporting the result as an Observable of Boolean.
 */
package tv.focal.base.modules.upload;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 这个类将被取代,不要再调用它
 */
@Deprecated
public interface IUploadService extends IProvider {

    String startUpload(UploadRequest request, @Nullable IUploadCallback callback);

    Observable<Boolean> launchPublish(Context context, ArrayList<String> paths,
                                            long metaId);
}
