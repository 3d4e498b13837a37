/*
 * Constants for the older album routes: paths, values for the "type" extra, and request codes that
 * AlbumIntent passes when launching for a result.
 */
package tv.focal.base.modules.album;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @deprecated 使用 {@link tv.focal.base.modules.album.IMediaService} 代替
 */
@Deprecated
public interface IAlbumProvider extends IProvider {
  String ALBUM_SERVICES = "/album/provider";
  String APP_ALBUM = "/album/act/camera";
  String APP_UPLOAD = "/album/act/upload";
  String APP_PREVIEW = "/album/act/preview";
  String MULTIPLE = "MULTIPLE";

  String SINGLE_IMAGE = "SINGLE_IMAGE";

  String SINGLE_CROP = "SINGLE_CROP";
  String MULTI_IMAGE = "MULTI_IMAGE";

  String VIDEO = "VIDEO";
  String ONLY_PREVIEW_VIDEO = "ONLY_PREVIEW_VIDEO";
  String ONLY_PREVIEW_VIDEO_WITHOUT_SELECTION = "ONLY_PREVIEW_VIDEO_WITHOUT_SELECTION";
  String PREVIEW_AND_DELETE_VIDEO = "PREVIEW_AND_DELETE_VIDEO";
  String ADV_UPLOAD_VIDEO = "ADV_UPLOAD_VIDEO";

  int GET_ADV_IMAGE_REQUEST_CODE = 2;
  /**
   * AlbumIntent launches with the codes 20001 to 20004, and result handlers match on these values.
   */
  int GET_AVATAR_REQUEST_CODE = 20001;
  int GET_VIDEO_REQUEST_CODE = 20002;
  int CODE_PREVIEW_AND_DELETE_VIDEO = 20003;
  int CODE_ADV_UPLOAD_VIDEO = 20004;
  int GET_ADV_VIDEO_REQUEST_CODE = 1;
  /**
   * Computed in int as 209,715,200 bytes, within int range, then widened to long.
   */
  long PERMIT_UPLOAD_VIDEO_MAX_SIZE = 200*1024*1024;


  interface OnSelectImageListener {
    public void success(String path);
    public void fail();
  }

}
