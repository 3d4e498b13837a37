/*
 * Static launchers for the album picker, preview and upload routes. Each one except
 * launchTestActivity returns silently unless IAlbumProvider.ALBUM_SERVICES is registered in
 * ModuleManager. The "type" extra tells the target which mode to run, and the request-code
 * overloads deliver the outcome to the calling Activity's result callback. The static channel_Id
 * links launchVideo to a later launchUploadVideo.
 */
package tv.focal.base.modules.album;

import android.app.Activity;
import android.content.Context;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;
import tv.focal.base.modules.profile.LoginModule;

public class AlbumIntent {
  /**
   * Written by launchVideo after login and read by launchUploadVideo; before any launchVideo it is
   * 0, and each newer launchVideo overwrites it for all callers.
   */
  private static long channel_Id;

  private static boolean hasModule() {
    return ModuleManager.getManager().contain(IAlbumProvider.ALBUM_SERVICES);
  }

  public static void launchAlbum(Activity activity) {
    if (!hasModule()) return;
    FocalRouter.newInstance(IAlbumProvider.APP_ALBUM)
        .withString("type", IAlbumProvider.SINGLE_CROP)
        .navigation(activity, IAlbumProvider.GET_AVATAR_REQUEST_CODE);
  }

  public static void launchSingleAlbum(Activity activity) {
    if (!hasModule()) return;
    FocalRouter.newInstance(IAlbumProvider.APP_ALBUM)
        .withString("type", IAlbumProvider.SINGLE_IMAGE)
        .navigation(activity, IAlbumProvider.GET_AVATAR_REQUEST_CODE);
  }

  public static void launchVideo(Activity activity, long channel_Id) {
    if (!hasModule()) return;
    // The channel_Id write and the navigation run only when ensureLogin emits a user; if it emits
    // nothing, nothing opens.
    LoginModule.ensureLogin(activity)
        .subscribe(user -> {
          AlbumIntent.channel_Id = channel_Id;
          FocalRouter.newInstance(IAlbumProvider.APP_ALBUM)
              .withString("type", IAlbumProvider.VIDEO)
              .navigation(activity, IAlbumProvider.GET_VIDEO_REQUEST_CODE);
        });
  }

  public static void launchAdvVideo(Activity activity) {
    if (!hasModule()) return;
    FocalRouter.newInstance(IAlbumProvider.APP_ALBUM)
        .withString("type", IAlbumProvider.VIDEO)
        .navigation(activity, IAlbumProvider.CODE_ADV_UPLOAD_VIDEO);
  }

  public static void launchPreviewVideo(Activity activity, String path) {
    if (!hasModule()) return;
    // Shares GET_VIDEO_REQUEST_CODE with launchVideo and launchUploadVideo, so the result handler
    // cannot tell these three apart by request code alone.
    FocalRouter.newInstance(IAlbumProvider.APP_PREVIEW)
        .withString("url", path)
        .navigation(activity, IAlbumProvider.GET_VIDEO_REQUEST_CODE);
  }

  public static void launchOnlyPreviewVideoWithoutSelection(Activity activity, String path) {
    if (!hasModule()) return;
    // Ends with navigation(Context), so no result returns; launchOnlyPreviewVideo below works the
    // same way with a different type value.
    FocalRouter.newInstance(IAlbumProvider.APP_PREVIEW)
        .withString("url", path)
        .withString("type", IAlbumProvider.ONLY_PREVIEW_VIDEO_WITHOUT_SELECTION)
        .navigation(activity);
  }

  public static void launchOnlyPreviewVideo(Activity activity, String path) {
    if (!hasModule()) return;
    FocalRouter.newInstance(IAlbumProvider.APP_PREVIEW)
        .withString("url", path)
        .withString("type", IAlbumProvider.ONLY_PREVIEW_VIDEO)
        .navigation(activity);
  }

  public static void launchPreviewAndDeleteVideo(Activity activity, String path, int videoId, long channel_Id) {
    if (!hasModule()) return;
    FocalRouter.newInstance(IAlbumProvider.APP_PREVIEW)
        .withString("url", path)
        .withInt("videoId",videoId)
        .withLong("channel_Id",channel_Id)
        .withString("type", IAlbumProvider.PREVIEW_AND_DELETE_VIDEO)
        .navigation(activity, IAlbumProvider.CODE_PREVIEW_AND_DELETE_VIDEO);
  }

  public static void launchUploadVideo(Activity activity, String path) {
    if (!hasModule()) return;
    // Sends the stored channel_Id, not a parameter, so call this after launchVideo has set the
    // channel.
    FocalRouter.newInstance(IAlbumProvider.APP_UPLOAD)
        .withString("path", path)
        .withLong("channel_Id", channel_Id)
        .navigation(activity, IAlbumProvider.GET_VIDEO_REQUEST_CODE);
  }

  public static void launchTestActivity(Context context) {
    FocalRouter.newInstance("/album/test").navigation(context);
  }
}
