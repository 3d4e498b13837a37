/*
 * Shows the signed-in user's fans as a paged list, with pull-to-refresh, load-more at the bottom,
 * and follow or unfollow requests triggered from outside through two subjects. onActivityCreated
 * asks UserProfileViewModel for page 0 and observes three streams. First-page results go to
 * setupViews, which builds the adapter and the listeners. Refresh results replace the adapter
 * data, and load-more results are appended to it. mTotalPage is the page counter shared by
 * queryMyFansList and the refresh listener. mAdapter is created only when a first-page list
 * arrives non-null, and the other observers and the subject handlers all use it.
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
import tv.focal.base.domain.user.MyFans;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.profile.R;
import tv.focal.profile.adapter.MyFansAdapter;
import tv.focal.profile.subject.FollowUserSubject;
import tv.focal.profile.subject.UnFollowUserSubject;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class MyFansFragment extends Fragment {
    public static final String TAG = MyFansFragment.class.getName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private MyFansAdapter mAdapter;
    private UserProfileViewModel mViewModel;
    private CompositeDisposable mDisposable;
    /**
     * Index of the page most recently requested: set to 0 by a fresh query or a refresh, and
     * raised by one on each load-more.
     */
    private int mTotalPage;

    public static MyFansFragment newInstance() {
        return new MyFansFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDisposable = new CompositeDisposable();

        mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);

        queryMyFansList(false);

        // Every page-0 result, including the re-query made in onStart, runs setupViews again and
        // rebuilds the adapter from scratch.
        mViewModel.getMyFansList().observe(this, this::setupViews);
        // A null refresh result keeps the current rows, but the spinner is still stopped either
        // way.
        mViewModel.getRefreshMyFansList().observe(this, myFans -> {
            if (myFans != null)
                mAdapter.updateData(myFans);
            mSwipeLayout.setRefreshing(false);
        });
        mViewModel.getLoadMoreMyFansList().observe(this, myFans -> {
            mSwipeLayout.setRefreshing(false);
            mAdapter.appendData(myFans);
        });

        // The subject emits an id that the adapter resolves to a row, and the request goes out
        // with that row's user id. Only a toast reports the outcome; the list is not changed here.
        mDisposable.add(UnFollowUserSubject.getInstance().asObservable().subscribe(id -> {
            MyFans info = mAdapter.getSelectedItem(id);
            unFollow(info.getUserId());
        }));
        mDisposable.add(FollowUserSubject.getInstance().asObservable().subscribe(id -> {
            MyFans info = mAdapter.getSelectedItem(id);
            follow(info.getUserId());
        }));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible the list is queried again from page 0, which also
        // resets mTotalPage.
        queryMyFansList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both subject subscriptions made in onActivityCreated, so later emissions no
        // longer reach this fragment's adapter.
        mDisposable.dispose();
    }

    /**
     * The refresh listener and back button are wired on every call. A null list only shows the
     * empty view and creates no adapter.
     */
    private void setupViews(List<MyFans> data) {

        View rootView = getView();

        LinearLayout emptyResultView = rootView.findViewById(R.id.empty_result_view);
        mSwipeLayout = rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(() -> {
            mSwipeLayout.setRefreshing(true);
            // Pull-to-refresh always asks for page 0 through the refresh stream, and its result
            // replaces the adapter data. mTotalPage is reset, so a later load-more continues
            // from page 1.
            mTotalPage = 0;
            mViewModel.refreshMyFansList(0);
        });

        if (data != null) {
            mAdapter = new MyFansAdapter(getActivity(), (view, fan, position) -> {
                ProfileIntent.launchUserPage(getActivity(), fan.getUserId());
            });
            mAdapter.updateData(data);

            mRecyclerView = rootView.findViewById(R.id.fans_recycler_view);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);
            // setupViews can run many times, so old scroll listeners are cleared first; otherwise
            // each stacked listener would request its own next page.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A false result from canScrollVertically(1) means the list is at its bottom.
                    // onScrolled can fire repeatedly there, and each call advances the page.
                    if (!recyclerView.canScrollVertically(1)) {
                        queryMyFansList(true);
                    }
                }
            });
            emptyResultView.setVisibility(View.GONE);
        } else {
            emptyResultView.setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.image_back).setOnClickListener(v -> {
            getActivity().finish();
        });

    }

    /**
     * A response code of 0 counts as success, any other code shows the server's message, and a
     * null response or a transport error shows the failure toast.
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
     * Unlike follow, a non-zero response code shows no toast here; only a null response or an
     * error reports failure.
     */
    private void unFollow(int userId) {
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
                    }
                } else {
                    ToastUtils.showShort("取消关注失败");
                }
            }
        });
    }

    private void queryMyFansList(boolean loadMore) {
        // For example, a load-more after page 2 requests page 3, while any non-load-more call goes
        // back to page 0. Once the counter reaches 100, every later load-more keeps raising it and
        // returns without a request until a reset.
        mTotalPage = (loadMore ? mTotalPage + 1 : 0);
        // stop paging after 100 pages
        if (mTotalPage >= 100) {
            return;
        }
        mViewModel.requestMyFansList(mTotalPage, loadMore);
    }
}
