/*
 * Media picker screen that builds its picking config from the "type" extra, hosts the picker
 * fragment and routes the picked media onward. onCreate reads the extras, builds the config
 * through getBoxingConfig and closes itself when none results. onBoxingFinish turns the picked
 * media into paths and, by type and the "app" extra, returns them as a result, posts them on a
 * subject or opens a video preview. Subscriptions to the "FINISH_BIXING" bus event finish the
 * screen and are dropped in onDestroy.
 */
package tv.focal.album.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.focal.album.R;
import tv.focal.album.events.MediaPickFinish;
import tv.focal.album.view.AbsBoxingActivity;
import tv.focal.album.view.AbsBoxingViewFragment;
import tv.focal.album.view.Boxing;
import tv.focal.album.view.BoxingCrop;
import tv.focal.album.view.BoxingUCrop;
import tv.focal.base.media.entity.BaseMedia;
import tv.focal.base.media.entity.BoxingConfig;
import tv.focal.base.media.entity.BoxingCropOption;
import tv.focal.base.media.utils.BoxingFileHelper;
import tv.focal.base.modules.FocalRouter;
import tv.focal.base.subject.AdvImageChosenSubject;
import tv.focal.base.subject.AdvVideoChosenSubject;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.thirdparty.rxbus.RxBus;
import tv.focal.base.thirdparty.rxbus.RxBus2;

/**
 * 选择图片或视频
 */
@Route(path = "/album/act/camera")
public class BoxingActivity extends AbsBoxingActivity {

	@Autowired(name = "type")
	String type;
	@Autowired(name = "app")
    int app;

	private BoxingViewFragment mPickerFragment;

