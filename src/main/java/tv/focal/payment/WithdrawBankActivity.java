/*
 * Withdraws the user's wallet balance to a bank card. Each onStart fetches the balance into
 * mAmount and the saved cards into the adapter, then shows either the card list or a manual entry
 * form depending on whether any card came back. mIsBack records whether the form was opened from
 * the list, so the toolbar back button either returns to the list or closes the screen. Submitting
 * takes the card from the selected list item when the list is visible and from the form otherwise.
 * It validates that card, sends a withdrawal request for mAmount, and on success opens the
 * completion screen and finishes.
 */
package tv.focal.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import tv.focal.base.component.BaseAppCompatActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.wallet.Balance;
import tv.focal.base.domain.wallet.WithdrawBank;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.WalletAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.thirdparty.rxbus.RxBus;
import tv.focal.base.util.BankNameUtil;
import tv.focal.base.util.FormatUtil;
import tv.focal.base.util.filter.NameFilter;
import tv.focal.payment.adapter.BankCardAdapter;

@Route(path = "/payment/act/withdraw_bank")
public class WithdrawBankActivity extends BaseAppCompatActivity {

    private RecyclerView mBankCardRecyclerView;
    private Button mBtnCheckoutConfirm, mBtnAddBankcard;
    private LinearLayout mWithdrawInputLayout;
    private TextView mAvailableBalance;

    private BankCardAdapter mAdapter;
    /**
     * True when the back button should finish the activity; false only while the entry form was
     * opened with the add-card button, so back first returns to the list.
     */
    private boolean mIsBack = true;

    /**
     * Balance in hundredths, as returned by the server; it is both shown divided by 100 and sent
     * unchanged as the withdrawal amount, so the whole balance is requested.
     */
    private int mAmount;

