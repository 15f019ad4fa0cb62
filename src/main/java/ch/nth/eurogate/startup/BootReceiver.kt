/*
 * Re-registers geofences after the device starts, calling GeofenceManager.setGeofences when the
 * boot-completed broadcast arrives.
 */
package ch.nth.eurogate.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ch.nth.trucker.location.GeofenceManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Broadcast receiver that will be invoked on boot.
 *
 * Triggers creation/enabling of geofences.
 */
class BootReceiver : BroadcastReceiver(), KoinComponent {
    private val geofenceManager by inject<GeofenceManager>()

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action is ignored, so only boot completion sets geofences.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        geofenceManager.setGeofences()
    }
}
