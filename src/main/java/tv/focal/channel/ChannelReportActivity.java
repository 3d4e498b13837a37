/*
 * Lists report reasons fetched through ReportAPI each time the screen starts, and lets the user
 * mark one. confirm reports the current channel from HomeStateStore with the chosen type and
 * content. The adapter owns the selection: its item-click callback records the tapped position,
 * and getCurrentItem reads it back. A successful report opens the success screen through
 * ReportIntent.
 */
package tv.focal.channel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.report.ReportType;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ReportAPI;
import tv.focal.base.modules.report.ReportIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.channel.adapter.ReportTypeAdapter;

@Route(path = "/report/act/type/list")
public class ChannelReportActivity extends BaseActivity {
    private ReportTypeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_report);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        // Clicks only move the adapter's selected position; nothing is sent until confirm.
        mAdapter = new ReportTypeAdapter(this, (v, item, position) -> mAdapter.setCurrentPosition(position));
        mRecyclerView = findViewById(R.id.recycler_report_type);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestReportTypeList();
    }

    public void onBackClick(View view) {
        finish();
    }

    public void confirm(View view) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        ReportType reportType = mAdapter.getCurrentItem();
        // Sends the selected item's report type and content along with the channel id.
        ReportAPI.reportChannel(channel.getId(), reportType.getReportType(), reportType.getContent())
                .subscribe(new HttpObserver<ApiResp<String>>() {
                    @Override
                    public void onNext(ApiResp<String> response) {
                        super.onNext(response);
                        // Only code 0 with the body text "success" opens the success screen; any
                        // other response keeps the user on this screen.
                        if (response.getCode() == 0 && response.getContent().equals("success")) {
                            ReportIntent.launchReportSuccess(ChannelReportActivity.this);
                        }
                    }
                });
    }

    private void requestReportTypeList() {
        // Runs from onStart, so the list is fetched again whenever the screen returns to the
        // foreground.
        ReportAPI.getReportTypeList()
                .subscribe(new HttpObserver<ApiResp<List<ReportType>>>() {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }

                    @Override
                    public void onNext(ApiResp<List<ReportType>> response) {
                        super.onNext(response);
                        // Non-zero codes leave the adapter's current list unchanged.
                        if (response.getCode() == 0) {
                            List<ReportType> types = response.getContent();
                            mAdapter.updateReportTypes(types);
                        }
                    }
                });
    }
}
