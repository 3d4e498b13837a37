/*
 * Screen for applying for a new channel or editing an existing one, chosen by mChannelId, where 0
 * means new. Form values live in the ApplyChannelStore singleton. onCreate injects the id and
 * subscribes to the image and POI pickers, then setupViews fills the fields from the store, after
 * loading the channel when editing. Eight flags in mValidInput track the required entries, and
 * updateSubmitButtonState enables submit only when all are true. submitApplication uploads a local
 * icon to OSS with a blocking call when needed, then sends an apply or update request, and resets
 * the store and finishes on success.
 */
package tv.focal.discovery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.suke.widget.SwitchButton;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.data.ChannelApplyData;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.amap.Poi;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.subject.AMapPoiSelectedSubject;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.subject.UploadProgressSubject;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.view.PictureSelectDialogFragment;
import tv.focal.discovery.R;
import tv.focal.discovery.store.ApplyChannelStore;
import tv.focal.discovery.util.AliOssUtils;

@Route(path = "/discovery/act/apply_channel")
public class ApplyChannelActivity extends BaseActivity {
    private static final String TAG = ApplyChannelActivity.class.getName();
    /**
     * Positions in mValidInput, one flag per required entry; these eight indexes must stay within
     * the array size below.
     */
    private static final int INPUT_VALIDATE_INDEX_CHANNEL_NAME = 0;
    private static final int INPUT_VALIDATE_INDEX_PERSON_IN_CHARGE = 1;
    private static final int INPUT_VALIDATE_INDEX_CONTACT_NUMBER = 2;
    private static final int INPUT_VALIDATE_INDEX_CHANNEL_DESC = 3;
    private static final int INPUT_VALIDATE_INDEX_CHANNEL_TYPE = 4;
    private static final int INPUT_VALIDATE_INDEX_CHANNEL_KEYWORDS = 5;
    private static final int INPUT_VALIDATE_INDEX_CHANNEL_ICON = 6;
    private static final int INPUT_VALIDATE_INDEX_CHANNEL_POI = 7;

    /**
     * All false at start. Text watchers set and clear flags, picker callbacks and updateValidInput
     * only set them, and updateSubmitButtonState reads every one.
     */
    private final boolean[] mValidInput = new boolean[8];
    /**
     * Singleton holding the form values; since it outlives this activity, onDestroy and a
     * successful submit reset it.
     */
    private ApplyChannelStore mStore = ApplyChannelStore.getInstance();
    private CompositeDisposable mDisposable;
    /**
     * Matches one character in U+4E00 to U+9FA5, the common CJK ideograph block; such characters
     * weigh double in the length filter and are capped at five per keyword.
     */
    private String mRegExp = "[\\u4e00-\\u9fa5]";

