/*
 * Collects the three audit fields into a shared ApplyUserAuditStore, checks that none is blank,
 * and posts them through UserAPI. On a zero response code the store is cleared and the screen is
 * replaced by the pending status; any other code shows the server's message.
 */
package tv.focal.discovery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.PureType;
import tv.focal.base.domain.user.UserAuditInfo;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.modules.discovery.IDiscoveryProvider;
import tv.focal.discovery.R;
import tv.focal.discovery.store.ApplyUserAuditStore;

/**
 * The real-name audit that comes before applying for a channel: name, ID number and phone go to
 * the backend, then the pending screen shows.
 */
@Route(path = IDiscoveryProvider.APP_APPLY_USER_AUDIT)
public class ApplyUserAuditActivity extends BaseActivity {
    /**
     * A single shared store, so values written here outlive this screen until reset is called.
     */
    private final ApplyUserAuditStore mStore = ApplyUserAuditStore.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_user_audit);
    }

    public void back(View v) {
        finish();
    }

    public void submit(View v) {
        // Each field is trimmed before it is stored, so text made only of spaces counts as empty
        // below.
        mStore.setUserName(((EditText) findViewById(R.id.edit_user_name)).getText().toString().trim());
        mStore.setUserIdNumber(((EditText) findViewById(R.id.edit_id_number)).getText().toString().trim());
        mStore.setUserPhoneNumber(((EditText) findViewById(R.id.edit_phone_number)).getText().toString().trim());
        if (TextUtils.isEmpty(mStore.getUserName()) || TextUtils.isEmpty(mStore.getUserIdNumber())
                || TextUtils.isEmpty(mStore.getUserPhoneNumber())) {
            ToastUtils.showShort(R.string.discovery_fill_all);
            return;
        }
        UserAuditInfo info = new UserAuditInfo();
        info.setName(mStore.getUserName());
        info.setIdNumber(mStore.getUserIdNumber());
        info.setTel(mStore.getUserPhoneNumber());
        // HttpObserver is handed this activity; only onNext is overridden here, so other outcomes
        // are left to it.
        UserAPI.applyUserAudit(info).subscribe(new HttpObserver<FocalResp<PureType>>(this) {
            @Override
            public void onNext(FocalResp<PureType> resp) {
                super.onNext(resp);
                if (resp.getCode() == 0) {
                    // Only a success clears the store; after a refusal the entered values stay in
                    // it.
                    mStore.reset();
                    DiscoveryIntent.launchApplyUserAuditPending(ApplyUserAuditActivity.this);
                    // Finishing after the launch keeps the form off the back stack, so going back
                    // from the pending screen doesn't return to it.
                    finish();
                } else {
                    ToastUtils.showShort(resp.getMessage());
                }
            }
        });
    }
}
