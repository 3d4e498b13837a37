/*
 * Lists the user's channels from MyMediaViewModel, one page at a time. A first-page result
 * rebuilds the list through getMyChannels, and scrolling past the bottom asks for the next page,
 * whose result getLoadMyChannels appends to the adapter. Tapping a channel asks ReportAPI whether
 * it is blacklisted. A blacklisted channel gets a dialog leading to the blacklist settings.
 * Otherwise the channel is broadcast locally as JSON and the home screen opens. mTotalPage holds
 * the page index shared by first-page and load-more queries.
 */
package tv.focal.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelBlacklistResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ReportAPI;
import tv.focal.base.modules.home.HomeIntent;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.view.ConfirmDialog;
import tv.focal.profile.R;
import tv.focal.profile.adapter.MyChannelsAdapter;
import tv.focal.profile.viewmodel.MyMediaViewModel;

/**
 * Fragment with channels list
 */

public class MyChannelsFragment extends Fragment {
    public final static String TAG = MyChannelsFragment.class.getName();

    private MyChannelsAdapter mAdapter;
    private MyMediaViewModel mViewModel;
    /**
     * Index of the last page requested, starting at 0; it is reset on every first-page query.
     */
    private int mTotalPage;

    public static MyChannelsFragment newInstance() {
        return new MyChannelsFragment();
    }

    public MyChannelsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_channels, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyMediaViewModel.class);

        // Page 0 is requested both here and in onStart, which follows, so the first display
        // queries it twice.
        queryMyChannels(false);

        mViewModel.getMyChannels().observe(this, this::setupViews);

        mViewModel.getLoadMyChannels().observe(this, myMediaDomainPage -> {
            if (myMediaDomainPage != null) {
                // mAdapter exists only after setupViews has handled a non-null first page, which
                // appended pages depend on.
                mAdapter.appendData(myMediaDomainPage);
            }
        });

        if (getView() != null) {
            getView().findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to the screen reloads page 0 and resets paging.
        queryMyChannels(false);
    }

    /**
     * A null list shows the empty view; an empty but non-null list still shows the RecyclerView,
     * with no rows.
     */
    private void setupViews(List<Channel> myChannels) {
        final View view = getView();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_channel_recycler_view);
        ViewGroup emptyResultView = (ViewGroup) view.findViewById(R.id.empty_result_view);
        if (myChannels != null) {
            emptyResultView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Clicking a channel switches the home channel to it
            mAdapter = new MyChannelsAdapter(getActivity(), (v, channel, position) -> changeHome(channel));
            mAdapter.updateData(myChannels);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(mAdapter);
            // Clearing the listeners stops rebuilds from stacking scroll listeners, each of which
            // would fire its own load-more.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only a downward scroll that reaches the bottom loads more. Each such scroll
                    // event asks for the following page.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        queryMyChannels(true);
                    }
                }
            });
        } else {
            emptyResultView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void changeHome(Channel channel) {
        ReportAPI.isChannelBlacklist(channel.getId()).subscribe(new HttpObserver<ApiResp<ChannelBlacklistResp>>() {


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(R.string.base_network_request_failed);
            }

            @Override
            public void onNext(ApiResp<ChannelBlacklistResp> resp) {
                super.onNext(resp);
                // Other codes, or a missing content, end the tap with no feedback.
                if (resp.getCode() == 0 && resp.getContent() != null) {
                    if (resp.getContent().isBlacklist()) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), R.layout.base_confirm_dialog_blacklist);
                        confirmDialog.setContentText(R.string.dialog_go_to_blacklist);
                        // Only a confirmed dialog opens the blacklist settings.
                        confirmDialog.showDialog((which, confirmed, data) -> {
                            if (!confirmed) {
                                return;
                            }
                            SettingsIntent.launchBlacklist(getActivity());
                        });
                    } else {
                        // Broadcast the channel change, then go to home
                        Intent intent = new Intent();
                        // The action string and extra key are what a receiver must match; the
                        // channel travels as a GSON JSON string.
                        intent.setAction("tv.focal.android.intent.action.CHANGE_CHANNEL");
                        intent.putExtra("channel_change_data", GsonUtils.toJson(channel));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        HomeIntent.launchHome(getActivity());
                    }
                }
            }
        });
    }

    private void queryMyChannels(boolean isLoadMore) {
        // For example, a fresh query sets 0 and two load-mores request 1 and 2. At 100 nothing is
        // fetched, and later load-mores keep raising the index past the limit.
        mTotalPage = isLoadMore ? mTotalPage + 1 : 0;
        if (mTotalPage >= 100) return;
        mViewModel.fetchMyChannels(mTotalPage, isLoadMore);
    }

}
