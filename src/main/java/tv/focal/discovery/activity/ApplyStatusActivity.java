/*
 * Shows one state of an application as a title and status pair chosen by a subclass. The base
 * screen reads optional reason text from the intent, and the forward button runs the subclass's
 * onNext step before closing. Each subclass only picks its two strings and, where a next step
 * exists, launches it through DiscoveryIntent.
 */
package tv.focal.discovery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.push.SystemMessage;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.modules.discovery.IDiscoveryProvider;
import tv.focal.base.util.GsonUtils;
import tv.focal.discovery.R;

/**
 * Where a real-name audit or a channel application stands. The screens that DiscoveryIntent
 * launches are the nested classes, one per route; a refused one shows the reason from the system
 * message it is passed, and its button starts a new application.
 */
public class ApplyStatusActivity extends BaseActivity {
    /**
     * String resource ids shown as the screen title and the status text.
     */
    private final int mTitle;
    private final int mStatus;

    /**
     * Package-private and without a no-argument form, so the base class can't be launched by
     * itself; only the public no-argument subclasses below can.
     */
    ApplyStatusActivity(int title, int status) {
        mTitle = title;
        mStatus = status;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_status);
        ((TextView) findViewById(R.id.text_status_title)).setText(mTitle);
        ((TextView) findViewById(R.id.text_status)).setText(mStatus);
        // Any system message in the intent is JSON, and only its body is shown, as the refusal
        // reason; without one, the reason view keeps its layout text.
        String message = getIntent().getStringExtra(DiscoveryIntent.ARG_APP_SYSTEM_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R.id.text_failed_reason))
                    .setText(GsonUtils.parse2Obj(message, SystemMessage.class).getBody());
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * The follow-up screen starts before this one finishes, so going back from it skips this
     * status page.
     */
    public void next(View v) {
        onNext();
        finish();
    }

    /**
     * Does nothing by default, so on the pending and passed-channel screens the button only
     * closes.
     */
    protected void onNext() {
    }

    @Route(path = IDiscoveryProvider.APP_APPLY_USER_AUDIT_PENDING)
    public static class UserAuditPending extends ApplyStatusActivity {
        public UserAuditPending() {
            super(R.string.discovery_user_audit, R.string.discovery_audit_pending);
        }
    }

    @Route(path = IDiscoveryProvider.APP_APPLY_USER_AUDIT_FAILED)
    public static class UserAuditFailed extends ApplyStatusActivity {
        public UserAuditFailed() {
            super(R.string.discovery_user_audit, R.string.discovery_audit_failed);
        }

        @Override
        protected void onNext() {
            // A refused audit starts over at the audit form.
            DiscoveryIntent.launchApplyUserAudit(this);
        }
    }

    @Route(path = IDiscoveryProvider.APP_APPLY_USER_AUDIT_PASSED)
    public static class UserAuditPassed extends ApplyStatusActivity {
        public UserAuditPassed() {
            super(R.string.discovery_user_audit, R.string.discovery_audit_passed);
        }

        @Override
        protected void onNext() {
            // A passed audit leads on to the channel application.
            DiscoveryIntent.launchApplyChannel(this);
        }
    }

    @Route(path = IDiscoveryProvider.APP_APPLY_CHANNEL_PENDING)
    public static class ChannelPending extends ApplyStatusActivity {
        public ChannelPending() {
            super(R.string.discovery_apply_channel, R.string.discovery_audit_pending);
        }
    }

    @Route(path = IDiscoveryProvider.APP_APPLY_CHANNEL_FAILED)
    public static class ChannelFailed extends ApplyStatusActivity {
        public ChannelFailed() {
            super(R.string.discovery_apply_channel, R.string.discovery_audit_failed);
        }

        @Override
        protected void onNext() {
            // A refused channel application opens the form again.
            DiscoveryIntent.launchApplyChannel(this);
        }
    }

    @Route(path = IDiscoveryProvider.APP_APPLY_CHANNEL_PASSED)
    public static class ChannelPassed extends ApplyStatusActivity {
        public ChannelPassed() {
            super(R.string.discovery_apply_channel, R.string.discovery_audit_passed);
        }
    }
}
