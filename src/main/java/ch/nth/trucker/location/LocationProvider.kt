/*
 * Streams device location fixes from the GPS provider as a cold Flow: updates are requested when a
 * collector starts and removed when it stops. The caller must hold location permission, since none
 * is checked here.
 */
package ch.nth.trucker.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The device's location fixes from the platform's LocationManager, delivered while collected.
 */
class LocationProvider(private val context: Context) {

    @SuppressLint("MissingPermission")
    val location: Flow<Location> = callbackFlow {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = LocationListener { trySend(it) }
        // At most one fix every 10 seconds, with no minimum distance, delivered on the main
        // looper.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0f, listener, Looper.getMainLooper())
        // Keeps the flow open until the collector cancels, then unregisters the listener.
        awaitClose { manager.removeUpdates(listener) }
    }

    private companion object {
        const val UPDATE_INTERVAL_MS = 10_000L
    }
}
