/*
 * Lets the signed-in user edit their profile. The view model loads the profile, and each time it
 * arrives it seeds the five-slot validity array and wires up the views. The picker dialogs and the
 * image cropper send their results back through singleton subjects, which onCreate subscribes to.
 * Every change updates one slot of mValidInput and calls updateSaveText, which enables the save
 * button only when all slots are true. Saving first uploads a newly picked avatar to OSS while the
 * caller waits, then sends a UserDomain built from the edited values, using the loaded profile for
 * any field not touched on this screen.
 */
package tv.focal.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.subject.UploadProgressSubject;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.DateUtil;
import tv.focal.base.util.LengthFilter;
import tv.focal.base.util.ResUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.view.PictureSelectDialogFragment;
import tv.focal.profile.fragment.BirthdaySelectDialogFragment;
import tv.focal.profile.fragment.GenderSelectDialogFragment;
import tv.focal.profile.subject.SelectBirthdaySubject;
import tv.focal.profile.subject.SelectGenderSubject;
import tv.focal.profile.utils.AliOssUtils;
import tv.focal.profile.utils.ForbidEnter;
import tv.focal.profile.viewmodel.MyProfileViewModel;

public class EditMyProfileActivity extends BaseActivity {

    /**
     * Positions in mValidInput. The five indexes 0 to 4 match the array length of 5, so adding a
     * field needs both a new index and a larger array.
     */
    private static final int INPUT_VALIDATE_INDEX_AVATAR = 0;
    private static final int INPUT_VALIDATE_INDEX_NICKNAME = 1;
    private static final int INPUT_VALIDATE_INDEX_GENDER = 2;
    private static final int INPUT_VALIDATE_INDEX_BIRTHDAY = 3;
    private static final int INPUT_VALIDATE_INDEX_INTRO = 4;

    /**
     * mAvatar is the local path of a picked image and stays null until one is chosen; saving uses
     * this to decide whether to upload. mGender 0 means no gender was picked here, and mBirthday
     * holds a yyyy-MM-dd string once a date is picked.
     */
    private String mAvatar;
    private int mGender;
    private String mBirthday;

    /**
     * 保存每项输入的合法值, 只有全为true时才能保存。
     */
    private final boolean[] mValidInput = new boolean[5];

    private MyProfileViewModel mViewModel;
    private CompositeDisposable mDisposable;

