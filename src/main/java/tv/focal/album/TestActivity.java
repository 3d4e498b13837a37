/*
 * Test screen that wires seven buttons to album module entry points: picking a single image, with
 * or without crop, and picking a video, each shown as a toast with the picked count, plus three
 * ways of opening one fixed local video path. Button 6 does nothing.
 */
package tv.focal.album;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.album.AlbumIntent;
import tv.focal.base.modules.album.MediaModule;

@Route(path = "/album/test")
public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fixed local video path used by buttons 4, 5 and 7.
     */
    private String url = "/storage/emulated/0/DCIM/Camera/VID_20190327_151336.mp4";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_3).setOnClickListener(this);
        findViewById(R.id.btn_4).setOnClickListener(this);
        findViewById(R.id.btn_5).setOnClickListener(this);
        findViewById(R.id.btn_6).setOnClickListener(this);
        findViewById(R.id.btn_7).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_1) {
            // The toast shows how many items the pick returned.
            MediaModule.pickImageSingleCrop().pick(this).subscribe(imageMedia -> {
                Toast.makeText(this, "选中" + imageMedia.size() + "个", Toast.LENGTH_SHORT).show();
            });
        }else if (vId == R.id.btn_2) {
            // Same pick as button 1 but with cropping turned on, so the picker opens in
            // SINGLE_CROP mode.
            MediaModule.pickImageSingleCrop().setNeedCrop(true).pick(this).subscribe(imageMedia -> {
                Toast.makeText(this, "选中" + imageMedia.size() + "个", Toast.LENGTH_SHORT).show();
            });
        }else if (vId == R.id.btn_3) {
            // Here the list named imageMedia holds the picked videos.
            MediaModule.beginPickVideo().pick(this).subscribe(imageMedia -> {
                Toast.makeText(this, "选中" + imageMedia.size() + "个", Toast.LENGTH_SHORT).show();
            });
        }else if (vId == R.id.btn_4) {
            // Opens the video for preview only, with no way to select it.
            AlbumIntent.launchOnlyPreviewVideoWithoutSelection(this, url);
        }else if (vId == R.id.btn_5) {
            // Opens the same video in preview mode.
            AlbumIntent.launchOnlyPreviewVideo(this, url);
        }else if (vId == R.id.btn_6) {
        }else if (vId == R.id.btn_7) {
            // Starts the upload flow for the fixed video path.
            AlbumIntent.launchUploadVideo(this, url);
        }
    }
}
