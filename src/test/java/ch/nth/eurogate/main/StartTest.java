/*
 * Covers app start and the drawer. It checks launcher to guest main screen, start with the stub
 * server stopped, each drawer item opening its fragment, and the trucker menu after login. It also
 * checks how SplashActivity reacts to heartbeat answers. Tests that stop or replace the stub
 * server start it again in finally, and tearDown calls AppTestSupport.settle after every test.
 * lastItem returns the type of the drawer's final entry, which is LOGOUT when logged in and LOGIN
 * for a guest.
 */
package ch.nth.eurogate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.adapter.MenuAdapter;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.fragments.AboutFragment;
import ch.nth.infogate.fragments.ContainerInformationsFragment;
import ch.nth.infogate.fragments.NewsFragment;
import ch.nth.infogate.fragments.SailingListFragment;
import ch.nth.infogate.fragments.SettingsFragment;
import ch.nth.infogate.fragments.TerminalInfoFragment;
import ch.nth.infogate.fragments.WebcamsFragment;
import ch.nth.infogate.splash.SplashActivity;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import com.sun.net.httpserver.HttpsServer;
import stubs.StubServer;

/**
 * The launcher reaches the main screen as a guest, also from the bundled copies without
 * a server, and the drawer opens the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void launcherOpensMainScreenWithTranslatedAnonymousMenu() {
        MainActivity main = AppTestSupport.launch();

        ListView drawer = main.findViewById(R.id.left_drawer);
        MenuAdapter menu = (MenuAdapter) drawer.getAdapter();
        // The guest menu has 8 entries, and its first title is the served "Terminal-Info".
        assertEquals(8, menu.getCount());
        assertEquals("Terminal-Info", menu.getItem(0).getTitle());
        assertTrue(Prefs.getUserIsDummy());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TerminalInfoFragment);
    }

    @Test
    public void startWithoutServerUsesTheBundledCopies() {
        StubServer.stop();
        try {
            MainActivity main = AppTestSupport.launch();
            MenuAdapter menu = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
            // With the server stopped, the first title is "Terminal info" rather than the served
            // "Terminal-Info", which shows that the bundled copy was used.
            assertEquals("Terminal info", menu.getItem(0).getTitle());
            assertTrue(ShadowToast.showedToast("The server is not available. Please try again later."));
            // The wait ends only once the action bar's navigation list holds two entries.
            AppTestSupport.waitUntil(() -> main.getSupportActionBar().getNavigationItemCount() == 2);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void eachDrawerItemOpensItsScreenWithItsTranslatedTitle() {
        MainActivity main = AppTestSupport.launch();
        MenuAdapter menu = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        Class<?>[] screens = {TerminalInfoFragment.class, WebcamsFragment.class, SailingListFragment.class,
                ContainerInformationsFragment.class, NewsFragment.class, SettingsFragment.class, AboutFragment.class};
        // Walks the screens from the last (About) back to the first, so each click replaces the
        // fragment shown before it; the array maps drawer positions 0 to 6 to their fragment
        // classes.
        for (int position = screens.length - 1; position >= 0; position--) {
            Type type = menu.getItem(position).getType();
            assertTrue(screens[position].isInstance(AppTestSupport.openScreen(main, type)));
            assertEquals(menu.getItem(position).getTitle(), main.getSupportActionBar().getTitle());
        }
        assertEquals("Über", menu.getItem(6).getTitle());
    }

    @Test
    public void truckerMenuAfterLogin() {
        MainActivity main = AppTestSupport.loginTrucker("anna", "anna-pass");

        MenuAdapter menu = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        // After login the menu ends with LOGOUT, and TOUR_INFORMATION sits at position 5.
        assertEquals(Type.LOGOUT, menu.getItem(menu.getCount() - 1).getType());
        assertEquals(5, main.getPositionForType(Type.TOUR_INFORMATION));
    }

    @Test
    public void heartbeatKeepsValidSessionAndFallsBackToGuestWhenItEnded() {
        AppTestSupport.loginTrucker("anna", "anna-pass");

        MainActivity again = AppTestSupport.launch();
        assertEquals(Type.LOGOUT, lastItem(again));
        assertFalse(Prefs.getUserIsDummy());

        // The server forgets its sessions: the heartbeat answers 403 and the guest is logged in.
        StubServer.stop();
        StubServer.start();
        // The splash screen's session check now fails, so the app falls back to the guest user and
        // starts MainActivity, whose menu ends with LOGIN again.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppTestSupport.nextStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Prefs.getUserIsDummy());
        assertEquals(Type.LOGIN, lastItem(Robolectric.buildActivity(MainActivity.class, next).setup().get()));
        // The next screen is started once only.
        AppTestSupport.waitUntil(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void sessionCheckFailingWithAnyOtherCodeStillOpensTheMainScreen() throws Exception {
        // A 503 answer, unlike the 403 above, still leads to MainActivity. Afterwards the troubled
        // server is stopped with no delay and the stub server is started again.
        HttpsServer unavailable = AppTestSupport.troubledServer(503, "");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), AppTestSupport.nextStartedActivity(splash).getComponent().getClassName());
        } finally {
            unavailable.stop(0);
            StubServer.start();
        }
    }

    private static Type lastItem(MainActivity main) {
        MenuAdapter menu = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        return menu.getItem(menu.getCount() - 1).getType();
    }
}
