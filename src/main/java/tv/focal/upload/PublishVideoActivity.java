/*
 * Screen where the user titles and publishes the first video path it was started with. A click on
 * the upload button sends the trimmed title through checks for an empty title, network access and
 * Wi-Fi. It then either starts a full upload through the upload provider, or registers a path from
 * an earlier cloud upload with the server directly. Events from UploadProgressSubject update the
 * upload dialog and close the screen on success.
 */
package tv.focal.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.VideoInfo;
import tv.focal.base.domain.oss.VideoConfigInfo;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.modules.ModuleProviders;
import tv.focal.base.modules.album.AlbumIntent;
import tv.focal.base.subject.UploadProgressSubject;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.thirdparty.rxbinding.RxView;
import tv.focal.base.thirdparty.rxbus.RxBus;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.util.VideoInfoUtil;
import tv.focal.base.util.filter.NameFilter;
import tv.focal.base.view.ConfirmDialog;

public class PublishVideoActivity extends BaseActivity {
    public  static final String KEY_PATHS = "paths";
    public  static final String KEY_CHANNEL_ID = "channelId";
    private ImageView     videoThumbImage;
    private EditText      titleEdit;
    private Button        button;
    private String        path;
    /**
     * Only the first entry is used, both for the preview and the upload. path stays null when the
     * list is missing or empty.
     */
    private List<String>  paths;
    /**
     * -1 when the starting intent carried no channel id.
     */
    private long          channelId;
    private UploadDialog  dialog;
    /**
     * Remote path reported by an isUploadAliYunSuccess progress event. Once it is set, later
     * upload clicks that reach the last filter register it through submitLocal instead of
     * uploading the file again.
     */
    private String mALiYunPath;

    public static void start(Context context, ArrayList<String> paths, long channelId) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putStringArrayListExtra(KEY_PATHS, paths);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        // a non-activity context needs a new task to start an activity
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        paths = getIntent().getStringArrayListExtra(KEY_PATHS);
        channelId = getIntent().getLongExtra(KEY_CHANNEL_ID, -1);

        dialog = new UploadDialog(this);

        videoThumbImage = (ImageView) findViewById(R.id.image_thumb);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        // Titles pass through NameFilter and are capped at 22 characters.
        titleEdit.setFilters(new InputFilter[]{new NameFilter(), new InputFilter.LengthFilter(22)});
        button = (Button) findViewById(R.id.upload);

        if (paths != null && paths.size() > 0) {
            path = paths.get(0);
        }

        GlideApp.with(this)
            .load(path)
            .placeholder(ResUtil.getDefaultAvatar(true))
            .into(videoThumbImage);


        findViewById(R.id.image_back).setOnClickListener(view -> finish());

        videoThumbImage.setOnClickListener(view -> AlbumIntent.launchOnlyPreviewVideo(this, path));

        // A filter that returns false ends that click. The first two filters show a toast; the
        // Wi-Fi filter hands off to a confirm dialog.
        RxView.clicks(button)
              .compose(this.bindToLifecycle())
              .map(view -> titleEdit.getText().toString().trim())
              .filter(s -> {
                    boolean result = !TextUtils.isEmpty(s);
                    if (!result) ToastUtils.showShort("标题不得为空");
                    return result;
              })
              .filter(s -> {
                    boolean result = DeviceUtil.isNetworkAvailable(this);
                    if (!result) ToastUtils.showShort("当前网络不可用");
                    return result;
              })
              .filter(s -> {
                    boolean result = DeviceUtil.isWifi(this);
                    if (!result) {
                        ConfirmDialog d = new ConfirmDialog(this);
                        d.setContentText("当前处于移动网络,您确定要继续上传吗?");
                        d.showDialog(0, null, (dialogInterface, confirmed, checked) -> {
                            if (confirmed) {
                                submit(s);
                            }
                        });
                    }
                    return result;
              })
              .filter(s -> {
                  if (TextUtils.isEmpty(mALiYunPath)) {
                      return true;
                  } else {
                      submitLocal(s);
                      return false;
                  }
              })
              .subscribe(s -> submit(s));

