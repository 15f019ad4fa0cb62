package ch.nth.eurogate.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ch.nth.trucker.location.GeofenceManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Broadcast receiver that reacts to the boot completed broadcast.
 *
 * Triggers creation/enabling of geofences.
 */
class UpdateReceiver : BroadcastReceiver(), KoinComponent {
    private val geofenceManager by inject<GeofenceManager>()

    override fun onReceive(context: Context, intent: Intent?) {
        // Despite the receiver's name, it acts only on the boot-completed action and ignores every
        // other broadcast.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        geofenceManager.setGeofences()
    }
}
