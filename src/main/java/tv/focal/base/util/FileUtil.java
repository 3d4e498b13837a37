/*
 * Builds and caches storage paths, deletes files, checks external storage state, saves bitmaps as
 * JPEG into an album folder and reads files into byte arrays. Path fields are filled lazily by
 * initPath. The cache root comes from the app-specific external files dir or, failing that, the
 * mounted SD root. The app, photo, config and log paths hang under a focaltv folder on the SD
 * root. Each group is retried on later calls while its guard field is still null. savePhoto builds
 * its target through getPublicAlbumStorageDir, asking for storage permissions at runtime first on
 * API 23 and above.
 */
package tv.focal.base.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tv.focal.base.ContextUtil;
import tv.focal.base.util.permission.RxPermissions;

public class FileUtil {

    //SD卡路径
    private static String SD_PATH;

    //项目总路径
    private static String APP_PATH;

    //缓存路径
    private static String APP_CACHE_PATH;

    //图片缓存路径
    private static String APP_IMAGELOADER_CACHE_PATH;
    //下载缓存路径
    private static String APP_DOWNLOAD_CACHE_PATH;

    //照片保存路径
    private static String APP_PHOTO_SAVE_PATH;

    //配置保存路径
    private static String APP_CONFIG_PATH;

    //log路径
    private static String APP_LOG_FILE_PATH;
    private ByteBuffer byteBuffer;


    /**
     * 获取应用的照片保存路径（根路径）
     *
     * @return 应用的照片保存路径
     */
    public static String getAppPhotoSavePath() {
        // Returns whatever initPath left in the field, which stays null while external storage is
        // not mounted.
        initPath();
        return APP_PHOTO_SAVE_PATH;
    }


    public static void initPath() {
        // Each group is filled only while its guard field is null, so a failed attempt, such as
        // unmounted storage, is retried on the next call.
        if (APP_CACHE_PATH == null) {
            initCachePath();
        }
        if (SD_PATH == null) {
            initSdcardPath();
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static void initCachePath() {
        // Prefers the app-specific external files directory and falls back to SD_PATH plus
        // "/cache" only when that directory is null.
        if (DeviceUtil.getSdkInt() >= Build.VERSION_CODES.FROYO && ContextUtil.getContext().getExternalFilesDir(null) != null) {
            APP_CACHE_PATH = ContextUtil.getContext().getExternalFilesDir(null).getPath();
        } else {
            // The fallback assigns SD_PATH itself; if storage is unmounted it returns with every
            // cache path still null.
            SD_PATH = getSDPath();
            if (SD_PATH == null) {
                return;
            }
            APP_CACHE_PATH = SD_PATH + "/cache";
        }
        APP_IMAGELOADER_CACHE_PATH = APP_CACHE_PATH + "/image/";
        APP_DOWNLOAD_CACHE_PATH = APP_CACHE_PATH + "/download/";
    }

    private static void initSdcardPath() {
        SD_PATH = getSDPath();
        if (SD_PATH == null) {
            return;
        }
        // All app-level paths are derived from the SD root, e.g.
        // "/storage/emulated/0/focaltv/photo/" for the photo folder.
        APP_PATH = SD_PATH + "/focaltv";
        APP_PHOTO_SAVE_PATH = APP_PATH + "/photo/";
        APP_CONFIG_PATH = APP_PATH + "/.config/";
        APP_LOG_FILE_PATH = APP_PATH + "/log/";
    }

    public static boolean checkSDPath() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static String getSDPath() {
        return getSDPath(true);
    }


    public static String getSDPath(boolean judgeMountState) {
        // With the mount check, an unmounted or read-only card yields null; without it the
        // directory path is returned regardless of state.
        if (judgeMountState) {
            if (checkSDPath()) {
                return Environment.getExternalStorageDirectory().toString();
            }
            return null;
        } else {
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);

        // Only regular files are deleted; directories and missing paths return false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only mounts count as readable but not as writable, unlike
        // isExternalStorageWritable.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Builds "<app pictures dir>/DCIM/focaltv/<dirPath>/<albumName>", creating missing folders and
     * an empty file, and returns that File. A failure to create the file is only printed, and the
     * File is still returned.
     */
    public static File getPublicAlbumStorageDir(Context context, String dirPath, String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/DCIM/focaltv/" + dirPath + "/");
        final File albumFile = new File(file, albumName);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!albumFile.exists()) {
            try {
                // createNewFile leaves an existing file alone; the caller's stream then overwrites
                // it.
                albumFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return albumFile;
    }

    public static void savePhoto(Context context, String dirPath, String fileName, Bitmap image) {
        try {
            // 在Android 6.0之前，危险权限会自动授予，但是在Android 6.0以上系统，需要动态授权才行。
            if (DeviceUtil.getSdkInt() < Build.VERSION_CODES.M) {
                File file = getPublicAlbumStorageDir(context, dirPath, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                fos.flush();
                fos.close();
                ToastUtils.showShort("保存成功");
            } else {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // The context is cast to FragmentActivity, so callers on API 23 and above must
                // pass one.
                RxPermissions permissionsUtils = new RxPermissions((FragmentActivity) context);
                permissionsUtils.request(permissions).subscribe(granted -> {
                    // When permission is denied nothing is written and no toast is shown; only an
                    // error in the stream reaches the failure toast.
                    if (granted) {
                        File file = getPublicAlbumStorageDir(context, dirPath, fileName);
                        FileOutputStream fos = new FileOutputStream(file);
                        image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                        fos.flush();
                        fos.close();
                        ToastUtils.showShort("保存成功");
                    }
                }, throwable -> {
                    // Errors from the permission stream or the write inside it arrive here, not in
                    // the outer catch.
                    throwable.printStackTrace();
                    ToastUtils.showShort("保存失败");
                });
            }
        } catch (IOException e) {
            // Catches IOException from the immediate write path below API 23.
            e.printStackTrace();
            ToastUtils.showShort("保存失败");
        }
    }

    /**
     * 将一个文件转化为字节数组
     */
    public static byte[] file2byte(String filePath) {
        // Stays null when the file cannot be opened or read, so callers must handle a null result.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
