/*
 * Shows the signed-in user's own profile page. A view model loads the profile and an
 * unread-message count, and observers turn these into the compact top bar (avatar, nickname) and a
 * red dot. Both are requested in onCreate and again in every onStart, so coming back to the screen
 * refreshes them. Two fragments go into the profile and media containers, and ones the fragment
 * manager already holds by tag are reused. Scrolling the app bar cross-fades the large profile
 * area with the compact top bar, and the public methods that take a View open settings, follow
 * lists, coupons, system messages and recent channels.
 */
package tv.focal.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.modules.mobile.MobileIntent;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.store.SystemMsgShownStateStore;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.profile.events.ToolbarDisplay;
import tv.focal.profile.fragment.MyMediaFragment;
import tv.focal.profile.fragment.MyProfileFragment;
import tv.focal.profile.ui.my_channel.MyChannelActivity;
import tv.focal.profile.viewmodel.MyProfileViewModel;

/**
 * ARouter maps this path to the activity, so other modules can open it by path without a class
 * reference.
 */
@Route(path = "/profile/my_page")
public class MyProfileActivity extends BaseActivity {

  private static final String TAG = "tv.focal.profile.MyProfileActivity";

  private MyProfileViewModel mViewModel;
  private CompositeDisposable mDisposable;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_my_profile);
    setStatusBarColor(getResources().getColor(R.color.colorPrimary));

    mDisposable = new CompositeDisposable();

    // ViewModelProviders.of(this) returns the same view model instance across configuration
    // changes, so loaded data survives rotation.
    mViewModel = ViewModelProviders.of(this).get(MyProfileViewModel.class);
    mViewModel.fetchMyProfileData();
    mViewModel.requestCountOfMessagesNotRead();

    // Observers are tied to this activity's lifecycle, so they only deliver while it is started
    // and are dropped on destroy.
    mViewModel.getUserProfile().observe(this, userProfile -> setViews(userProfile));
    mViewModel.getCountOfMessagesNotRead().observe(this, count->{
      CircleImageView ivTopRedDot = findViewById(R.id.image_top_red_dot);
      // A count of 1 or more shows the red dot, and 0 or a negative count hides it with GONE.
      if (count > 0) {
        ivTopRedDot.setVisibility(View.VISIBLE);
      } else {
        ivTopRedDot.setVisibility(View.GONE);
      }
    });

    setupFragments();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Refetches each time the activity becomes visible, for example after returning from settings
    // or the message list, so changes made there appear.
    mViewModel.fetchMyProfileData();
    mViewModel.requestCountOfMessagesNotRead();
  }

  /**
   * Runs on every profile emission. A null profile leaves the avatar and name untouched, but the
   * scroll listener is still attached.
   */
  private void setViews(UserProfile userProfile) {
    AppBarLayout appBarLayout = findViewById(R.id.appbar);
    LinearLayout linearTop = findViewById(R.id.top_my_profile_container);
    FrameLayout frameBottom = findViewById(R.id.my_profile_container);

    CircleImageView imageAvatar = findViewById(R.id.image_topbar_my_avatar);
    TextView textNickName = findViewById(R.id.text_topbar_my_name);

    if (userProfile != null) {
      String avatarUrl = userProfile.getAvatar();
      // Before Glide loads the avatar URL, ImageUtil rewrites it using the avatar_icon_height
      // dimension resource id.
      avatarUrl = ImageUtil.getCompressImageByHeight(avatarUrl, R.dimen.avatar_icon_height);
      // The image is center-cropped into the circle, and the default avatar is shown until it
      // loads.
      GlideApp.with(imageAvatar).load(avatarUrl)
              .centerCrop()
              .placeholder(ResUtil.getDefaultAvatar(true))
              .into(imageAvatar);

      textNickName.setText(userProfile.getNickname());
    }

    TypedValue tv = new TypedValue();
    int actionBarHeight = 0;
    // If the theme does not define actionBarSize, the height stays 0 and the fade spans the whole
    // scroll range.
    if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      actionBarHeight = TypedValue.complexToDimensionPixelSize(
              tv.data, getResources().getDisplayMetrics()
      );
    }

    int finalActionBarHeight = actionBarHeight;
    appBarLayout.addOnOffsetChangedListener((appBarLayout1, offset) -> {
      // The fade finishes while an action bar's height of scroll is still left. For example, a
      // 600px range with a 168px bar gives total 432, and offset -216 gives alpha 0.5.
      float total = appBarLayout1.getTotalScrollRange() - finalActionBarHeight;
      // The offset is negative while collapsing, so abs is taken and the ratio is capped at 1. In
      // the example above, offset -500 gives 1.157, which is capped to 1.
      float alphaPrecent = Math.min(1f, Math.abs(offset) / total);
      frameBottom.setAlpha(1 - alphaPrecent);

      alphaPrecent = Math.min(1f, Math.abs(offset) / total);
      linearTop.setAlpha(alphaPrecent);
      // At alpha 0 the top bar is set GONE rather than left invisible, so it takes no touches over
      // the expanded area.
      if (alphaPrecent == 0f) {
        linearTop.setVisibility(View.GONE);
      } else {
        linearTop.setVisibility(View.VISIBLE);
      }

      // Once the top bar is fully opaque, a ToolbarDisplay event goes out on RxBus2. It is posted
      // again on every offset callback while the alpha stays at 1.
      if (alphaPrecent == 1f) {
        RxBus2.getDefault().post(new ToolbarDisplay());
      }
    });
  }

  /**
   * After recreation the fragment manager restores fragments by tag. Showing the restored ones
   * avoids adding a second copy into each container.
   */
  private void setupFragments() {
    MyProfileFragment profileFragment = (MyProfileFragment) getSupportFragmentManager()
            .findFragmentByTag(MyProfileFragment.TAG);
    if (profileFragment != null) {
      getSupportFragmentManager().beginTransaction().show(profileFragment).commit();
    } else {
      profileFragment = MyProfileFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.my_profile_container, profileFragment, MyProfileFragment.TAG)
              .commit();
    }

    MyMediaFragment mediaFragment = (MyMediaFragment) getSupportFragmentManager()
            .findFragmentByTag(MyMediaFragment.TAG);
    if (mediaFragment != null) {
      getSupportFragmentManager().beginTransaction().show(mediaFragment).commit();
    } else {
      mediaFragment = MyMediaFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.my_media_container, mediaFragment, MyMediaFragment.TAG)
              .commit();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposes the composite when the activity is destroyed.
    mDisposable.dispose();
  }

  public void back(View view) {
    finish();
  }

  public void showSetting(View view) {
    SettingsIntent.launchSetting(this);
  }

  public void showMyFollowedPeople(View view) {
    // The string argument tells launchFansFollowing which list to open: "following" here, "fans"
    // below.
    ProfileIntent.launchFansFollowing(this, "following");
  }

  public void showPeopleWhoFollowedMe(View view) {
    ProfileIntent.launchFansFollowing(this, "fans");
  }

  public void showCouponPage(View view) {
    startActivity(new Intent(this, MyCouponActivity.class));
  }

  public void showSystemMessages(View view) {
    // Marks system messages as shown in the shared store before opening them.
    SystemMsgShownStateStore.getInstance().setShown(true);
    MobileIntent.launchSystemMessages(this);
  }

  public void showMyRecentVisitedChannels(View view) {
    MyChannelActivity.start(this);
  }
}
