/*
 * Shows the audience currently online in a channel as a pull-to-refresh list, and lets the viewer
 * open a profile, start a private chat or place a voice call from a row. The channel arrives
 * through ChannelChangedSubject and is kept in mCurrentChannel. requestData fetches the full
 * audience for that channel, and updateAudiences replaces mAudiences, the list the adapter reads
 * directly. While the fragment is started, onReceive takes LeanCloud messages that add or remove
 * single rows in place and post the count change. With no channel set, requestData only stops the
 * spinner.
 */
package tv.focal.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

import tv.focal.base.component.BaseFragment;
import tv.focal.base.data.InviteInfo;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.PureType;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.OnlineUserInfo;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.modules.interact.InteractIntent;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.AudienceCountChangedSubject;
import tv.focal.base.subject.BackPressedSubject;
import tv.focal.base.subject.ChannelChangedSubject;
import tv.focal.base.subject.InviteVoiceCallSubject;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.util.DataUtil;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.TUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.view.BaseHolder;
import tv.focal.base.view.loading.LoadingItemView;
import tv.focal.base.view.loading.LoadingPureType;
import tv.focal.base.view.loading.LoadingState;
import tv.focal.home.R;
import tv.focal.home.adapter.OnlineItemViewBinder;

/**
 * Implements LeanCloudUtil.OnReceiveMessage so that realtime messages can patch the list between
 * full fetches; registration is tied to onStart and onStop.
 */
public class OnlineListChildFragment extends BaseFragment implements LeanCloudUtil.OnReceiveMessage {

    private static final String TAG = OnlineListChildFragment.class.getName();

    /**
     * Holds the channel-change subscription made in onViewCreated; it is created there and
     * disposed in onDestroyView, so each view instance gets its own.
     */
    private CompositeDisposable mDisposable;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private MultiTypeAdapter mMultiTypeAdapter;
    /**
     * Backing list handed to MultiTypeAdapter by reference, so every change must be made on this
     * same instance and followed by a notify call; it is cleared and refilled rather than
     * reassigned.
     */
    private List<OnlineUserInfo> mAudiences = new LinkedList<>();

    /**
     * Channel whose audience is shown; null until ChannelChangedSubject emits, and while it is
     * null requestData does nothing but stop refreshing.
     */
    private Channel mCurrentChannel;

    public static OnlineListChildFragment newInstance() {
        return new OnlineListChildFragment();
    }

