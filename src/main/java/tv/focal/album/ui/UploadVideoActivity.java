/*
 * Lets the user give a local video a title and upload it to a channel. onCreate injects path and
 * channelId, shows the thumbnail, and runs each upload-button press through a chain of checks:
 * non-empty title, network available, then Wi-Fi or a confirmed mobile-data prompt. On Wi-Fi, a
 * press goes to submitLocal when mALiYunPath is already set, which registers the stored video
 * through ChannelAPI; otherwise it goes to submit, which hands the file to the upload provider.
 * Upload events from UploadProgressSubject update the shared UploadDialog, record the remote path
 * in mALiYunPath, and close the screen on success.
 */
package tv.focal.album.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.focal.album.R;
import tv.focal.album.view.BoxingMediaLoader;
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
import tv.focal.base.thirdparty.rxbinding.RxView;
import tv.focal.base.thirdparty.rxbus.RxBus;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.util.VideoInfoUtil;
import tv.focal.base.util.filter.NameFilter;
import tv.focal.base.view.ConfirmDialog;
import tv.focal.base.view.UploadDialog;

@Deprecated
@Route(path = "/album/act/upload")
public class UploadVideoActivity extends BaseActivity {

    private ImageView videoThumbImage;

    private EditText titleEdit;

    private Button button;

    @Autowired(name = "path")
    String path;

    @Autowired(name = "channel_Id")
    long channelId;
    /**
     * Shared by showDialog, hideDialog and the progress subscription; it is assigned in onCreate
     * before either subscription can call hideDialog, which dereferences it without a null check.
     */
    private UploadDialog dialog;

    /**
     * Remote path reported by an isUploadAliYunSuccess event; once non-empty, a later press on
     * Wi-Fi registers this path via submitLocal instead of uploading the file again.
     */
    private String mALiYunPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        // Fills path and channelId from the intent; it must run before the thumbnail load and the
        // click handlers below read path.
        ARouter.getInstance().inject(this);

        dialog = new UploadDialog(this);
        videoThumbImage = findViewById(R.id.image_thumb);
        titleEdit = findViewById(R.id.edit_title);
        // Typed text passes through NameFilter and then a 22-character length cap.
        titleEdit.setFilters(new InputFilter[]{new NameFilter(), new InputFilter.LengthFilter(22)});
        button = findViewById(R.id.upload);

        BoxingMediaLoader.getInstance().displayThumbnail(videoThumbImage, path, 0, 0);

        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        videoThumbImage.setOnClickListener(v -> {
            AlbumIntent.launchOnlyPreviewVideo(this, path);
        });

        // Each click maps to the trimmed title; a filter that rejects the click shows its own
        // toast or dialog and ends that click, and bindToLifecycle ends the stream with the
        // activity.
        RxView.clicks(button).compose(bindToLifecycle())
                .map(o -> titleEdit.getText().toString().trim())
                .filter(str -> {
                    if (TextUtils.isEmpty(str)) {
                        ToastUtils.showShort("标题不得为空");
                    }
                    return !TextUtils.isEmpty(str);
                })
                .filter(str -> {
                    if (!DeviceUtil.isNetworkAvailable(this)) {
                        ToastUtils.showShort("当前网络不可用");
                    }
                    return DeviceUtil.isNetworkAvailable(this);
                })
                .filter(str -> {
                    // On mobile data this filter always stops the click; a positive answer in the
                    // confirm dialog calls submit directly, so that branch never reaches the
                    // mALiYunPath check below.
                    if (!DeviceUtil.isWifi(this)) {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setContentText("当前处于移动网络,您确定要继续上传吗?");
                        dialog.showDialog(0, null, (dialog1, which, data) -> {
                            if (which) {
                                submit(str);
                            }
                        });
                    }
                    return DeviceUtil.isWifi(this);
                }).filter(str -> {
            // Video already on the cloud storage: register it directly instead of uploading again
            if (!TextUtils.isEmpty(mALiYunPath)) {
                submitLocal(str);
                // Returning false ends the click here, so the subscriber's submit is not also run.
                return false;
            } else {
                return true;
            }
        })
                .subscribe(title -> submit(title));


