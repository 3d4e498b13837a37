/*
 * Fetches the user's wallet balance and publishes it through LiveData. fetchBalance() subscribes
 * to the balance request. A response posts its content and an error posts null, so observers must
 * treat null as no balance.
 */
package tv.focal.settings.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.wallet.Balance;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.WalletAPI;

public class MyIncomeViewModel extends ViewModel {

    private final MutableLiveData<Balance> mBalance = new MutableLiveData<>();

    public void fetchBalance(){
        WalletAPI.getUserBalance().subscribe(new HttpObserver<ApiResp<Balance>>(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mBalance.setValue(null);
            }

            @Override
            public void onNext(ApiResp<Balance> balanceResp) {
                super.onNext(balanceResp);
                // The content is posted as it arrives, with no check of a response code.
                Balance data = balanceResp.getContent();
                mBalance.setValue(data);
            }
        });
    }

    /**
     * Exposed as read-only LiveData, so only this ViewModel sets the value.
     */
    public LiveData<Balance> getBalance(){
        return mBalance;
    }
}
