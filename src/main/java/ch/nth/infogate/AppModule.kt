package ch.nth.infogate

import android.content.Context
import ch.nth.trucker.common.Notifications
import ch.nth.trucker.location.GeofenceManager
import ch.nth.trucker.location.LocationProvider
import ch.nth.trucker.location.TruckerLocationManager
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * Starts Koin with each class that the app injects, as a single made with the application context.
 */
fun startAppModule(context: Context) {
    startKoin {
        modules(module {
            single { TruckerLocationManager(context) }
            single { GeofenceManager(context) }
            single { Notifications(context) }
            single { LocationProvider(context) }
        })
    }
}