    /**
     * Set by ARouter's inject from the intent extra of this name. It stays 0 for a new
     * application, otherwise it holds the id of the channel to edit.
     */
    @Autowired(name = "_arg_app_apply_channel_id")
    int mChannelId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_channel);

        // Must run before the mChannelId check below, or the id would still read 0 and an edit
        // would open as a blank new form.
        ARouter.getInstance().inject(this);
        mDisposable = new CompositeDisposable();
        // The picker emits a file path. It is stored and marks the icon valid only when the file
        // exists, so a missing path leaves the flag as it was.
        mDisposable.add(
                SelectImageSubject.getInstance().asObservable()
                        .subscribe(s -> {
                            File file = new File(s);
                            if (file.exists()) {
                                mStore.setChannelIcon(s);
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                ImageView imageView = findViewById(R.id.image_channel_icon);
                                imageView.setImageBitmap(bitmap);
                                mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_ICON] = true;
                                updateSubmitButtonState();
                            }
                        }, Throwable::printStackTrace)
        );

        // A chosen POI replaces the stored one and shows its address; receiving one is the only
        // way a new form satisfies the location flag.
        mDisposable.add(
                AMapPoiSelectedSubject.getInstance().asObservable()
                        .subscribe(poi -> {
                            mStore.setChannelPoi(poi);
                            TextView textView = findViewById(R.id.text_channel_poi);
                            textView.setText(poi.getAddress());

                            mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_POI] = true;
                            updateSubmitButtonState();
                        }));

        if (mChannelId == 0) {
            setupViews(null);
        } else {
            // When editing, the form is built only after the channel arrives, from the first entry
            // of the result list.
            ChannelAPI.getChannelById(mChannelId)
                    .subscribe(new HttpObserver<FocalResp<Channel>>() {
                        @Override
                        public void onNext(FocalResp<Channel> fr) {
                            super.onNext(fr);

                            Channel channel = fr.getData().getResult().get(0);
                            setupViews(channel);
                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the picker subscriptions so later emissions no longer reach this destroyed
        // activity, then clears the shared store.
        mDisposable.dispose();
        ApplyChannelStore.getInstance().reset();
    }

    /**
     * Copies a loaded channel into the store when one is given, then binds every view to the store
     * values and attaches validation. With null, the fields show whatever the store holds.
     */
    private void setupViews(Channel channel) {

        if (null != channel) {
            // A POI is built only when the channel has an address. Its location string is
            // longitude, then latitude: 120.15 and 30.28 give "120.15,30.28". Without an address
            // the POI stays null and so does the location flag.
            Poi poi = null;
            if (!TextUtils.isEmpty(channel.getAddress())) {
                poi = new Poi();
                poi.setAddress(channel.getAddress());
                poi.setLocation(channel.getLongitude() + "," + channel.getLatitude());
            }

            mStore.setChannelId((int) channel.getId());
            mStore.setChannelName(channel.getName());
            mStore.setPersonInCharge(channel.getPersonInCharge());
            mStore.setContactNumber(channel.getContactNumber());
            mStore.setChannelDesc(channel.getChannelDesc());
            mStore.setChannelType(channel.getTag());
            mStore.setKeywords(channel.getKeywords());
            mStore.setChannelIcon(channel.getIcon());
            mStore.setChannelPoi(poi);
            mStore.setAllowBarrage(channel.isAllowBarrage());
        }

        findViewById(R.id.ll_apply_channel).requestFocus();

        EditText editChannelName = findViewById(R.id.edit_channel_name);
        // Text is filled from the store before the filter and watcher are attached, so prefilled
        // text is neither length-filtered nor seen by the watcher; updateValidInput sets those
        // flags later.
        editChannelName.setText(mStore.getChannelName());
        // The limit is 20 weighted units, with an ideograph counting two: at most 10 ideographs or
        // 20 other characters.
        editChannelName.setFilters(new InputFilter[]{new NameLengthFilter(20,getString(R.string.channel_name_too_long))});
        editChannelName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The trimmed value is stored, so whitespace-only input counts as empty and clears
                // the flag.
                final String channelName = s.toString().trim();
                mStore.setChannelName(channelName);
                mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_NAME] = channelName.length() > 0;
                updateSubmitButtonState();
            }
        });

        EditText editPersonInCharge = findViewById(R.id.edit_person_in_charge);
        editPersonInCharge.setText(mStore.getPersonInCharge());
        editPersonInCharge.setFilters(new InputFilter[]{new NameLengthFilter(28,getString(R.string.person_in_charge_too_long))});
        editPersonInCharge.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String personInCharge = s.toString().trim();
                mStore.setPersonInCharge(personInCharge);
                mValidInput[INPUT_VALIDATE_INDEX_PERSON_IN_CHARGE] = personInCharge.length() > 0;
                updateSubmitButtonState();
            }
        });

        EditText editContactNumber = findViewById(R.id.edit_contact_number);
        editContactNumber.setText(mStore.getContactNumber());
        editContactNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A number is kept only when DeviceUtil accepts it as a mobile number; anything
                // else stores an empty number and clears the flag.
                String number = s.toString().trim();
                if (DeviceUtil.isMobileNumber(number)) {
                    mStore.setContactNumber(number);
                    mValidInput[INPUT_VALIDATE_INDEX_CONTACT_NUMBER] = true;
                } else {
                    // The invalid-number toast shows only once the entry reaches 11 characters,
                    // not on each shorter keystroke.
                    if (s.toString().trim().length() == 11) {
                        ToastUtils.showShort(getString(R.string.contact_number_invalid));
                    }
                    mStore.setContactNumber("");
                    mValidInput[INPUT_VALIDATE_INDEX_CONTACT_NUMBER] = false;
                }
                updateSubmitButtonState();
            }
        });

        EditText editChannelDescription = findViewById(R.id.edit_channel_description);
        editChannelDescription.setText(mStore.getChannelDesc());
        editChannelDescription.setFilters(new InputFilter[]{new NameLengthFilter(200,getString(R.string.channel_description_too_long))});
        editChannelDescription.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String description = s.toString().trim();
                mStore.setChannelDesc(description);
                mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_DESC] = description.length() > 0;
                updateSubmitButtonState();
            }
        });

        EditText editChannelType = findViewById(R.id.edit_channel_type);
        editChannelType.setText(mStore.getChannelType());
        editChannelType.setFilters(new InputFilter[]{new NameLengthFilter(10,getString(R.string.channel_type_too_long))});
        editChannelType.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String channelType = s.toString().trim();
                mStore.setChannelType(channelType);
                mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_TYPE] = channelType.length() > 0;
                updateSubmitButtonState();
            }
        });

        EditText editKeywords = findViewById(R.id.edit_keywords);
        // Stored keywords are shown joined by commas; the watcher below reparses the whole field
        // on each change.
        editKeywords.setText(TextUtils.join(",", mStore.getKeywords()));
        editKeywords.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keywords are cleared first, so any rejected entry leaves the store empty. The
                // finally block refreshes the submit button on every return path.
                try{
                    mStore.setKeywords(Collections.emptyList());
                    if (null == s || s.length() == 0) {
                        mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_KEYWORDS] = false;
                        return;
                    }

                    // Splits on ASCII commas, full-width commas or whitespace runs. For example,
                    // "cat, dog 猫" splits into "cat", "", "dog" and "猫", because the comma and the
                    // following space split separately.
                    String[] keywordsArray = s.toString().trim().split(",|，|\\s+");
                    for (int i = 0; i < keywordsArray.length; i++) {
                        String keyword = keywordsArray[i].trim();
                        // An entry fails if it has more than 5 ideographs or more than 10
                        // characters. Six ideographs fail the first test; eleven Latin letters
                        // fail the second.
                        if (getChineseCount(keyword,mRegExp) > 5 || keyword.length() > 10) {
                            ToastUtils.showShort(R.string.channel_keywords_invalid);
                            mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_KEYWORDS] = false;
                            return;
                        }
                    }

                    String keywordString = keywordsArray[0].trim();
                    if (getChineseCount(keywordString,mRegExp) > 5 || keywordString.length() > 10) {
                        ToastUtils.showShort(R.string.channel_keywords_invalid);
                        mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_KEYWORDS] = false;
                        return;
                    }

                    List<String> keywords = new ArrayList<>();
                    StringBuilder builder = new StringBuilder();
                    // Empty pieces left by adjacent separators are dropped here, so "cat, dog 猫"
                    // stores three keywords; builder collects the same keywords separated by
                    // spaces.
                    for (String keyword : keywordsArray) {
                        if (keyword.trim().length() > 0) {
                            keywords.add(keyword.trim());
                            builder.append(keyword.trim()).append(" ");
                        }
                    }

                    // More than five non-empty keywords are rejected; exactly five pass.
                    if (keywords.size() > 5) {
                        ToastUtils.showShort(R.string.channel_keywords_too_many);
                        mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_KEYWORDS] = false;
                        return;
                    }

                    Logger.i("keywords: " + keywords.toString());
                    mStore.setKeywords(keywords);
                    mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_KEYWORDS] = true;
                }finally {
                    updateSubmitButtonState();
                }
            }
        });

        TextView textPoi = findViewById(R.id.text_channel_poi);
        // The POI is null for a new form or for a channel without an address, hence the empty-text
        // fallback.
        textPoi.setText(null == mStore.getChannelPoi() ? "" : mStore.getChannelPoi().getAddress());

        findViewById(R.id.image_back).setOnClickListener(v -> finish());

        // Removes any picker dialog already shown under the same tag in this transaction before
        // showing a new one. The chosen image comes back through SelectImageSubject.
        findViewById(R.id.layout_channel_icon_selector).setOnClickListener(v -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(PictureSelectDialogFragment.TAG);
            if (null != prev) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            PictureSelectDialogFragment.getInstance().show(ft, PictureSelectDialogFragment.TAG);
        });

        findViewById(R.id.layout_channel_poi_selector).setOnClickListener(v -> startActivity(new Intent(ApplyChannelActivity.this, PoiSelectActivity.class)));

        ImageView imageView = findViewById(R.id.image_channel_icon);
        // A stored icon is either a URL, loaded with Glide, or a local file path; either one
        // counts as a valid icon. A local path whose file no longer exists leaves the flag false.
        if (!TextUtils.isEmpty(mStore.getChannelIcon())) {

            if (mStore.getChannelIcon().toLowerCase().startsWith("http")) {
                GlideApp.with(this)
                        .load(mStore.getChannelIcon())
                        .centerCrop()
                        .into(imageView);
                mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_ICON] = true;
            } else {
                File file = new File(mStore.getChannelIcon());
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                    mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_ICON] = true;
                }
            }
        }

        SwitchButton switchButton = findViewById(R.id.switch_button_allow_barrage);
        // Barrage permission has no validity flag; the switch writes straight to the store.
        switchButton.setChecked(mStore.isBarrageAllowed());
        switchButton.setOnCheckedChangeListener((view, isChecked) -> mStore.setAllowBarrage(isChecked));

        // Prefilled values never went through the watchers, so their flags are raised here before
        // the button state is computed.
        updateValidInput();
        updateSubmitButtonState();
    }

    /**
     * Only raises flags for non-empty store values and never lowers any. It checks presence only,
     * not the mobile-number format or keyword limits. The icon flag is handled in setupViews
     * instead.
     */
    private void updateValidInput() {

        if (!TextUtils.isEmpty(mStore.getChannelName()))
            mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_NAME] = true;
        if (!TextUtils.isEmpty(mStore.getPersonInCharge()))
            mValidInput[INPUT_VALIDATE_INDEX_PERSON_IN_CHARGE] = true;
        if (!TextUtils.isEmpty(mStore.getContactNumber()))
            mValidInput[INPUT_VALIDATE_INDEX_CONTACT_NUMBER] = true;
        if (!TextUtils.isEmpty(mStore.getChannelDesc()))
            mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_DESC] = true;
        if (!TextUtils.isEmpty(mStore.getChannelType()))
            mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_TYPE] = true;
        if (!TextUtils.isEmpty(TextUtils.join(",", mStore.getKeywords())))
            mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_KEYWORDS] = true;
        if (null != mStore.getChannelPoi())
            mValidInput[INPUT_VALIDATE_INDEX_CHANNEL_POI] = true;

    }

    /**
     * Enabled only when all eight flags are true. Text color and background change with it, so the
     * disabled look always matches.
     */
    private void updateSubmitButtonState() {
        boolean validInput = true;
        for (int i = 0; i < mValidInput.length; i++) {
            validInput = validInput && mValidInput[i];
        }

        Button button = findViewById(R.id.btn_submit_application);
        if (validInput) {
            button.setEnabled(true);
            button.setTextColor(ContextCompat.getColor(this,android.R.color.black));
            button.setBackgroundResource(R.drawable.ripple_button_background);
        } else {
            button.setEnabled(false);
            button.setTextColor(ContextCompat.getColor(this,R.color.black_50));
            button.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        }
    }

    /**
     * Counts matches of regEx in string. The inner loop adds groupCount()+1 per match, which is
     * one for mRegExp because it has no groups, so "ab频道" gives 2.
     */
    private static int getChineseCount(String string, String regEx) {
        int count = 0;
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }

    /**
     * Takes one of three paths. A new channel always uploads the icon, then calls applyChannel. An
     * edit whose icon is still a URL sends updateChannel with that URL. An edit with a local icon
     * uploads it first, then updates. The button is disabled at the start and re-enabled after any
     * response, error or failed upload. The store must hold a POI and an icon path, which the
     * enabled button implies.
     */
    public void submitApplication(View view) {
        // The key is avatars/channels/<uid>/<random UUID>.jpg; uid 42 gives
        // avatars/channels/42/<uuid>.jpg. A fresh UUID on each submit keeps uploads from
        // overwriting one another.
        String dir = "avatars/channels/" + UserUtil.getInstance().getUid();
        String avatarObjectKey = dir + "/" + UUID.randomUUID() + ".jpg";
        String filePath = mStore.getChannelIcon();
        String contentType = "image/jpeg";

        ChannelApplyData data = new ChannelApplyData();
        enableUploadButton(false);
        if (mChannelId == 0) {
            // The calling thread waits for the upload, so the request is built only after it
            // returns.
            String uploadedKey = uploadChannelIcon(avatarObjectKey, filePath, contentType);
            if (null != uploadedKey) {
                data.setChannelName(mStore.getChannelName());
                data.setPersonInCharge(mStore.getPersonInCharge());
                data.setContactNumber(mStore.getContactNumber());
                data.setChannelDesc(mStore.getChannelDesc());
                data.setChannelType(mStore.getChannelType());
                data.setKeywords(mStore.getKeywords());
                // Sends the bucket-qualified object key from ossPathFromObjectKey, not the local
                // file path.
                data.setChannelIcon(ossPathFromObjectKey(avatarObjectKey));
                data.setLatitude(mStore.getChannelPoi().getLatitude());
                data.setLongitude(mStore.getChannelPoi().getLongitude());
                data.setAddress(mStore.getChannelPoi().getAddress());
                data.setChannelPoi(mStore.getChannelPoi());
                data.setAllowBarrage(mStore.isBarrageAllowed());
                ChannelAPI.applyChannel(data)
                        .subscribe(new HttpObserver<FocalResp>(this) {
                            @Override
                            public void onNext(FocalResp resp) {
                                super.onNext(resp);
                                // Code 0 is success: the pending screen opens, the store is
                                // cleared so the next form starts blank, and this screen closes.
                                // Other codes show the server message and leave the form intact.
                                if (resp.getCode() == 0) {
                                    DiscoveryIntent.launchApplyChannelPending(ApplyChannelActivity.this);
                                    mStore.reset();
                                    finish();
                                } else {
                                    ToastUtils.showShort(resp.getMessage());
                                }
                                enableUploadButton(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                enableUploadButton(true);
                            }
                        });
            } else {
                ToastUtils.showShort("频道台标上传失败,请稍后再试");
                enableUploadButton(true);
            }
        } else {
            // An icon that is still a URL is the channel's existing one, so no upload happens and
            // the URL is sent unchanged.
            if (filePath.toLowerCase().startsWith("http")) {
                data.setChannelId(mStore.getChannelId());
                data.setChannelName(mStore.getChannelName());
                data.setPersonInCharge(mStore.getPersonInCharge());
                data.setContactNumber(mStore.getContactNumber());
                data.setChannelDesc(mStore.getChannelDesc());
                data.setChannelType(mStore.getChannelType());
                data.setKeywords(mStore.getKeywords());
                data.setChannelIcon(mStore.getChannelIcon());
                data.setLatitude(mStore.getChannelPoi().getLatitude());
                data.setLongitude(mStore.getChannelPoi().getLongitude());
                data.setAddress(mStore.getChannelPoi().getAddress());
                data.setChannelPoi(mStore.getChannelPoi());
                data.setAllowBarrage(mStore.isBarrageAllowed());
                ChannelAPI.updateChannel(data)
                        .subscribe(new HttpObserver<FocalResp>(this) {
                            @Override
                            public void onNext(FocalResp resp) {
                                super.onNext(resp);
                                if (resp.getCode() == 0) {
                                    DiscoveryIntent.launchApplyChannelPending(ApplyChannelActivity.this);
                                    mStore.reset();
                                    finish();
                                } else {
                                    ToastUtils.showShort(resp.getMessage());
                                }
                                enableUploadButton(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                enableUploadButton(true);
                            }
                        });
            } else {
                // A newly picked local icon is uploaded under the fresh key before the update is
                // sent.
                String uploadedKey = uploadChannelIcon(avatarObjectKey, filePath, contentType);
                if (null != uploadedKey) {
                    data.setChannelId(mStore.getChannelId());
                    data.setChannelName(mStore.getChannelName());
                    data.setPersonInCharge(mStore.getPersonInCharge());
                    data.setContactNumber(mStore.getContactNumber());
                    data.setChannelDesc(mStore.getChannelDesc());
                    data.setChannelType(mStore.getChannelType());
                    data.setKeywords(mStore.getKeywords());
                    data.setChannelIcon(ossPathFromObjectKey(avatarObjectKey));
                    data.setLatitude(mStore.getChannelPoi().getLatitude());
                    data.setLongitude(mStore.getChannelPoi().getLongitude());
                    data.setAddress(mStore.getChannelPoi().getAddress());
                    data.setChannelPoi(mStore.getChannelPoi());
                    data.setAllowBarrage(mStore.isBarrageAllowed());
                    ChannelAPI.updateChannel(data)
                            .subscribe(new HttpObserver<FocalResp>(this) {
                                @Override
                                public void onNext(FocalResp resp) {
                                    super.onNext(resp);
                                    if (resp.getCode() == 0) {
                                        DiscoveryIntent.launchApplyChannelPending(ApplyChannelActivity.this);
                                        mStore.reset();
                                        finish();
                                    } else {
                                        ToastUtils.showShort(resp.getMessage());
                                    }
                                    enableUploadButton(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    enableUploadButton(true);
                                }
                            });
                } else {
                    ToastUtils.showShort("频道台标上传失败,请稍后再试");
                    enableUploadButton(true);
                }
            }
        }
    }

    /**
     * Sets the enabled state and styling directly, ignoring mValidInput; it locks the button while
     * a submit is in flight and unlocks it afterwards.
     */
    private void enableUploadButton(boolean on) {
        Button button = findViewById(R.id.btn_submit_application);
        button.setEnabled(on);
        if (on) {
            button.setTextColor(ContextCompat.getColor(this,android.R.color.black));
            button.setBackgroundResource(R.drawable.ripple_button_background);
        } else {
            button.setTextColor(ContextCompat.getColor(this,R.color.black_50));
            button.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        }
    }


    /**
     * 上传频道台标到oss，返回objectKey或者为null
     */
    private String uploadChannelIcon(String objectKey, String filePath, String contentType) {

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType);
        // Puts the local file under the given key in the bucket named here. ossPathFromObjectKey
        // prefixes the same bucket name, so the two literals must stay in step.
        PutObjectRequest putObjectRequest = new PutObjectRequest("wanzi-product", objectKey, filePath, metadata);

        try {
            // putObject is the OSS SDK's blocking call. The platform refuses network work on the
            // main thread, so it runs on an IO thread, and this waits until it returns.
            Observable.fromCallable(() -> AliOssUtils.getInstance(ContextUtil.getContext()).getOSS().putObject(putObjectRequest))
                    .subscribeOn(Schedulers.io()).blockingFirst();

            return objectKey;
        } catch (Exception e) {
            e.printStackTrace();
            UploadProgressSubject.getInstance().postFail();
        }
        return null;
    }

    private String ossPathFromObjectKey(String objectKey) {
        // A key of avatars/channels/42/x.jpg becomes the bucket name, a colon, then
        // avatars/channels/42/x.jpg.
        return "wanzi-product:" + objectKey;
    }

    /**
     * Length filter with a weighted limit: each character counts one, plus one more for each
     * ideograph. On overflow it refuses the whole insertion and shows the hint as a toast.
     */
    private class NameLengthFilter implements InputFilter{
        private int MAX_EN;
        private String mHintText;
        public NameLengthFilter(int MAX_EN,String hintText){
            this.MAX_EN = MAX_EN;
            this.mHintText = hintText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Chinese characters count twice towards the limit
            String s = dest.toString().trim();
            // Adds the weights of the whole current text and of the inserted text, both trimmed.
            // With the type limit of 10, current text "新闻ab" weighs 6. Inserting "体育" adds 4,
            // making 10, which passes; "体育x" makes 11 and is refused.
            if(MAX_EN < s.length() + getChineseCount(s,mRegExp) + source.toString().trim().length() + getChineseCount(source.toString().trim(),mRegExp)){
                ToastUtils.showShort(mHintText);
                return "";
            }

            return source;
        }
    }
}