        // Events are handled on the main thread until the activity's lifecycle ends the
        // subscription.
        UploadProgressSubject.getInstance()
                             .asObservable()
                             .compose(bindToLifecycle())
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(uploadProgress -> {
                                 if (uploadProgress.isSuccess()) {
                                     // Posts a finish event tagged FINISH_BIXING on RxBus before
                                     // closing the screen.
                                     RxBus.getDefault().post("finish", "FINISH_BIXING");
                                     hideDialog();
                                     finish();
                                 } else if (uploadProgress.isFail()) {
                                     hideDialog();
                                 } else if (uploadProgress.isProgress()) {
                                     // Shows the reported progress as a percentage inside the
                                     // dialog text.
                                     dialog.setContnt("正在上传(" + uploadProgress.getProgress() + "%)...");
                                 } else if(uploadProgress.isUploadAliYunSuccess()){
                                     mALiYunPath = uploadProgress.getPath();
                                 } else if (uploadProgress.isSensitiveFail()) {
                                     hideDialog();
                                     showWarnDialog();
                                 }
                             });
    }


    /**
     * Single-button dialog with the sensitive-word message, shown with no listener.
     */
    private void showWarnDialog() {
        new ConfirmDialog(this, R.layout.base_only_confirm_dialog)
                .setContentText(R.string.base_title_sensitive_word)
                .setConfirmText(R.string.base_confirm)
                .showDialog(null);
    }

    /**
     * Registers an already uploaded remote video with the server. It sends the channel, owner,
     * remote url and title, plus the size, rotation and duration read from the local file.
     */
    private void submitLocal(String title) {
        showDialog("正在上传...");

        VideoConfigInfo videoInfo = VideoInfoUtil.getVideoInfo(path);

        int rotation = videoInfo.getRotation();
        int width = videoInfo.getWidth();
        int height = videoInfo.getHeight();

        FRequest request = new FRequest();
        request.put("channel_id", channelId)
            .put("owner_id", UserUtil.getInstance().getUid())
            .put("url", mALiYunPath)
            .put("title", title)
            .put("width", width)
            .put("height", height)
            .put("rotation", rotation)
            .put("display_duration", videoInfo.getDuration())
        ;
        // The response is dropped once the activity is destroyed.
        ChannelAPI.uploadVideo(request)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<FocalResp<VideoInfo>>() {
                    @Override
                    public void onNext(FocalResp<VideoInfo> resp) {
                        // Codes 0 and 162 both close the screen, each with its own success
                        // message. Code 901 keeps the screen open with the sensitive-word warning.
                        // Any other code shows the server's message and leaves the screen open.
                        int code = resp.getCode();
                        hideDialog();
                        if (code == 0) {
                            ToastUtils.showShort(R.string.upload_success);
                            finish();
                        } else if (code == 162) {
                            ToastUtils.showShort(R.string.upload_success_no_program);
                            finish();
                        } else if(code == 901) {
                            showWarnDialog();
                        } else {
                            ToastUtils.showShort(resp.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        hideDialog();
                        ToastUtils.showShort(R.string.upload_fail);
                    }
                });
    }

    /**
     * Starts a regular-video upload of the local file with no task id, so MediaFilesUploader
     * generates one. The dialog then waits for progress events.
     */
    private void submit(String title) {
        showDialog("正在上传...");

        ModuleProviders.getInstance()
                .getUploadProvider()
                .uploadRegularVideo(this, null, path, title);
    }

    /**
     * msg and the fresh-dialog settings (no cancel on outside touch, back key consumed) apply only
     * when a new dialog is built. onCreate already creates one, so later calls show whatever text
     * was last set.
     */
    @Override
    protected void showDialog(@Nullable String msg) {
        if (dialog == null) {
            dialog = new UploadDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            dialog.setContnt(TextUtils.isEmpty(msg) ? "正在加载中..." : msg);
        }

        dialog.show();
    }

    @Override
    protected void hideDialog() {
        // Resetting the text means the next showDialog starts from the plain uploading message
        // rather than a stale percentage.
        dialog.dismiss();
        dialog.setContnt("正在上传...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
