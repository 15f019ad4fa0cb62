/*
 * Foreground service that starts with a tracking notification and rebuilds it from
 * TruckerLocationManager's location each time LocationProvider emits a fix. Its coroutine scope
 * lives from onCreate to onDestroy, and a start intent with action "stop" ends the service.
 */
package ch.nth.trucker.location

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import ch.nth.trucker.common.Notifications
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Foreground service that keeps the device delivering location fixes while the truck is in the
 * tracking zone, and shows the inside/outside state in its notification.
 */
class TrackingService : LifecycleService(), KoinComponent {
    private val notifications: Notifications by inject()
    private val truckerLocationManager: TruckerLocationManager by inject()
    private val locationProvider: LocationProvider by inject()
    private val scope = MainScope()

    override fun onCreate() {
        super.onCreate()
        // Called in onCreate, before any fix arrives, so the service is foreground from the start.
        startForeground(NOTIFICATION_ID, notifications.getTrackingNotification(truckerLocationManager.location))
        scope.launch {
            locationProvider.location.collect {
                // Posting again under the same ID replaces the shown notification.
                NotificationManagerCompat.from(this@TrackingService)
                    .notify(NOTIFICATION_ID, notifications.getTrackingNotification(truckerLocationManager.location))
            }
        }
    }

    override fun onDestroy() {
        // Cancelling ends the collection, which closes the location flow and removes its updates.
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent?.action == ACTION_STOP) {
            stopSelf()
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    private companion object {
        const val NOTIFICATION_ID = 1
        const val ACTION_STOP = "stop"
    }
}
