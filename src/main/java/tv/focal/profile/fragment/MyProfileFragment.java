package tv.focal.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.api.LiveAPI;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.profile.R;
import tv.focal.profile.viewmodel.MyProfileViewModel;

/**
 * Shows the signed-in user's profile header, counters, coupons and an unread-message dot.
 */
public class MyProfileFragment extends Fragment {

    public static final String TAG = MyProfileFragment.class.getName();

    private MyProfileViewModel mViewModel;

    /**
     * Matches one character in U+4E00..U+9FA5, the common CJK ideograph block.
     */
    private String mRegExp = "[\\u4e00-\\u9fa5]";

    CircleImageView redDot;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyProfileViewModel.class);
        mViewModel.fetchMyProfileData();
        mViewModel.getUserProfile().observe(this, this::setupViews);
        // The dot shows when the unread count is positive or the chat service reports an unread
        // private message. It hides only when both report nothing unread.
        mViewModel.getCountOfMessagesNotRead().observe(this, integer -> {
            redDot = getView().findViewById(R.id.image_red_dot);
            LeanCloudUtil.isPrivateChatMessageUnRead().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (integer > 0||aBoolean){
                        redDot.setVisibility(View.VISIBLE);
                    }else {
                        redDot.setVisibility(View.GONE);
                    }
                }
            });
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Profile and unread count are fetched again on every start, so returning to this screen
        // shows current values.
        mViewModel.fetchMyProfileData();
        mViewModel.requestCountOfMessagesNotRead();
    }

    private void setupViews(UserProfile profile) {

        View rootView = getView();

        ImageView avatar = rootView.findViewById(R.id.image_my_avatar);
        ImageView sex = rootView.findViewById(R.id.image_user_gender);
        TextView following = rootView.findViewById(R.id.text_num_my_followed);
        TextView followers = rootView.findViewById(R.id.text_num_who_followed_me);
        TextView coupons = rootView.findViewById(R.id.text_num_coupon);
        TextView name = rootView.findViewById(R.id.text_my_name);
        TextView age = rootView.findViewById(R.id.text_user_age);
        TextView focalTVID = rootView.findViewById(R.id.text_wanzi_number);
        TextView personalIntroduction = rootView.findViewById(R.id.text_my_introduction);
        LinearLayout couponLayout = getView().findViewById(R.id.couponLayout);

        if (profile != null) {
            GlideApp.with(avatar.getContext())
                    .load(ImageUtil.getCompressImageByHeight(profile.getAvatar(),R.dimen.avatar_icon_height))
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(avatar);
            // Appending "" makes a String, since setText(int) would treat the number as a string
            // resource id.
            following.setText(profile.getFollowNum() + "");
            followers.setText(profile.getFollowedNum() + "");
            setCouponCount(coupons,couponLayout);
            String userName = profile.getNickname();
            // A null or empty nickname falls back to a placeholder. The size check below still
            // uses the raw name, which counts as 0 when null.
            name.setText(TextUtils.isEmpty(userName)?getString(R.string.online_item_empty_name):userName);
            // More than 10 matching characters switches the name to 14sp; otherwise it is 16sp.
            if (getChineseCount(userName, mRegExp) > 10) {
                name.setTextSize(14);
            } else {
                name.setTextSize(16);
            }
            focalTVID.setText(profile.getFocaltvId() + "");
            personalIntroduction.setText(TextUtils.isEmpty(profile.getIntroduction())?
                    getString(R.string.hint_introduce_yourself):profile.getIntroduction());

            // Gender 1 picks the woman icon; every other value, including unset, picks the man
            // icon.
            sex.setImageResource(profile.getGender() == 1 ? R.drawable.ic_me_woman_normal : R.drawable.ic_me_man_normal);
            // Age is only written when positive; otherwise the text keeps whatever it already
            // shows.
            if (profile.getAge()>0) {
                age.setText(profile.getAge()+"");
            }
        }
    }

    /**
     * The pattern has no groups, so groupCount() is 0 and each match adds one. Example: "ab中文"
     * gives 2, and null input gives 0.
     */
    private static int getChineseCount(String str, String reg) {
        int count = 0;
        if (str == null) {
            return count;
        }
        Pattern p = Pattern.compile(reg);
        java.util.regex.Matcher m = p.matcher(str);
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }

    private static void setCouponCount(TextView textView, LinearLayout couponLayout){
        LiveAPI.getCouponCount().subscribe(couponCountResp -> {
            // The row shows if any coupon exists, used or expired included, but the number
            // displayed is the unused count only.
            if (couponCountResp.getContent().getCount() +
                    couponCountResp.getContent().getUsedCount() +
                    couponCountResp.getContent().getExpiredCount()>0){
                couponLayout.setVisibility(View.VISIBLE);

            }else {
                couponLayout.setVisibility(View.GONE);
            }
            textView.setText(couponCountResp.getContent().getCount()+"");
        });

    }
}
