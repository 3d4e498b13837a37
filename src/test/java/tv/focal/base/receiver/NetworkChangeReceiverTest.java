/*
 * Drives a registered NetworkChangeReceiver through three connectivity broadcasts under
 * Robolectric and collects the EventNetworkChanged that each one posts on the RxBus2 default bus.
 * Before each broadcast the shadow ConnectivityManager's active network is swapped, so the
 * receiver reads the new state when it handles that broadcast. The three cases are wifi, mobile
 * and no network, and the order of the collected events must match the order of the broadcasts.
 */
package tv.focal.base.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import tv.focal.base.event.EventNetworkChanged;
import tv.focal.base.thirdparty.rxbus.RxBus2;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

  @Test
  public void eachConnectivityChangeTellsWhichNetworkIsConnected() {
    Context app = RuntimeEnvironment.getApplication();
    List<EventNetworkChanged> events = new ArrayList<>();
    // The subscription is made before any broadcast is sent, so every event is caught and kept in
    // posting order in the list that is checked at the end.
    RxBus2.getDefault().toObservable(EventNetworkChanged.class).subscribe(events::add);
    // registered the way HomeActivity registers it
    app.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Each state has to be set before its broadcast, and the looper has to be idled after it.
    // Broadcasts are delivered on the main looper, so without the idle the receiver could read the
    // next state instead.
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    // A null active network is the case with no connection at all.
    shadowOf(manager).setActiveNetworkInfo(null);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();

    // Exactly one event comes per broadcast. The first flag is true only for the wifi case and the
    // second only for the mobile case, and both are false when there is no network.
    assertEquals(3, events.size());
    assertEquals(new EventNetworkChanged(true, false), events.get(0));
    assertEquals(new EventNetworkChanged(false, true), events.get(1));
    assertEquals(new EventNetworkChanged(false, false), events.get(2));
  }
}
