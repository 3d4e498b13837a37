/*
 * Shows a fixed about screen: the detail block is made visible and filled with the company string,
 * the app name plus its installed version name, and the splash logo, and back closes the screen.
 */
package tv.focal.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;

import tv.focal.base.component.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        View layoutDetail = findViewById(R.id.layout_detail);
        TextView appVersionName = findViewById(R.id.app_version_name);
        TextView textCompany = findViewById(R.id.text_company);
        ImageView logo = findViewById(R.id.logo);

        layoutDetail.setVisibility(View.VISIBLE);
        textCompany.setText(getString(R.string.easyshow_company));
        // Formats as "<app name> v<version name>": a version name of 2.3.1 gives "... v2.3.1".
        appVersionName.setText(String.format("%s v%s", getString(R.string.menu_settings_about_show_app), AppUtils.getAppVersionName()));
        logo.setImageResource(R.drawable.adv_splash_logo);
    }

    /**
     * Public and taking a View, the shape Android needs for a click handler named in the layout;
     * it only finishes the activity.
     */
    public void back(View view) {
        finish();
    }
}
