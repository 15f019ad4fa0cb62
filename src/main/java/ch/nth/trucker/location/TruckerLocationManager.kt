/*
 * Tracks whether the device is inside the terminal from area enter and exit notifications and, on
 * entry, fetches the tours and submits the active ones for processing. entered and exited flip
 * per-area flags in two maps. calculateLocation turns those flags into Inside or Outside, and
 * processData then starts the tour pipeline. That pipeline chains getTours, getProcessToursObject
 * and processTour through TruckerProvider callbacks. Each outcome stores the app and activity
 * state in Prefs, posts an EventAppState and may open BeaconAlertDialogActivity. The shared
 * processing flag blocks a second pipeline while one is in flight.
 */
package ch.nth.trucker.location

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import ch.nth.eurogate.common.data.translations.TranslationsHolder
import ch.nth.eurogate.common.http.ResponseCallback
import ch.nth.eurogate.common.utils.Prefs
import ch.nth.trucker.TruckerProvider
import ch.nth.trucker.beacon.activities.BeaconAlertDialogActivity
import ch.nth.trucker.beacon.listeners.ToursListener
import ch.nth.trucker.common.data.EventAppState
import ch.nth.trucker.message.MessageManager
import ch.nth.trucker.tour.data.ProcessTours
import ch.nth.trucker.tour.data.ProcessToursResponse
import ch.nth.trucker.tour.data.Tour

import de.greenrobot.event.EventBus

import timber.log.Timber

class TruckerLocationManager(private val context: Context) {

    /**
     * In-memory position, separate from the AppState value stored in Prefs.
     */
    enum class Location {
        Inside, Outside
    }

    /**
     * Activity state codes stored through Prefs; processData only starts work in Preparation.
     */
    object ActivityState {
        const val Preparation = 1
        const val Processing = 2
        const val Leaving = 3
        const val Cancelled = 4
    }

    object AppState {
        const val Outside = 0
        const val Inside = 1
    }

    /**
     * Starts Outside, so the first update with any inside area flagged switches to Inside.
     */
    var location: Location = Location.Outside

    /**
     * Set when the pipeline starts and cleared in the response and failure branches of its
     * requests, so repeated enter or exit calls cannot overlap requests.
     */
    private var processing = false

    /**
     * When null, a fetch with no active tours changes no state.
     */
    private var addedToursDetectedListener: ToursListener? = null

    fun setToursListener(listener: ToursListener?) {
        this.addedToursDetectedListener = listener
    }


    /**
     * Keys come from Data once at construction and every flag starts false; later updates only
     * flip flags of these keys, so unknown ids are ignored and areas with a null zoneId stay
     * false.
     */
    private val insideAreas = Data.insideAreas.areas.associateWith { false }.toMutableMap()
    private val exitAreas = Data.exitAreas.areas.associateWith { false }.toMutableMap()


    fun startTracking() {
        ContextCompat.startForegroundService(context, Intent(context, TrackingService::class.java))
    }

    fun stopTracking() {
        context.stopService(Intent(context, TrackingService::class.java))
    }

    /**
     * One id flags every area in both maps whose zoneId equals it, so a zone can count as both an
     * inside area and an exit area.
     */
    fun entered(ids: List<String>) {
        ids.forEach { id ->
            insideAreas.entries.forEach { entry ->
                entry.key.zoneId?.let { areaId ->
                    if (areaId == id) {
                        insideAreas[entry.key] = true
                    }
                }
            }
            exitAreas.entries.forEach { entry ->
                entry.key.zoneId?.let { areaId ->
                    if (areaId == id) {
                        exitAreas[entry.key] = true
                    }
                }
            }
        }

        // Location must be recalculated before processData, which reads it.
        calculateLocation()
        processData()
    }

    /**
     * Mirror of entered that clears the matching flags.
     */
    fun exited(ids: List<String>) {
        ids.forEach { id ->
            insideAreas.entries.forEach { entry ->
                entry.key.zoneId?.let { areaId ->
                    if (areaId == id) {
                        insideAreas[entry.key] = false
                    }
                }
            }
            exitAreas.entries.forEach { entry ->
                entry.key.zoneId?.let { areaId ->
                    if (areaId == id) {
                        exitAreas[entry.key] = false
                    }
                }
            }
        }

        calculateLocation()
        processData()
    }


