/*
 * Shows a failed video audit notice. Once the layout is set, ARouter fills mMessage from the
 * intent, the JSON is parsed into a SystemMessage, and its body becomes the failure reason text;
 * back and confirm only finish the activity.
 */
package tv.focal.discovery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.push.SystemMessage;
import tv.focal.base.util.GsonUtils;
import tv.focal.discovery.R;

@Route(path = "/discovery/act/apply_video_audit_failed")
public class ApplyVideoAuditFailedActivity extends BaseActivity {

    @Autowired(name = "_arg_app_system_message")
    String mMessage;
    private SystemMessage mSystemMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_video_audit_failed);

        // This must run before the mMessage check below, because the field stays null until
        // injection.
        ARouter.getInstance().inject(this);

        TextView textFailedReason = findViewById(R.id.text_failed_reason);
        // With an absent or empty message, the reason view keeps the text its layout gives it.
        if (!TextUtils.isEmpty(mMessage)) {
            mSystemMessage = GsonUtils.parse2Obj(mMessage, SystemMessage.class);
            textFailedReason.setText(mSystemMessage.getBody());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void back(View v) { finish(); }

    public void confirm(View v) { finish(); }

}
