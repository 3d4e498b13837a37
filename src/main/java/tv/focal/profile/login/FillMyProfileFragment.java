/*
 * Runs the last sign-up step, where the user picks an avatar, nickname, gender and birthday, and
 * then registers and uploads their profile. Picker dialogs and activity results post their values
 * through shared subjects, and subscriptions made in initView store each value in
 * RegisterInfoStore, update the screen and set a validity flag. The register button is enabled
 * only when all four flags are true. Pressing it registers the phone and password first, then
 * uploads the avatar file under a key built from the returned user id, then sends the profile.
 * onDestroyView clears the subscriptions and resets the store.
 */
package tv.focal.profile.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ToastUtils;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.user.RegisterResp;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.subject.UploadProgressSubject;
import tv.focal.base.subject.UserLoginSubject;
import tv.focal.base.thirdparty.leancloud.chatkit.event.ReceiveResult;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.DateUtil;
import tv.focal.base.util.LengthFilter;
import tv.focal.base.util.PushUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.view.PictureSelectDialogFragment;
import tv.focal.profile.R;
import tv.focal.profile.R2;
import tv.focal.profile.events.EventLoginSuccess;
import tv.focal.profile.fragment.BirthdaySelectDialogFragment;
import tv.focal.profile.fragment.GenderSelectDialogFragment;
import tv.focal.profile.store.RegisterInfoStore;
import tv.focal.profile.subject.SelectBirthdaySubject;
import tv.focal.profile.subject.SelectGenderSubject;
import tv.focal.profile.utils.AliOssUtils;

/**
 * Takes phone and password from its arguments. Holds each profile value in the shared store until
 * register sends it.
 */
public class FillMyProfileFragment extends BaseLoginFragment {

    /**
     * Positions in mValidInput, one for each required profile field.
     */
    private static final int INPUT_VALIDATE_INDEX_AVATAR = 0;
    private static final int INPUT_VALIDATE_INDEX_NICKNAME = 1;
    private static final int INPUT_VALIDATE_INDEX_GENDER = 2;
    private static final int INPUT_VALIDATE_INDEX_BIRTHDAY = 3;

    private String phone;
    private String password;

    /**
     * A field's flag is set once a valid value arrives. Only the nickname flag can go back to
     * false, when the text is cleared.
     */
    private final boolean[] mValidInput = new boolean[4];

    /**
     * A shared singleton, so values set here stay until onDestroyView calls reset.
     */
    private RegisterInfoStore mStore = RegisterInfoStore.getInstance();

    /**
     * Holds the three subject subscriptions so they can be dropped together when the view is
     * destroyed.
     */
    private CompositeDisposable mDisposable;

    @BindView(R2.id.image_my_avatar)
    ImageView imageMyAvatar;
    @BindView(R2.id.view_animator_avatar)
    ViewAnimator viewAnimatorAvatar;
    @BindView(R2.id.edit_my_nickname)
    EditText editMyNickname;
    @BindView(R2.id.select_gender)
    TextView selectGender;

    @BindView(R2.id.layout_select_gender)
    LinearLayout layoutSelectGender;
    @BindView(R2.id.select_birthday)
    TextView selectBirthday;

    @BindView(R2.id.layout_select_birthday)
    LinearLayout layoutSelectBirthday;

    @BindView(R2.id.btn_register)
    Button btnRegister;

