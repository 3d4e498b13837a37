/*
 * Confirmation screen under a report-success route. Both the back and confirm handlers simply
 * finish it.
 */
package tv.focal.channel;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.component.BaseActivity;

@Route(path = "/report/act/channel/success")
public class ReportSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_success);
        // Tints the status bar with the primary color, as the other channel screens do.
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onBackClick(View view) {
        finish();
    }

    public void confirm(View v) {
        finish();
    }
}