    /**
     * Hysteresis: entering needs any inside area, leaving needs no exit area. Example: in inside
     * area A and exit area B, exiting A keeps Inside because B is still flagged. Exiting B then
     * switches to Outside.
     */
    private fun calculateLocation() {
        val insideAnyArea = insideAreas.values.any { it }
        val outsideAllExitAreas = !exitAreas.values.any { it }
        if (location == Location.Inside && outsideAllExitAreas) {
            location = Location.Outside
            // Leaving resets the activity to Preparation, so the next entry can run the pipeline
            // again.
            changeAppState(AppState.Outside, ActivityState.Preparation)
        } else if (location == Location.Outside && insideAnyArea) {
            location = Location.Inside
            changeAppState(AppState.Inside, ActivityState.Preparation)
        }

        Timber.d("Location: $location")
        // Logs every flag of both maps, for example "Inside: Z1 true Outside: Z2 false".
        val sb = StringBuilder()
        sb.apply {
            append("Inside: ")
            insideAreas.entries.joinToString {
                "${it.key.zoneId} ${it.value}"
            }.let {
                append(it)
            }
            append(" ")
            append("Outside: ")
            exitAreas.entries.joinToString {
                "${it.key.zoneId} ${it.value}"
            }.let {
                append(it)
            }
        }.also {
            Timber.d(sb.toString())
        }
    }

    /**
     * The state is read from Prefs on each call, not cached in this object.
     */
    fun getAppState(): Int {
        return Prefs.getAppState()
    }

    fun setAppState(appState: Int) {
        Prefs.setAppState(appState)
    }

    fun getActivityState(): Int {
        return Prefs.getActivityState()
    }

    fun setActivityState(activityState: Int) {
        Prefs.setActivityState(activityState)
    }


    /**
     * After a success the activity is Processing, and after a failure it is Cancelled. Either one
     * blocks a rerun until leaving resets it to Preparation.
     */
    private fun processData() {
        if (location == Location.Inside
            && getActivityState() == ActivityState.Preparation && !processing) {
            processTourData()
        }
    }

    private fun processTourData() {
        processing = true
        TruckerProvider.getInstance(context).getTours(object : ResponseCallback<ArrayList<Tour>?> {
            override fun onResponse(tours: ArrayList<Tour>?) {
                // A null tour list is treated as empty.
                val activatedTours = getActivatedTours(tours ?: emptyList())
                // With no active tours and a listener set, processable tours keep Preparation and
                // notify the listener. Otherwise the activity becomes Cancelled.
                if (activatedTours.isEmpty()) { // no active tours
                    addedToursDetectedListener?.let {
                        if (containsProcessableTours(tours ?: emptyList())) {
                            it.onAddedToursFound()
                            changeAppState(AppState.Inside, ActivityState.Preparation)
                        } else {
                            changeAppState(AppState.Inside, ActivityState.Cancelled)
                        }
                    }
                    processing = false
                } else {
                    // With active tours, Preparation is stored before the process-tours object is
                    // built.
                    changeAppState(AppState.Inside, ActivityState.Preparation)

                    // The flag is cleared once the process-tours request has completed.
                    TruckerProvider.getInstance(context).getProcessToursObject(activatedTours) { tours: ProcessTours? ->
                        requestProcessTours(tours)
                    }
                }
            }

            // State is left unchanged, so a later enter or exit call while still Inside and in
            // Preparation retries the fetch.
            override fun onFailure(responseCode: Int, message: String?) {
                Timber.e("Code: $responseCode, Message: $message")
                processing = false
            }
        })
    }


