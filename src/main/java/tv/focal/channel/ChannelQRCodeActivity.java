/*
 * Shows the current channel's icon and name with a QR code generated on the device from a share
 * link that carries the channel number. ZXing encodes the link into a bit matrix, and initViews
 * paints that matrix pixel by pixel into a bitmap for the image view. Like the number screen, it
 * subscribes to ChannelPicSaveSubject and saves a snapshot of its card through FileUtil, tagged
 * "qrcode". The more button opens a menu dialog using the remove-then-show dialog pattern.
 */
package tv.focal.channel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.FileUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.channel.fragment.ChannelQRCodeMenuDialogFragment;
import tv.focal.channel.subject.ChannelPicSaveSubject;

public class ChannelQRCodeActivity extends BaseActivity {
    private static final String TAG = "tv.focal.channel.ChannelQRCodeActivity";
    private CompositeDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_qrcode);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        initViews();
        mDisposable = new CompositeDisposable();
        mDisposable.add(ChannelPicSaveSubject.getInstance().asObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Snapshots this screen's card through the drawing cache and saves it
                        // under the channel number, e.g. "/8001.jpg".
                        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                        CardView cardView = findViewById(R.id.channel_qrcode_cardview);
                        cardView.setDrawingCacheEnabled(true);
                        cardView.buildDrawingCache();
                        Bitmap bitmap = Bitmap.createBitmap(cardView.getDrawingCache());
                        cardView.setDrawingCacheEnabled(false);
                        String fileName = String.format("/%s.jpg", channel.getChannelNumber());
                        FileUtil.savePhoto(ChannelQRCodeActivity.this, "qrcode", fileName, bitmap);
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    private void initViews() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        ImageView channelIcon = findViewById(R.id.image_channel_icon);
        TextView channelName = findViewById(R.id.text_channel_name);
        ImageView qrCode = findViewById(R.id.image_channel_qrcode);
        GlideApp.with(this)
                .load(channel.getIcon())
                .placeholder(ResUtil.getDefaultAvatar(true))
                .into(channelIcon);
        channelName.setText(channel.getName());
        try {
            // The channel number is substituted into the fixed share link template.
            String url = String.format("http://share.example/h5?type=3&channel_number=%s", channel.getChannelNumber());
            QRCodeWriter writer = new QRCodeWriter();
            // 200 dp, converted to pixels, is requested for each side.
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, DeviceUtil.dp2px(200), DeviceUtil.dp2px(200));
            // The bitmap is sized from the matrix itself, so the pixel loop always stays within
            // both.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 is enough because only opaque black and white are written.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Set bits become opaque black and clear bits opaque white.
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onMoreClick(View v) {
        showChannelQRCodeMenuDialog();
    }

    private void showChannelQRCodeMenuDialog() {
        ChannelQRCodeMenuDialogFragment menuDialog = ChannelQRCodeMenuDialogFragment.getInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(ChannelQRCodeMenuDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        menuDialog.show(ft, ChannelQRCodeMenuDialogFragment.TAG);
    }
}
