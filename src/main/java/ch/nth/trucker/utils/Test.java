/*
 * Adds a fixed set of four tours through TruckerProvider. Each add is posted to a Handler, and its
 * result is logged, either the returned Tour as JSON or the failure code.
 */
package ch.nth.trucker.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.tour.data.Tour;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test {

    /**
     * Maps each tour ID to a container ID; an empty value passes an empty container ID to addTour.
     */
    private static final Map<String, String> TOURS = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("NX9109", "UACU3461");
        put("FE9359", "TGHU9218433");
        put("QF8373", "");
        put("GE4659", "");
    }});

    public static void addToursForTesting(final Context context) {

        Map<String, List<Tour>> tours = new HashMap<>();

        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        for (final Map.Entry<String, String> entry : TOURS.entrySet()) {

            // All four posts use the same 100 ms delay, so the calls start together in HashMap
            // iteration order; the Thread object is only run as a Runnable on the Handler's
            // thread, never started.
            handler.postDelayed(new Thread(){
                @Override
                public void run() {
                    TruckerProvider.getInstance(context).addTour(entry.getKey(), entry.getValue(), new ResponseCallback<Tour>() {
                        @Override
                        public void onResponse(Tour data) {
                            Log.d("TEST", "Tour" + new Gson().toJson(data));
                        }

                        @Override
                        public void onFailure(int responseCode, String message) {
                            Log.d("TEST", "failed adding tour " + responseCode);

                        }
                    });
                }
            }, 100);
        }
    }
}
