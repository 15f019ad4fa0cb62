/*
 * Turns each geofence broadcast from the location services into a GeofencingEvent and passes it to
 * GeofenceManager.
 */
package ch.nth.trucker.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.GeofencingEvent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GeofenceBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Fetched from Koin on first access, so a GeofenceManager binding must be registered by then.
     */
    private val geofenceManager: GeofenceManager by inject()

    override fun onReceive(context: Context, intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        geofenceManager.handleGeofencingEvent(geofencingEvent)
    }
}
