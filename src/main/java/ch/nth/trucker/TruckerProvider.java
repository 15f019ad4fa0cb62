/*
 * Implements Provider as a single shared instance that turns each data request into an HTTP task
 * or a read from a local holder, and reports results through ResponseCallback. Most requests build
 * their URL by formatting a path resource, often with the selected language, into the base-URL
 * format string; a few use a complete URL resource instead. Several response handlers do more than
 * forward the result: they write tours, messages or trucker data into their holders, start or
 * restart tour and message services, post EventBus events or open the login screen. Cached reads
 * go straight to the tour, message, trucker and language holders without touching the network. The
 * class can also read a file, post its text to a fixed address and delete the file once a result
 * arrives.
 */
package ch.nth.trucker;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import ch.nth.eurogate.common.data.languages.Language;
import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.eurogate.common.data.translations.Translation;
import ch.nth.eurogate.common.http.GsonResponseParser;
import ch.nth.eurogate.common.http.HttpTask;
import ch.nth.eurogate.common.http.HttpTaskBuilder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.networking.hauler.Hauler;
import ch.nth.networking.hauler.HurlRequest;
import ch.nth.networking.hauler.Listener;
import ch.nth.networking.hauler.Result;
import ch.nth.networking.hauler.gson.GsonParser;
import ch.nth.trucker.beacon.GenerateProcessToursObjectAsync;
import ch.nth.trucker.common.data.EventAppState;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.MessageManager;
import ch.nth.trucker.message.data.Message;
import ch.nth.trucker.message.data.MessagesHolder;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.profile.data.TruckerInfoHolder;
import ch.nth.trucker.tour.TourServiceManager;
import ch.nth.trucker.tour.data.ProcessTours;
import ch.nth.trucker.tour.data.ProcessToursHelper;
import ch.nth.trucker.tour.data.ProcessToursResponse;
import ch.nth.trucker.tour.data.Tour;
import ch.nth.trucker.tour.data.TourActivationResponse;
import ch.nth.trucker.tour.data.TourHolder;
import ch.nth.trucker.tour.data.TourWrapper;
import ch.nth.trucker.utils.DateDeserializer;
import ch.nth.trucker.utils.TruckerUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import org.apache.commons.io.IOUtils;
import org.koin.java.KoinJavaComponent;

public class TruckerProvider implements Provider {

