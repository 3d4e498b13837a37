/*
 * Common base for picker settings: R names the concrete subclass, so setMulti's unchecked cast
 * returns it for chaining, and pick starts the selection.
 */
package tv.focal.base.modules.album;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

public abstract class BaseConfig<T, R> {
  private boolean multi;

  public boolean isMulti() {
    return multi;
  }

  @SuppressWarnings("unchecked")
  public R setMulti(boolean multi) {
    this.multi = multi;
    return (R) this;
  }

  public abstract Observable<List<T>> pick(Context context);
}