    private EditText mBankNumberEdit;
    private EditText mBankNameText;
    private EditText mBankBranchNameText;
    private EditText mAccountEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        mWithdrawInputLayout = ((LinearLayout) findViewById(R.id.ll_withdraw_input));
        mBankCardRecyclerView = ((RecyclerView) findViewById(R.id.bank_card_recycler_view));
        mBtnCheckoutConfirm = (Button) findViewById(R.id.btn_checkout_confirm);
        mBtnAddBankcard = (Button) findViewById(R.id.btn_add_bank_card);
        mAvailableBalance = ((TextView) findViewById(R.id.text_withdraw_balance_available));
        mBankNumberEdit = (EditText) findViewById(R.id.edit_bank_card_number);
        mBankNameText = (EditText) findViewById(R.id.edit_bank_name);
        mBankBranchNameText = (EditText) findViewById(R.id.edit_bank_branch_name);
        mAccountEdit = (EditText) findViewById(R.id.edit_account);
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));


        // A tapped card becomes the adapter's current position, which submit later reads back
        // through getCurrentItem.
        mAdapter = new BankCardAdapter(this, (v, bank, position) -> {
            mAdapter.setCurrentPosition(position);
        });
        mBankCardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mBankCardRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBankCardRecyclerView.setAdapter(mAdapter);

    }


    @Override
    protected void initEvent() {
        // Holder names pass NameFilter and are capped at 15 characters.
        mAccountEdit.setFilters(new InputFilter[]{new NameFilter(), new InputFilter.LengthFilter(15)});
        mAccountEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.beforeTextChanged(s.toString().trim(), start, before, count);
            }
        });

        findViewById(R.id.base_toolbar_image_back).setOnClickListener(view -> back());
        mBtnCheckoutConfirm.setOnClickListener(view -> submit());
        mBtnAddBankcard.setOnClickListener(view -> addWithdrawBankcard());
    }

    @Override
    protected void onStart() {
        super.onStart();

        requestBalance();
        queryWithdrawPreBank();
    }

    /**
     * Switches to the entry form and marks back as returning to the list instead of closing.
     */
    private void addWithdrawBankcard() {
        mIsBack = false;
        mBtnAddBankcard.setVisibility(View.GONE);
        mBankCardRecyclerView.setVisibility(View.GONE);
        mWithdrawInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes addWithdrawBankcard when the form came from the list; otherwise closes the screen.
     */
    private void back() {
        if (mIsBack) {
            finish();
        } else {
            mIsBack = true;
            mBtnAddBankcard.setVisibility(View.VISIBLE);
            mBankCardRecyclerView.setVisibility(View.VISIBLE);
            mWithdrawInputLayout.setVisibility(View.GONE);
        }
    }

    private void submit() {
        String bankName;
        String bankBranch;
        String bankNumber;
        String fullName;

        // List visibility decides the card source: visible means a saved card is selected, hidden
        // means the user typed one in.
        if (mBankCardRecyclerView.getVisibility() == View.VISIBLE) {
            WithdrawBank currentItem = mAdapter.getCurrentItem();
            bankName = currentItem.getBankName();
            bankBranch = currentItem.getBankBranch();
            bankNumber = currentItem.getBankCardNumber();
            fullName = currentItem.getFullName();

        } else {
            bankName = mBankNameText.getText().toString().trim();
            bankBranch = mBankBranchNameText.getText().toString().trim();
            bankNumber = mBankNumberEdit.getText().toString().trim();
            fullName = mAccountEdit.getText().toString().trim();
        }
        // Checks run in order and the first failure shows its toast and stops; the card number
        // must also pass BankNameUtil.checkBankCard before the name is checked.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showShort("请输入正确的银行名称");
            return;
        }
        if (TextUtils.isEmpty(bankBranch)) {
            ToastUtils.showShort("请输入开户支行");
            return;
        }
        if (TextUtils.isEmpty(bankNumber)) {
            ToastUtils.showShort("请输入银行卡号");
            return;
        }
        if (!BankNameUtil.checkBankCard(bankNumber)) {
            ToastUtils.showShort("银行卡号有误，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(fullName)) {
            ToastUtils.showShort("请输入开户人姓名");
            return;
        }

        final FRequest request = new FRequest();
        // putUid adds the user id; amount is the full mAmount, so a balance of 12345 sends 12345.
        request.putUid().put("bank_name", bankName)
                .put("card_number", bankNumber)
                .put("bank_branch", bankBranch)
                .put("full_name", fullName)
                .put("amount", mAmount)
                .put("wallet_account_type", "yiqishow_user");

        // bindToLifecycle drops the response if the activity ends before it arrives.
        WalletAPI.applyWithdraw(request)
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<ApiResp<Object>>(this) {
                    @Override
                    public void onNext(ApiResp<Object> objectApiResp) {
                        super.onNext(objectApiResp);
                        // Code 0 means success and 447 means the balance is too low; any other
                        // code gets no toast of its own here.
                        if (objectApiResp.getCode() == 0) {
                            ToastUtils.showShort("提现成功");
                            // Builds the receipt text from bank name, branch and the last four
                            // digits, so a number ending 6789 ends with "尾号6789"; the amount is
                            // converted for display, so 12345 becomes 123.45.
                            String description = bankName + bankBranch + "  尾号" + bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
                            PaymentIntent.launchCheckoutCompleteActivity(WithdrawBankActivity.this, description, mAmount / 100.0F);
                            try {
                                // Posts on the bus under the FINISH_WITHDRAW tag for its
                                // subscribers; the catch keeps a bus failure from skipping finish
                                // below.
                                RxBus.getDefault().post("finish", "FINISH_WITHDRAW");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else if (objectApiResp.getCode() == 447) {
                            ToastUtils.showShort("你的可提现余额不足");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        ToastUtils.showShort("提现失败，请重试");
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 40001 with RESULT_OK closes this screen as well.
        if (requestCode == 40001) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "提现";
    }


    /**
     * Not bound to the lifecycle; if content is null, mAmount keeps its previous value, 0 on the
     * first load.
     */
    private void requestBalance() {
        WalletAPI.getUserBalance()
                .subscribe(new HttpObserver<ApiResp<Balance>>(this) {
                    @Override
                    public void onNext(ApiResp<Balance> balanceApiResp) {
                        super.onNext(balanceApiResp);
                        if (balanceApiResp.getContent() != null) {
                            mAmount = balanceApiResp.getContent().getAmount();
                            String available = "提现金额：%s元";
                            mAvailableBalance.setText(String.format(available, FormatUtil.formatFloat2(mAmount / 100f)));
                        }
                    }
                });
    }


    /**
     * A non-empty card list shows the list with the add button; an empty list or a failed request
     * shows only the entry form. mIsBack is not touched, so back then closes the screen.
     */
    private void queryWithdrawPreBank() {
        WalletAPI.getWithdrawPreBankCard()
                .subscribe(new HttpObserver<ApiResp<List<WithdrawBank>>>(this) {
                    @Override
                    public void onNext(ApiResp<List<WithdrawBank>> listApiResp) {
                        super.onNext(listApiResp);
                        List<WithdrawBank> list = listApiResp.getContent();
                        mAdapter.updateData(list);
                        if (mAdapter.getItemCount() > 0) {
                            mBtnAddBankcard.setVisibility(View.VISIBLE);
                            mWithdrawInputLayout.setVisibility(View.GONE);
                            mBankCardRecyclerView.setVisibility(View.VISIBLE);

                        } else {
                            mBtnAddBankcard.setVisibility(View.GONE);
                            mBankCardRecyclerView.setVisibility(View.GONE);
                            mWithdrawInputLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        mBtnAddBankcard.setVisibility(View.GONE);
                        mBankCardRecyclerView.setVisibility(View.GONE);
                        mWithdrawInputLayout.setVisibility(View.VISIBLE);
                    }
                });
    }
}
