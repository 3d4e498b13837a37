/*
 * Handles the channel menu actions for an activity. Reporting and blacklisting first go through
 * LoginModule.ensureLogin, bound to the activity so the chain is dropped on DESTROY, while the
 * QR-code and channel-number actions open their screens directly. Blacklisting chains a
 * confirmation dialog and then an API call for the channel currently held in HomeStateStore; on a
 * success code it posts to BlacklistChangedSubject, finishes the activity and shows a toast naming
 * the channel.
 */
package tv.focal.channel.delegate;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import tv.focal.base.component.RxAppCompatActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ReportAPI;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.modules.report.ReportIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.BlacklistChangedSubject;
import tv.focal.base.view.ConfirmDialog;
import tv.focal.base.view.listener.IDialogCallback;
import tv.focal.channel.ChannelNumberActivity;
import tv.focal.channel.ChannelQRCodeActivity;
import tv.focal.channel.R;

public class ChannelMenuDelegate {

    private static final String TAG = ChannelMenuDelegate.class.getName();

    public void launchReportChannel(RxAppCompatActivity activity) {
        // The report screen opens only once ensureLogin emits a user; bindUntilEvent(DESTROY) ends
        // the subscription if the activity is destroyed first.
        LoginModule.ensureLogin(activity)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(userDomain -> {
                    ReportIntent.launchReportType(activity);
                });
    }

    public void blacklistChannel(RxAppCompatActivity activity) {
        LoginModule.ensureLogin(activity)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(userDomain -> {
                    new ConfirmDialog(activity, R.layout.base_confirm_dialog_blacklist)
                            .setContentText(R.string.dialog_confirm_to_blacklist)
                            .showDialog(0, null, new IDialogCallback() {
                        @Override
                        public void onResult(int dlgID, boolean success, Object obj) {
                            // Declining the dialog does nothing; only a confirmed result goes on
                            // to the request.
                            if (!success) {
                                return;
                            }

                            // The channel is read when the user confirms, not when the menu was
                            // opened, and its id is cast to int for the API.
                            Channel currentChannel = HomeStateStore.INSTANCE.getCurrentChannel();
                            ReportAPI.addToBlackList((int) currentChannel.getId())
                                    .subscribe(new HttpObserver<ApiResp>(activity) {
                                        @Override
                                        public void onError(Throwable e) {
                                            // super.onError runs first so the HttpObserver base
                                            // behaviour is kept before the stack trace is printed
                                            // and the generic network-failure toast is shown.
                                            super.onError(e);
                                            e.printStackTrace();

                                            ToastUtils.showShort(R.string.base_network_request_failed);
                                        }

                                        @Override
                                        public void onNext(ApiResp apiResp) {
                                            super.onNext(apiResp);
                                            // Codes 0 and 166 both count as success; any other
                                            // code only shows a failure toast and leaves the
                                            // activity open.
                                            if (apiResp.getCode() == 0
                                                    || apiResp.getCode() == 166) {
                                                // Posting true notifies subscribers to
                                                // BlacklistChangedSubject; the activity is then
                                                // finished, and the toast reuses the channel object
                                                // captured at confirmation.
                                                BlacklistChangedSubject.getInstance().post(true);
                                                activity.finish();

                                                ToastUtils.showShort(String.format("频道'%s'已被拉黑", currentChannel.getName()));
                                            } else {
                                                ToastUtils.showShort("解除黑名单失败，请稍后重试");
                                            }
                                        }
                                    });
                        }
                    });
                });
    }

    /**
     * Unlike reporting and blacklisting, the QR code and channel number screens open without a
     * login check.
     */
    public void showChannelQRCode(RxAppCompatActivity activity) {
        Intent intent = new Intent(activity, ChannelQRCodeActivity.class);
        activity.startActivity(intent);
    }

    public void showChannelNumber(RxAppCompatActivity activity) {
        Intent intent = new Intent(activity, ChannelNumberActivity.class);
        activity.startActivity(intent);
    }
}
