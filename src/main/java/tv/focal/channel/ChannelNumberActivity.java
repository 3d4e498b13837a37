/*
 * Shows the current channel's icon, name and number on a card, together with an app-download QR
 * code image fetched from the server. The channel comes from HomeStateStore, not from the intent.
 * onStart requests the QR code through RequestDelegate. Each request and image-load callback then
 * switches between three views (image, progress bar, error text) so that one of them is visible,
 * and tapping the error text retries. Two shared streams are subscribed in onCreate: one loads any
 * emitted AppQRCode into the image, and the other saves a snapshot of the card as a JPEG. onClip
 * copies the channel number to the clipboard.
 */
package tv.focal.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.live.AppQRCode;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.AppDownloadQRCodeSubject;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.FileUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.channel.delegate.RequestDelegate;
import tv.focal.channel.fragment.ChannelNumberMenuDialogFragment;
import tv.focal.channel.subject.ChannelPicSaveSubject;

public class ChannelNumberActivity extends BaseActivity {
    /**
     * These three views are assigned in initViews during onCreate, before onStart can call
     * requestQrCode.
     */
    private ImageView qrCodeImage;
    private ProgressBar qrCodeLoading;
    private TextView qrCodeError;
    private RequestDelegate mDelegate;
    private CompositeDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_number);
        initViews();
        mDelegate = new RequestDelegate();
        mDisposable = new CompositeDisposable();
        // Images from this stream go straight into the QR view with a placeholder and do not
        // switch the loading or error views the way requestQrCode does.
        mDisposable.add(AppDownloadQRCodeSubject.getInstance().asObservable()
                .subscribe(new Consumer<AppQRCode>() {
                    @Override
                    public void accept(AppQRCode appQRCode) throws Exception {
                        ImageView qrCode =  findViewById(R.id.image_app_link_qrcode);
                        GlideApp.with(ChannelNumberActivity.this)
                                .load(appQRCode.getQRCodeUrl())
                                .placeholder(R.drawable.adv_splash_react_logo)
                                .into(qrCode);
                    }
                }));
        // On each save signal the card is rendered through its drawing cache into a bitmap and
        // handed to FileUtil. The drawing cache is enabled only around the capture.
        mDisposable.add(ChannelPicSaveSubject.getInstance().asObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                        CardView cardView = findViewById(R.id.channel_number_cardview);
                        cardView.setDrawingCacheEnabled(true);
                        cardView.buildDrawingCache();
                        Bitmap bitmap = Bitmap.createBitmap(cardView.getDrawingCache());
                        cardView.setDrawingCacheEnabled(false);
                        // The file name is the channel number with a leading slash and a .jpg
                        // suffix; for example, channel number 8001 gives "/8001.jpg". It is passed
                        // with "number", while the QR code screen passes "qrcode" for the same
                        // name.
                        String fileName = String.format("/%s.jpg", channel.getChannelNumber());
                        FileUtil.savePhoto(ChannelNumberActivity.this, "number", fileName, bitmap);
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches the QR code again.
        requestQrCode();
    }

    private void requestQrCode() {
        mDelegate.requestAppDownloadQRCode()
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<AppQRCode>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        qrCodeLoading.setVisibility(View.GONE);
                        qrCodeImage.setVisibility(View.GONE);
                        qrCodeError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(AppQRCode appQRCode) {
                        super.onNext(appQRCode);
                        // A custom target is used instead of loading straight into the view, so
                        // each phase of the load can switch the three views.
                        GlideApp.with(ChannelNumberActivity.this)
                                .load(appQRCode.getQRCodeUrl())
                                .error(R.drawable.base_pic_default)
                                .into(new CustomViewTarget<ImageView, Drawable>(qrCodeImage) {
                                    @Override
                                    protected void onResourceLoading(@Nullable Drawable placeholder) {
                                        super.onResourceLoading(placeholder);
                                        qrCodeImage.setVisibility(View.GONE);
                                        qrCodeLoading.setVisibility(View.VISIBLE);
                                        qrCodeError.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        qrCodeLoading.setVisibility(View.GONE);
                                        qrCodeImage.setVisibility(View.GONE);
                                        qrCodeError.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource,
                                                                @Nullable Transition<? super Drawable> transition) {
                                        // The progress bar and error text are hidden before the
                                        // downloaded drawable is set on the now-visible image.
                                        qrCodeLoading.setVisibility(View.GONE);
                                        qrCodeImage.setVisibility(View.VISIBLE);
                                        qrCodeError.setVisibility(View.GONE);
                                        qrCodeImage.setImageDrawable(resource);
                                    }

                                    // Left empty, so the view keeps its drawable when Glide clears
                                    // the request.
                                    @Override
                                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    /**
     * Binds the channel header from HomeStateStore. It also assigns the fields that requestQrCode
     * and its callbacks depend on.
     */
    private void initViews() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        ImageView channelIcon = findViewById(R.id.image_channel_icon);
        TextView channelName = findViewById(R.id.text_channel_name);
        TextView channelNumber = findViewById(R.id.text_channel_number);
        TextView scanQrcodeHint = findViewById(R.id.text_scan_qrcode_to_download_app);
        GlideApp.with(this)
                .load(channel.getIcon())
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .placeholder(ResUtil.getDefaultAvatar(true))
                .into(channelIcon);
        channelName.setText(channel.getName());
        channelNumber.setText(channel.getChannelNumber());
        scanQrcodeHint.setText(getString(R.string.scan_qrcode_to_download_yiqishow_app));
        qrCodeImage = findViewById(R.id.image_app_link_qrcode);
        qrCodeLoading = findViewById(R.id.qr_code_loading);
        qrCodeError = findViewById(R.id.qr_code_error);
        // Tapping the error text issues the request again, which resets the view states through
        // the callbacks.
        qrCodeError.setOnClickListener(view -> requestQrCode());
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onMoreClick(View v) {
        showChannelNumberMenuDialog();
    }

    public void onClip(View v){//將所需複製的文字放入剪貼簿
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("simple text copy",channel.getChannelNumber());
        // The listener is registered before the clip is set, so the toast follows the clipboard's
        // change notification. It unregisters itself on its first call, so each tap gives at most
        // one toast.
        myClipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                myClipboard.removePrimaryClipChangedListener(this);
                ToastUtils.showShort("复制成功");
            }
        });
        myClipboard.setPrimaryClip(myClip);
    }

    /**
     * Removes any menu dialog already under this tag in the same transaction before showing the
     * new one, and the transaction is added to the back stack.
     */
    private void showChannelNumberMenuDialog() {
        ChannelNumberMenuDialogFragment menuDialog = ChannelNumberMenuDialogFragment.getInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(ChannelNumberMenuDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        menuDialog.show(ft, ChannelNumberMenuDialogFragment.TAG);
    }
}
