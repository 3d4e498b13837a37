/*
 * Collects typed extras into a private Bundle through chained put calls, then build wraps that
 * Bundle as a single nested entry so FocalRouter.withBundle can attach it to a route.
 */
package tv.focal.base.modules;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class FocalBundle {
  private Bundle mBundle;

  public FocalBundle() {
    mBundle = new Bundle();
  }

  public static FocalBundle newInstance() {
    return new FocalBundle();
  }

  public Bundle build() {
    Bundle target = new Bundle();
    // Receivers find the values one level down, under the key "mBundle", not at the top level of
    // the extras.
    target.putBundle("mBundle", mBundle);
    return target;
  }

  public FocalBundle put(String key, String value) {
    mBundle.putString(key, value);
    return this;
  }

  public FocalBundle put(String key, Integer value) {
    // putInt takes a primitive, so a null Integer throws NullPointerException on unboxing.
    mBundle.putInt(key, value);
    return this;
  }

  public FocalBundle put(String key, Serializable value) {
    mBundle.putSerializable(key, value);
    return this;
  }

  public FocalBundle put(String key, Parcelable bs) {
    mBundle.putParcelable(key, bs);
    return this;
  }

  public FocalBundle put(String key, String[] bs) {
    mBundle.putStringArray(key, bs);
    return this;
  }
}
