/*
 * Declares the app's data operations for the trucker profile, tours, messages, translations,
 * languages and the login session. Most methods return nothing and deliver their result later
 * through a ResponseCallback. The argument-free getTrucker and getTours instead return a value
 * directly. Registration, login, logout, password reset and the session heartbeat report back only
 * a String.
 */
package ch.nth.trucker;

import ch.nth.eurogate.common.data.languages.Language;
import ch.nth.eurogate.common.data.translations.Translation;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.message.data.Message;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.tour.data.ProcessTours;
import ch.nth.trucker.tour.data.ProcessToursHelper;
import ch.nth.trucker.tour.data.ProcessToursResponse;
import ch.nth.trucker.tour.data.Tour;

import java.util.ArrayList;
import java.util.List;

public interface Provider {

    Trucker getTrucker();

    /**
     * The useCache flag lets the caller choose whether a cached trucker may answer the request.
     */
    void getTrucker(boolean useCache, ResponseCallback<Trucker> callback);

    void postProfileEdit(Trucker trucker, ResponseCallback<Trucker> callback);

    ArrayList<Tour> getTours();

    void getTours(ResponseCallback<ArrayList<Tour>> callback);

    void updateTours(ArrayList<Tour> tours, ResponseCallback<ArrayList<Tour>> callback);

    void getTranslations(ResponseCallback<List<Translation>> callback);

    void getLanguages(boolean useMemCache, ResponseCallback<List<Language>> callback);

    void postRegister(Trucker trucker, ResponseCallback<String> callback);

    void getLogin(String email, String password, ResponseCallback<String> callback);

    void getLogout(ResponseCallback<String> callback);

    void postPasswordReset(String email, ResponseCallback<String> callback);

    void getSessionHeartBeat(ResponseCallback<String> callback);

    void getMessages(ResponseCallback<ArrayList<Message>> callback);

    void getMessagesForTour(String tourId, ResponseCallback<ArrayList<Message>> listener);

    /**
     * Messages are requested for a list of tour ids at once, unlike getMessagesForTour, which
     * takes a single id.
     */
    void postMessages(ArrayList<String> tourIds, ResponseCallback<ArrayList<Message>> callback);

    void addTour(String tourNo, String containerNo, ResponseCallback<Tour> callback);

    void activateTour(Tour selectedTour, ResponseCallback<Tour> callback);

    void deactivateTour(Tour tour, ResponseCallback<Tour> callback);

    void processTour(ProcessTours processTours, ResponseCallback<ProcessToursResponse> callback);

    /**
     * This is the only operation that reports through a ProcessToursHelper listener rather than a
     * ResponseCallback.
     */
    void getProcessToursObject(List<Tour> tours, ProcessToursHelper.ToursProcessListener listener);
}
