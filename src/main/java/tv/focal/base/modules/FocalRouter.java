/*
 * Wraps an ARouter Postcard for one route path and lets callers attach extras and flags in a chain
 * before navigating. newInstance builds the Postcard, each with and addFlag method adds to it and
 * returns the same router, and a navigation overload ends the chain. The no-argument and Context
 * overloads funnel into navigation(Context, NavigationCallback) and pass null for what they omit.
 */
package tv.focal.base.modules;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public class FocalRouter {

  private Postcard postcard;

  private FocalRouter(Postcard postcard) {
    this.postcard = postcard;
  }

  public static FocalRouter newInstance(String path) {
    return new FocalRouter(ARouter.getInstance().build(path));
  }

  private void checkPostcard() {
    // Throws IllegalArgumentException when newInstance stored a null Postcard.
    if (postcard == null) throw new IllegalArgumentException("FocalRouter 的 postcard 为null");
  }

  public FocalRouter withBundle(FocalBundle bundle) {
    // A null bundle returns before the Postcard check, so this call never throws for it.
    if (bundle == null) return this;
    checkPostcard();
    // Adds the wrapper Bundle from build, so the target reads the values under the key "mBundle".
    postcard.with(bundle.build());
    return this;
  }

  public FocalRouter withRegularBundle(Bundle bundle) {
    if (bundle == null) return this;
    checkPostcard();
    postcard.with(bundle);
    return this;
  }

  public FocalRouter withString(String key, String value) {
    checkPostcard();
    postcard.withString(key, value);
    return this;
  }

  public FocalRouter withInt(String key, int value) {
    checkPostcard();
    postcard.withInt(key, value);
    return this;
  }

  public FocalRouter withFloat(String key, float value) {
    checkPostcard();
    postcard.withFloat(key, value);
    return this;
  }

  public FocalRouter withLong(String key, long value) {
    checkPostcard();
    postcard.withLong(key, value);
    return this;
  }

  public FocalRouter addFlag(int flag) {
    checkPostcard();
    postcard.withFlags(flag);
    return this;
  }

  public Object navigation() {
    return navigation(null);
  }

  public Object navigation(Context context) {
    return navigation(context, null);
  }

  public void navigation(Activity activity, int requestCode) {
    navigation(activity, requestCode, null);
  }

  /**
   * Returns what the Postcard's navigation yields; ModuleProviders casts this object to a provider
   * interface for provider routes.
   */
  public Object navigation(Context context, NavigationCallback callback) {
    checkPostcard();
    return postcard.navigation(context, callback);
  }

  /**
   * Launches for a result with requestCode, which the Activity can match when the result arrives;
   * nothing is returned.
   */
  public void navigation(Activity activity, int requestCode, NavigationCallback callback) {
    postcard.navigation(activity, requestCode, callback);
  }
}
