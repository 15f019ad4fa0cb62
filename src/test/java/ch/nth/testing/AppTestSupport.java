package ch.nth.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.data.holders.BeaconMessageHolder;
import ch.nth.infogate.data.holders.ContainerInformationHolder;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.data.holders.NewsListHolder;
import ch.nth.infogate.data.holders.SailingListHolder;
import ch.nth.infogate.data.holders.TerminalInfoHolder;
import ch.nth.infogate.data.holders.WebcamsHolder;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.login.activity.LoginActivity;
import ch.nth.infogate.splash.SplashActivity;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.message.MessageManager;
import ch.nth.trucker.message.data.MessagesHolder;
import ch.nth.trucker.profile.data.TruckerInfoHolder;
import ch.nth.trucker.tour.TourServiceManager;
import ch.nth.trucker.tour.data.TourHolder;
import de.greenrobot.event.EventBus;
import stubs.StubServer;

/**
 * Runs the app as a device would under Robolectric: a device id, fresh singletons for each test,
 * and the main looper driven until the background requests to the stubs/ server have answered.
 */
public final class AppTestSupport {

    public static final String DEVICE_ID = "4a6f1c2e9b7d3f05";

    private static final Class<?>[] SINGLETONS = {
            TruckerProvider.class, LanguagesHolder.class, TranslationsHolder.class,
            ch.nth.infogate.data.holders.LanguagesHolder.class, ch.nth.infogate.data.holders.TranslationsHolder.class,
            LocationsDataHolder.class, TerminalInfoHolder.class, WebcamsHolder.class, SailingListHolder.class,
            ContainerInformationHolder.class, NewsListHolder.class, BeaconMessageHolder.class,
            TourHolder.class, MessagesHolder.class, TruckerInfoHolder.class};

    /**
     * Singletons whose instance field has another name: class and field. The default EventBus is
     * among them, since the screens of earlier tests are never destroyed and stay subscribed.
     */
    private static final Object[][] NAMED_SINGLETONS = {
            {TourServiceManager.class, "sTourServiceManager"}, {MessageManager.class, "sMessageManager"},
            {EventBus.class, "defaultInstance"}};

    private AppTestSupport() {
    }

    /** Call from @Before: forgets the singletons of the previous test and gives the device its id. */
    public static void setUpDevice() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (Class<?> type : SINGLETONS) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
            for (Field perKey : type.getDeclaredFields()) {
                // holders kept per location id (terminal info, webcams)
                if (perKey.getName().equals("sInstances")) {
                    perKey.setAccessible(true);
                    ((java.util.Map<?, ?>) perKey.get(null)).clear();
                }
            }
        }
        Field sailingLists = SailingListHolder.class.getDeclaredField("sInstances");
        sailingLists.setAccessible(true);
        ((Map<?, ?>) sailingLists.get(null)).clear();
        for (Object[] named : NAMED_SINGLETONS) {
            Field field = ((Class<?>) named[0]).getDeclaredField((String) named[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /**
     * Call from @After: waits until the requests still under way have answered, so that their
     * callbacks run on this test's app and singletons and not on the next test's.
     */
    public static void settle() throws Exception {
        Field pool = TruckerProvider.class.getDeclaredField("sExecutor");
        pool.setAccessible(true);
        ThreadPoolExecutor trucker = (ThreadPoolExecutor) pool.get(null);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitUntil(() -> {
            boolean idle = (trucker == null || trucker.getActiveCount() == 0 && trucker.getQueue().isEmpty())
                    && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /** Advances the main looper in 100 ms steps until the condition holds, for at most 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the drawer item of the type as a user does and returns the screen that replaces the current one. */
    public static Fragment openScreen(MainActivity main, Type type) {
        Fragment current = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(type), 0);
        Fragment[] next = new Fragment[1];
        waitUntil(() -> (next[0] = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)) != current
                && next[0].getView() != null);
        return next[0];
    }

    /** Runs the activity until it starts the next one, and returns that intent. */
    public static Intent nextStartedActivity(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts the app from the launcher, logs the trucker in on the login screen and returns the
     * main screen that the login opens.
     */
    public static MainActivity loginTrucker(String userId, String password) {
        launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(userId);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStartedActivity(login)).setup().get();
    }

    /** Starts the launcher activity and returns the started screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStartedActivity(splash);
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops the stubs/ server and answers every request on its address with this status and body,
     * as a backend in trouble does. The caller stops it and starts the stubs/ server again.
     */
    public static HttpsServer troubledServer(int status, String body) throws Exception {
        StubServer.stop();
        HttpsServer server = StubServer.httpsServer();
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** How many runs of this runnable wait in the main looper's queue. */
    public static int queuedRuns(Runnable runnable) throws Exception {
        Field messages = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        messages.setAccessible(true);
        next.setAccessible(true);
        int runs = 0;
        for (Message m = (Message) messages.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getCallback() == runnable) {
                runs++;
            }
        }
        return runs;
    }
}
