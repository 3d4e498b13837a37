/*
 * Shows the user's withdrawal records in one list, fetched again from WalletAPI.getWithdrawByMonth
 * each time the screen resumes. The month-grouped response is flattened into a single list of
 * WithdrawRecord rows. The first record of each month is given that month, so RecordViewBinder
 * draws a month header above it. The same backing list holds an EmptyBean placeholder when there
 * is no data or a load fails, and its retry button calls loadRecords again. Tapping a record opens
 * its detail screen by id.
 */
package tv.focal.payment;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.NetworkUtils;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.focal.base.component.BaseAppCompatActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.wallet.WithdrawByMonth;
import tv.focal.base.domain.wallet.WithdrawRecord;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.WalletAPI;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.thirdparty.muiltype.EmptyBean;
import tv.focal.payment.R;
import tv.focal.payment.adapter.EmptyViewBinder;
import tv.focal.payment.adapter.ItemClickListener;
import tv.focal.payment.adapter.RecordViewBinder;

@Route(path = "/payment/act/withdraw_record")
public class WithdrawRecordActivity extends BaseAppCompatActivity implements ItemClickListener,
		EmptyViewBinder.OnRetryRequestListener {

	private RecyclerView        mRecyclerView;
	private MultiTypeAdapter    mRecordAdapter;
	/**
	 * The adapter is built on this same list object, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<Object>  mRecordList;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_withdraw_record;
	}

	@Override
	protected void initView() {
		mRecyclerView = findViewById(R.id.recycler_withdraw_records);
		mRecordList = new LinkedList<>();
		mRecordAdapter = new MultiTypeAdapter(mRecordList);
		mRecordAdapter.register(WithdrawRecord.class, new RecordViewBinder(this));
		mRecordAdapter.register(EmptyBean.class, new EmptyViewBinder(this));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mRecordAdapter);
		setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than once in initView means the list is fetched again whenever the
		// activity returns to the foreground, for example after the detail screen closes.
		loadRecords();
	}

	private void loadRecords() {
		WalletAPI.getWithdrawByMonth()
				.subscribe(new HttpObserver<ApiResp<List<WithdrawByMonth>>>(this) {
					/**
					 * 正常响应
					 *
					 * @param resp
					 */
					@Override
					public void onNext(ApiResp<List<WithdrawByMonth>> resp) {
						super.onNext(resp);
						mRecordList.clear();
						if (resp.getContent() != null && resp.getContent().size() > 0)
							listData(resp.getContent());
						else {
							mRecordList.add(new EmptyBean(R.drawable.pay_withdraw_empty, "暂无提现明细"));
							mRecordAdapter.notifyDataSetChanged();
						}
					}

					/**
					 * 发生错误
					 *
					 * @param e
					 */
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// On failure, records already on screen are kept: if the first item is a
						// WithdrawRecord the method returns. An empty list or a placeholder is
						// replaced.
						if (mRecordList.size() > 0 && !(mRecordList.get(0) instanceof EmptyBean))
							return;
						mRecordList.clear();
						// The placeholder is built with 2 when the device is connected and 1 when
						// it is not.
						mRecordList.add(new EmptyBean(NetworkUtils.isConnected() ? 2 : 1));
						mRecordAdapter.notifyDataSetChanged();
					}
				});
	}

	private void listData(List<WithdrawByMonth> records) {
		mRecordList.clear();
		if (records.size() <= 0) {
			mRecordList.add(new EmptyBean());
			mRecordAdapter.notifyDataSetChanged();
			return;
		}
		for (int index = 0, size = records.size(); index < size; index++) {
			WithdrawByMonth monthRecord = records.get(index);
			// The month is written onto the first record of each group only, which makes that row
			// show the month header; each group must hold at least one record because get(0) is
			// called.
			monthRecord.getRecords().get(0).setMonth(monthRecord.getMonth());
			mRecordList.addAll(records.get(index).getRecords());
		}
		mRecordAdapter.notifyDataSetChanged();
	}

	@Override
	public void ItemClick(WithdrawRecord record) {
		PaymentIntent.launchDetail(this, record.getId());
	}

	@Override
	public void retryRequest() {
		loadRecords();
	}

	@Override
	protected String getToolbarTitle() {
		return "提现记录";
	}
}
