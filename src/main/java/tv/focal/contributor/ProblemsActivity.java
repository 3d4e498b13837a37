/*
 * Shows a static problems page whose back image finishes the activity; ContributorListActivity
 * opens it from its problem text.
 */
package tv.focal.contributor;

import android.os.Bundle;

import tv.focal.base.component.BaseActivity;

public class ProblemsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problems);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
    }
}
