/*
 * Holds the fixed zone layout that the geofence setup reads: one large tracking circle, two exit
 * circles and seven small inside circles. Each zoneId becomes a geofence request id, so ids must
 * stay distinct across all three groups.
 */
package ch.nth.trucker.location

import com.google.android.gms.maps.model.LatLng

object Data {
    /**
     * The radius of 3000 is handed to the geofence API, which reads it as meters. Entering or
     * leaving this circle is what switches tracking on and off.
     */
    val trackingArea = Area(
        zoneId = "TrackingZone",
        latLng = LatLng(53.52253696868006, 9.917710728356692),
        radius = 3000
    )

    /**
     * Exit zones use a 1000 meter radius and get the same enter and exit transitions as the other
     * zones.
     */
    val exitAreas = Areas(
        listOf(
            Area(
                zoneId = "ExitZone1",
                latLng = LatLng(53.5247094859115, 9.919671163853016),
                radius = 1000
            ), Area(
                zoneId = "ExitZone2",
                latLng = LatLng(53.53105626634336, 9.899224947146156),
                radius = 1000
            )
        )
    )

    /**
     * Seven circles of 150 meters each. Their ids reach the tracking manager unchanged, so
     * renaming one changes what it receives.
     */
    val insideAreas = Areas(
        listOf(
            Area(
                zoneId = "InsideZone1",
                latLng = LatLng(53.52185852074382, 9.919416417511325),
                radius = 150
            ),
            Area(
                zoneId = "InsideZone2",
                latLng = LatLng(53.52269467131145, 9.91738286544178),
                radius = 150
            ),
            Area(
                zoneId = "InsideZone3",
                latLng = LatLng(53.52373491446866, 9.914937511111997),
                radius = 150
            ),
            Area(
                zoneId = "InsideZone4",
                latLng = LatLng(53.52479588940524, 9.91246217102284),
                radius = 150
            ),
            Area(
                zoneId = "InsideZone5",
                latLng = LatLng(53.52581815966438, 9.910017427942536),
                radius = 150
            ),
            Area(
                zoneId = "InsideZone6",
                latLng = LatLng(53.52689692736304, 9.907505227974223),
                radius = 150
            ),
            Area(
                zoneId = "InsideZone7",
                latLng = LatLng(53.52818789397598, 9.905650476378124),
                radius = 150
            )
        )
    )
}
