package ch.nth.networking.hauler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs requests off the main thread and delivers their results on it.
 */
public class Hauler {

    private Hauler() {
    }

    /**
     * Executes the request on a new background thread and hands the result to the listener on the
     * main thread. The listener always gets a result, which is not a success when the request
     * failed.
     */
    public static <T> void request(final Listener<T> listener, final Parser<T> parser,
                                   final Request request) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result<T> result = request.execute(parser);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        }, "Hauler").start();
    }

}
