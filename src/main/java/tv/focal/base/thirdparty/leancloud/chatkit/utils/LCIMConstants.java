/*
 * Key names shared by the code that puts an image's URL and local path into Intent extras and the
 * code that reads them back.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.utils;

/**
 * Chat Kit 的 Intent extra 名
 */
public class LCIMConstants {
    public static final String IMAGE_URL = "lcim_image_url";
    public static final String IMAGE_LOCAL_PATH = "lcim_image_local_path";
}
