/*
 * Shows a pageable, pull-to-refresh list of UserOfFollow entries backed by UserProfileViewModel.
 * onActivityCreated creates the CompositeDisposable and the view model, requests page 0 and
 * observes three LiveData values: the first page runs setupViews, which builds the list and
 * adapter; refresh results replace the adapter data; load-more results are appended. It also
 * subscribes to the follow and unfollow subjects, whose emitted adapter position is turned into a
 * user id and sent to the server through follow or unfollow. Those subscriptions last until
 * onDestroy. Scrolling to the bottom requests the next page through queryUserOfFollowList, which
 * keeps the page counter in mTotalPage.
 */
package tv.focal.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.PureType;
import tv.focal.base.domain.user.UserOfFollow;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.profile.R;
import tv.focal.profile.adapter.UserOfFollowAdapter;
import tv.focal.profile.subject.FollowUserSubject;
import tv.focal.profile.subject.UnFollowUserSubject;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class UserOfFollowFragment extends Fragment {

    public static final String TAG = UserOfFollowFragment.class.getName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;

    private UserProfileViewModel mViewModel;

    /**
     * Holds the two subject subscriptions; it is created in onActivityCreated and disposed in
     * onDestroy.
     */
    private CompositeDisposable mDisposable;

    private UserOfFollowAdapter mAdapter;

    /**
     * Page index of the latest request: 0 after a fresh load or pull-to-refresh, raised by one per
     * load-more.
     */
    private int mTotalPage;

    public UserOfFollowFragment() {
    }

    public static UserOfFollowFragment newInstance() {
        return new UserOfFollowFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_of_follow, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.mDisposable = new CompositeDisposable();
        mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);

        this.queryUserOfFollowList(false);

        mViewModel.getUserOfFollowList().observe(this, this::setupViews);
        // A refresh result replaces the whole list, and the spinner is stopped even when the
        // result is null.
        mViewModel.getRefreshUserOfFollowList().observe(this, userOfFollowList -> {
            if (userOfFollowList != null) {
                mAdapter.updateData(userOfFollowList);
            }
            mSwipeLayout.setRefreshing(false);
        });
        // New pages go after the current items; this depends on mAdapter and mSwipeLayout having
        // been set by setupViews.
        mViewModel.getLoadMoreUserOfFollowList().observe(this, userOfFollowList -> {
            mSwipeLayout.setRefreshing(false);
            mAdapter.appendData(userOfFollowList);
        });
        // The subjects emit an adapter position that is looked up in mAdapter, so handling depends
        // on a first page having already built the adapter.
        mDisposable.add(UnFollowUserSubject.getInstance().asObservable().subscribe(position -> {
            this.unfollow(mAdapter.getSelectedItem(position).getUserId());
        }));
        mDisposable.add(FollowUserSubject.getInstance().asObservable().subscribe(position -> {
            this.follow(mAdapter.getSelectedItem(position).getUserId());
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        this.queryUserOfFollowList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops subject events from reaching this fragment after it is destroyed.
        this.mDisposable.dispose();
    }

    /**
     * Runs on each first-page result, registering the refresh listener again and building a new
     * adapter each time.
     */
    private void setupViews(List<UserOfFollow> userOfFollowList) {
        View rootView = getView();
        LinearLayout mEmptyResultView = rootView.findViewById(R.id.empty_result_view);

        mSwipeLayout = rootView.findViewById(R.id.swipe_layout);
        // Pull-to-refresh always asks for page 0 and resets mTotalPage, so a later load-more
        // continues from page 1.
        mSwipeLayout.setOnRefreshListener(() -> {
            mSwipeLayout.setRefreshing(true);
            mTotalPage = 0;
            this.mViewModel.refreshUserOfFollowList(0);
        });
        // Only a null list shows the empty view; an empty non-null list is shown as an empty list.
        if (userOfFollowList != null) {
            mAdapter = new UserOfFollowAdapter(getActivity(), (view, userOfFollow, position) -> {
                ProfileIntent.launchUserPage(getActivity(), userOfFollow.getUserId());
            });
            mAdapter.updateData(userOfFollowList);

            mRecyclerView = rootView.findViewById(R.id.following_recycler_view);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);
            // Clearing first keeps a single bottom-of-list listener across repeated setupViews
            // calls.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Once the list cannot scroll further down, each scroll event there requests
                    // the next page.
                    if (!recyclerView.canScrollVertically(1)) {
                        queryUserOfFollowList(true);
                    }
                }
            });
            mEmptyResultView.setVisibility(View.GONE);
        } else {
            mEmptyResultView.setVisibility(View.VISIBLE);
        }

        // The back button finishes the hosting activity.
        rootView.findViewById(R.id.image_back).setOnClickListener(view -> {
            this.getActivity().finish();
        });
    }

    /**
     * The result is reported only by toast: code 0 shows a success message, another code shows the
     * server's message, and a null response or an error shows a failure message.
     */
    private void follow(int userId) {
        UserAPI.follow(userId).subscribe(new HttpObserver<FocalResp<PureType>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("关注失败");
            }

            @Override
            public void onNext(FocalResp<PureType> resp) {
                super.onNext(resp);
                if (resp != null) {
                    if (resp.getCode() == 0) {
                        ToastUtils.showShort("关注成功");
                    } else {
                        ToastUtils.showShort(resp.getMessage());
                    }
                } else {
                    ToastUtils.showShort("关注失败");
                }
            }
        });
    }

    /**
     * Reports its result the same way as follow, with unfollow-specific success and failure texts.
     */
    private void unfollow(int userId) {
        UserAPI.unfollow(userId).subscribe(new HttpObserver<FocalResp<PureType>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("取消关注失败");
            }

            @Override
            public void onNext(FocalResp<PureType> resp) {
                super.onNext(resp);
                if (resp != null) {
                    if (resp.getCode() == 0) {
                        ToastUtils.showShort("成功取消关注");
                    } else {
                        ToastUtils.showShort(resp.getMessage());
                    }
                } else {
                    ToastUtils.showShort("取消关注失败");
                }
            }
        });
    }

    private void queryUserOfFollowList(boolean isLoadMore) {
        // Pre-increment for load-more, so from 0 two load-more calls ask for pages 1 and 2; a
        // fresh load resets to 0.
        mTotalPage = isLoadMore ? ++mTotalPage : 0;

        // No request goes out from page 100 on, though the counter keeps rising with each
        // load-more call.
        if (mTotalPage >= 100) return;

        this.mViewModel.requestUserOfFollows(mTotalPage, isLoadMore);
    }

}
