/*
 * Registers an ARouter provider for the discovery module under "/discovery/provider"; its init
 * hook does nothing.
 */
package tv.focal.discovery;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.discovery.IDiscoveryProvider;

@Route(path = "/discovery/provider")
public class DiscoveryProvider implements IDiscoveryProvider {
    @Override
    public void init(Context context) {

    }
}
