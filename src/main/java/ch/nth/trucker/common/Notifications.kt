/*
 * Builds the app's notifications and keeps its notification channels in sync. Constructing an
 * instance runs the channel check once: each required channel that is missing is created, and any
 * active channel whose id is not required is deleted. The message, tour and tracking builders each
 * post to one of the three channel ids in the companion object. The tracking notification also
 * carries a stop action that sends an intent with action "stop" to TrackingService.
 */
package ch.nth.trucker.common

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import ch.nth.trucker.R
import ch.nth.trucker.location.TrackingService
import ch.nth.trucker.location.TruckerLocationManager

/**
 * Object that helps creating our notifications.
 */
class Notifications(private val context: Context) {

    /**
     * One channel to create: its id, the string resource shown as its name, and its
     * NotificationManagerCompat importance level.
     */
    data class Channel(
        val id: String,
        @StringRes val nameResource: Int,
        val importance: Int,
    )

    /**
     * The full set of channels to keep; on API 26+ any other active channel id is deleted.
     */
    private val requiredChannels = listOf(
        LocationTracking,
        TourChannel,
        MessageChannel,
    )

    /**
     * Runs in the constructor, so the channels exist before any notification built here is posted.
     */
    init {
        checkNotificationChannels()
    }

    /**
     * Creates our notification channels and removes old and unused ones.
     */
    private fun checkNotificationChannels() {
        val notificationManager = NotificationManagerCompat.from(context)
        val activeChannels = notificationManager.notificationChannels

        // Find out which channels need to be created:
        val channelsToCreate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ only ids that are not yet active are created, so existing channels are
            // left as they are.
            val activeChannelIds = activeChannels.map { it.id }
            requiredChannels.filter { it.id !in activeChannelIds }
        } else {
            // Below API 26 there are no channels and NotificationManagerCompat ignores creation,
            // so the whole list is passed unchanged.
            requiredChannels
        }

        // Find out which channels need to be deleted:
        val channelsToDelete = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val requiredChannelIds = requiredChannels.map { it.id }
            // Example: with active ids message, tour, location_tracking and old, only old is
            // deleted.
            activeChannels.map { it.id }.filter { it !in requiredChannelIds }
        } else {
            emptyList()
        }

        // Create new channels:
        channelsToCreate.forEach { channel ->
            notificationManager.createNotificationChannel(
                NotificationChannelCompat
                    .Builder(channel.id, channel.importance)
                    .setName(context.getString(channel.nameResource))
                    .setSound(null, null).build()
            )
        }

        // Remove old channels:
        channelsToDelete.forEach { channelId ->
            notificationManager.deleteNotificationChannel(channelId)
        }
    }

    /**
     * Only builds the notification on the message channel; posting it is left to the caller.
     */
    fun createMessageNotification(): Notification =
        // Build notification:
        NotificationCompat.Builder(context, ChannelIdMessage)
            .setContentTitle(context.getString(R.string.notification_message_title))
            .setContentText(context.getString(R.string.notification_message_description))
            .setSmallIcon(R.drawable.ic_launcher)
            .build()

    fun createTourNotification(): Notification =
        // Build notification:
        NotificationCompat.Builder(context, ChannelIdTour)
            .setContentTitle(context.getString(R.string.notification_tour_title))
            .setContentText(context.getString(R.string.notification_tour_description))
            .setSmallIcon(R.drawable.ic_launcher)
            .build()


    // Ongoing notification that reads something like
    // "Location tracking" / Inside Depot / [ STOP ]
    fun getTrackingNotification(location: TruckerLocationManager.Location? = null): Notification {
        // The when covers Inside, Outside and null, so calling with the default null argument
        // gives the no-location text.
        val text =
            when(location) {
                TruckerLocationManager.Location.Inside -> {
                     context.getString(R.string.you_are_inside)
                }
                TruckerLocationManager.Location.Outside -> {
                     context.getString(R.string.you_are_outside)
                }
                null -> {
                    context.getString(R.string.no_location)
                }
            }



        // Marked ongoing so the user cannot swipe it away while tracking runs; the action below
        // offers stopping instead.
        return NotificationCompat.Builder(context, ChannelIdLocationTracking)
                .setContentTitle(context.getString(R.string.tracking_your_location))
                .setContentText(text)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .addAction(
                    NotificationCompat.Action.Builder(
                        IconCompat.createWithResource(context, R.drawable.ic_close_24dp),
                        context.getString(R.string.stop_location_tracking),
                        PendingIntent.getService(
                            context, 0,
                            Intent(context, TrackingService::class.java).apply {
                                // Request code 0 with FLAG_UPDATE_CURRENT makes every tracking
                                // notification share one PendingIntent, whose extras are replaced
                                // on each build.
                                action = "stop"
                            },
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
                .build()
    }

    /**
     * Holds the channel ids and the Channel definitions used by requiredChannels; on API 26+,
     * renaming an id makes the next check delete the old channel and create a new one.
     */
    private companion object {
        private const val ChannelIdMessage = "message"
        private const val ChannelIdTour = "tour"
        const val ID_MESSAGE = 2
        const val ID_TOUR = 3
        val MessageChannel = Channel(ChannelIdMessage, R.string.message, NotificationManagerCompat.IMPORTANCE_DEFAULT)
        val TourChannel = Channel(ChannelIdTour, R.string.tour, NotificationManagerCompat.IMPORTANCE_MIN)
        // Read: "Location tracking" / Inside Depot / [ STOP ]
        private const val ChannelIdLocationTracking = "location_tracking"
        const val ID_BEACON = 1
        val LocationTracking = Channel(ChannelIdLocationTracking, R.string.location_tracking, NotificationManagerCompat.IMPORTANCE_MIN)
    }
}