	/**
	 * Set from the "is_new_api" extra; when true the activity stays open after a pick instead of
	 * finishing.
	 */
	boolean isNewApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boxing);
		type = getIntent().getStringExtra("type");
		isNewApi=getIntent().getBooleanExtra("is_new_api",false);
		// Injection reads "type" again and sets "app" after the explicit reads above.
		ARouter.getInstance().inject(this);
		// Registers the crop implementation before the config, which may ask for cropping, is
		// built.
		BoxingCrop.getInstance().init(new BoxingUCrop());
		BoxingConfig config = getBoxingConfig();
		// A null config, from the multi-image type or from a missing storage dir for cropping,
		// closes the screen.
		if (config == null) {
			finish();
			return;
		}
		setTitleTxt(config);
 
		setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
	}

	public BoxingConfig getBoxingConfig() {
		BoxingConfig config = null;
		if ("SINGLE_CROP".equals(type)) {// 单选+裁剪
            String dir = BoxingFileHelper.getFileDir(this);
            if (TextUtils.isEmpty(dir)) {
                ToastUtils.showShort(R.string.boxing_storage_deny);
                return null;
            }
            // Crop output goes to a PNG named by the current time in milliseconds, e.g.
            // <dir>/123.png when the clock reads 123, so each crop gets a new file.
            Uri uri = Uri.parse(dir + String.format(Locale.US, "/%s.png", System.currentTimeMillis()));

            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(new BoxingCropOption(uri))
                    .withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image);

        } else if ("MULTI_IMAGE".equals(type)) {//无

        } else if ("VIDEO".equals(type)) {//选择视频
            config = new BoxingConfig(BoxingConfig.Mode.VIDEO)
                    .withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image);
            // Another screen can close this picker by posting "FINISH_BIXING"; the subscription is
            // keyed to this activity and removed in onDestroy.
            RxBus.getDefault().subscribe(this, "FINISH_BIXING", new RxBus.Callback<String>() {
                @Override
                public void onEvent(String s) {
                    BoxingActivity.this.finish();
                }
            });
        } else {   //单选
			config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
					.withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image);
			RxBus.getDefault().subscribe(this, "FINISH_BIXING", new RxBus.Callback<String>() {
				@Override
				public void onEvent(String s) {
					BoxingActivity.this.finish();
				}
			});
		}

		Boxing.of(config);

		return config;
	}

	@NonNull
	@Override
	public AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> baseMedias) {
		// Reuses a fragment already attached under this tag, e.g. after recreation, so a second
		// picker is not stacked; only a new one gets the preselected media.
		mPickerFragment = (BoxingViewFragment) getSupportFragmentManager().findFragmentByTag("tv.focal.album_impl.ui.BoxingViewFragment");
		if (mPickerFragment == null) {
			mPickerFragment = (BoxingViewFragment) BoxingViewFragment.newInstance().setSelectedBundle(baseMedias);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_layout, mPickerFragment, "tv.focal.album_impl.ui.BoxingViewFragment").commit();
		}
		return mPickerFragment;
	}

	private void setTitleTxt(BoxingConfig config) {
		TextView picAlbumTxt = (TextView) findViewById(R.id.pick_album_txt);

		// back
		View btnBack = findViewById(R.id.image_back);
		btnBack.setOnClickListener(v->onBackPressed());

		if (config.getMode() == BoxingConfig.Mode.VIDEO) {
			picAlbumTxt.setText(R.string.boxing_video_title);
			picAlbumTxt.setCompoundDrawables(null, null, null, null);
		} else {
			// Non-video modes let the picker fragment drive the album title, so mPickerFragment
			// must already be set by onCreateBoxingView.
			mPickerFragment.setTitleTxt(picAlbumTxt);
		}

	}

	@Override
	public void onBackPressed() {
		// Posts an empty string so SelectImageSubject listeners learn the screen closed without a
		// pick.
		SelectImageSubject.getInstance().post("");
		super.onBackPressed();
	}

	@Override
	public void onBoxingFinish(Intent intent, @Nullable List<BaseMedia> medias) {
		// A null list means nothing was picked, so no result, event or finish happens.
		if (medias == null) return;
		ArrayList<String> resultList = new ArrayList<>();
		for (BaseMedia info : medias) {
			resultList.add(info.getPath());
		}

		if ("SINGLE_CROP".equals(type)) {//单选+裁剪
			intent.putStringArrayListExtra("path", resultList);
			setResult(RESULT_OK, intent);
			postPickResult(medias);
			if ( !isNewApi) {
				finish();
			}
		} else if ("MULTI_IMAGE".equals(type)) {//多选
			return;
		} else if ("VIDEO".equals(type)) {//视频
			// With app 1 the pick is handed back without a preview; for the old API the path and,
			// under "duration", the first media's getSize() go to AdvVideoChosenSubject. Other app
			// values open the preview screen for request code 20002 and leave this activity open.
			if (app == 1) {
				if (!isNewApi) {
					Bundle bundle = new Bundle();
					bundle.putString("path", resultList.get(0));
					bundle.putLong("duration", medias.get(0).getSize());
					AdvVideoChosenSubject.INSTANCE.post(bundle);
				}
				postPickResult(medias);
			    if ( !isNewApi) {
					finish();
				}
				return;
			}

			//视频预览
			FocalRouter.newInstance("/album/act/preview")
					.withString("url", resultList.get(0))
					.navigation(this, 20002);

		} else { //单选
			// App 2 reports the pick through AdvImageChosenSubject instead of setting an activity
			// result.
			if (app==2){
				Bundle bundle=new Bundle();
				bundle.putString("path",resultList.get(0));
				bundle.putLong("duration", medias.get(0).getSize());
				AdvImageChosenSubject.INSTANCE.post(bundle);
			}else {
				intent.putStringArrayListExtra("path", resultList);
				setResult(RESULT_OK, intent);
			}
			postPickResult(medias);
			if ( !isNewApi) {
				finish();
			}
		}
	}

	private void postPickResult(@NonNull List<BaseMedia> resultMedia) {
		// The event also hands subscribers this activity.
		RxBus2.getDefault().post(new MediaPickFinish(resultMedia, this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the "FINISH_BIXING" subscriptions made in getBoxingConfig.
		RxBus.getDefault().unregister(this);
	}
}
