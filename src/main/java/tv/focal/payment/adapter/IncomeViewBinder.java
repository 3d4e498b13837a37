/*
 * Binds IncomeDetail rows: the description, with fallback text when it is empty, a positive
 * amount, the time with its source, and a month header only on rows flagged as titles. The numeric
 * font is loaded once per binder and applied to each holder's amount view. Clicks go to the shared
 * ItemClickListener.
 */
package tv.focal.payment.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.channel.IncomeDetail;
import tv.focal.base.util.FormatUtil;
import tv.focal.base.view.BaseHolder;
import tv.focal.payment.R;

public class IncomeViewBinder extends ItemViewBinder<IncomeDetail, IncomeViewBinder.IncomeHolder> {

	private tv.focal.base.listener.ItemClickListener<IncomeDetail> mListener;
	private Typeface mTypeface;

	public IncomeViewBinder(tv.focal.base.listener.ItemClickListener<IncomeDetail> listener) {
		mListener = listener;
		// Loaded once per binder from the app's assets and shared by every holder; createFromAsset
		// throws if the font file cannot be found.
		mTypeface = Typeface.createFromAsset(ContextUtil.getResources().getAssets(), "fonts/focal_num.ttf");
	}

	@NonNull
	@Override
	protected IncomeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_income_record, parent, false);
		return new IncomeHolder(view);
	}

	@Override
	protected void onBindViewHolder(@NonNull IncomeHolder holder, @NonNull IncomeDetail detail) {
		holder.updateData(detail);
	}

	class IncomeHolder extends BaseHolder<IncomeDetail> {

		private TextView monthText, titleText, amountText, dateSourceText;

		public IncomeHolder(View itemView) {
			super(itemView);
			monthText      = findView(R.id.text_income_list_month);
			titleText      = findView(R.id.text_income_list_title);
			amountText     = findView(R.id.text_income_list_amount);
			dateSourceText = findView(R.id.text_income_list_date_source);
			amountText.setTypeface(mTypeface);
		}

		@Override
		protected void updateData(IncomeDetail detail) {
			titleText.setText(TextUtils.isEmpty(detail.getDesc()) ? "暂无描述" : detail.getDesc());
			// The amount is stored in hundredths, so 12345 becomes 123.45f before formatFloat2
			// formats it, and the result gets a "+ " prefix.
			amountText.setText(String.format("+ %s", FormatUtil.formatFloat2((float) detail.getAmount() / 100)));
			dateSourceText.setText(String.format("%s  来源：%s", detail.getTime(), detail.getSourceName()));
			// Both branches set the month view's visibility because holders are recycled; without
			// the else a header could remain on a row that is not a title.
			if (detail.isTitle()) {
				monthText.setText(String.format(Locale.getDefault(), "%d月", detail.getMonth()));
				monthText.setVisibility(View.VISIBLE);
			} else monthText.setVisibility(View.GONE);
			// The listener always receives position 0, so it must work from the detail object and
			// not from the index.
			itemView.setOnClickListener(view -> mListener.onItemClick(detail, 0));
		}
	}
}
