/*
 * Searches channels by keyword and sends the user home with the chosen one. An editor action
 * (send, done, or Enter key down) calls requestChannelsWithKeyword, whose observer either fills
 * QueriedChannelAdapter or shows the empty-result panel, with one hint for no results and another
 * for a network error. Tapping a row caches the channel, sets it in HomeStateStore as the pending
 * channel, launches home and finishes this screen. All view fields are set in onCreate and are
 * later read by the observer callbacks.
 */
package tv.focal.discovery.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Collections;
import java.util.List;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.modules.home.HomeIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.DataUtil;
import tv.focal.base.util.EmptyUtils;
import tv.focal.discovery.R;
import tv.focal.discovery.adapter.QueriedChannelAdapter;
import tv.focal.discovery.util.ChannelDomainCacheUtil;

@Route(path = "/discovery/act/channel_search")
public class ChannelQueryActivity extends BaseActivity {

    private static final String TAG = ChannelQueryActivity.class.getName();
    /**
     * Panel with a hint text, shown when a search returns nothing or fails, and hidden again after
     * a non-empty result.
     */
    private ViewGroup mEmptyResultView;
    /**
     * Both animations are loaded once in onCreate and reused on the panel and the list.
     */
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private TextView mTextViewHint;
    private RecyclerView mChannelsView;
    private QueriedChannelAdapter mQueriedChannelAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_query_activity);
        setStatusBarColor(getResources().getColor(R.color.black_20));

        final EditText searchEdit = findViewById(R.id.edit_search);
        // The listener returns false in every case, so the editor's default handling of the action
        // still runs after the search starts.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter key counts only on ACTION_DOWN, so one key press does not also
            // search on key up.
            if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_ACTION_DONE == actionId
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && KeyEvent.ACTION_DOWN == event.getAction())) {
                // The text is sent untrimmed, and empty text also triggers a request.
                requestChannelsWithKeyword(v.getText().toString());
            }
            return false;
        });

        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        // Clearing only empties the field; the listed results stay until the next search.
        findViewById(R.id.btn_clear).setOnClickListener(view -> searchEdit.getText().clear());

        // The pending channel is stored before launchHome, so it is already set when the home
        // screen starts.
        mQueriedChannelAdapter = new QueriedChannelAdapter(this, (v, data, position) -> {
            ChannelDomainCacheUtil.getInstance().saveChannelDetail(data, false);
            HomeStateStore.INSTANCE.setPendingChangChannel(data);
            HomeIntent.launchHome(this);
            finish();
        });

        mChannelsView = findViewById(R.id.channels_queried);
        mChannelsView.setItemAnimator(new DefaultItemAnimator());
        mChannelsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mChannelsView.setAdapter(mQueriedChannelAdapter);

        mEmptyResultView = findViewById(R.id.empty_result_view);
        mTextViewHint = findViewById(R.id.text_view_hint);
        mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.view_fade_in);
        mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.view_fade_out);

        searchEdit.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each call starts a new request bound to this activity's lifecycle. Overlapping requests each
     * update the adapter, so the last response to arrive decides the list.
     */
    private void requestChannelsWithKeyword(String keyword) {
        ChannelAPI.getChannelsWithKeyword(keyword).compose(bindToLifecycle())
            .subscribe(new HttpObserver<FocalResp<Channel>>() {
                @Override
                public void onNext(FocalResp<Channel> response) {
                    final List<Channel> queriedChannels = DataUtil.getArray(response);
                    // An empty result shows the no-data hint and empties the adapter, so rows from
                    // an earlier search do not stay listed.
                    if (EmptyUtils.isEmpty(queriedChannels)) {
                        mTextViewHint.setText(R.string.no_channel_data_available);
                        mEmptyResultView.setVisibility(View.VISIBLE);
                        mEmptyResultView.startAnimation(mFadeInAnimation);
                        mQueriedChannelAdapter.updateData(Collections.emptyList());
                    } else {
                        // A non-empty result hides the panel with a fade-out, fades the list in,
                        // and replaces the adapter data.
                        mEmptyResultView.setVisibility(View.GONE);
                        mEmptyResultView.startAnimation(mFadeOutAnimation);
                        mChannelsView.startAnimation(mFadeInAnimation);
                        mQueriedChannelAdapter.updateData(queriedChannels);
                    }  // end of else
                }  // end of onNext

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable t) {
                    // On failure the list is emptied and the network hint shown before
                    // super.onError handles the throwable.
                    mTextViewHint.setText(R.string.network_error_and_try_later);
                    mEmptyResultView.setVisibility(View.VISIBLE);
                    mEmptyResultView.startAnimation(mFadeInAnimation);
                    mQueriedChannelAdapter.updateData(Collections.emptyList());

                    super.onError(t);
                }  // end of onError
            });
    }  // end of requestChannelsWithKeyword
}
