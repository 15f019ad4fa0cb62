/*
 * Groups several Area values into one list so they can be passed together.
 */
package ch.nth.trucker.location

data class Areas(
    val areas: List<Area>
)
