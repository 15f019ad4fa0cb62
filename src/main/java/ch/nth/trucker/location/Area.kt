/*
 * Describes one circular zone by identifier, centre coordinate and integer radius.
 */
package ch.nth.trucker.location

import com.google.android.gms.maps.model.LatLng

data class Area(
    val zoneId: String,
    val latLng: LatLng,
    val radius: Int
)