    private CircleImageView mImageViewAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_info);

        mViewModel = ViewModelProviders.of(this).get(MyProfileViewModel.class);
        mViewModel.fetchMyProfileData();
        // Gender counts as valid only when above 0, so 0 means unset. The introduction slot is set
        // to true because an empty introduction is allowed.
        mViewModel.getUserProfile().observe(this, profile -> {
            boolean avatarValid = !TextUtils.isEmpty(profile.getAvatar());
            boolean nicknameValid = !TextUtils.isEmpty(profile.getNickname());
            boolean genderValid = profile.getGender() > 0;
            boolean birthdayValid = !TextUtils.isEmpty(profile.getBirthday());

            mValidInput[INPUT_VALIDATE_INDEX_AVATAR] = avatarValid;
            mValidInput[INPUT_VALIDATE_INDEX_NICKNAME] = nicknameValid;
            mValidInput[INPUT_VALIDATE_INDEX_GENDER] = genderValid;
            mValidInput[INPUT_VALIDATE_INDEX_BIRTHDAY] = birthdayValid;
            mValidInput[INPUT_VALIDATE_INDEX_INTRO] = true;

            // findViewById already works here, because setContentView ran before the observer was
            // registered.
            updateSaveText();
            setupViews(profile);
        });

        mDisposable = new CompositeDisposable();
        // Each subscription goes into mDisposable, so that onDestroy can release them. Otherwise
        // the singleton subjects would keep calling into this activity after it is gone.
        mDisposable.add(SelectImageSubject.getInstance().asObservable().subscribe(path -> {
            mAvatar = path;

            boolean avatarValid = !TextUtils.isEmpty(path);
            mValidInput[INPUT_VALIDATE_INDEX_AVATAR] = avatarValid;

            // An empty path marks the avatar invalid but leaves the image that was already shown
            // in place.
            if (!TextUtils.isEmpty(path)) {
                GlideApp.with(mImageViewAvatar.getContext())
                        .load(path)
                        .placeholder(R.drawable.base_avatar_placeholder_black)
                        .into(mImageViewAvatar);
            }

            updateSaveText();
        }, Throwable::printStackTrace));

        // Gender 1 shows the "女" label; every other value shows "男".
        mDisposable.add(SelectGenderSubject.getInstance().asObservable().subscribe(gender -> {
            this.mGender=gender;
            mValidInput[INPUT_VALIDATE_INDEX_GENDER] = mGender > 0;
            updateSaveText();

            ((TextView) this.findViewById(R.id.text_my_gender)).setText(gender == 1 ? "女" : "男");
        }));

        // time is epoch milliseconds, as the comparison with System.currentTimeMillis shows.
        // mBirthday is assigned before the check, so a future date stays in mBirthday, but the
        // birthday slot turns false and save stays disabled until a past date is picked.
        mDisposable.add(SelectBirthdaySubject.getInstance().asObservable().subscribe(time -> {
            mBirthday = DateUtil.getDateStr(time, "yyyy-MM-dd");

            long currentTime = System.currentTimeMillis();
            if (time > currentTime) {
                mValidInput[INPUT_VALIDATE_INDEX_BIRTHDAY] = false;
                ToastUtils.showShort(getString(R.string.hint_birthday_too_beyond));
            } else {
                mValidInput[INPUT_VALIDATE_INDEX_BIRTHDAY] = true;
                ((TextView) findViewById(R.id.text_my_birthday)).setText(mBirthday);
            }

            updateSaveText();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A UCrop result gives the cropped file's URI. Any other request code is read as a picker
        // result whose "path" string-list extra supplies the first entry. Both routes post to
        // SelectImageSubject, which reaches the subscriber set up in onCreate.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                SelectImageSubject.getInstance().post(resultUri.getPath());
            } else {
                ArrayList<String> paths = data.getStringArrayListExtra("path");
                if (paths != null && !paths.isEmpty()) {
                    SelectImageSubject.getInstance().post(Uri.parse(paths.get(0)).getPath());
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable throwable = UCrop.getError(data);
            ToastUtils.showShort(throwable.toString());
        }
    }

    /**
     * Attaches the click handlers, input filters and text watchers, then fills the fields from the
     * loaded profile and registers the save action.
     */
    private void setupViews(UserProfile user) {
        ViewGroup layoutMyAvatar = findViewById(R.id.layout_my_avatar);
        ViewGroup layoutMyGender = findViewById(R.id.layout_my_gender);
        ViewGroup layoutMyBirthday = findViewById(R.id.layout_my_birthday);

        layoutMyAvatar.setOnClickListener((view) -> showAlbumMenuDialog());
        layoutMyGender.setOnClickListener((view) -> showGenderMenuDialog());
        layoutMyBirthday.setOnClickListener((view) -> showBirthdayDialog());

        EditText editMyNickname = findViewById(R.id.edit_my_nickname);
        // Nickname input goes through LengthFilter with a limit of 14 and a hint message. The
        // watcher marks the nickname valid only when the trimmed text is non-empty, so an input of
        // only spaces keeps save disabled.
        editMyNickname.setFilters(new InputFilter[]{new LengthFilter(14, getString(R.string.hint_nickname_too_long))});
        editMyNickname.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                String trim = s.toString().trim();

                mValidInput[INPUT_VALIDATE_INDEX_NICKNAME] = trim.length() > 0;
                updateSaveText();
            }
        });

        EditText editMyIntroduction = findViewById(R.id.edit_my_introduction);
        // The introduction uses a limit of 100 plus ForbidEnter. Any edit keeps its slot true.
        editMyIntroduction.setFilters(new InputFilter[]{new LengthFilter(100, getString(R.string.hint_introduction_too_long)), new ForbidEnter()});
        editMyIntroduction.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                mValidInput[INPUT_VALIDATE_INDEX_INTRO] = true;
                updateSaveText();
            }
        });

        mImageViewAvatar = findViewById(R.id.image_my_avatar);

        // Gender 0 leaves the gender label untouched. The setText calls below fire the watchers
        // added above, so nickname validity is worked out again from the loaded text.
        if (user != null) {
            GlideApp.with(mImageViewAvatar.getContext())
                    .load(user.getAvatar())
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mImageViewAvatar);
            if (user.getGender() != 0) {
                ((TextView) findViewById(R.id.text_my_gender)).setText(user.getGender() == 1 ? "女" : "男");
            }
            ((TextView) findViewById(R.id.text_my_birthday)).setText(user.getBirthday());

            editMyNickname.setText(user.getNickname());
            editMyIntroduction.setText(user.getIntroduction());

        }

        //保存个人信息
        findViewById(R.id.save).setOnClickListener(v -> {
            // Each save builds a fresh key of the form avatars/users/<uid>/<random UUID>.jpg. With
            // no new avatar, objectKey serves only as a non-null result so the save goes ahead
            // without uploading. A failed upload returns null and skips the profile request.
            String path = "avatars/users/" + UserUtil.getInstance().getUid();
            String objectKey = path + "/" + UUID.randomUUID() + ".jpg";
            String result = TextUtils.isEmpty(mAvatar) ? objectKey : uploadMyAvatar(objectKey, mAvatar, "image/jpeg");
            if (result != null) {
                UserDomain userDomain = new UserDomain();
                userDomain.setSex(mGender == 0?user.getGender():mGender);
                // A new avatar is stored as bucket:key, using ossPathFromObjectKey.
                userDomain.setAvatar(!TextUtils.isEmpty(mAvatar) ? ossPathFromObjectKey(objectKey) : user.getAvatar());
                userDomain.setNickName(editMyNickname.getText().toString().trim());
                userDomain.setBirthday(!TextUtils.isEmpty(mBirthday) ? mBirthday : user.getBirthday());
                userDomain.setIntroduction(editMyIntroduction.getText().toString().trim());

                UserAPI.modifyMyProfile(userDomain)
                        .subscribe(new HttpObserver<FocalResp<UserDomain>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ToastUtils.showShort("保存失败");
                            }

                            @Override
                            public void onNext(FocalResp<UserDomain> resp) {
                                super.onNext(resp);
                                // Response code 0 means success. The button is then disabled, and
                                // the next validated edit turns it back on through updateSaveText.
                                if (resp.getCode() == 0) {
                                    ToastUtils.showShort("保存成功");
                                    TextView textView = findViewById(R.id.save);
                                    textView.setEnabled(false);
                                    textView.setTextColor(ContextCompat.getColor(EditMyProfileActivity.this, R.color.white_50));
                                } else {
                                    ToastUtils.showShort("保存失败");
                                }
                            }
                        });
            }
        });
    }

    /**
     * ANDs every slot. For example, [true, true, false, true, true] (gender unset) disables the
     * button and dims it with white_50.
     */
    private void updateSaveText() {
        boolean allValid = true;
        for (int i = 0; i < mValidInput.length; i++) {
            allValid = allValid && mValidInput[i];
        }

        TextView save = findViewById(R.id.save);

        if (allValid) {
            save.setEnabled(true);
            save.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            save.setEnabled(false);
            save.setTextColor(ContextCompat.getColor(this, R.color.white_50));
        }
    }

    /**
     * Public and taking a View, which is the shape an android:onClick handler needs.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Removes any fragment already shown under the same tag in the same transaction, then adds it
     * to the back stack. show commits that transaction, so only one picker of this kind is ever
     * present.
     */
    private void showAlbumMenuDialog() {
        PictureSelectDialogFragment dialogFragment = PictureSelectDialogFragment.getInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(PictureSelectDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        dialogFragment.show(ft, PictureSelectDialogFragment.TAG);
    }

    /**
     * Same remove-then-show pattern as the album dialog, keyed by the gender dialog's tag.
     */
    private void showGenderMenuDialog() {

        GenderSelectDialogFragment dialogFragment = GenderSelectDialogFragment.getInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(GenderSelectDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        dialogFragment.show(ft, GenderSelectDialogFragment.TAG);
    }

    /**
     * Same pattern again, keyed by the birthday dialog's tag.
     */
    private void showBirthdayDialog() {
        BirthdaySelectDialogFragment dialogFragment = BirthdaySelectDialogFragment.getInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(BirthdaySelectDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        dialogFragment.show(ft, BirthdaySelectDialogFragment.TAG);
    }

    /**
     * Called from the save click handler, so the caller is blocked until the upload finishes. It
     * returns objectKey on success. On any exception it shows a toast, reports failure through
     * UploadProgressSubject and returns null.
     */
    private String uploadMyAvatar(final String objectKey, final String filePath, final String objectType) {
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType(objectType);
        PutObjectRequest putObjectRequest = new PutObjectRequest("wanzi-product", objectKey, filePath, meta);
        try {
            // The platform refuses network work on the main thread, so the call runs on an IO
            // thread, and this waits until it returns.
            Observable.fromCallable(() -> AliOssUtils.getInstance(ContextUtil.getContext()).getOSS().putObject(putObjectRequest))
                    .subscribeOn(Schedulers.io()).blockingFirst();
            return objectKey;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("上传失败,请稍后重试");
            UploadProgressSubject.getInstance().postFail();
            return null;
        }
    }

    /**
     * For example, the key avatars/users/7/a.jpg becomes "wanzi-product:avatars/users/7/a.jpg".
     */
    private String ossPathFromObjectKey(final String objectKey) {
        return "wanzi-product:" + objectKey;
    }
}