        // Delivered on the main thread because the handlers touch the dialog and call finish.
        UploadProgressSubject.getInstance().asObservable().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (status.isSuccess()) {
                        // Posts "finish" under the tag FINISH_BIXING on the default RxBus for
                        // other subscribers before this screen closes.
                        RxBus.getDefault().post("finish", "FINISH_BIXING");
                        hideDialog();
                        finish();
                    } else if (status.isFail()) {
                        hideDialog();
                    } else if (status.isProgress()) {
                        // For example, a progress of 42 changes the dialog text to show "(42%)".
                        dialog.setContent("正在上传(" + status.getProgress() + "%)...");
                    } else if (status.isUploadAliYunSuccess()) {
                        mALiYunPath = status.getPath();
                    } else if (status.isSensitiveFail()) {
                        hideDialog();
                        // The sensitive-content case shows the same warning dialog as server code
                        // 901 in submitLocal.
                        showWarnDialog();
                    }
                });
    }

    private void showWarnDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, R.layout.base_only_confirm_dialog);
        confirmDialog.setContentText(R.string.base_title_sensitive_word)
                .setConfirmText(R.string.base_confirm)
                .showDialog(null);
    }

    /**
     * Reads rotation, width, height and duration from the local file via VideoInfoUtil and sends
     * them with the already-stored remote url to ChannelAPI.uploadVideo; the request is bound
     * until DESTROY, so no callback runs after the activity is destroyed.
     */
    private void submitLocal(String title) {
        showDialog("正在上传...");

        VideoConfigInfo mVideoConfigInfo =
                VideoInfoUtil.getVideoInfo(path);

        int rotate = mVideoConfigInfo.getRotation();
        int displayWidth = mVideoConfigInfo.getWidth();
        int displayHeight = mVideoConfigInfo.getHeight();

        FRequest request = new FRequest();
        request.put("channel_id", channelId)
                .put("owner_id", UserUtil.getInstance().getUid())
                .put("url", mALiYunPath)
                .put("title", title)
                .put("width", displayWidth)
                .put("height", displayHeight)
                .put("rotation", rotate)
                .put("display_duration", mVideoConfigInfo.getDuration());
        ChannelAPI.uploadVideo(request)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<FocalResp<VideoInfo>>() {
                    @Override
                    public void onNext(FocalResp<VideoInfo> response) {
                        // Codes 0 and 162 each show their own success string and close the screen;
                        // 901 shows the warning dialog; any other code toasts the server message
                        // and keeps the screen open for another try.
                        int code = response.getCode();
                        UploadVideoActivity.this.hideDialog();
                        if (code == 0) {
                            ToastUtils.showShort(tv.focal.upload.R.string.upload_success);
                            UploadVideoActivity.this.finish();
                        } else if (code == 162) {
                            ToastUtils.showShort(tv.focal.upload.R.string.upload_success_no_program);
                            UploadVideoActivity.this.finish();
                        } else if (code == 901) {
                            showWarnDialog();
                        } else {
                            ToastUtils.showShort(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's handling runs first, then the dialog is hidden and a
                        // failure toast is shown.
                        super.onError(e);
                        UploadVideoActivity.this.hideDialog();
                        ToastUtils.showShort(tv.focal.upload.R.string.upload_fail);
                    }
                });
    }

    /**
     * Only starts the upload; its progress and result come back through the UploadProgressSubject
     * subscription in onCreate, which hides the dialog.
     */
    private void submit(String title) {

        showDialog("正在上传...");
        ModuleProviders.getInstance().getUploadProvider().uploadRegularVideo(this, null, path, title);
    }

    @Override
    protected void showDialog(@Nullable String str) {
        if (dialog == null) {
            dialog = new UploadDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            // Consuming the back key keeps the dialog up during an upload; returning false lets
            // every other key through.
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
            String prompt = TextUtils.isEmpty(str) ? "正在加载中..." : str;
            dialog.setContent(prompt);
        }

        dialog.show();
    }

    @Override
    protected void hideDialog() {
        dialog.dismiss();
        // Resets the text so the next show starts with the upload label rather than a stale
        // percentage.
        dialog.setContent("正在上传...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog here keeps it from outliving the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