    private fun requestProcessTours(tours: ProcessTours?) {
        // The start event is posted before the null check. The finished event is posted only from
        // the processTour callbacks.
        EventBus.getDefault().post("event_sending_tours_for_processing")
        if (tours == null) {
            Timber.d("Beacon service ProcessTours is empty")
            processing = false
            return
        }

        TruckerProvider.getInstance(context)
            .processTour(tours, object : ResponseCallback<ProcessToursResponse?> {
                override fun onResponse(response: ProcessToursResponse?) {
                    processing = false
                    EventBus.getDefault()
                        .post("event_sending_tours_for_processing_finished")
                    // A null response only clears the flag and posts the finished event, with no
                    // state change or dialog.
                    if (response == null) return

                    // Success needs both no notOkTour and a status of exactly "OK". Any other
                    // combination goes to the failure path.
                    if (response.notOkTour == null && response.procStatusInd == "OK") {
                        processTourSendSuccessfulEvent(tours)

                        Timber.d(response.toString())
                    } else {
                        Timber.d(response.notOkTour)
                        processTourFailedEvent()
                    }
                }

                override fun onFailure(responseCode: Int, message: String?) {
                    processing = false
                    EventBus.getDefault()
                        .post("event_sending_tours_for_processing_finished")
                    Timber.d(message)
                    processTourFailedEvent()
                }
            })
    }


    /**
     * Marks the activity as Processing, shows the forward dialog and starts messaging for the
     * processed tour ids.
     */
    private fun processTourSendSuccessfulEvent(processedTours: ProcessTours) {
        changeAppState(AppState.Inside, ActivityState.Processing)

        val message = TranslationsHolder.getInstance(context).get("proceed.to")
            val message2 = TranslationsHolder.getInstance(context).get("ingate")

            showNavigationDialogActivity(message, message2, BeaconAlertDialogActivity.DIRECTION_FORWARD)

            // Start Message Service
            val tourIds = MessageManager.with(context)
                .getTourIdsfromProcessedTours(processedTours)
            startMessageService(tourIds)
    }

    /**
     * Stores Outside and Cancelled and shows the turn dialog with an empty second message. The
     * location field is not changed here.
     */
    private fun processTourFailedEvent() {
        changeAppState(AppState.Outside, ActivityState.Cancelled)
        val message =
            TranslationsHolder.getInstance(context).get("check.in.to.terminal")
        showNavigationDialogActivity(message, "", BeaconAlertDialogActivity.DIRECTION_TURN)
    }



    /**
     * Keeps only tours whose state is ACTIVE, in their input order.
     */
    fun getActivatedTours(tours: Iterable<Tour>): List<Tour> {
        return tours.filter { it.tourStateInd == Tour.TourStateIndicator.ACTIVE }
    }

    /**
     * True if at least one tour is PROCESSABLE. It is false for an empty input.
     */
    fun containsProcessableTours(tours: Iterable<Tour>): Boolean {
        return tours.any {
            it.tourStateInd == Tour.TourStateIndicator.PROCESSABLE
        }
    }

    /**
     * Both Prefs values are written before the event is posted, so subscribers that read Prefs see
     * the new state.
     */
    private fun changeAppState(appState: Int, activityState: Int) {
        setAppState(appState)
        setActivityState(activityState)
        // Notify subscribers about the new state
        EventBus.getDefault().post(EventAppState(appState, activityState))
    }

    private fun showNavigationDialogActivity(msg: String, msg2: String, dialogDirection: Int) {
        val btn = TranslationsHolder.getInstance(context).get("dialog.positive.button")
        context.startActivity(Intent(context, BeaconAlertDialogActivity::class.java).apply {
            // Needed because the context passed in may not be an Activity, and Android requires a
            // new task to start an activity from a non-Activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("extra_dialog_direction", dialogDirection)
            putExtra("extra_dialog_positive_btn", btn)
            putExtra("extra_dialog_message", msg)
            putExtra("extra_dialog_message_2", msg2)
        })
    }

    /**
     * Hands the tour ids to MessageManager as an ArrayList.
     */
    private fun startMessageService(tourIds: List<String?>) {
        MessageManager.with(context)
            .startMessageService(tourIds as ArrayList<String?>)
    }


}
