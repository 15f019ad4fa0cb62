/*
 * Callback pair for service connect and disconnect events. It passes the component name and, on
 * connect, the service's binder.
 */
package ch.nth.trucker.beacon.listeners;

import android.content.ComponentName;
import android.os.IBinder;

public interface TruckerServiceListener
{
    public void onServiceConnected(ComponentName truckerName, IBinder truckerBinder);

    public void onServiceDisconnected(ComponentName truckerName);
}
