/*
 * Exposes the device location to the UI as LiveData, converting the injected LocationProvider's
 * location stream into LiveData tied to this ViewModel.
 */
package ch.nth.eurogate.main

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ch.nth.trucker.location.LocationProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implementation of App ViewModel, serves information for UI.
 */
class MainViewModel : ViewModel(), KoinComponent {
    private val locationProvider: LocationProvider by inject()

    /**
     * Collection runs only while the LiveData has active observers, using viewModelScope's
     * coroutine context.
     */
    val location: LiveData<Location> = locationProvider.location.asLiveData(viewModelScope.coroutineContext)

}
