/*
 * Shows a user's profile in a bottom sheet: the name and avatar passed as arguments appear at
 * once, and age, gender, introduction, counts and a follow/unfollow button are filled in when a
 * profile request returns. getInstance packs the id, name and avatar into arguments. setupDialog
 * inflates the layout, sizes its bottom spacer and hands it to initViews, which reads those
 * arguments, starts the requests, wires the follow button and sets up the sheet behaviour.
 * mUserProfile is shared by the profile responses, the follow click and the login-refresh
 * subscription. The lifecycle hooks keep the activity immersive and the dialog undimmed, full
 * width in portrait and three quarters of the width in landscape.
 */
package tv.focal.home.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.PureType;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.subject.UserLoginSubject;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.util.TUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.home.R;

public class UserInfoDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = UserInfoDialogFragment.class.getName();
    /**
     * Argument keys written by getInstance and read back in initViews; a fragment created any
     * other way has no arguments bundle for initViews to read.
     */
    private static final String ARG_USER_ID = "arg_voice_call_user_id";
    private static final String ARG_USER_NAME = "arg_voice_call_user_name";
    private static final String ARG_USER_AVATAR = "arg_voice_call_user_avatar";
    /**
     * Null until a profile response arrives, and replaced by each later response. The follow click
     * returns early while it is null, and the follow and unfollow responses change its followed
     * flag and follower count in place.
     */
    UserProfile mUserProfile;
    /**
     * Holds only the login-refresh subscription; the profile, follow and unfollow requests are not
     * added here, so onDestroyView does not cancel them.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Attached to the sheet in initViews. A sheet dragged to STATE_HIDDEN would otherwise leave an
     * empty dialog on screen, so hiding dismisses the fragment.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };


    /**
     * Arguments placed in a Bundle are restored when the system recreates the fragment, so this
     * factory is the way to pass the id, name and avatar.
     */
    public static UserInfoDialogFragment getInstance(int userId, String userName, String userAvatar) {
        UserInfoDialogFragment fragment = new UserInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_USER_ID, userId);
        bundle.putString(ARG_USER_NAME, userName);
        bundle.putString(ARG_USER_AVATAR, userAvatar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet is looked up and forced to STATE_EXPANDED once the dialog is shown, so the
        // user sees the full content instead of the collapsed peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any change to system UI visibility, such as bars shown by a swipe, reapplies the
        // immersive flags. The listener stays on the activity's decor view after this fragment
        // goes away.
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> hideSystemUI());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent because the dialog has no container yet. The spacer height is
        // set before setContentView so the first layout already includes it.
        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.dialog_fragment_user_info, null);
        adjustBottomPadding(contentView);
        dialog.setContentView(contentView);
        // Must run after setContentView, because initViews reads view.getParent(), which is the
        // bottom-sheet container only once the content is inside the dialog.
        initViews(contentView);

        // Zero decor padding and a transparent background let the content reach the screen edges;
        // the width, height and gravity pin the window to the bottom.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        window.setAttributes(layoutParams);

    }

    private void initViews(@NonNull View view) {
        ImageView avatar = view.findViewById(R.id.home_navbar_user_info_avatar);
        TextView name = view.findViewById(R.id.home_navbar_user_info_name);
        TextView age = view.findViewById(R.id.home_navbar_user_info_age);
        ImageView gender = view.findViewById(R.id.home_navbar_user_info_gender);
        TextView introduce = view.findViewById(R.id.home_navbar_user_info_introduce);
        TextView following = view.findViewById(R.id.home_navbar_user_info_following);
        TextView followers = view.findViewById(R.id.home_navbar_user_info_followers);
        TextView channels = view.findViewById(R.id.home_navbar_user_info_channels);
        Button follow = view.findViewById(R.id.home_navbar_user_info_follow);
        int userId = getArguments().getInt(ARG_USER_ID);
        String userName = getArguments().getString(ARG_USER_NAME);
        String userAvatar = getArguments().getString(ARG_USER_AVATAR);

        // When the profile is the current user's own, the follow button is hidden, but the
        // requests below still set its text and colours.
        if (userId == UserUtil.getInstance().getUid()) {
            follow.setVisibility(View.GONE);
        }
        name.setText(userName);

        // The avatar URL comes from the arguments, so it shows before any request returns; the
        // default avatar stands in until the load completes.
        GlideApp.with(avatar.getContext())
                .load(userAvatar)
                .placeholder(ResUtil.getDefaultAvatar(true))
                .into(avatar);

        // Logged-in users go through userProfile, which returns a result list whose first element
        // is used. Logged-out users go through getUserProfile, whose content is a single profile.
        if (UserUtil.getInstance().isLogin()) {
            UserAPI.userProfile(userId).subscribe(resp -> {
                // The null check covers only a null first element; an empty or missing result list
                // is not guarded here.
                UserProfile user = resp.getData().getResult().get(0);
                if (null != user) {
                    mUserProfile = user;
                    // An age of 0 is treated as unknown and the field is hidden; any other value
                    // is shown as a plain number.
                    if (user.getAge() == 0) {
                        age.setVisibility(View.GONE);
                    } else {
                        age.setVisibility(View.VISIBLE);
                        age.setText(String.valueOf(user.getAge()));
                    }
                    // The empty-introduction placeholder differs when the profile belongs to the
                    // current user.
                    if (user.getUserId() == UserUtil.getInstance().getUid()) {
                        introduce.setText(TextUtils.isEmpty(user.getIntroduction()) ? getString(R.string.self_introduction_placeholder) : user.getIntroduction());
                    } else {
                        introduce.setText(TextUtils.isEmpty(user.getIntroduction()) ? getString(R.string.other_introduction_placeholder)
                                : user.getIntroduction());
                    }
                    // Gender 1 gets the woman icon tinted pink, 2 gets the man icon tinted blue;
                    // any other value leaves the icon set by the layout.
                    if (user.getGender() == 1) {
                        gender.setImageDrawable(ResUtil.tintDrawable(ResUtil.getDrawable(R.drawable.ic_me_woman_white_normal),
                                Color.rgb(247, 65, 188)));
                    } else if (user.getGender() == 2) {
                        gender.setImageDrawable(
                                ResUtil.tintDrawable(
                                        ResUtil.getDrawable(R.drawable.ic_me_man_white_normal),
                                        Color.rgb(30, 148, 255)));
                    }
                    following.setText(numberToString(user.getFollowNum()));
                    followers.setText(numberToString(user.getFollowedNum()));
                    channels.setText(numberToString(user.getChannelViewNum()));
                    // Text, text colour and background all follow isFollowed: followed shows the
                    // followed label in the accent colour on the negative drawable; otherwise
                    // black text on the positive drawable.
                    follow.setText(mUserProfile.isFollowed() ? R.string.content_home_voice_followed : R.string.content_home_voice_follow);
                    follow.setTextColor(mUserProfile.isFollowed() ? ContextCompat.getColor(getActivity(), R.color.colorAccent) : Color.BLACK);
                    follow.setBackgroundResource(user.isFollowed() ? R.drawable.home_content_user_popup_negative_btn
                            : R.drawable.home_content_user_popup_positive_btn);

                }

            }, Throwable::printStackTrace);

        } else {
            // In this branch age is shown even when it is 0. The button always reads follow in
            // black, while its background still follows isFollowed.
            UserAPI.getUserProfile(userId).subscribe(resp -> {
                UserProfile user = resp.getContent();
                if (null != user) {
                    mUserProfile = user;
                    age.setText(String.valueOf(user.getAge()));

                    introduce.setText(TextUtils.isEmpty(user.getIntroduction()) ? getString(R.string.other_introduction_placeholder)
                            : user.getIntroduction());
                    following.setText(numberToString(user.getFollowNum()));
                    followers.setText(numberToString(user.getFollowedNum()));
                    channels.setText(numberToString(user.getChannelViewNum()));
                    if (user.getGender() == 1) {
                        gender.setImageDrawable(
                                ResUtil.tintDrawable(ResUtil.getDrawable(R.drawable.ic_me_woman_white_normal),
                                        Color.rgb(30, 148, 255)));
                    } else if (user.getGender() == 2) {
                        gender.setImageDrawable(
                                ResUtil.tintDrawable(ResUtil.getDrawable(R.drawable.ic_me_man_white_normal),
                                        Color.rgb(30, 148, 255)));
                    }
                    follow.setText(R.string.content_home_voice_follow);
                    follow.setTextColor(Color.BLACK);
                    follow.setBackgroundResource(user.isFollowed() ? R.drawable.home_content_user_popup_negative_btn
                            : R.drawable.home_content_user_popup_positive_btn);
                }

            }, Throwable::printStackTrace);
        }

        // The follow request runs in the ensureLogin emission, after the login check. The branch
        // depends on the locally held followed flag, not on the button text.
        follow.setOnClickListener(v -> LoginModule.ensureLogin(getActivity()).subscribe(domain -> {
            if (mUserProfile == null) {
                return;
            }
            if (mUserProfile.isFollowed()) {
                UserAPI.unfollow(userId).subscribe(new HttpObserver<FocalResp<PureType>>() {
                    @Override
                    public void onNext(FocalResp<PureType> pureTypeFocalResp) {
                        // For any non-null response the button flips to unfollowed, whatever the
                        // code. The follower count drops only on code 0, for example 12 becomes
                        // 11.
                        if (pureTypeFocalResp != null) {
                            if (pureTypeFocalResp.getCode() == 0) {
                                mUserProfile.setFollowedNum(mUserProfile.getFollowedNum() - 1);
                                followers.setText(numberToString(mUserProfile.getFollowedNum()));
                            } else {
                                int code = pureTypeFocalResp.getCode();
                            }
                            mUserProfile.setFollowed(false);
                            follow.setText(R.string.content_home_voice_follow);
                            follow.setTextColor(Color.BLACK);
                            follow.setBackground(ResUtil.getDrawable(R.drawable.home_content_user_popup_positive_btn));
                        } else {
                            // A null response shows a toast and leaves both the button and
                            // mUserProfile unchanged.
                            TUtil.showShort("取消关注失败~");
                        }
                    }
                });
            } else {
                UserAPI.follow(userId).subscribe(new HttpObserver<FocalResp<PureType>>() {
                    @Override
                    public void onNext(FocalResp<PureType> pureTypeFocalResp) {
                        if (pureTypeFocalResp != null) {
                            // Code 0 increments the count, for example 11 becomes 12. Code 40
                            // shows a toast saying the user is already followed and leaves the
                            // count alone. Any other non-null code still flips the button to
                            // followed.
                            if (pureTypeFocalResp.getCode() == 0) {
                                mUserProfile.setFollowedNum(mUserProfile.getFollowedNum() + 1);
                                followers.setText(numberToString(mUserProfile.getFollowedNum()));
                            } else if (pureTypeFocalResp.getCode() == 40) {
                                TUtil.showShort("您已经关注过ta了~");
                            }
                            mUserProfile.setFollowed(true);
                            follow.setText(R.string.content_home_voice_followed);
                            follow.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                            follow.setBackground(ResUtil.getDrawable(R.drawable.home_content_user_popup_negative_btn));
                        } else {
                            TUtil.showShort("关注失败~");
                        }
                    }
                });
            }

        }));

        // The parent is the sheet container created by the dialog. Making it transparent lets the
        // layout's own background show. Skipping the collapsed state means a downward drag goes
        // straight to hidden, which the callback turns into a dismiss.
        View parent = (View) view.getParent();
        parent.setBackgroundResource(android.R.color.transparent);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setSkipCollapsed(true);
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        // Refresh the follow state once the user logs in
        mDisposable.add(UserLoginSubject.getInstance().asObservable().subscribe(domain -> {
            // Each login emission refetches with the logged-in API and updates only the follow
            // button, not the counts or other fields.
            UserAPI.userProfile(userId).subscribe(resp -> {
                UserProfile user = resp.getData().getResult().get(0);
                if (null != user) {
                    mUserProfile = user;
                    follow.setText(mUserProfile.isFollowed() ? R.string.content_home_voice_followed : R.string.content_home_voice_follow);
                    follow.setTextColor(mUserProfile.isFollowed() ? Color.WHITE : Color.BLACK);
                    follow.setBackgroundResource(user.isFollowed() ? R.drawable.home_content_user_popup_negative_btn
                            : R.drawable.home_content_user_popup_positive_btn);

                }

            }, Throwable::printStackTrace);
        }, Throwable::printStackTrace));


    }

    /**
     * The isAdded guard is needed because the decor-view listener can fire after this fragment is
     * detached, when getActivity() would return null.
     */
    private void hideSystemUI() {
        if (isAdded()) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the login-refresh subscription, so a login after the view is gone no longer
        // touches its views.
        mDisposable.dispose();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so attributes and size are applied here on every
        // start and not only once.
        setupDialogAttributes();
        adjustDialogSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUI();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustDialogSize();
    }

    private void setupDialogAttributes() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // FLAG_DIM_BEHIND is set but with a dim amount of 0, so the activity behind the sheet
            // is not darkened.
            params.dimAmount = 0.0f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(params);
        }
    }

    private void adjustDialogSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Landscape is read from a boolean resource, not from the configuration. For example,
            // a 1920-pixel-wide display gives a 1440-pixel dialog in landscape and a full 1920 in
            // portrait.
            boolean isLandscape = getContext().getResources().getBoolean(R.bool.is_landscape);
            if (isLandscape) {
                dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        }

    }

    private void adjustBottomPadding(View contentView) {
        Resources resources = getContext().getResources();
        // The system navigation bar height is looked up by name. If the lookup finds nothing, the
        // spacer keeps its layout height.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int bottomPadding = 0;
            // Without a navigation bar the spacer is set to 0 height. With one it is the bar
            // height plus 8dp, for example 126 + 21 = 147 pixels at a density of 2.625.
            if (DeviceUtil.hasNavigationBar(getActivity())) {
                bottomPadding = resources.getDimensionPixelSize(resourceId) + DeviceUtil.dp2px(8);
            }

            contentView.findViewById(R.id.dialog_bottom_space).setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            bottomPadding));

        }
    }

    // Counts above 10000 are shown in units of ten thousand ("w")
    final String numberToString(int number) {
        // The strict greater-than keeps 10000 as "10000", while 25000 becomes "2w". Integer
        // division truncates, so 19999 becomes "1w".
        String result = String.valueOf(number);
        if (number > 10000) {
            result = number / 10000 + "w";
        }
        return result;
    }
}
