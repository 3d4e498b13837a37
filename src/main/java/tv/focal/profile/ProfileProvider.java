/*
 * Registers a profile service with ARouter under its service path; init does nothing.
 */
package tv.focal.profile;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.profile.IProfileProvider;

@Route(path = "/profile/service")
public class ProfileProvider implements IProfileProvider {

  @Override
  public void init(Context context) {

  }
}
