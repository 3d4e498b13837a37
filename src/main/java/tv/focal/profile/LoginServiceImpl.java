/*
 * Routed login service. ensureLogin emits the current user at once when logged in. Otherwise it
 * opens LoginActivity and keeps the emitter in a field. init must have run first: its RxBus2
 * subscriber reacts to LoginFinish by completing that stored emitter, emitting the user only if
 * login succeeded, and then reopens the chat connections. Only one waiting emitter is held, so a
 * second ensureLogin made while waiting replaces the first.
 */
package tv.focal.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.profile.ILoginService;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.thirdparty.leancloud.LeanCloudHelper;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.events.LoginFinish;
import tv.focal.profile.login.LoginActivity;

@Route(path = "/login/service_impl")
public class LoginServiceImpl implements ILoginService {
  private ObservableEmitter<UserDomain> emitter;
  private Context context;

  @Override
  public Observable<UserDomain> ensureLogin(Context context) {
    // The lambda runs once for each subscription, so the login state is checked at subscribe time,
    // not when ensureLogin is called.
    return Observable.create(emitter -> {
      if (UserUtil.getInstance().isLogin()) {
        emitter.onNext(UserUtil.getInstance().getUser());
        emitter.onComplete();
      } else {
        launchLogin(context);
        this.emitter = emitter;
      }
    });
  }

  @Override public void launchLogin(Context context) {
    launchLoginInternal(context, null);
  }

  @Override public void launchLogin(Context context, Bundle extras) {
    launchLoginInternal(context, extras);
  }

  @Override public void launchFindPassword(Context context) {

  }

  @Override
  @SuppressLint("CheckResult")
  public void init(Context context) {
    this.context = context.getApplicationContext();
    RxBus2.getDefault().toObservable(LoginFinish.class).subscribe(v -> {
      // If the user left login without signing in, the waiting caller gets completion with no
      // item. Clearing the field stops a later LoginFinish from reusing a finished emitter.
      if (emitter != null) {
        if (UserUtil.getInstance().isLogin()) {
          emitter.onNext(UserUtil.getInstance().getUser());
        }
        emitter.onComplete();
        emitter = null;
      }
      HomeStateStore.INSTANCE.getCurrentChannel();
      // Concatenating with "" turns the uid into the client id string the chat kit expects.
      LCChatKit.getInstance().open(UserUtil.getInstance().getUid() + "", new AVIMClientCallback() {
        @Override
        public void done(AVIMClient avimClient, AVIMException e) {

        }
      });

      LeanCloudHelper.getHelper().reOpen();
    });
  }

  private void launchLoginInternal(Context context, Bundle extras) {
    Intent intent = new Intent(context, LoginActivity.class);
    if (extras != null) intent.putExtras(extras);
    // Starting an activity from a non-Activity context, such as the application context kept by
    // init, needs FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
