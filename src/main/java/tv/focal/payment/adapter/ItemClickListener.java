package tv.focal.payment.adapter;

import tv.focal.base.domain.wallet.WithdrawRecord;

/**
 * Lets RecordViewBinder pass a tapped withdrawal record to its host.
 */
public interface ItemClickListener {
	/**
	 * 点击每项明细
	 *
	 * @param record    {@link WithdrawRecord} 提现明细的记录
	 */
	void ItemClick(WithdrawRecord record);
}
