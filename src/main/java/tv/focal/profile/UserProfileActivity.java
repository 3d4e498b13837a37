/*
 * Shows another user's profile, chosen by the uid extra that ARouter injects before anything reads
 * it. Follow state comes from the view model's LiveData and from the process-wide
 * FollowPeopleSubject. The LiveData observer reposts each value to that subject, follow and
 * unfollow post to it after a successful call, and this activity's own subscription to it redraws
 * the follow toggle. Profile data fills the top bar, wires the private chat bar and attaches a
 * scroll cross-fade. The profile and channel fragments are built with uid or reused by tag, and
 * the follow and profile requests are repeated in every onStart.
 */
package tv.focal.profile;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.trello.rxlifecycle3.android.ActivityEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.component.BaseActivity;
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
import tv.focal.profile.fragment.UserChannelFragment;
import tv.focal.profile.fragment.UserProfileFragment;
import tv.focal.profile.subject.FollowPeopleSubject;
import tv.focal.profile.viewmodel.UserProfileViewModel;

@Route(path = "/profile/user_page")
public class UserProfileActivity extends BaseActivity {
  private static final String TAG = "tv.focal.profile.UserProfileActivity";

  private UserProfileViewModel mViewModel;
  private CompositeDisposable mDisposable;

  @Autowired(name = "uid")
  long uid;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_user_profile);
    setStatusBarColor(getResources().getColor(R.color.colorPrimary));

    ARouter.getInstance().inject(this);

    mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
    mViewModel.checkUserFollowed(uid);
    mViewModel.requestUserProfileByUid(uid);

    mViewModel.isIFollowPeople().observe(this, b -> {
      setupFollowViews(b);

      // Reposts the view model's follow state to the shared subject. This activity also subscribes
      // to the subject below, so the toggle can be set from either path.
      FollowPeopleSubject.getInstance().post(b);
    });

    mViewModel.getUserProfile().observe(this, userProfile -> setupUserInfoViews(userProfile));

    setupFragments();

    mDisposable = new CompositeDisposable();

    // The subscription keeps the toggle in step with follow changes posted anywhere to the
    // subject, and it is disposed in onDestroy.
    mDisposable.add(
            FollowPeopleSubject.getInstance()
                    .asObservable()
                    .subscribe(b -> setupFollowViews(b))
    );
  }

  /**
   * Child 1 of the animator is the followed state and child 0 the not-followed state. Each call
   * puts a new click listener on the visible child, so the listener always acts on the state it
   * shows.
   */
  private void setupFollowViews(Boolean b) {
    ViewAnimator viewAnimator = findViewById(R.id.view_animator_topbar_follow);
    viewAnimator.setDisplayedChild(b ? 1 : 0);

    viewAnimator.getCurrentView().setOnClickListener(view -> {
      // The action waits until LoginModule.ensureLogin emits. bindUntilEvent(DESTROY) ends the
      // chain when the activity is destroyed.
      LoginModule.ensureLogin(this)
              .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
              .subscribe(flag -> {
                // b is the value captured when the listener was set. Not followed triggers follow,
                // and followed triggers unfollow.
                if (!b) {
                  follow();
                } else {
                  unfollow();
                }
              });
    });
  }

  @Override
  protected void onStart() {
    super.onStart();

    mViewModel.checkUserFollowed(uid);
    mViewModel.requestUserProfileByUid(uid);
  }

  private void setupUserInfoViews(UserProfile userProfile) {
    LinearLayout linearPrivateChat = findViewById(R.id.ll_private_chat_bar);

    AppBarLayout appBarLayout = findViewById(R.id.appbar);
    FrameLayout frameBottom = findViewById(R.id.user_profile_container);
    LinearLayout linearTop = findViewById(R.id.top_user_profile_container);

    CircleImageView imageAvatar = findViewById(R.id.image_topbar_user_avatar);
    TextView textNickName = findViewById(R.id.text_topbar_user_name);

    if (userProfile != null) {
      String avatarUrl = userProfile.getAvatar();
      avatarUrl = ImageUtil.getCompressImageByHeight(avatarUrl, R.dimen.avatar_icon_height);
      GlideApp.with(imageAvatar.getContext()).load(avatarUrl)
              .centerCrop()
              .placeholder(ResUtil.getDefaultAvatar(true))
              .into(imageAvatar);

      textNickName.setText(userProfile.getNickname());

      // Opens a private conversation using the profile's own user id, not the uid field. The bar
      // is only wired once a non-null profile arrives.
      linearPrivateChat.setOnClickListener(v -> {
        InteractIntent.launchPrivateConversation(this, userProfile.getUserId());
      });
    }

    TypedValue tv = new TypedValue();
    int actionBarHeight = 0;
    if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      actionBarHeight = TypedValue.complexToDimensionPixelSize(
              tv.data, getResources().getDisplayMetrics()
      );
    }
    int finalActionBarHeight = actionBarHeight;
    appBarLayout.addOnOffsetChangedListener((appBarLayout1, offset) -> {
      // Uses the same fade ratio as the own-profile page: the scroll range minus the action bar
      // height, capped at 1. Here the top bar only changes alpha and is never hidden.
      float total = appBarLayout1.getTotalScrollRange() - finalActionBarHeight;
      float alphaPrecent = Math.min(1f, Math.abs(offset) / total);
      frameBottom.setAlpha(1 - alphaPrecent);

      alphaPrecent = Math.min(1f, Math.abs(offset) / total);
      linearTop.setAlpha(alphaPrecent);
    });
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    mDisposable.dispose();
  }

  /**
   * Both new fragments are built with uid, so this must run after inject.
   */
  private void setupFragments() {
    UserProfileFragment profileFragment = (UserProfileFragment) this.getSupportFragmentManager()
            .findFragmentByTag(UserProfileFragment.TAG);
    if (profileFragment != null) {
      this.getSupportFragmentManager().beginTransaction()
              .show(profileFragment).commit();
    } else {
      profileFragment = UserProfileFragment.newInstance(uid);
      this.getSupportFragmentManager().beginTransaction()
              .replace(R.id.user_profile_container, profileFragment,
                      UserProfileFragment.TAG).commit();
    }

    UserChannelFragment channelFragment = (UserChannelFragment) this.getSupportFragmentManager()
            .findFragmentByTag(UserChannelFragment.TAG);
    if (channelFragment != null) {
      this.getSupportFragmentManager().beginTransaction()
              .show(channelFragment).commit();
    } else {
      channelFragment = UserChannelFragment.newInstance(uid);
      this.getSupportFragmentManager().beginTransaction()
              .replace(R.id.user_channels_container, channelFragment,
                      UserChannelFragment.TAG).commit();
    }
  }

  public void back(View view) {
    this.finish();
  }

  /**
   * bindToLifecycle ties the request to this activity's lifecycle. On code 0 it posts true to the
   * subject, and the subscription above then flips the toggle to followed.
   */
  private void follow() {
    UserAPI.follow(uid).compose(bindToLifecycle())
            .subscribe(new HttpObserver<FocalResp<PureType>>() {
              @Override
              public void onError(Throwable t) {
                super.onError(t);

                ToastUtils.showShort("关注失败");
              }

              @Override
              public void onNext(FocalResp<PureType> resp) {
                super.onNext(resp);

                if (resp != null) {
                  if (resp.getCode() == 0) {

                    FollowPeopleSubject.getInstance().post(true);
                  } else {
                    // A non-zero code shows the server's message. A null response or an error
                    // shows a fixed failure toast.
                    ToastUtils.showShort(resp.getMessage());
                  }
                } else {
                  ToastUtils.showShort("关注失败");
                }
              }
            });
  }

  /**
   * Mirrors follow: code 0 posts false so the toggle returns to the not-followed child, and other
   * outcomes show a toast.
   */
  private void unfollow() {
    UserAPI.unfollow(uid).subscribe(new HttpObserver<FocalResp<PureType>>() {
      @Override
      public void onError(Throwable t) {
        super.onError(t);

        ToastUtils.showShort("取消关注失败");
      }

      @Override
      public void onNext(FocalResp<PureType> resp) {
        super.onNext(resp);

        if (resp != null) {
          if (resp.getCode() == 0) {
            FollowPeopleSubject.getInstance().post(false);
          } else {
            String msg = resp.getMessage();
            ToastUtils.showShort(msg);
          }
        } else {
          ToastUtils.showShort("取消关注失败");
        }
      }
    });
  }
}
