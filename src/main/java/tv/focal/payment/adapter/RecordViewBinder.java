/*
 * Binds WithdrawRecord rows: the amount with a minus sign, the time, the status text, and a month
 * header. The status text is red when the status is "audit_fail" and light otherwise. The month
 * header appears only when the record's month is positive, which WithdrawRecordActivity sets on
 * the first record of each month. The numeric font is loaded once per binder, and taps are passed
 * to the ItemClickListener when one is set.
 */
package tv.focal.payment.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.wallet.WithdrawRecord;
import tv.focal.base.util.FormatUtil;
import tv.focal.base.view.BaseHolder;
import tv.focal.payment.R;

public class RecordViewBinder extends ItemViewBinder<WithdrawRecord, RecordViewBinder.RecordHolder> {

	private ItemClickListener mListener;
	private Typeface mTypeface;

	public RecordViewBinder(ItemClickListener listener) {
		mListener = listener;
		// Loaded once per binder from the app's assets and shared by every holder; createFromAsset
		// throws if the font file is missing.
		mTypeface = Typeface.createFromAsset(ContextUtil.getResources().getAssets(), "fonts/focal_num.ttf");
	}

	@NonNull
	@Override
	protected RecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_withdraw_record, parent, false);
		return new RecordHolder(view);
	}

	@Override
	protected void onBindViewHolder(@NonNull RecordHolder holder, @NonNull WithdrawRecord record) {
		holder.updateData(record);
	}

	class RecordHolder extends BaseHolder<WithdrawRecord> {

		private TextView mRecordMonth;
		private TextView mRecordSource;
		private TextView mRecordAmount;
		private TextView mRecordDate;
		private TextView mRecordStatus;

		public RecordHolder(View itemView) {
			super(itemView);
			mRecordMonth  = findView(R.id.text_record_month);
			mRecordSource = findView(R.id.text_withdraw_application);
			mRecordAmount = findView(R.id.text_record_amount);
			mRecordDate   = findView(R.id.text_record_datetime);
			mRecordStatus = findView(R.id.text_record_status);
			mRecordAmount.setTypeface(mTypeface);
		}

		@Override
		protected void updateData(WithdrawRecord record) {
			// The amount is in hundredths: 5000 becomes 50.0f, which formatFloat2 formats before
			// the "- " prefix is added.
			mRecordAmount.setText(String.format("- %s", FormatUtil.formatFloat2((float) record.getAmount() / 100)));
			mRecordDate.setText(record.getTime());
			// Both branches set a color because holders are recycled; otherwise a red status would
			// carry over to a later row.
			if ("audit_fail".equals(record.getStatus()))
				mRecordStatus.setTextColor(Color.parseColor("#F45555"));
			else mRecordStatus.setTextColor(Color.parseColor("#CCFFFFFF"));
			// A month of 0 hides the header, so only the first row of each month group shows it.
			if (record.getMonth() > 0) {
				mRecordMonth.setVisibility(View.VISIBLE);
				mRecordMonth.setText(String.format(Locale.getDefault(), "%d 月", record.getMonth()));
			} else mRecordMonth.setVisibility(View.GONE);
			mRecordStatus.setText(record.getStatusDesc());
			itemView.setOnClickListener(view -> {
				// The listener is checked for null before the call.
				if (mListener != null) mListener.ItemClick(record);
			});
		}
	}
}
