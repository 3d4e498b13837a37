/*
 * Implements ServiceConnection with empty callbacks, so binding through it ignores both the
 * connect and the disconnect events and keeps no reference to the binder.
 */
package tv.focal.base.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class HeartbeatServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