    public OnlineListChildFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_online, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button does not pop anything itself; it posts to BackPressedSubject and leaves
        // the handling to whoever listens.
        View mCloseView = view.findViewById(R.id.home_online_back);
        mCloseView.setOnClickListener(v -> {
            BackPressedSubject.getInstance().post();
        });
        // Setup refresh listener which triggers new data loading
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.base1, R.color.base2, R.color.base3);
        mSwipeLayout.setOnRefreshListener(() -> {
            requestData();
        });
        Context context = view.getContext();
        mMultiTypeAdapter = new MultiTypeAdapter(mAudiences);
        // Loading rows retry the whole fetch when they report ERROR; other states are ignored.
        mMultiTypeAdapter.register(LoadingPureType.class,
                new OnlineListChildFragment.LoadingItemBinder(context, state -> {
                    if (state == LoadingState.ERROR) {
                        requestData();
                    }
                }));
        // Voice call and chat both wait for LoginModule.ensureLogin to emit before acting, so a
        // logged-out viewer is sent through login first; a plain row click opens a profile without
        // that check.
        mMultiTypeAdapter.register(OnlineUserInfo.class, new OnlineItemViewBinder((action, position, item, itemView) -> {
            if (action == OnlineItemViewBinder.ONLINE_ACTION_VOICE_CALL) {
                LoginModule.ensureLogin(getActivity()).subscribe(domain -> {
                    if (item instanceof OnlineUserInfo) {
                        callOnlineAudience((OnlineUserInfo) item);
                    }
                });
            } else if (action == OnlineItemViewBinder.ONLINE_ACTION_ITEM_CHAT) {
                LoginModule.ensureLogin(getActivity()).subscribe(domain -> {
                    if (item instanceof OnlineUserInfo) {
                        OnlineUserInfo userInfo = (OnlineUserInfo) item;
                        InteractIntent.launchPrivateConversation(requireActivity(), userInfo.getId());
                    }
                });
            } else if (action == OnlineItemViewBinder.ONLINE_ACTION_ITEM_CLICK) {
                if (item instanceof OnlineUserInfo && mCurrentChannel != null) {
                    OnlineUserInfo userInfo = (OnlineUserInfo) item;
                    // The viewer's own row opens their own page instead of a user page.
                    if (userInfo.getId() == UserUtil.getInstance().getUid()) {
                        ProfileIntent.launchMyPage(context);
                    } else {
                        ProfileIntent.launchUserPage(context, userInfo.getId());
                    }
                    // Reports to the channel held by HomeStateStore rather than mCurrentChannel,
                    // with 0 as the first argument.
                    ChannelAPI.reportAudience(0, HomeStateStore.INSTANCE.getCurrentChannel().getId());

                }
            }
        }));
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last row becomes fully visible during a downward scroll (dy > 0).
                // Example: with 20 rows, reaching position 19 while scrolling down calls
                // requestData, which reloads the whole list rather than appending a page. The cast
                // relies on the LinearLayoutManager set just below.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                boolean loadMore = layoutManager.findLastCompletelyVisibleItemPosition() ==
                        layoutManager.getItemCount() - 1;
                if (loadMore && dy > 0) {
                    requestData();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mMultiTypeAdapter);

        // Subscribed last, after the adapter exists, because setCurrentChannel notifies
        // mMultiTypeAdapter on each emission.
        mDisposable = new CompositeDisposable();
        mDisposable.add(ChannelChangedSubject.getInstance().asObservable().subscribe(this::setCurrentChannel));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Realtime updates are only received between onStart and onStop; rows changed while
        // stopped are corrected by the next requestData, which replaces the whole list.
        LeanCloudUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LeanCloudUtil.getInstance().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible always triggers a full reload; becoming hidden does nothing.
        if (isVisibleToUser) {
            requestData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDisposable.dispose();
    }

    /**
     * Shows the spinner, fetches the full audience of mCurrentChannel and replaces the list;
     * bindToLifecycle ties the request to the fragment lifecycle. The spinner is turned off on
     * both completion and error.
     */
    protected void requestData() {
        if (mCurrentChannel == null) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        mSwipeLayout.setRefreshing(true);
        ChannelAPI.queryAudience(mCurrentChannel.getId())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<FocalResp<OnlineUserInfo>>() {
                    @Override
                    public void onNext(FocalResp<OnlineUserInfo> resp) {
                        List<OnlineUserInfo> newData = DataUtil.getArray(resp);
                        updateAudiences(newData);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort(R.string.home_obtain_audience_fail);
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Replaces the list wholesale: it clears first, so an empty or missing response leaves the
     * list empty and shows a toast instead of keeping the old rows.
     */
    private void updateAudiences(List<OnlineUserInfo> newData) {
        mAudiences.clear();
        if (EmptyUtils.isEmpty(newData)) {
            ToastUtils.showShort(R.string.home_no_audience);
            mMultiTypeAdapter.notifyDataSetChanged();
            return;
        }
        mAudiences.addAll(moveMyselfFirst(newData));
        mMultiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the first row whose id equals the viewer's uid and moves it to index 0, changing
     * sourceList itself and returning it. Example: ids [5, 9, 7] with uid 9 become [9, 5, 7]; if
     * no id matches, the order is unchanged.
     */
    private List<OnlineUserInfo> moveMyselfFirst(List<OnlineUserInfo> sourceList) {
        OnlineUserInfo targetData = null;
        for (OnlineUserInfo item : sourceList) {
            if (UserUtil.getInstance().getUid() == item.getId()) {
                targetData = item;
                break;
            }
        }

        if (targetData != null) {
            sourceList.remove(targetData);
            sourceList.add(0, targetData);
        }
        return sourceList;
    }

    /**
     * Runs for every channel-change emission; clears the rows at once so the previous channel's
     * audience is not shown, but does not fetch, so loading waits for the next requestData.
     */
    public void setCurrentChannel(Channel channel) {
        mCurrentChannel = channel;
        mAudiences.clear();
        mMultiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Binds LoadingPureType rows to a 50dp-high LoadingItemView built in code, passing the
     * listener through so the view can report its state.
     */
    public class LoadingItemBinder extends ItemViewBinder<LoadingPureType, LoadingItemBinder.LoadingItemHolder> {

        private Context mContext;
        private LoadingItemView.LoadingItemListener mLoadingItemListener;

        public LoadingItemBinder(@NonNull Context context) {
            this(context, null);
        }

        public LoadingItemBinder(@NonNull Context context, LoadingItemView.LoadingItemListener listener) {
            mContext = context;
            mLoadingItemListener = listener;
        }

        @NonNull
        @Override
        protected LoadingItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                       @NonNull ViewGroup container) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(50));
            LoadingItemView newItemView = new LoadingItemView(mContext, mLoadingItemListener);
            newItemView.setLayoutParams(params);
            return new LoadingItemHolder(newItemView);
        }

        @Override
        protected void onBindViewHolder(@NonNull LoadingItemHolder holder, @NonNull LoadingPureType item) {
            holder.updateData(item);
        }

        class LoadingItemHolder extends BaseHolder<LoadingPureType> {

            LoadingItemHolder(View itemView) {
                super(itemView);
            }

            /**
             * Pushes the item's LoadingState into the view on each bind, since holders are reused.
             */
            @Override
            protected void updateData(LoadingPureType data) {
                ((LoadingItemView) getRoot()).updateState(data.getState());
            }
        }
    }


    /**
     * Asks the server whether onlineUser can still be reached in this channel before inviting.
     * Status 1 builds an InviteInfo and posts it to InviteVoiceCallSubject; status 0 and any other
     * status both toast and remove the row; a null payload only toasts. Requires mCurrentChannel
     * to be set.
     */
    private void callOnlineAudience(OnlineUserInfo onlineUser) {
        if (!UserUtil.getInstance().isLogin()) {
            TUtil.showLoginPrompt();
            return;
        }
        ChannelAPI.checkOnline(onlineUser.getId(), mCurrentChannel.getId())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<FocalResp<PureType>>() {
                    @Override
                    public void onNext(FocalResp<PureType> resp) {
                        PureType pureType = DataUtil.getObject(resp);
                        if (pureType != null) {
                            if (pureType.getStatus() == 1) {
                                InviteInfo inviteInfo = new InviteInfo();
                                inviteInfo.setLeanCloudRoomId(mCurrentChannel.getChatroomId());
                                inviteInfo.setReceiver(onlineUser.getId());
                                // Uses getName when the nickname is empty.
                                inviteInfo.setName(EmptyUtils.isEmpty(onlineUser.getNickName())
                                        ? onlineUser.getName() : onlineUser.getNickName());
                                inviteInfo.setAvatar(onlineUser.getAvatar());
                                inviteInfo.setSender(UserUtil.getInstance().getUid());
                                // The chat room id joins caller and callee ids with a dash, so uid
                                // 12 calling user 34 gives "12-34".
                                inviteInfo.setChatroomId(UserUtil.getInstance().getUid() + "-" + onlineUser.getId());
                                InviteVoiceCallSubject.getInstance().post(inviteInfo);
                            } else if (pureType.getStatus() == 0) {
                                TUtil.showShort("该用户已切换频道，无法接通");
                                // Looks the row up by position first so notifyItemRemoved gets the
                                // index it had; if the list was refreshed meanwhile and the object
                                // is gone, indexOf returns -1 and nothing changes.
                                int index = mAudiences.indexOf(onlineUser);
                                if (index != -1) {
                                    mAudiences.remove(onlineUser);
                                    mMultiTypeAdapter.notifyItemRemoved(index);
                                }
                            } else {
                                TUtil.showShort(R.string.home_voice_user_offline);
                                int index = mAudiences.indexOf(onlineUser);
                                if (index != -1) {
                                    mAudiences.remove(onlineUser);
                                    mMultiTypeAdapter.notifyItemRemoved(index);
                                }
                            }
                        } else {
                            TUtil.showShort(R.string.home_voice_user_offline);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        TUtil.showError();
                    }
                });
    }

    /**
     * Handles only messages whose op equals LeanCloudUtil.CMD[3]. For action ACTION_4[0], the row
     * with the given user_id is removed if present and a count change of -1 is posted; for
     * ACTION_4[1], the user JSON is parsed and inserted if its id is not already listed.
     */
    @Override
    public void onReceive(int op, String cid, String fromPeer, int action, String msg, JSONObject data) {
        if (LeanCloudUtil.CMD[3] == op) {
            if (action >= LeanCloudUtil.ACTION_4[0] && action < LeanCloudUtil.ACTION_4.length) {
                int userId = data.optInt("user_id");
                if (action == LeanCloudUtil.ACTION_4[0]) {
                    int index = findAudienceIndexById(userId);
                    if (index != -1) {
                        mAudiences.remove(index);
                        mMultiTypeAdapter.notifyItemRemoved(index);
                    }
                    // The -1 is posted even when the user was not in the list.
                    AudienceCountChangedSubject.getInstance().post(-1);
                } else if (action == LeanCloudUtil.ACTION_4[1]) {
                    JSONObject userInfo = data.optJSONObject("user");
                    // An absent or empty user object yields a null string, and a null parse result
                    // ends handling with no change.
                    String userInfoStr = EmptyUtils.isEmpty(userInfo) ? null : userInfo.toString();
                    OnlineUserInfo info = GsonUtils.parse2Obj(userInfoStr, OnlineUserInfo.class);
                    if (info == null) {
                        return;
                    }
                    if (findAudienceIndexById(info.getId()) == -1) {
                        // New users go to the top, or just below the viewer's own row when the
                        // viewer is logged in and listed first. Example: the list [me, 5] receives
                        // a new user at index 1, giving [me, new, 5].
                        int insertIndex = 0;
                        if (UserUtil.getInstance().isLogin()) {
                            if (!EmptyUtils.isEmpty(mAudiences)
                                    && mAudiences.get(0).getId() == UserUtil.getInstance().getUid()) {
                                insertIndex = 1;
                            }
                        }
                        AudienceCountChangedSubject.getInstance().post(1);
                        mAudiences.add(insertIndex, info);
                        mMultiTypeAdapter.notifyItemInserted(insertIndex);
                    }
                }
            }
        }
    }

    /**
     * Linear scan returning the first index whose id matches, or -1 when there is no match or the
     * list is empty.
     */
    private int findAudienceIndexById(int id) {
        if (EmptyUtils.isEmpty(mAudiences)) {
            return -1;
        }
        for (int i = 0; i < mAudiences.size(); i++) {
            if (mAudiences.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
