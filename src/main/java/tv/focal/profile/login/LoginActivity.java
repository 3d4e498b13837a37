/*
 * Hosts the login screens in a Navigation graph and finishes itself when EventLoginSuccess
 * arrives. LoginFinish is posted on RxBus2 on each way out that the activity handles: a login
 * success, back from the first screen, or a system back that finishes the activity. Activity
 * results are forwarded to EventBus as ReceiveResult.
 */
package tv.focal.profile.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.alibaba.android.arouter.facade.annotation.Route;

import de.greenrobot.event.EventBus;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.thirdparty.leancloud.chatkit.event.ReceiveResult;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.profile.R;
import tv.focal.profile.events.EventLoginSuccess;
import tv.focal.profile.events.LoginFinish;

@Route(path = "/profile/login")
public class LoginActivity extends BaseActivity {
    private NavController navController;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_navigation);

        navController = Navigation.findNavController(this, R.id.nav_fragment_login);

        // bindLifeOwner ties the subscription to this activity, so no event finishes it after it
        // is gone.
        RxBus2.getDefault().toObservable(EventLoginSuccess.class).bindLifeOwner(this).subscribe(eventLoginSuccess -> {
            RxBus2.getDefault().post(new LoginFinish());

            LoginActivity.this.finish();
        });
    }

    public void back(View view) {
        // navigateUp returns false at the start destination; only then does back leave the
        // activity.
        if (!navController.navigateUp()) {
            RxBus2.getDefault().post(new LoginFinish());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result, whatever its request code, to EventBus subscribers.
        EventBus.getDefault().post(new ReceiveResult(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Posted only when super closed the activity; a back press between steps keeps login open.
        if (isFinishing()) {
            RxBus2.getDefault().post(new LoginFinish());
        }
    }

    public void hideBackBtn() {
        // Only hides the back image; the back method stays callable.
        findViewById(R.id.image_back).setVisibility(View.GONE);
    }
}
