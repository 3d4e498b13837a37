/*
 * Shows another user's profile for the uid given to newInstance and lets the viewer follow,
 * unfollow or open a private chat with that user. The view model loads the profile and hands it
 * through LiveData to setupUserInfoViews. Follow state arrives separately through the shared
 * FollowPeopleSubject stream and drives setupFollowViews. After a successful follow or unfollow,
 * the new state is posted to that stream and the profile is reloaded, so the button and the counts
 * refresh through those same two paths.
 */
package tv.focal.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.PureType;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.modules.interact.InteractIntent;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.profile.R;
import tv.focal.profile.subject.FollowPeopleSubject;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class UserProfileFragment extends Fragment {

    public static final String TAG = UserProfile.class.getCanonicalName();

    private UserProfileViewModel mViewModel;
    /**
     * Child 0 is shown when the user is not followed and child 1 when followed; whichever child is
     * displayed also carries the follow click listener.
     */
    private ViewAnimator mViewAnimatorFollow;
    /**
     * Holds the follow-state subscription; it is created in onActivityCreated and disposed in
     * onDestroy.
     */
    private CompositeDisposable mDisposable;

    // 定义正则表达式，筛选汉字
    private String mRegExp = "[\\u4e00-\\u9fa5]";

    /**
     * Stores the target uid under the "uid" key, which onActivityCreated, onStart, follow,
     * unfollow and the chat click all read back, so the fragment must be created through this
     * method.
     */
    public static UserProfileFragment newInstance(long uid) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        mViewAnimatorFollow = view.findViewById(R.id.view_animator_user_profile_follow);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);

        Bundle bundle = getArguments();
        long uid = bundle.getLong("uid");
        // LiveData hands its latest value to a new observer, so requesting before observing does
        // not lose the result, and the observer stops with the fragment's lifecycle.
        mViewModel.requestUserProfileByUid(uid);
        mViewModel.getUserProfile().observe(this, userProfile -> {
            setupUserInfoViews(userProfile);
        });

        mDisposable = new CompositeDisposable();
        // The subject is shared, so a follow state posted from anywhere also updates this
        // fragment's button until onDestroy disposes the subscription.
        mDisposable.add(
            FollowPeopleSubject.getInstance().asObservable().subscribe(followed -> {
                setupFollowViews(followed);
            })
        );

    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        long uid = bundle.getLong("uid");
        // Runs on every start, including the first, so the profile is reloaded each time the
        // fragment is started again.
        mViewModel.requestUserProfileByUid(uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    /**
     * Shows the child for the given state and rebinds its click, so the captured followed value
     * always matches what is on screen; a click first ensures login, then unfollows when followed
     * or follows otherwise.
     */
    private void setupFollowViews(boolean followed) {
        mViewAnimatorFollow.setDisplayedChild(followed ? 1 : 0);
        mViewAnimatorFollow.getCurrentView().setOnClickListener(view -> {

            LoginModule.ensureLogin(getActivity()).subscribe(userDomain -> {
                if (!followed) {
                    follow();
                } else {
                    unfollow();
                }
            });

        });

    }

    /**
     * Fills the header views from a profile; a null profile leaves every view as it was.
     */
    private void setupUserInfoViews(UserProfile userProfile) {

        View view = getView();
        LinearLayout llChat =
                (LinearLayout) view.findViewById(R.id.ll_private_chat);
        ImageView avatar = view.findViewById(R.id.image_user_avatar);
        ImageView gender = view.findViewById(R.id.image_user_gender);
        TextView followNum = view.findViewById(R.id.text_num_user_followed);
        TextView fansNum = view.findViewById(R.id.text_num_user_fans);
        TextView name = view.findViewById(R.id.text_user_name);
        TextView age = view.findViewById(R.id.text_user_age);
        TextView vipNumber = view.findViewById(R.id.text_wanzi_number);
        TextView introduce = view.findViewById(R.id.text_user_introduction);

        if (null != userProfile) {
            GlideApp.with(avatar.getContext())
                    .load(ImageUtil.getCompressImageByHeight(
                            userProfile.getAvatar(), R.dimen.avatar_icon_height))
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(avatar);
            followNum.setText(userProfile.getFollowNum() + "");
            fansNum.setText(userProfile.getFollowedNum() + "");
            name.setText(userProfile.getNickname());
            vipNumber.setText(userProfile.getFocaltvId() + "");
            introduce.setText(TextUtils.isEmpty(userProfile.getIntroduction()) ?
                    getString(R.string.hint_introduce_yourself) : userProfile.getIntroduction());
            // Gender 1 selects the woman icon; any other value gives the man icon.
            gender.setImageResource(userProfile.getGender() == 1 ? R.drawable.ic_me_woman_normal : R.drawable.ic_me_man_normal);
            String nickName = userProfile.getNickname();
            // An empty or null nickname shows the placeholder string instead.
            name.setText(TextUtils.isEmpty(nickName) ? getString(R.string.online_item_empty_name) : nickName);
            // Long Chinese names get a smaller font: a nickname with 11 Chinese characters counts
            // 11, which is over 10, so the size drops to 14; ten or fewer, or a null name, keeps
            // 16.
            int textSize = getChineseCount(nickName, mRegExp) > 10 ? 14 : 16;
            name.setTextSize(textSize);
            // Age is written only when positive, so an age of 0 leaves whatever the view already
            // shows.
            if (userProfile.getAge() > 0) {
                age.setText(userProfile.getAge() + "");
            }
            llChat.setOnClickListener((v) -> {
                // The chat opens only after login succeeds, and its uid comes from the arguments
                // rather than from the profile.
                LoginModule.ensureLogin(getActivity()).subscribe(userDomain -> {
                    Bundle bundle = getArguments();
                    long uid = bundle.getLong("uid");
                    InteractIntent.launchPrivateConversation(getActivity(), uid);
                });
            });
        }
    }

    private void follow() {
        Bundle bundle = getArguments();
        long targetUid = bundle.getLong("uid");

        UserAPI.follow(targetUid)
                .subscribe(new HttpObserver<FocalResp<PureType>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("关注失败");
                    }

                    @Override
                    public void onNext(FocalResp<PureType> resp) {
                        super.onNext(resp);
                        // Code 0 counts as success: posting true flips the button through the
                        // subject subscription, and the reload refreshes the counts. A non-zero
                        // code changes nothing; only a null response or an error shows the failure
                        // toast.
                        if (null != resp) {
                            if (resp.getCode() == 0) {
                                FollowPeopleSubject.getInstance().post(true);
                                mViewModel.requestUserProfileByUid(targetUid);
                            }
                        } else {
                            ToastUtils.showShort("关注失败");
                        }

                    }
                });
    }

    /**
     * Mirrors follow: on code 0 it posts false so child 0 returns, then reloads the profile.
     */
    private void unfollow() {
        Bundle bundle = getArguments();
        long targetUid = bundle.getLong("uid");

        UserAPI.unfollow(targetUid)
                .subscribe(new HttpObserver<FocalResp<PureType>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("取消关注失败");
                    }

                    @Override
                    public void onNext(FocalResp<PureType> resp) {
                        super.onNext(resp);
                        if (null != resp) {
                            if (resp.getCode() == 0) {
                                FollowPeopleSubject.getInstance().post(false);
                                mViewModel.requestUserProfileByUid(targetUid);
                            }
                        } else {
                            ToastUtils.showShort("取消关注失败");
                        }
                    }
                });
    }

    /**
     * 获取汉字数
     */
    private static int getChineseCount(String str, String matcherRegExp) {
        int count = 0;
        // Null or empty input returns 0 without compiling the pattern.
        if (TextUtils.isEmpty(str)) {
            return count;
        }
        // Each find() moves to the next match, and groupCount() is 0 for a pattern without capture
        // groups such as mRegExp, so the inner loop adds one per match; for mRegExp the result is
        // the number of Chinese characters, e.g. "ab中文" gives 2.
        Pattern p = Pattern.compile(matcherRegExp);
        Matcher m = p.matcher(str);
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

}