    @Override
    protected void initArguments() {
        super.initArguments();

        // Without arguments, phone and password stay null and are sent that way by register.
        Bundle arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString("phone");
            password = arguments.getString("password");
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_fill_my_profile;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        // Looks the same views up again by id after ButterKnife has bound them, so these fields
        // point at the inflated views either way.
        btnRegister = view.findViewById(R.id.btn_register);

        viewAnimatorAvatar = view.findViewById(R.id.view_animator_avatar);
        // Child 0 is shown until an image is chosen, and the avatar subscription then switches to
        // child 1.
        viewAnimatorAvatar.setDisplayedChild(0);
        EditText editNickname = view.findViewById(R.id.edit_my_nickname);
        LinearLayout layoutGender = view.findViewById(R.id.layout_select_gender);

        LinearLayout layoutBirthday = view.findViewById(R.id.layout_select_birthday);

        viewAnimatorAvatar.setOnClickListener(v -> showAlbumMenuDialog());

        // Caps the nickname at 14 characters and passes the too-long hint to the LengthFilter.
        editNickname.setFilters(new InputFilter[]{
                new LengthFilter(14, getString(R.string.hint_nickname_too_long))
        });
        editNickname.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Trimming means text made only of spaces counts as empty. For example "  ab " is
                // stored as "ab", while "   " stores an empty string and clears the flag.
                String myNick = s.toString().trim();
                if (myNick.length() > 0) {
                    mStore.setUserNickname(myNick);
                    mValidInput[INPUT_VALIDATE_INDEX_NICKNAME] = s.toString().trim().length() > 0;
                } else {
                    mStore.setUserNickname("");
                    mValidInput[INPUT_VALIDATE_INDEX_NICKNAME] = false;
                }

                updateRegisterButtonState();
            }
        });
        layoutGender.setOnClickListener(v -> showGenderMenuDialog());
        layoutBirthday.setOnClickListener(v -> showBirthdayDialog());

        // Every flag starts false, so the button starts disabled.
        updateRegisterButtonState();
        mDisposable = new CompositeDisposable();
        mDisposable.add(SelectImageSubject.getInstance().asObservable().subscribe(path -> {
            // The flag is set before the file check, so a path to a missing file still counts as a
            // chosen avatar, though nothing is stored or shown.
            mValidInput[INPUT_VALIDATE_INDEX_AVATAR] = true;
            updateRegisterButtonState();
            File imageFile = new File(path);
            if (imageFile.exists()) {
                mStore.setUserAvatar(path);
                Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                viewAnimatorAvatar.setDisplayedChild(1);
                ((ImageView) view.findViewById(R.id.image_my_avatar)).setImageBitmap(bmp);
            }
        }, Throwable::printStackTrace));

        mDisposable.add(SelectGenderSubject.getInstance().asObservable().subscribe((gender) -> {
            mStore.setUserGender(gender);
            mValidInput[INPUT_VALIDATE_INDEX_GENDER] = true;
            updateRegisterButtonState();
            ((TextView) view.findViewById(R.id.select_gender)).setText(gender == 1 ? "女" : "男");
        }));
        mDisposable.add(SelectBirthdaySubject.getInstance().asObservable().subscribe((value) -> {
            // Turns the picked value into a yyyy-MM-dd string, which is both stored and shown.
            String date = DateUtil.getDateStr(value, "yyyy-MM-dd");
            mStore.setUserBirthday(date);
            mValidInput[INPUT_VALIDATE_INDEX_BIRTHDAY] = true;
            ((TextView) view.findViewById(R.id.select_birthday)).setText(date);
            updateRegisterButtonState();
        }));

        // Lets onEvent receive ReceiveResult posts. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Results that arrive on the event bus take the same path as ones the platform delivers
     * directly.
     */
    public void onEvent(ReceiveResult receiveResult) {
        onActivityResult(receiveResult.requestCode, receiveResult.resultCode, receiveResult.data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDisposable != null) {
            mDisposable.clear();
        }
        // Clears the shared store so a new instance of this screen starts with no leftover values.
        mStore.reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A crop result yields one output URI. Any other OK result reads the first entry of
            // the "path" list. Both post a file path to SelectImageSubject, which the avatar
            // subscription in initView handles.
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                SelectImageSubject.getInstance().post(resultUri.getPath());
            } else {
                ArrayList<String> imgArr = data.getStringArrayListExtra("path");
                if (imgArr != null && !imgArr.isEmpty()) {
                    Uri uri = Uri.parse(imgArr.get(0));
                    SelectImageSubject.getInstance().post(Uri.parse(imgArr.get(0)).getPath());
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Only crop failures are reported. Other cancelled results are ignored.
            Throwable cropError = UCrop.getError(data);
            ToastUtils.showShort(cropError.toString());
        }
    }

    private void updateRegisterButtonState() {
        // ANDs all four flags. For example, avatar, nickname and gender set with no birthday gives
        // false, so the button is disabled and shown in the faded style.
        boolean allInput = true;
        for (int i = 0; i < mValidInput.length; ++i) {
            allInput = allInput && mValidInput[i];
        }
        if (allInput) {
            btnRegister.setEnabled(true);
            btnRegister.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            btnRegister.setBackgroundResource(R.drawable.ripple_button_background);
        } else {
            btnRegister.setEnabled(false);
            btnRegister.setTextColor(ContextCompat.getColor(getContext(), R.color.black_50));
            btnRegister.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        }
    }

    /**
     * Removes any dialog already showing under the same tag, then adds the transaction to the back
     * stack so Back closes the new dialog. The gender and birthday dialogs follow the same steps.
     */
    private void showAlbumMenuDialog() {
        PictureSelectDialogFragment fragment = PictureSelectDialogFragment.getInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(PictureSelectDialogFragment.TAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        fragment.show(transaction, PictureSelectDialogFragment.TAG);
    }

    private void showGenderMenuDialog() {
        GenderSelectDialogFragment fragment = GenderSelectDialogFragment.getInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(GenderSelectDialogFragment.TAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        fragment.show(transaction, GenderSelectDialogFragment.TAG);
    }

    private void showBirthdayDialog() {
        BirthdaySelectDialogFragment fragment = BirthdaySelectDialogFragment.getInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(BirthdaySelectDialogFragment.TAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);


        fragment.show(transaction, BirthdaySelectDialogFragment.TAG);
    }

    /**
     * Chains three steps: register with phone and password, upload the avatar, then send the
     * profile. Each later step runs only if the earlier one succeeded.
     */
    @OnClick(R2.id.btn_register)
    public void register(View v) {
        UserAPI.register(phone, password).flatMap(new Function<ApiResp<RegisterResp>, ObservableSource<FocalResp<UserDomain>>>() {
            @Override
            public ObservableSource<FocalResp<UserDomain>> apply(ApiResp<RegisterResp> registerRespApiResp) throws Exception {
                // Code 0 marks a successful registration. Only then are the id and token stored
                // for the later requests.
                if (registerRespApiResp.getCode() == 0) {
                    RegisterResp registerResp = registerRespApiResp.getContent();
                    if (registerResp != null) {
                        mStore.setUserId(registerResp.getId());
                        mStore.setUserToken(registerResp.getToken());
                        // For example, id 42 gives "avatars/users/42/" followed by a random UUID
                        // and ".jpg".
                        String objectKey = "avatars/users/" + registerResp.getId();
                        objectKey += "/" + UUID.randomUUID() + ".jpg";
                        String localFile = mStore.getUserAvatar();
                        // Returns the key on success and null on failure. Null skips building the
                        // profile.
                        objectKey = uploadMyAvatar(objectKey, localFile, "image/jpeg");
                        if (objectKey != null) {

                            UserDomain user = new UserDomain();
                            // Narrows the id to int because UserDomain takes an int here.
                            user.setId((int) registerResp.getId());
                            user.setToken(registerResp.getToken());
                            user.setSex(mStore.getUserGender());

                            user.setAvatar(ossPathFromObjectKey(objectKey));
                            user.setNickName(mStore.getUserNickname());
                            user.setBirthday(mStore.getUserBirthday());
                            user.setIntroduction("");
                            // Sets the user up before sending the profile, so that onNext can read
                            // this user back through getUser.
                            UserUtil.getInstance().setUp(user);
                            return UserAPI.registerModifyMyProfile(user);
                        }
                    } else {
                        ToastUtils.showShort(registerRespApiResp.getMessage());
                    }
                }
                // Reached when the code is not 0, the content is missing or the upload failed, and
                // the profile request is then sent with null.
                return UserAPI.registerModifyMyProfile(null);
            }
        }).subscribe(new HttpObserver<FocalResp<UserDomain>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(FocalResp<UserDomain> userDomainFocalResp) {
                super.onNext(userDomainFocalResp);
                // On success, announces the login in four ways: a local broadcast with the login
                // action, the user posted to UserLoginSubject, a push client-id report, and an
                // EventLoginSuccess on RxBus2.
                if (userDomainFocalResp.getCode() == 0) {
                    Intent intent = new Intent();
                    intent.setAction("tv.focal.android.intent.action.LOGIN_SUCCESS");
                    LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(intent);
                    UserLoginSubject.getInstance().post(UserUtil.getInstance().getUser());
                    PushUtil.reportClientId(ContextUtil.getContext());
                    RxBus2.getDefault().post(new EventLoginSuccess());
                    ToastUtils.showShort(R.string.hint_register_success);
                } else {
                    ToastUtils.showShort(userDomainFocalResp.getMessage());
                }
            }
        });

    }

    /**
     * Uploads the file at filePath under objectKey with the given content type. Returns the key on
     * success, or null if the path is empty or the upload throws; a failed upload also calls
     * postFail.
     */
    private String uploadMyAvatar(String objectKey, String filePath, String contentType) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType);

        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showShort("上传失败,请稍后重试");

            return null;
        }

        // The request names the bucket, the object key, the local file path and metadata carrying
        // the content type.
        PutObjectRequest put = new PutObjectRequest("wanzi-product", objectKey, filePath, metadata);

        try {

            // This runs on the main thread, where the platform refuses network work, so the call
            // runs on an IO thread, and this waits until it returns.
            PutObjectResult result = Observable.fromCallable(() -> AliOssUtils.getInstance(ContextUtil.getContext()).getOSS().putObject(put))
                    .subscribeOn(Schedulers.io()).blockingFirst();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("上传失败,请稍后重试");

            UploadProgressSubject.getInstance().postFail();
            return null;
        }


        return objectKey;

    }

    /**
     * Prefixes the bucket name and a colon. For example, key "avatars/users/42/x.jpg" becomes
     * "wanzi-product:avatars/users/42/x.jpg".
     */
    private String ossPathFromObjectKey(String objectKey) {
        return "wanzi-product" + ":" + objectKey;
    }


}
