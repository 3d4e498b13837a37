/*
 * Lists the user's income entries grouped by month, with a placeholder row when there is nothing
 * to show or loading fails. request() fetches the months, and listData flattens each month's
 * details into mRecordList, marking the first entry of each month as a title that carries the
 * month. Tapping an entry opens the detail screen, and the placeholder's retry calls request()
 * again. mRecordList is created in initData and handed to the adapter in initEvent, so initData
 * must run first.
 */
package tv.focal.payment.income;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.focal.base.component.BaseAppCompatActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.IncomeDetail;
import tv.focal.base.domain.wallet.IncomeByMonth;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.WalletAPI;
import tv.focal.base.listener.ItemClickListener;
import tv.focal.base.modules.FocalBundle;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.thirdparty.muiltype.EmptyBean;
import tv.focal.payment.R;
import tv.focal.payment.adapter.EmptyViewBinder;
import tv.focal.payment.adapter.IncomeViewBinder;

@Route(path = "/payment/act/withdraw_my_income_recordlist")
public class MyIncomeRecordListActivity extends BaseAppCompatActivity implements ItemClickListener<IncomeDetail>, EmptyViewBinder.OnRetryRequestListener {

    private RecyclerView mRecyclerView;
    private MultiTypeAdapter mRecordAdapter;
    private LinkedList<Object> mRecordList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income_record_list;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recycler_withdraw_income_records);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        super.initData();
        mRecordList = new LinkedList<>();
    }

    @Override
    protected String getToolbarTitle() {
        return "收入明细";
    }

    @Override
    protected void initEvent() {
        // The adapter holds this same list instance, so later clear/add calls followed by
        // notifyDataSetChanged show up without rebinding.
        mRecordAdapter = new MultiTypeAdapter(mRecordList);
        mRecordAdapter.register(IncomeDetail.class, new IncomeViewBinder(this));

        // EmptyBean rows are the placeholder, which also delivers retry taps back through
        // retryRequest.
        mRecordAdapter.register(EmptyBean.class, new EmptyViewBinder(this));
        mRecyclerView.setAdapter(mRecordAdapter);

    }

    @Override
    protected void request() {
        super.request();
        WalletAPI.getIncomeByMonthList()
                .subscribe(new HttpObserver<ApiResp<List<IncomeByMonth>>>(this){

                    @Override
                    public void onNext(ApiResp<List<IncomeByMonth>> httpResponse) {
                        super.onNext(httpResponse);
                        // Success needs both code 0 and non-null content. Anything else shows the
                        // server message as a toast and leaves the current rows as they are.
                        if (httpResponse.getCode() == 0 && httpResponse.getContent() != null) {
                            listData(httpResponse.getContent());
                        } else {
                            ToastUtils.showShort(httpResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rows that are already loaded are kept on error. Only an empty list, or
                        // one already showing a placeholder, is replaced by the error placeholder.
                        if (mRecordList.size() > 0 && !(mRecordList.get(0) instanceof EmptyBean)) return;
                        mRecordList.clear();
                        // 2: connected but the request failed, 1: no network
                        mRecordList.add(new EmptyBean(NetworkUtils.isConnected() ? 2 : 1));
                        mRecordAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void listData(List<IncomeByMonth> incomes) {
        mRecordList.clear();
        // An empty month list shows the "no income details" placeholder with its image instead of
        // a blank screen.
        if (incomes.size() <= 0) {
            mRecordList.add(new EmptyBean(R.drawable.pay_income_empty,"暂无收入明细"));
            mRecordAdapter.notifyDataSetChanged();
            return;
        }
        for(int i=0, size = incomes.size(); i < size; i++) {

            IncomeByMonth incomeByMonth = incomes.get(i);
            // Each month must have at least one detail, because get(0) on an empty list throws.
            IncomeDetail incomeDetail = incomeByMonth.getIncomeDetailBeanList().get(0);
            incomeDetail.setTitle(true);
            incomeDetail.setMonth(incomeByMonth.getMonth());

            // For example, months with 3 and 2 entries give 5 rows, with rows 0 and 3 flagged as
            // titles.
            mRecordList.addAll(incomes.get(i).getIncomeDetailBeanList());
        }


        mRecordAdapter.setItems(mRecordList);
        mRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(IncomeDetail data, int type) {
        // The "detail" key matches the entry MyIncomeDetailActivity reads back from its injected
        // bundle.
        FocalBundle bundle = new FocalBundle();
        bundle.put("detail", data);
        PaymentIntent.launchIncomeDetail(this, bundle);
    }

    @Override
    public void retryRequest() {
        // A retry runs the full fetch again, and the error handling above decides whether the
        // placeholder stays.
        request();
    }
}
