/*
 * Searches points of interest near the user's position by keyword and hands the picked one to
 * whoever listens. Submitting from the editor requests page 1 and replaces the list, and scrolling
 * to the bottom requests the next page and appends to it. mTotalPage holds the page number of the
 * latest request, and mLoading keeps load-more from firing while a request runs. Choosing a row
 * posts the POI to AMapPoiSelectedSubject and finishes, leaving subscribers such as
 * PoiSelectActivity to store it.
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

import com.amap.api.maps.model.LatLng;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.amap.PoisAroundQueryResult;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ResAPI;
import tv.focal.base.subject.AMapPoiSelectedSubject;
import tv.focal.discovery.R;
import tv.focal.discovery.adapter.PoisAroundAdapter;
import tv.focal.discovery.store.MapStateStore;

public class PoiQueryActivity extends BaseActivity {

    private static final String TAG = PoiQueryActivity.class.getName();
    private RecyclerView mRecyclerView;
    private PoisAroundAdapter mAdapter;
    private ViewGroup mEmptyResultView;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private TextView mTextViewHint;
    /**
     * Page number of the latest request: reset to 1 by a fresh search and raised by 1 on each
     * load-more.
     */
    private int mTotalPage;
    /**
     * True from the start of a request until onComplete or onError. The scroll listener reads it
     * to skip load-more while a request is pending.
     */
    private boolean mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_query_activity);

        setupViews();
    }  // end of onCreate

    private void setupViews() {
        final EditText editSearch = findViewById(R.id.edit_search);
        // Returning false lets the editor's default action handling run too.
        editSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_ACTION_DONE == actionId
                    || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                    && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                // A fresh search is not gated by mLoading, so it can start while a load-more is
                // still pending.
                queryPoisAroundByKeyword(textView.getText().toString(), false);
            }
            return false;
        });

        // The pick is posted, not returned as an activity result; any subscriber of
        // AMapPoiSelectedSubject receives it.
        mAdapter = new PoisAroundAdapter(this, (v, data, position) -> {
            AMapPoiSelectedSubject.getInstance().post(data);
            finish();
        });

        mRecyclerView = findViewById(R.id.recycler_poi_around);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This runs on scroll callbacks while the list cannot scroll further down, and asks
                // for the next page only when a search has shown rows and no request is in flight.
                if (!recyclerView.canScrollVertically(1) && !mLoading && mAdapter.getItemCount() > 0) {
                    // This reads the field's current text, so text edited without submitting
                    // becomes the keyword for the next pages.
                    queryPoisAroundByKeyword(editSearch.getText().toString(), true);
                }
            }
        });

        mEmptyResultView = findViewById(R.id.empty_result_view);
        mTextViewHint = findViewById(R.id.text_view_hint);
        mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.view_fade_in);
        mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.view_fade_out);

        editSearch.requestFocus();
    }  // end of setupViews

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }  // end of onDestroy

    /**
     * Only empties the field; the listed results stay.
     */
    public void clear(View view) {
        ((EditText) findViewById(R.id.edit_search)).getText().clear();
    }

    public void cancel(View view) {
        finish();
    }

    private void queryPoisAroundByKeyword(String kw, boolean isLoadMore) {
        // The location is sent as "longitude,latitude". When no position is known, a fixed
        // coordinate string is used instead.
        LatLng latLng = MapStateStore.getInstance().getMyPosition();
        String loc = latLng != null ? latLng.longitude + "," + latLng.latitude : "116.402544,39.928216";
        // Example: a fresh search sets 1, and two load-mores set 2 and then 3. When the value
        // reaches 100 the method returns before requesting, so pages 1 to 99 are the most that get
        // fetched.
        mTotalPage = isLoadMore ? mTotalPage + 1 : 1;
        if (mTotalPage >= 100) {
            return;
        }  // end of if

        // This is set before subscribing so that scroll events during the request cannot start
        // another page.
        mLoading = true;
        ResAPI.getAMapPoisAround(loc, kw, 50000, 20, mTotalPage)
                .subscribe(new HttpObserver<ApiResp<PoisAroundQueryResult>>(this) {
                    @Override
                    public void onNext(ApiResp<PoisAroundQueryResult> response) {
                        final PoisAroundQueryResult poisAround = response.getContent();
                        // Only a fresh search clears, so load-more pages collect below the earlier
                        // rows.
                        if (!isLoadMore) {
                            mAdapter.clear();
                        }
                        mAdapter.appendData(poisAround.getPois());
                        // The transitions play only for page 1, and later pages append without
                        // animation. When nothing is listed, the else branch shows the no-data
                        // hint.
                        if (mAdapter.getItemCount() > 0) {
                            if (mTotalPage == 1) {
                                mEmptyResultView.setVisibility(View.GONE);
                                mEmptyResultView.startAnimation(mFadeOutAnimation);
                                mRecyclerView.startAnimation(mFadeInAnimation);
                            }
                        } else {
                            mTextViewHint.setText(R.string.no_channel_data_available);
                            mEmptyResultView.setVisibility(View.VISIBLE);
                            mEmptyResultView.startAnimation(mFadeInAnimation);
                            mRecyclerView.startAnimation(mFadeOutAnimation);
                        }
                    }  // end of onNext

                    @Override
                    public void onComplete() { mLoading = false; super.onComplete(); }

                    @Override
                    public void onError(Throwable t) {
                        // The flag is also reset on failure; otherwise load-more would stay
                        // blocked for the rest of this screen's life.
                        mLoading = false;
                        super.onError(t);
                        // The error panel appears only when nothing is listed, so a failed
                        // load-more keeps the existing rows visible.
                        if (mAdapter.getItemCount() == 0) {
                            mTextViewHint.setText(R.string.network_error_and_try_later);
                            mEmptyResultView.setVisibility(View.VISIBLE);
                            mEmptyResultView.startAnimation(mFadeInAnimation);
                            mRecyclerView.startAnimation(mFadeOutAnimation);
                        }  // end of if
                    }  // end of onError
                });
    }  // end of queryPoisAroundByKeyword
}
