/*
 * Hosts a contributor list fragment for the current channel, with a drop-down that picks this
 * month or one of the five months before it. The chosen offset in months is turned into a year and
 * month and pushed as RequestParams into a subject shared through ContributorRequestDelegate; the
 * activity itself receives no results. mSelection remembers the last offset, so onStart and the
 * fragment's refresh callback repeat the same request. mSubject is set in onCreate, which the
 * lifecycle runs before any requestContributors call.
 */
package tv.focal.contributor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.store.HomeStateStore;
import tv.focal.contributor.adapter.MonthSelectAdapter;
import tv.focal.contributor.data.MonthSelectItem;
import tv.focal.contributor.delegate.ContributorRequestDelegate;
import tv.focal.contributor.fragment.ContributorListFragment;

@Route(path = "/contributor/act/contributor_list")
public class ContributorListActivity extends BaseActivity implements ContributorListFragment.OnRefreshContributorsListener {

    private TextView mTextTitle;
    private MonthSelectAdapter mMonthSelectorAdapter;
    private RecyclerView mMonthSelectorView;
    /**
     * Offset in months back from now of the board being shown; 0, the default, means the current
     * month.
     */
    private int mSelection;

    private Subject<ContributorRequestDelegate.RequestParams> mSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributor_list);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        initViews();

        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none is attached.
        if (getSupportFragmentManager().findFragmentById(R.id.contribution_list_fragment) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contribution_list_fragment, ContributorListFragment.newInstance())
                    .commit();
        }

        mSubject = ContributorRequestDelegate.getInstance().getSubject();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the screen requests the month last selected,
        // which the title still names.
        requestContributors(mSelection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
        findViewById(R.id.image_back).setOnClickListener((v) -> finish());
        findViewById(R.id.text_problem).setOnClickListener(v -> {
            Intent intent = new Intent(this, ProblemsActivity.class);
            startActivity(intent);
        });

        // 榜单选择
        mTextTitle = findViewById(R.id.text_contribution_board_select);
        mTextTitle.setText(String.format("%s (本月)", getString(R.string.contribution_board_default_select)));
        // Toggles the selector: when the overlay is hidden it is shown and the list slides to
        // translationY 0; otherwise the overlay is removed and the list slides up by its full
        // height, off the top.
        mTextTitle.setOnClickListener(v -> {
            if (findViewById(R.id.shadow_overlay).getVisibility() != View.VISIBLE) {
                findViewById(R.id.shadow_overlay).setVisibility(View.VISIBLE);
                mTextTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_fewer_normal, 0);
                mMonthSelectorView.animate()
                        .translationY(0)
                        .setDuration(300)
                        .start();
            } else {
                findViewById(R.id.shadow_overlay).setVisibility(View.GONE);
                mTextTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_unfold_normal, 0);
                mMonthSelectorView.animate()
                        .translationY(-mMonthSelectorView.getHeight())
                        .setDuration(300)
                        .start();
            }
        });

        mMonthSelectorView = findViewById(R.id.recycler_view_select_month);
        mMonthSelectorView.setItemAnimator(new DefaultItemAnimator());
        mMonthSelectorView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Adapter position doubles as the month offset, because createMonthSelectItems puts this
        // month at 0 and the month n months back at n; a pick closes the selector the same way the
        // title's hide branch does and then requests that month.
        mMonthSelectorAdapter = new MonthSelectAdapter(this, (v, data, position) -> {
            findViewById(R.id.shadow_overlay).setVisibility(View.GONE);
            mTextTitle.setText(String.format("%s (%s)", getString(R.string.contribution_board_default_select),
                    ((MonthSelectItem) data).getMonth()));
            mTextTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_unfold_normal, 0);
            mMonthSelectorView.animate()
                    .translationY(-mMonthSelectorView.getHeight())
                    .setDuration(300)
                    .start();

            requestContributors(position);
        });

        mMonthSelectorAdapter.updateData(createMonthSelectItems());
        mMonthSelectorView.setAdapter(mMonthSelectorAdapter);

        /* UI 隐藏在屏幕上面 */
        ViewTreeObserver viewTreeObserver = mMonthSelectorView.getViewTreeObserver();
        // Height is 0 until the first layout pass, so the list is moved above the screen only once
        // it has a real height, and the listener removes itself so this happens once.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mMonthSelectorView.getHeight() > 0) {
                        mMonthSelectorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mMonthSelectorView.setY(-mMonthSelectorView.getHeight());
                    }
                }
            });
        }
    }

    private List<MonthSelectItem> createMonthSelectItems() {
        List<MonthSelectItem> items = new ArrayList<>();

        items.add(new MonthSelectItem(getString(R.string.this_month), getString(R.string.this_month_description)));
        // Observable.range(1, 5) with no scheduler emits 1 to 5 synchronously, so all five months
        // are in the list before it is returned; each label is the month number of now minus that
        // many months.
        Observable.range(1, 5)
                .subscribe(range -> {
                    DateTime dateTime = DateTime.now().minusMonths(range);
                    items.add(new MonthSelectItem(String.format("%d月", dateTime.getMonthOfYear()), ""));
                });

        return items;
    }

    private void requestContributors(int monthsDelta) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // Joda rolls the year back as needed: with the current month at 2 and an offset of 3, the
        // request names month 11 of the previous year.
        DateTime beforeMonth = DateTime.now().minusMonths(monthsDelta);

        mSubject.onNext(new ContributorRequestDelegate.RequestParams((int) channel.getId(),
                beforeMonth.getYear(), beforeMonth.getMonthOfYear()));
        // Stored after emitting, so onStart and onRefreshContributors resend this offset.
        mSelection = monthsDelta;
    }

    @Override
    public void onRefreshContributors() {
        requestContributors(mSelection);
    }
}
