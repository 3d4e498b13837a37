/*
 * Shows either the fans list or the following list in a single container. The routed "type" extra
 * picks which: "fans" selects the fans fragment and any other value selects the following
 * fragment. Each show method first looks for a fragment already registered under its tag and
 * reuses it, adding a new one only when none exists.
 */
package tv.focal.profile;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.component.BaseActivity;
import tv.focal.profile.fragment.MyFansFragment;
import tv.focal.profile.fragment.UserOfFollowFragment;

@Route(path = "/profile/fans_following_page")
public class FansFollowingActivity extends BaseActivity {

    @Autowired(name = "type")
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fans_following);

        setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        // Fills type from the intent extra. It must run before the equals call below reads type.
        ARouter.getInstance().inject(this);

        if (type.equals("fans")) {
            showFansFragment();
        } else {
            showFollowingFragment();
        }
    }

    /**
     * After recreation the fragment manager restores the tagged fragment, so it is shown again
     * instead of adding a second copy. Otherwise replace puts a new instance into the container
     * under the tag.
     */
    private void showFansFragment() {
        MyFansFragment fragment = (MyFansFragment) getSupportFragmentManager().findFragmentByTag(MyFansFragment.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            MyFansFragment myFansFragment = MyFansFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fans_following_container, myFansFragment, MyFansFragment.TAG)
                    .commit();
        }
    }

    /**
     * Same lookup-or-replace logic as showFansFragment, using the following fragment's tag.
     */
    private void showFollowingFragment() {
        UserOfFollowFragment fragment = (UserOfFollowFragment) getSupportFragmentManager().findFragmentByTag(UserOfFollowFragment.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            UserOfFollowFragment myFollowingFragment = UserOfFollowFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fans_following_container, myFollowingFragment, UserOfFollowFragment.TAG)
                    .commit();
        }
    }
}
