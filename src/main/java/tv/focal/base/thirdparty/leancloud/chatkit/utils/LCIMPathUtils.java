/*
 * Builds paths for audio recordings inside the app's private files directory, creating the audio
 * folder on first use.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.utils;

import android.content.Context;

import java.io.File;

/**
 * Chat Kit 在应用私有目录下的文件路径
 */
public class LCIMPathUtils {

    /**
     * A new file path under the app's audio directory, named after the current time. Null when
     * the directory can't be created.
     */
    public static String getRecordPathByCurrentTime(Context context) {
        File dir = new File(context.getFilesDir(), "audio");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Only the path is built; the file itself is not created here.
        return new File(dir, "record_" + System.currentTimeMillis()).getAbsolutePath();
    }
}
