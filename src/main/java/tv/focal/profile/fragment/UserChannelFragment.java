/*
 * Lists the channels watched by the user whose id arrives in the fragment arguments under "uid".
 * onActivityCreated builds the list first, then gets UserProfileViewModel and asks it for follow
 * status, the profile and the first page of watched channels. It observes the watched-channel
 * LiveData into updateData, which fills the adapter, the count label and the empty view. onStart
 * repeats the watched-channel request with the current mTotalPage. Tapping a channel runs
 * changeHome, which asks the server whether that channel is blacklisted, then either offers to
 * open the blacklist settings or broadcasts the channel change and opens the home screen.
 */
package tv.focal.profile.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelBlacklistResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.http.api.ReportAPI;
import tv.focal.base.modules.home.HomeIntent;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.rv.LinearItemDecoration;
import tv.focal.base.util.DataUtil;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.view.ConfirmDialog;
import tv.focal.profile.R;
import tv.focal.profile.adapter.UserChannelsAdapter;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class UserChannelFragment extends Fragment {

    public static final String TAG = UserChannelFragment.class.getName();

    private UserProfileViewModel mViewModel;
    private ViewGroup mEmptyResultView;
    private TextView mWatchedChannelNum;

    /**
     * Page index sent with each watched-channel request; starts at 0.
     */
    private int mTotalPage = 0;

    private UserChannelsAdapter mAdapter;

    /**
     * The uid is stored as a long under "uid", and onActivityCreated and onStart read it back with
     * getLong.
     */
    public static UserChannelFragment newInstance(long uid) {
        UserChannelFragment fragment = new UserChannelFragment();

        Bundle args = new Bundle();
        args.putLong("uid", uid);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_channels, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is non-null only when the fragment was created through newInstance or
        // given arguments some other way; otherwise this call throws.
        final long uid = getArguments().getLong("uid");

        // Views and mAdapter are set up before the observer is attached, so updateData always
        // finds mAdapter, mWatchedChannelNum and mEmptyResultView assigned.
        this.setupUserChannelsViews();

        mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        mViewModel.checkUserFollowed(uid);
        mViewModel.requestUserProfileByUid(uid);
        // onStart runs after this on the first start and sends the same page request again.
        mViewModel.requestWatchedChannelListByUid(mTotalPage, uid);
        mViewModel.getWatchChannelList().observe(this, this::updateData);
    }

    @Override
    public void onStart() {
        super.onStart();

        final long uid = getArguments().getLong("uid");

        // mViewModel is assigned in onActivityCreated, which the lifecycle runs before onStart, so
        // it is non-null here.
        mViewModel.requestWatchedChannelListByUid(mTotalPage, uid);
    }

    /**
     * The count label and empty view are kept in fields because updateData runs again on every
     * list change.
     */
    private void setupUserChannelsViews() {

        View rootView = getView();

        mWatchedChannelNum = rootView.findViewById(R.id.text_watched_channel_num);
        mEmptyResultView = rootView.findViewById(R.id.empty_result_view);

        mAdapter = new UserChannelsAdapter(getActivity(), (view, channel, position) -> {
            this.changeHome(channel);
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.channel_recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        // A transparent 15dp divider works as spacing between rows and is drawn after the last row
        // too.
        recyclerView.addItemDecoration(new LinearItemDecoration().setDividerColor(Color.TRANSPARENT, DeviceUtil.dp2px(15)).drawLastLine(true));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last visible adapter position, refreshed on every scroll event so it is current when
            // scrolling stops.
            private int lastVisibleItemPosition = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0) {
                    if (this.lastVisibleItemPosition + 1 >= layoutManager.getItemCount()) {
                    }
                }
            }
        });
    }

    /**
     * A null list counts as no data: the empty view shows and the count reads "0". A non-null list
     * replaces the adapter contents and the count shows its size, so 3 channels give "3" with the
     * empty view hidden, and 0 channels give "0" with it shown.
     */
    private void updateData(List<Channel> channels) {

        if (channels != null) {
            this.mAdapter.updateData(channels);
            this.mWatchedChannelNum.setText(String.format("%d", channels.size()));
            if (channels.size() > 0) {
                mEmptyResultView.setVisibility(View.GONE);
            } else {
                mEmptyResultView.setVisibility(View.VISIBLE);
            }
        } else {
            this.mEmptyResultView.setVisibility(View.VISIBLE);
            this.mWatchedChannelNum.setText("0");
        }
    }

    private void queryMyChannels(boolean isLoadMore) {

        mTotalPage = isLoadMore ? ++mTotalPage : 0;

        if (mTotalPage >= 100) return;

        final int uid = getArguments().getInt("uid");

        ChannelAPI.getWatchedChannelList(mTotalPage, 20, uid)
                .subscribe(new HttpObserver<FocalResp<Channel>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(FocalResp<Channel> resp) {
                        super.onNext(resp);
                        DataUtil.getArray(resp);
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void changeHome(Channel channel) {
        // A failed request shows a network-failure toast; a response is acted on only when its
        // code is 0 and it has content, so any other response leaves the screen unchanged.
        ReportAPI.isChannelBlacklist(channel.getId()).subscribe(new HttpObserver<ApiResp<ChannelBlacklistResp>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(R.string.base_network_request_failed);
            }

            @Override
            public void onNext(ApiResp<ChannelBlacklistResp> resp) {
                super.onNext(resp);
                if (resp.getCode() == 0 && resp.getContent() != null) {
                    if (resp.getContent().isBlacklist()) {
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.layout.base_confirm_dialog_blacklist);
                        dialog.setContentText(R.string.dialog_go_to_blacklist);
                        // A false state means the user declined, and only a confirm opens the
                        // blacklist settings.
                        dialog.showDialog((position, state, tag) -> {
                            if (!state) return;
                            SettingsIntent.launchBlacklist(getActivity());
                        });
                    } else {
                        // The channel is sent as JSON under "channel_change_data" in a local
                        // broadcast, which reaches only receivers in this app process. The home
                        // screen is launched after the broadcast is sent.
                        Intent mIntent = new Intent();
                        mIntent.setAction("tv.focal.android.intent.action.CHANGE_CHANNEL");
                        mIntent.putExtra("channel_change_data", GsonUtils.toJson(channel));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);
                        HomeIntent.launchHome(getActivity());
                    }
                }
            }
        });
    }
}