    public static final String TAG = "TruckerProvider";
    private static TruckerProvider sInstance;
    /**
     * Shared by every network request here except tour activation and deactivation. The
     * constructor creates it with 2 core threads and at most 4 threads, and extra threads that sit
     * idle for 1000 ms are ended.
     */
    private static ThreadPoolExecutor sExecutor;
    /**
     * The queue holds at most 10 waiting tasks. By standard ThreadPoolExecutor rules, the first 2
     * tasks start core threads and the next 10 wait in this queue. Only then does the pool grow
     * toward 4 threads. With 4 tasks running and 10 queued, the 15th submission is refused by the
     * default handler with RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> sExecutorQueue;
    /**
     * Koin resolves this lazily on the first getValue(). In this class that call happens only when
     * postMessages meets an end-of-tour message.
     */
    private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);
    /**
     * Holds the application context, so the singleton does not keep a caller's Activity alive.
     */
    private final Context mContext;
    /**
     * A format string whose one %s slot takes a request path. It is read once from resources at
     * construction.
     */
    private final String mBaseUrl;

    private TruckerProvider(Context context) {
        mContext = context.getApplicationContext();
        mBaseUrl = context.getString(R.string.base_url);
        // Both the queue and the pool are static, but they are assigned here. They therefore exist
        // only after the first getInstance call has built the instance.
        sExecutorQueue = new ArrayBlockingQueue<Runnable>(10);
        sExecutor = new ThreadPoolExecutor(2, 4, 1000, TimeUnit.MILLISECONDS, sExecutorQueue);
    }

    /**
     * The first call creates the instance from its context. Every later call returns that same
     * instance and ignores the context it is given.
     */
    public static TruckerProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TruckerProvider.class) {
                sInstance = new TruckerProvider(context);
            }
        }
        return sInstance;
    }


    @Override
    public void getSessionHeartBeat(ResponseCallback<String> responseCallback) {
        // The heartbeat path needs no arguments, so it goes straight into the base-URL slot.
        final String url = String.format(mBaseUrl, getString(R.string.get_session_heartbeat));
        new HttpTaskBuilder<String>()
                .setContext(mContext)
                .setUrl(url)
                .setCallback(responseCallback)
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void getTranslations(ResponseCallback<List<Translation>> callback) {
        // The translations resource is a complete URL with a slot for the selected language, so
        // mBaseUrl is not used here.
        final String url = String.format(mContext.getString(R.string.url_translations), getSelectedLanguage());
        // The anonymous TypeToken subclass keeps the generic List<Translation> type, which a class
        // literal cannot express. Gson needs it to build Translation elements rather than untyped
        // maps.
        final Type type = new TypeToken<List<Translation>>() {
        }.getType();
        new HttpTaskBuilder<List<Translation>>()
                .setContext(mContext)
                .setUrl(url)
                .setResponseParser(new GsonResponseParser<List<Translation>>(type))
                .setFileName("translations.json")
                .setCallback(callback)
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void getLanguages(boolean useMemCache, ResponseCallback<List<Language>> callback) {
        // With the memory cache, the callback fires only if the holder has a non-empty list and
        // the callback is not null. An empty or null list produces no callback and no request. For
        // example, an empty holder with useMemCache true leaves the caller waiting with no answer.
        if (useMemCache) {
            List<Language> data = LanguagesHolder.getInstance(mContext).getData();
            if (data != null && !data.isEmpty() && callback != null) {
                callback.onResponse(data);
            }
        } else {
            // Two nested formats: the selected language first fills the languages path, and the
            // finished path then fills the base-URL slot.
            final String url = String.format(mBaseUrl, String.format(mContext.getString(R.string.get_languages_path), getSelectedLanguage()));
            new HttpTaskBuilder<List<Language>>()
                    .setContext(mContext)
                    .setUrl(url)
                    .setCallback(callback)
                    .setResponseParser(new GsonResponseParser<List<Language>>(new TypeToken<ArrayList<Language>>() {
                    }.getType()))
                    .setFileName("languages.json")
                    .createHttpTask()
                    .executeOnExecutor(sExecutor);
        }
    }

    @Override
    public void getLogin(String userName, String password, ResponseCallback<String> callback) {
        // Builds HTTP Basic credentials. For user "a" and password "b", the string "a:b" encodes
        // to "YTpi", and the header becomes "Basic YTpi". NO_WRAP keeps the encoding on one line,
        // so no newline ends up inside the header value.
        final String concat = userName + ":" + password;
        final byte[] base64BytesEncoded = Base64.encode(concat.getBytes(), Base64.NO_WRAP);
        final String base64EncodedHeader = new String(base64BytesEncoded);
        final HashMap<String, String> map = new HashMap<>();

        map.put("Authorization", "Basic " + base64EncodedHeader);
        String url = String.format(mBaseUrl, mContext.getString(R.string.get_login_path));
        new HttpTaskBuilder<String>()
                .setContext(mContext)
                .setUrl(url)
                .setHeaders(map)
                .setCallback(callback)
                .createHttpTask().executeOnExecutor(sExecutor);
    }

    @Override
    public void getLogout(ResponseCallback<String> responseCallback) {
        // The logout resource is used as the complete URL, without mBaseUrl.
        String url = getString(R.string.url_logout);
        new HttpTaskBuilder<String>().setContext(mContext).setUrl(url).setCallback(responseCallback).createHttpTask().executeOnExecutor(sExecutor);
    }

    @Override
    public void addTour(final String tourNo, String containerNo, final ResponseCallback<Tour> responseCallback) {
        // The add-tour path has three slots, filled in order with the selected language, the tour
        // number and the container number.
        String url = String.format(mBaseUrl, String.format(getString(R.string.add_tour_path), getSelectedLanguage(), tourNo, containerNo));
        // The custom DateDeserializer is registered so that Date fields in the tour JSON are
        // parsed by it rather than by Gson's default date handling.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        new HttpTaskBuilder<Tour>()
                .setContext(mContext)
                .setUrl(url)
                .setResponseParser(new GsonResponseParser<Tour>(Tour.class, gson))
                .setCallback(new ResponseCallback<Tour>() {
                    @Override
                    public void onResponse(Tour response) {
                        if (response != null) {
                            // Only a PROCESSABLE tour is stored. The tour update service then
                            // starts with getTours(), which is read after saveTour, so it receives
                            // whatever the holder contains once the new tour is saved.
                            if (response.getTourStateInd() == Tour.TourStateIndicator.PROCESSABLE) {
                                TourHolder.getInstance(mContext).saveTour(response);
                                TourServiceManager.with(mContext).startTourUpdateService(getTours());
                                if (responseCallback != null) {
                                    responseCallback.onResponse(response);
                                }
                            } else {
                                // Each rejected state is reported as a failure with code 0 and the
                                // state's name as the message. A state other than PROCESSABLE, NF,
                                // CTR_WRONG, CTR_MISSING and ERROR reaches neither callback
                                // method.
                                if (responseCallback != null) {
                                    if (Tour.TourStateIndicator.NF == response.getTourStateInd()) {
                                        responseCallback.onFailure(0, Tour.TourStateIndicator.NF.toString());
                                    }
                                    if (Tour.TourStateIndicator.CTR_WRONG == response.getTourStateInd()) {
                                        responseCallback.onFailure(0, Tour.TourStateIndicator.CTR_WRONG.toString());
                                    }
                                    if (Tour.TourStateIndicator.CTR_MISSING == response.getTourStateInd()) {
                                        responseCallback.onFailure(0, Tour.TourStateIndicator.CTR_MISSING.toString());
                                    }
                                    if (Tour.TourStateIndicator.ERROR == response.getTourStateInd()) {
                                        responseCallback.onFailure(0, Tour.TourStateIndicator.ERROR.toString());
                                    }
                                }
                            }
                        } else {
                            if (responseCallback != null) {
                                // An empty or unparseable body arrives here as null and is
                                // reported as failure code 0 with a null message.
                                responseCallback.onFailure(0, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String exceptionOrMessage) {
                        responseCallback.onFailure(responseCode, exceptionOrMessage);
                    }
                })
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void activateTour(final Tour tour, final ResponseCallback<Tour> responseCallback) {
        // The device's ANDROID_ID is sent so the server can tie the activation to this device.
        final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url;
        // The activation path has four slots. With numeric containers they take the language, tour
        // id, first container id and device id. Otherwise the device id moves into the third slot
        // and an empty string fills the fourth.
        if (tour.isHasNumericCtrs()) {
            url = String.format(mBaseUrl, String.format(getString(R.string.send_activation_path), getSelectedLanguage(), tour.getTourId(), tour.getFirstContainerId(), androidId));
        } else {
            url = String.format(mBaseUrl, String.format(getString(R.string.send_activation_path), getSelectedLanguage(), tour.getTourId(), androidId, ""));
        }

        // Unlike most requests here, this task is started with execute() rather than submitted to
        // sExecutor.
        new HttpTaskBuilder<TourActivationResponse>().setContext(mContext).setUrl(url).setCallback(new ResponseCallback<TourActivationResponse>() {
            @Override
            public void onResponse(TourActivationResponse tourActivationResponse) {
                // A null response calls neither method of responseCallback, so the caller gets no
                // answer.
                if (tourActivationResponse != null) {
                    if (tourActivationResponse.isActive()) {
                        if (responseCallback != null) {
                            // The state is changed on the caller's own Tour object, and only when
                            // a callback exists to receive it.
                            tour.setTourStateInd(Tour.TourStateIndicator.ACTIVE);
                            responseCallback.onResponse(tour);
                        }
                    } else {
                        // Reports an inactive result through this handler's own onFailure, so it
                        // reaches the caller with code 0 and a null message, subject to the same
                        // null check.
                        onFailure(0, null);
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, String exceptionOrMessage) {
                if (responseCallback != null) {
                    responseCallback.onFailure(responseCode, exceptionOrMessage);
                }
            }
        }).setResponseParser(new GsonResponseParser<TourActivationResponse>(TourActivationResponse.class)).createHttpTask().execute();
    }

    private String getSelectedLanguage() {
        // The language is read from Prefs statically and is not cached, so each request uses the
        // current selection.
        return Prefs.getSelectedLanguage();
    }

    @Override
    public void deactivateTour(final Tour tour, final ResponseCallback<Tour> responseCallback) {
        // The URL is built the same way as for activation, but from the deactivation path
        // resource.
        final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url;
        if (tour.isHasNumericCtrs()) {
            url = String.format(mBaseUrl, String.format(getString(R.string.send_deactivation_path), getSelectedLanguage(), tour.getTourId(), tour.getFirstContainerId(), androidId));
        } else {
            url = String.format(mBaseUrl, String.format(getString(R.string.send_deactivation_path), getSelectedLanguage(), tour.getTourId(), androidId, ""));
        }

        new HttpTaskBuilder<TourActivationResponse>().setContext(mContext).setUrl(url).setCallback(new ResponseCallback<TourActivationResponse>() {
            @Override
            public void onResponse(TourActivationResponse tourActivationResponse) {
                // Deactivation succeeds only when the server reports the tour as no longer active.
                // The tour is then set back to PROCESSABLE in place. An active or null response
                // leaves the caller without any callback.
                if (tourActivationResponse != null && !tourActivationResponse.isActive() && responseCallback != null) {
                    tour.setTourStateInd(Tour.TourStateIndicator.PROCESSABLE);
                    responseCallback.onResponse(tour);
                }
            }

            @Override
            public void onFailure(int responseCode, String exceptionOrMessage) {
                if (responseCallback != null) {
                    responseCallback.onFailure(responseCode, exceptionOrMessage);
                }
            }
        }).setResponseParser(new GsonResponseParser<TourActivationResponse>(TourActivationResponse.class)).createHttpTask().execute();
    }

    @Override
    public void processTour(ProcessTours processTours, final ResponseCallback<ProcessToursResponse> callback) {
        // The ProcessTours object is sent as a POST body, and the reply is parsed with a plain
        // Gson that has no date adapter.
        final String url = String.format(mBaseUrl, String.format(getString(R.string.process_tour_path), getSelectedLanguage()));

        new HttpTaskBuilder<ProcessToursResponse>()
                .setContext(mContext)
                .setUrl(url)
                .setMethod(HttpTask.Method.POST)
                .setResponseParser(new GsonResponseParser<>(ProcessToursResponse.class, new Gson()))
                .setBody(processTours)
                .setCallback(new ResponseCallback<ProcessToursResponse>() {
                    @Override
                    public void onResponse(ProcessToursResponse processToursResponse) {
                        callback.onResponse(processToursResponse);
                    }

                    @Override
                    public void onFailure(int responseCode, String exceptionOrMessage) {
                        callback.onFailure(responseCode, exceptionOrMessage);
                    }
                })
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void getProcessToursObject(List<Tour> tours, final ProcessToursHelper.ToursProcessListener listener) {
        // Tour-to-request conversion runs on the shared pool, and its result reaches the listener
        // unchanged.
        new GenerateProcessToursObjectAsync(tours, new ProcessToursHelper.ToursProcessListener() {
            @Override
            public void onToursProcessed(ProcessTours processToursList) {
                listener.onToursProcessed(processToursList);
            }
        }).executeOnExecutor(sExecutor);
    }

    @Override
    public void getTours(ResponseCallback<ArrayList<Tour>> responseCallback) {
        // Asynchronous read from the tour holder; no network request is made here.
        TourHolder.getInstance(mContext).getData(responseCallback);
    }

    @Override
    public ArrayList<Tour> getTours() {
        // Synchronous counterpart that returns whatever the tour holder currently has.
        return TourHolder.getInstance(mContext).getData();
    }

    @Override
    public void getMessages(ResponseCallback<ArrayList<Message>> callback) {
        // Passes null where getMessagesForTour passes a tour id.
        MessagesHolder.getInstance(mContext).getData(null, callback);
    }

    @Override
    public void getMessagesForTour(String tourId, ResponseCallback<ArrayList<Message>> responseCallback) {
        MessagesHolder.getInstance(mContext).getData(tourId, responseCallback);
    }

    @Override
    public void postMessages(ArrayList<String> tourIds, final ResponseCallback<ArrayList<Message>> responseCallback) {
        // The list of tour ids is sent as the body, and the reply is parsed as a list of Message
        // objects.
        final String url = String.format(mBaseUrl, String.format(getString(R.string.post_messages_path), getSelectedLanguage()));
        final Type type = new TypeToken<ArrayList<Message>>() {
        }.getType();
        new HttpTaskBuilder<ArrayList<Message>>()
                .setContext(mContext).setUrl(url)
                .setBody(tourIds)
                .setResponseParser(new GsonResponseParser<ArrayList<Message>>(type, new Gson()))
                .setCallback(new ResponseCallback<ArrayList<Message>>() {
                    @Override
                    public void onResponse(ArrayList<Message> messages) {
                        if (messages != null) {
                            boolean insertedMessages = false;
                            for (Message message : messages) {
                                // Messages are handled in list order, and an END message wipes the
                                // message holder. For example, with the list [A, END, B], A is
                                // saved, then deleted by the END teardown, and B is saved
                                // afterward. Only B remains, and insertedMessages is true.
                                if (message.getTourStateInd() != null && message.getTourStateInd().equals(Message.TourStateInd.END)) { // end tour event
                                    // The location manager is moved to Outside/Preparation first,
                                    // and the same pair is then broadcast as EventAppState so
                                    // subscribers see the new state.
                                    truckerLocationManager.getValue().setAppState(TruckerLocationManager.AppState.Outside);
                                    truckerLocationManager.getValue().setActivityState(TruckerLocationManager.ActivityState.Preparation);
                                    EventBus.getDefault().post(new EventAppState(TruckerLocationManager.AppState.Outside, TruckerLocationManager.ActivityState.Preparation));


                                    // Teardown order: scheduled messages are removed, the message
                                    // service stops, the tour service restarts, and the stored
                                    // messages are deleted last.
                                    MessageManager.with(mContext).deleteScheduledMessages();
                                    MessageManager.with(mContext).stopMessageService();
                                    TourServiceManager.with(mContext).restartService();
                                    MessagesHolder.getInstance(mContext).delete();
                                } else {
                                    MessagesHolder.getInstance(mContext).saveMessage(message);
                                    insertedMessages = true;
                                }
                            }
                            if (insertedMessages) {
                                // An empty Message is posted only as a signal that new messages
                                // were stored. It is sent at most once per response, however many
                                // messages were saved.
                                EventBus.getDefault().post(new Message());
                            }
                        }
                        // The caller gets the raw list, even when it is null, and only after the
                        // holders and services have been updated.
                        responseCallback.onResponse(messages);
                    }

                    @Override
                    public void onFailure(int responseCode, String exceptionOrMessage) {
                        responseCallback.onFailure(responseCode, exceptionOrMessage);
                    }
                })
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void getTrucker(boolean useCache, final ResponseCallback<Trucker> callback) {
        // The cached trucker is returned only when both the callback and the cached value exist.
        // Otherwise the code falls through to the network even when useCache is true.
        if (useCache) {
            Trucker trucker = TruckerInfoHolder.getInstance(mContext).getTrucker();
            if (callback != null && trucker != null) {
                callback.onResponse(trucker);
                return;
            }
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        // The profile resource is a complete URL with a language slot, not a path for mBaseUrl.
        String url = String.format(getString(R.string.url_profile), Prefs.getSelectedLanguage());

        new HttpTaskBuilder<Trucker>()
                .setContext(mContext)
                .setUrl(url)
                .setFileName("trucker.json")
                .setResponseParser(new GsonResponseParser<>(Trucker.class, gson))
                .setCallback(new ResponseCallback<Trucker>() {
                    @Override
                    public void onResponse(Trucker trucker) {
                        if (callback != null) {
                            // The holder is reloaded before the caller has the new trucker, and
                            // only when a callback was given.
                            if (trucker != null) {
                                TruckerInfoHolder.getInstance(mContext).reloadData();
                            }
                            // A null trucker from the server is still passed on to the caller, but
                            // the holder is not reloaded.
                            callback.onResponse(trucker);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String exceptionOrMessage) {
                        if (callback != null) {
                            callback.onFailure(responseCode, exceptionOrMessage);
                        }
                    }
                })
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public Trucker getTrucker() {
        return TruckerInfoHolder.getInstance(mContext).getTrucker();
    }

    @Override
    public void postPasswordReset(String email, ResponseCallback<String> callback) {
        // The email address is the request body, and the reply is parsed by Gson as a String.
        String url = String.format(mBaseUrl, getString(R.string.post_reset_password_path));
        new HttpTaskBuilder<String>()
                .setContext(mContext)
                .setUrl(url)
                .setBody(email)
                .setResponseParser(new GsonResponseParser<String>(String.class, new Gson()))
                .setCallback(callback)
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void postProfileEdit(Trucker trucker, ResponseCallback<Trucker> responseCallback) {
        // Sent as a POST to the complete save-profile URL with the language filled in. The reply
        // is parsed back into a Trucker.
        String url = String.format(getString(R.string.url_save_profile), getSelectedLanguage());
        new HttpTaskBuilder<Trucker>()
                .setMethod(HttpTask.Method.POST)
                .setUrl(url)
                .setCallback(responseCallback)
                .setBody(trucker)
                .setResponseParser(new GsonResponseParser<>(Trucker.class, new Gson()))
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void postRegister(Trucker trucker, ResponseCallback<String> responseCallback) {
        String url = String.format(getString(R.string.url_register_user), Prefs.getSelectedLanguage());
        // This Gson, with the date adapter and serializeNulls, is given to the parser of the
        // String response.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).serializeNulls().create();
        new HttpTaskBuilder<String>()
                .setContext(mContext)
                .setUrl(url)
                .setResponseParser(new GsonResponseParser<String>(String.class, gson))
                .setBody(trucker)
                .setCallback(responseCallback)
                .setMethod(HttpTask.Method.POST)
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    @Override
    public void updateTours(ArrayList<Tour> updatedTours, final ResponseCallback<ArrayList<Tour>> callback) {
        // Each tour is wrapped in a TourWrapper, so the body sent is a list of wrappers rather
        // than raw tours. An empty input still sends an empty list.
        ArrayList<TourWrapper> tours = new ArrayList<>();
        for (Tour tour : updatedTours) {
            tours.add(new TourWrapper(tour));
        }
        String url = String.format(mBaseUrl, String.format(getString(R.string.update_tours_path), getSelectedLanguage()));
        Type type = new TypeToken<ArrayList<Tour>>() {
        }.getType();
        // The reply is parsed as a list of Tour with the custom DateDeserializer.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        GsonResponseParser<ArrayList<Tour>> gsonResponseParser = new GsonResponseParser<>(type, gson);

        new HttpTaskBuilder<ArrayList<Tour>>()
                .setContext(mContext)
                .setUrl(url)
                .setBody(tours)
                .setMethod(HttpTask.Method.POST)
                .setResponseParser(gsonResponseParser)
                .setCallback(new ResponseCallback<ArrayList<Tour>>() {
                    @Override
                    public void onResponse(ArrayList<Tour> tours) {
                        // The server's list replaces the stored tours before the caller is told,
                        // so a read made inside the callback already sees the new data.
                        TourHolder.getInstance(mContext).replace(tours);
                        callback.onResponse(tours);
                        Log.d(TAG, "update tours success");
                    }

                    @Override
                    public void onFailure(int responseCode, String exceptionOrMessage) {
                        // The caller is notified first. After that, a no-connection toast appears
                        // when the device is offline, and the login screen opens when TruckerUtils
                        // treats the response code as an expired session. Both can happen for one
                        // failure.
                        callback.onFailure(responseCode, exceptionOrMessage);
                        if (!TruckerUtils.isConnectedToInternet()) {
                            TruckerUtils.displayNoConnectionToast(mContext);
                        }
                        if (TruckerUtils.isResponseSessionExpired(responseCode)) {
                            TruckerUtils.showLoginActivity(mContext);
                        }
                        Log.d(TAG, "update tours failure " + exceptionOrMessage);
                    }
                })
                .createHttpTask()
                .executeOnExecutor(sExecutor);
    }

    /**
     * Resolves a string resource through the application context held by the singleton.
     */
    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * A missing file is skipped silently. Otherwise the whole file is read as UTF-8 text, and only
     * its length is logged here.
     */
    public void sendFileToEmail(File f) {
        if (f.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(f);
                String text = IOUtils.toString(inputStream, "UTF-8");
                Log.d(TAG, "sendFileToEmail: " + text.length());
                // An empty file is neither sent nor deleted, because deletion happens only in the
                // result handler of sendToMail.
                if (!TextUtils.isEmpty(text)) {
                    sendToMail(text, inputStream, f);
                }
                // The stream is closed quietly on the normal path and in both catch blocks, so a
                // read error does not leave it open.
                IOUtils.closeQuietly(inputStream);
            } catch (FileNotFoundException e) {
                IOUtils.closeQuietly(inputStream);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    private void sendToMail(String logCat, InputStream inputStream, final File f) {
        // The whole file text is written to the debug log before the request is built.
        Log.d(TAG, "sendToMail() called with: logCat = [" + logCat + "]");
        // The text becomes the body of a request to a fixed URL; it does not depend on mBaseUrl.
        HurlRequest request = new HurlRequest.Builder()
                .setUrl("https://test-logs.example/droidstring")
                .setBody(logCat)
                .build();

        Hauler.request(new Listener<String>() {
            @Override
            public void onResult(Result<String> result) {
                // The file is deleted once any result arrives, whether or not it reports success,
                // so a failed send also removes the file.
                if (f != null && f.exists()) {
                    f.delete();
                }
                Log.d(TAG, "onResult: " + result.getData() + " " + result.isSuccess());
            }
        }, GsonParser.create(String.class), request);
    }
}
