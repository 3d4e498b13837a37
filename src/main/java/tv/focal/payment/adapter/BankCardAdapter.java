package tv.focal.payment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;

import tv.focal.base.domain.wallet.WithdrawBank;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.payment.R;

/**
 * Adapter that lists withdrawal bank cards and tracks one selected position. The selected card is
 * drawn at full opacity with its check image selected, and every other card is dimmed to 0.64
 * alpha. updateData replaces the whole list, setCurrentPosition moves the selection and redraws
 * every row, and getCurrentItem reads the card at the selected index. Clicks are passed to the
 * listener with the card and its position; the adapter does not change the selection on its own.
 */
public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.ViewHolder> {

	private LinkedList<WithdrawBank> mBankcards;
	/**
	 * Starts at 0, so the first card is selected by default; clear and updateData leave it
	 * unchanged, and getCurrentItem requires it to be below the list size.
	 */
	private int   mCurrentPosition;

	/**
	 * Held weakly; onCreateViewHolder inflates through mContext.get(), so the activity must still
	 * be alive when rows are created.
	 */
	private WeakReference<Activity> mContext;
	private        OnRecyclerViewItemClickListener<WithdrawBank> mItemClickListener;

	public BankCardAdapter(Activity context, OnRecyclerViewItemClickListener<WithdrawBank> itemClickListener) {
		mContext = new WeakReference<>(context);
		mBankcards = new LinkedList<>();
		mItemClickListener = itemClickListener;
	}

	public void clear() {
		mBankcards.clear();
		notifyDataSetChanged();
	}

	public void updateData(Collection<WithdrawBank> banks) {
		mBankcards.clear();
		if (!EmptyUtils.isEmpty(banks))
			mBankcards.addAll(banks);
		notifyDataSetChanged();
	}

	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
		notifyDataSetChanged();
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public WithdrawBank getCurrentItem() {
		return mBankcards.get(mCurrentPosition);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext.get()).inflate(R.layout.item_bank_card, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		holder.bindData(mBankcards.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mBankcards.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		CardView    mBankCardLayout;
		ImageView   mImageSelected;
		TextView    mTextBankName;
		TextView    mTextFullName;
		TextView    mTextBankNumber;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			mBankCardLayout = itemView.findViewById(R.id.card_bank_card);
			mImageSelected  = itemView.findViewById(R.id.img_selected);
			mTextFullName   = itemView.findViewById(R.id.text_full_name);
			mTextBankName   = itemView.findViewById(R.id.text_bank_name);
			mTextBankNumber = itemView.findViewById(R.id.text_bank_number);
		}

		public void bindData(WithdrawBank bank, int position) {
			mTextFullName.setText(bank.getFullName());
			// Bank name and branch are joined with no separator between them.
			mTextBankName.setText(String.format("%s%s", bank.getBankName(), bank.getBankBranch()));
			// Adds a space after every run of four characters, so "12345678" becomes "1234 5678 ",
			// with a trailing space when the length is a multiple of four.
			mTextBankNumber.setText(bank.getBankCardNumber().replaceAll("(.{4})", "$1 "));
			mBankCardLayout.setAlpha(0.64f);
			// Both branches set the alpha and the selected state because holders are recycled, and
			// a row must not keep the look of the card it last showed.
			if (mCurrentPosition == position) {
				mImageSelected.setSelected(true);
				mBankCardLayout.setAlpha(1);
			} else {
				mImageSelected.setSelected(false);
				mBankCardLayout.setAlpha(0.64f);
			}
			// The position is captured at bind time; it stays current because setCurrentPosition
			// and updateData rebind every row.
			this.itemView.setOnClickListener(view ->
					mItemClickListener.onRecyclerViewItemClick(this.itemView, bank, position));
		}
	}
}
