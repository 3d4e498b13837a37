/*
 * Lists POIs near the user's position and saves the chosen one through
 * ApplyChannelStore.setChannelPoi. onCreate starts a regeocode query whose POIs fill
 * RegeocodeAdapter, then subscribes to AMapPoiSelectedSubject. Both a row tap here and a pick in
 * PoiQueryActivity post to that subject, and the subscriber saves the POI and finishes. The
 * subscription lives in mDisposable until onDestroy.
 */
package tv.focal.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.amap.Poi;
import tv.focal.base.http.api.ResAPI;
import tv.focal.base.subject.AMapPoiSelectedSubject;
import tv.focal.discovery.R;
import tv.focal.discovery.adapter.RegeocodeAdapter;
import tv.focal.discovery.store.ApplyChannelStore;
import tv.focal.discovery.store.MapStateStore;

public class PoiSelectActivity extends BaseActivity {

    private static final String TAG = PoiSelectActivity.class.getName();
    private RecyclerView mRecyclerView;
    private RegeocodeAdapter mAdapter;
    private ApplyChannelStore mStore = ApplyChannelStore.getInstance();
    /**
     * Holds the subject subscription, which onDestroy disposes so a finished screen stops
     * receiving posted POIs.
     */
    private CompositeDisposable mDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_select_activity);

        setupViews();

        queryPoisByMyLatestLocation();

        mDisposable = new CompositeDisposable();
        // Row taps post to the subject instead of storing directly, so both ways of picking go
        // through this one handler.
        mDisposable.add(AMapPoiSelectedSubject.getInstance().asObservable().subscribe(poi -> {
            mStore.setChannelPoi(poi);
            finish();
        }));
    }  // end of onCreate

    private void setupViews() {
        mAdapter = new RegeocodeAdapter(this, (v, data, position) ->
                AMapPoiSelectedSubject.getInstance().post(data));

        mRecyclerView = findViewById(R.id.regeocode_pois);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.image_back).setOnClickListener(view -> finish());
    }  // end of setupViews

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }  // end of onDestroy

    /**
     * A pick made there reaches this screen through the subject and closes it, while
     * PoiQueryActivity finishes itself after posting.
     */
    public void searchPoiAround(View view) {
        final Intent intent = new Intent(this, PoiQueryActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same position source and fixed fallback as PoiQueryActivity, plus a fixed
     * pipe-separated type filter. Failures are only printed, and the list then stays empty.
     */
    private void queryPoisByMyLatestLocation() {
        LatLng latLng = MapStateStore.getInstance().getMyPosition();
        String loc = latLng != null ? latLng.longitude + "," + latLng.latitude : "116.402544,39.928216";
        ResAPI.getAMapRegeocode(loc, 50000, "餐饮服务|商务住宅|生活服务")
                .subscribe(response -> {
                    // Replaces the adapter data with the POIs found in the regeocode result.
                    final List<Poi> pois = response.getContent().getRegeocode().getPois();
                    mAdapter.updateData(pois);
                }, Throwable::printStackTrace);
    }
}
