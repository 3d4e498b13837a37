/*
 * Hosts a two-tab pager, uploaded videos first and recently visited channels second, under a
 * custom indicator view that slides beneath the tabs as the pager scrolls. setupViews runs from
 * onActivityCreated, once getView() is available. It fills TabAdapter, binds the TabLayout to the
 * pager, places the indicator after layout, and moves it on each scroll callback. Two public
 * methods fetch the current user's channel and upload counts into fields, and they fall back to 0
 * on error.
 */
package tv.focal.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.BaseCount;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelsAPI;
import tv.focal.base.util.UserUtil;
import tv.focal.base.util.transformers.DepthPageTransformer;
import tv.focal.profile.R;
import tv.focal.profile.viewmodel.MyMediaViewModel;

public class MyMediaFragment extends Fragment {
    public static final String TAG = MyMediaFragment.class.getName();

    private MyMediaViewModel mViewModel;

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    private TabAdapter mTabAdapter;

    // tab indicator
    private View mTabIndicator;
    /**
     * Left margin that centres the indicator under the first tab. It is computed after layout and
     * is the base for every later position.
     */
    private int mTabIndicatorInitialMargin;

    /**
     * Last fetched counts. They are left unchanged until a request finishes and set to 0 when it
     * fails.
     */
    private int mCountOfChannels;
    private int mCountOfContents;

    public static MyMediaFragment newInstance() {
        return new MyMediaFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_media, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(MyMediaViewModel.class);

        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Sets up the pager, the tabs and the moving tab indicator
    private void setupViews() {
        android.view.View rootView = getView();

        mViewPager = rootView.findViewById(R.id.viewPager);
        mTabLayout = rootView.findViewById(R.id.tabLayout);
        mTabIndicator = rootView.findViewById(R.id.tab_indicator);

        // Pages are owned by the child fragment manager, and the order of addFragment calls fixes
        // tab order: index 0 uploads, index 1 visited channels.
        mTabAdapter = new TabAdapter(getChildFragmentManager());
        mTabAdapter.addFragment(MyUploadContentFragment.newInstance(), getString(R.string.tab_my_videos));
        mTabAdapter.addFragment(ChannelVisitedFragment.newInstance(),getString(R.string.recent_visited));
        mViewPager.setAdapter(mTabAdapter);

        // Tab labels are taken from TabAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager, true);
        mTabLayout.setSelected(true);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.white_50),
                getResources().getColor(R.color.white));

        // Posting defers the measurement until the views have real widths. With a 1080px TabLayout
        // and a 60px indicator, the margin is 270 - 30 = 240, centring it at 270, the middle of
        // the first of two equal tabs.
        mTabLayout.post(() -> {
            mTabIndicatorInitialMargin = (mTabLayout.getWidth() / 4) - (mTabIndicator.getWidth() / 2);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTabIndicator.getLayoutParams();
            params.leftMargin = mTabIndicatorInitialMargin;
            mTabIndicator.setLayoutParams(params);
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int tabWidth = mTabLayout.getWidth();
                int offset = tabWidth / 2;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTabIndicator.getLayoutParams();
                // Each page step moves the indicator by half the TabLayout width. With the numbers
                // above, position 0 at offset 0.5 gives 240 + 270 = 510, and position 1 at offset
                // 0 gives 240 + 540 = 780, centring it at 810 under the second tab.
                params.leftMargin = mTabIndicatorInitialMargin + (int) ((position * offset) + (positionOffset * offset));
                mTabIndicator.setLayoutParams(params);
                // The transformer is reapplied on every scroll callback. Drawing order is reversed
                // only while tab 0 is selected.
                mViewPager.setPageTransformer(mTabLayout.getSelectedTabPosition() == 0, new DepthPageTransformer());

            }
        });
    }

    /**
     * Reads the count from the response content. The error override sets the count to 0 without
     * calling super.onError.
     */
    public void requestCountOfCreateChannel() {
        ChannelsAPI.getUserChannelCount(UserUtil.getInstance().getUid())
                .subscribe(new HttpObserver<ApiResp<BaseCount>>() {
                    @Override
                    public void onNext(ApiResp<BaseCount> resp) {
                        super.onNext(resp);
                        mCountOfChannels = resp.getContent().getCount();
                    }

                    @Override
                    public void onError(Throwable t) {
                        mCountOfChannels = 0;
                    }
                });
    }

    public void requestCountOfUploadContent() {
        ChannelsAPI.getUserUploadContentCount(UserUtil.getInstance().getUid())
                .subscribe(new HttpObserver<ApiResp<BaseCount>>() {
                    @Override
                    public void onNext(ApiResp<BaseCount> resp) {
                        super.onNext(resp);
                        mCountOfContents = resp.getContent().getCount();
                    }

                    @Override
                    public void onError(Throwable t) {
                        mCountOfContents = 0;
                    }
                });
    }

    /**
     * Keeps fragments and titles in two parallel lists that share an index. All pages are added
     * before setAdapter, because addFragment does not notify the pager of changes.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for that index rather than creating a new one each
            // time the adapter asks.
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public @Nullable
        CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

}
