package tv.focal.album.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import tv.focal.base.media.entity.BoxingCropOption;

/**
 * @Description 图片选择中图片截图的处理：控制是否裁剪截图、裁剪截图后的指定区域
 */
public interface IBoxingCrop {

    /**
     * 启动截图 activity
     *
     * @param fragment        boxing fragment
     * @param opt             boxing crop option
     * @param desFilePath     path of des file
     * @param requestCode     request code of the crop activity
     */
    void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption opt, @NonNull String desFilePath, int requestCode);

    /**
     * 截图完成的返回值处理
     *
     * @return uri of the cropped image
     */
    Uri onCropFinish(int resultCode, Intent data);
}
