/*
 * Lists the channels the user has blacklisted and lets one be removed. request loads the list once
 * into mBlacklist, a LinkedList backing a MultiTypeAdapter that holds either BlacklistChannel rows
 * or a single EmptyBean placeholder. Tapping a row opens a shared confirm dialog. Confirming calls
 * removeBlack, which asks the server to drop the channel and then removes it locally by its
 * current index. Both network calls are bound to the activity lifecycle.
 */
package tv.focal.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.BlacklistChannel;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ReportAPI;
import tv.focal.base.listener.ItemClickListener;
import tv.focal.base.thirdparty.muiltype.EmptyBean;
import tv.focal.base.view.BaseHolder;
import tv.focal.base.view.ConfirmDialog;
import tv.focal.base.view.listener.IDialogCallback;
import tv.focal.settings.adapter.BlacklistViewBinder;

@Route(path = "/settings/act/blacklist")
public class BlacklistActivity extends BaseActivity implements ItemClickListener<BlacklistChannel> {
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter mAdapter;
    /**
     * Typed as Object because it holds channels or an EmptyBean placeholder.
     */
    private LinkedList<Object> mBlacklist;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        // back
        findViewById(R.id.image_back).setOnClickListener(view -> finish());

        // init
        mRecyclerView = findViewById(R.id.recycler_blacklist);
        mBlacklist = new LinkedList<>();
        // The adapter reads this same list, so every change to mBlacklist needs a matching notify
        // call.
        mAdapter = new MultiTypeAdapter(mBlacklist);
        // The binder gets this activity as its click listener, so row taps arrive in onItemClick.
        mAdapter.register(BlacklistChannel.class, new BlacklistViewBinder(this));
        // Built without a retry listener, so the placeholder's retry button stays hidden.
        mAdapter.register(EmptyBean.class, new EmptyViewBinder());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // One dialog is created here and reused for every row tap.
        mConfirmDialog = new ConfirmDialog(this, R.layout.base_confirm_dialog_blacklist);
        // The prompt asks whether to remove this channel from the blacklist.
        mConfirmDialog.setContentText("确定将此频道从黑名单中解除？");

        // request
        request();
    }

    private void request() {
        ReportAPI.queryBlacklist()
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<ApiResp<List<BlacklistChannel>>>(this) {
                    @Override
                    public void onNext(ApiResp<List<BlacklistChannel>> resp) {
                        super.onNext(resp);
                        // A nonzero code leaves the list untouched and shows nothing; a null or
                        // empty content adds one placeholder saying no one has been blacklisted.
                        if (resp.getCode() == 0) {
                            if (resp.getContent() != null && resp.getContent().size() > 0) {
                                mBlacklist.addAll(resp.getContent());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mBlacklist.add(new EmptyBean(R.drawable.base_people_data_empty, "您还没有拉黑名单"));
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The placeholder is replaced only when the list is empty or already holds
                        // a placeholder, so channels that did load stay on screen; the EmptyBean
                        // gets 2 when the network is connected and 1 otherwise.
                        if (mBlacklist.size() <= 0 || mBlacklist.get(0) instanceof EmptyBean) {
                            mBlacklist.clear();
                            mBlacklist.add(new EmptyBean(NetworkUtils.isConnected() ? 2 : 1));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(BlacklistChannel blacklistChannel, int i) {
        // The dialog hands back the position and channel captured at tap time. The removal finds
        // the channel's current index when the server responds.
        mConfirmDialog.showDialog(i, blacklistChannel, new IDialogCallback() {
            @Override
            public void onResult(int position, boolean result, Object target) {
                // Only a true result starts the removal; a cancel does nothing.
                if (result) removeBlack(position, (BlacklistChannel) target);
            }
        });
    }

    /**
     * The row is dropped only when the response code is 0.
     */
    private void removeBlack(int pos, BlacklistChannel blacklistChannel) {
        ReportAPI.removeFromBlackList(blacklistChannel.getId())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<ApiResp>(this) {
                    @Override
                    public void onNext(ApiResp apiResp) {
                        super.onNext(apiResp);
                        if (apiResp.getCode() == 0) {
                            // The index is looked up again when the response arrives; -1 means the
                            // channel is no longer in the list, and nothing changes.
                            int pos = mBlacklist.indexOf(blacklistChannel);
                            if (pos < 0) return;
                            mBlacklist.remove(pos);
                            mAdapter.notifyItemRemoved(pos);
                            // With three rows, removing index 1 leaves two, so rows from 1 onward
                            // (one row) are rebound to their shifted positions; removing index 2
                            // leaves pos equal to the size and nothing after it to rebind.
                            if (pos != mBlacklist.size()) {
                                mAdapter.notifyItemRangeChanged(pos, mBlacklist.size() - pos);
                            }
                        } else {
                            // A nonzero code shows a toast saying the server connection failed and
                            // the user should retry, and the row stays.
                            ToastUtils.showShort("连接服务器失败,请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request shows a toast saying the unblock failed and the user
                        // should retry.
                        ToastUtils.showShort("解除拉黑失败,请重试");
                    }
                });
    }

    /**
     * Draws an EmptyBean as an image, a text and a retry button; the button works only when a
     * listener was passed to the constructor.
     */
    public static class EmptyViewBinder extends ItemViewBinder<EmptyBean, EmptyViewBinder.EmptyHolder> {

        private OnRetryRequestListener mListener;

        public EmptyViewBinder() {

        }

        public EmptyViewBinder(OnRetryRequestListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        protected EmptyHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View view = layoutInflater.inflate(R.layout.item_empty, viewGroup, false);
            return new EmptyHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull EmptyHolder emptyHolder, @NonNull EmptyBean emptyBean) {
            emptyHolder.updateData(emptyBean);
        }

        class EmptyHolder extends BaseHolder<EmptyBean> {
            private ImageView emptyImage;
            private TextView emptyText;
            private Button retryBtn;

            public EmptyHolder(View itemView) {
                super(itemView);
                emptyImage = findView(R.id.image_empty);
                emptyText = findView(R.id.text_empty);
                retryBtn = findView(R.id.btn_retry);
                // Without a listener the button is hidden once, when the holder is created.
                if (mListener == null) {
                    retryBtn.setVisibility(View.GONE);
                }
            }

            @Override
            protected void updateData(EmptyBean data) {
                emptyImage.setImageResource(data.getResId());
                emptyText.setText(data.getContent());
                if (mListener != null) {
                    retryBtn.setOnClickListener(v -> mListener.retryRequest());
                }
                // The button is only ever hidden, never shown again, so a holder that binds a
                // non-retry bean keeps it hidden for later beans too.
                if (!data.isRetry()) {
                    retryBtn.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Called when the retry button is tapped.
         */
        public interface OnRetryRequestListener {
            void retryRequest();
        }
    }
}
