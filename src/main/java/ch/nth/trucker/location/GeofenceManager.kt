/*
 * Registers the zones from Data as geofences and reacts to their transitions by driving
 * TruckerLocationManager. setGeofences turns every Area into a geofence and adds them all through
 * one PendingIntent aimed at GeofenceBroadcastReceiver. The receiver later feeds what the system
 * delivers into handleGeofencingEvent. clearGeofences removes whatever was registered under that
 * same PendingIntent. The tracking zone decides when tracking starts and stops, and every
 * transition also forwards the ids of the zones that triggered it.
 */
package ch.nth.trucker.location

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.PermissionChecker

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

class GeofenceManager(
    private val context: Context
) : KoinComponent {

    private val truckerLocationManager by inject<TruckerLocationManager>()

    /**
     * Built once on first use and shared by add and remove, because removal finds geofences by
     * this PendingIntent. With request code 0 and FLAG_UPDATE_CURRENT, an existing matching intent
     * is kept and only its extras are replaced.
     */
    private val pendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        // Mutable, since the location services add the geofencing event to the intent.
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /**
     * Builds ten geofences (1 tracking, 7 inside, 2 exit). None of them expire, all fire on enter
     * and exit, and each allows up to 5000 ms of delivery delay. They are added only if the
     * permission is held, and a failure is only logged.
     */
    fun setGeofences() {
        val geofences = mutableListOf<Geofence>().apply {
            add(
                Geofence.Builder()
                    .setRequestId(Data.trackingArea.zoneId)
                    .setCircularRegion(
                        Data.trackingArea.latLng.latitude,
                        Data.trackingArea.latLng.longitude,
                        Data.trackingArea.radius.toFloat()
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(
                        Geofence.GEOFENCE_TRANSITION_ENTER or
                                Geofence.GEOFENCE_TRANSITION_EXIT
                    )
                    .setNotificationResponsiveness(5000)
                    .build()
            )
            // Each Area maps to a geofence whose request id is its zoneId, which is how
            // handleGeofencingEvent later recognises it.
            addAll(
                Data.insideAreas.areas.map {
                    Geofence.Builder()
                        .setRequestId(it.zoneId)
                        .setCircularRegion(
                            it.latLng.latitude, it.latLng.longitude, it.radius.toFloat()
                        )
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(
                            Geofence.GEOFENCE_TRANSITION_ENTER or
                                    Geofence.GEOFENCE_TRANSITION_EXIT
                        )
                        .setNotificationResponsiveness(5000)
                        .build()
                }
            )
            addAll(
                Data.exitAreas.areas.map {
                    Geofence.Builder()
                        .setRequestId(it.zoneId)
                        .setCircularRegion(
                            it.latLng.latitude, it.latLng.longitude, it.radius.toFloat()
                        )
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(
                            Geofence.GEOFENCE_TRANSITION_ENTER or
                                    Geofence.GEOFENCE_TRANSITION_EXIT
                        )
                        .setNotificationResponsiveness(5000)
                        .build()
                }
            )
        }

        val request = GeofencingRequest.Builder().apply {
            // INITIAL_TRIGGER_ENTER makes a device that is already inside a zone when the request
            // is added get an enter transition at once, so tracking can start without a boundary
            // crossing.
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            addGeofences(geofences)
        }.build()

        val geofencingClient = LocationServices.getGeofencingClient(context)
        // On Android 10 (Q) and later the check is for background location; on older versions it
        // is for fine location. Only this one permission is tested.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        }

        // Without the permission nothing is registered and the caller is not told; the log line is
        // the only trace.
        if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
            geofencingClient.addGeofences(request, pendingIntent)
                .addOnSuccessListener {
                    Timber.d("Geofences added")
                }
                .addOnFailureListener {
                    Timber.e("Failed to add geofence: $it")
                }
        } else {
            Timber.e("Missing permissions")
        }
    }

    fun clearGeofences() {
        val geofencingClient = LocationServices.getGeofencingClient(context)
        // Removes all geofences added with this PendingIntent. The result of the returned task is
        // not observed.
        geofencingClient.removeGeofences(pendingIntent)
    }

    fun handleGeofencingEvent(geofencingEvent: GeofencingEvent) {
        // An event with an error carries no usable transition, so it is logged by status name and
        // the tracking manager is never called.
        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceStatusCodes
                .getStatusCodeString(geofencingEvent.errorCode)
            Timber.e(errorMessage)
            return
        }

        // This block only logs. A transition other than enter or exit is logged as an error, then
        // falls through to the checks below, which do nothing for it.
        when (geofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT -> {
                Timber.d(geofencingEvent.triggeringGeofences.toString())
            }
            else -> {
                Timber.e("${geofencingEvent.geofenceTransition}")
            }
        }

        val geofenceTransition = geofencingEvent.geofenceTransition
        // One event can carry several zones. For example, crossing into TrackingZone and
        // InsideZone2 together gives zoneIds [TrackingZone, InsideZone2], so startTracking runs
        // first and entered then receives both ids.
        val zoneIds = geofencingEvent.triggeringGeofences.map { it.requestId }

        // Entering or leaving the tracking zone switches location tracking on or off
        if (zoneIds.contains(Data.trackingArea.zoneId)) {
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                truckerLocationManager.startTracking()
            }
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                truckerLocationManager.stopTracking()
            }
        }

        // The tracking zone's own id is included here too, so entered and exited also see
        // TrackingZone whenever it triggered.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            truckerLocationManager.entered(zoneIds)
        }
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            truckerLocationManager.exited(zoneIds)
        }
    }
}
