/*
 * Tests the anonymous user's settings screen, reached through the drawer, and its language picker
 * dialog. Picking a language and accepting it must relabel the drawer, the settings labels, the
 * action bar title and the location names. When the language list is empty the first tap fetches
 * it behind a progress dialog and only the next tap opens the picker. The picker must also survive
 * the activity being recreated. The shown helper idles the main looper before every lookup so that
 * pending fragment transactions have committed.
 */
package ch.nth.infogate.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.MenuAdapter;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.splash.SplashActivity;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;

/**
 * The anonymous user's settings; the language picked there becomes the language of the
 * drawer, the screen and the locations.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTestCase {

    private static TextView openSettingsLanguage(MainActivity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.SETTINGS), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Fails early if the drawer tap did not put the settings fragment into the content frame.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
        return main.findViewById(R.id.textViewLanguage);
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // Searches all attached fragments because dialogs are not in the content frame; the first
        // instance of the type wins, and null means none is shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void pickingSecondLanguageSwitchesDrawerAndSettings() {
        MainActivity main = AppTestSupport.launch();
        MenuAdapter menu = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        TextView language = openSettingsLanguage(main);
        assertEquals("Deutsch", language.getText().toString());

        language.performClick();
        LanguagePickerDialogFragment picker = shown(main, LanguagePickerDialogFragment.class);
        ListView rows = picker.requireDialog().findViewById(R.id.listView_language);
        assertEquals("Sprache wählen", ((TextView) picker.requireDialog().findViewById(R.id.textView_dialog_title)).getText().toString());
        assertEquals("English", ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString());
        // Before any choice the picker checks the current language, which is row 0.
        assertEquals(0, rows.getCheckedItemPosition());
        // The item click selects English but changes nothing until the accept button is pressed.
        rows.performItemClick(null, 1, 1);
        picker.requireDialog().findViewById(R.id.button_accept).performClick();

        // The wait ends when the drawer's first entry shows its English title, which means the
        // language switch has reached the menu adapter.
        AppTestSupport.waitUntil(() -> "Terminal info".equals(menu.getItem(0).getTitle()));
        assertEquals("en", Prefs.getSelectedLanguage());
        assertEquals("News", menu.getItem(main.getPositionForType(Type.NEWS)).getTitle());
        assertEquals("Settings", menu.getItem(main.getPositionForType(Type.SETTINGS)).getTitle());
        assertEquals("English", language.getText().toString());
        assertEquals("Language", ((TextView) main.findViewById(R.id.textView_language_label)).getText().toString());
        assertEquals("Settings", main.getSupportActionBar().getTitle().toString());
        // The location names are reloaded too, so the first location's name is in English.
        assertEquals("North Quay Terminal", LocationsDataHolder.getInstance(main).getFirst().getLocationName());
    }

    @Test
    public void unknownLanguagesAreFetchedAndTheNextTapOpensThePickerOnTheStoredOne() throws Exception {
        // The stored language is set before launch, so the app starts in English.
        Prefs.setSelectedLanguage("en");
        MainActivity main = AppTestSupport.launch();
        // as on a device whose bundled language list could not be read
        Field list = LanguagesHolder.class.getDeclaredField("mList");
        list.setAccessible(true);
        // Reflection replaces the holder's list with an empty one, so the settings screen has no
        // languages to offer.
        list.set(LanguagesHolder.getInstance(main), new ArrayList<>());
        TextView language = openSettingsLanguage(main);

        language.performClick();
        // With no languages the first tap opens no picker and starts a fetch instead.
        assertNull(shown(main, LanguagePickerDialogFragment.class));
        // Done once both languages are loaded and the progress dialog has closed.
        AppTestSupport.waitUntil(() -> LanguagesHolder.getInstance(main).getData().size() == 2
                && shown(main, ProgressDialogFragment.class) == null);

        language.performClick();
        LanguagePickerDialogFragment picker = shown(main, LanguagePickerDialogFragment.class);
        ListView rows = picker.requireDialog().findViewById(R.id.listView_language);
        // Row 1 is checked, matching the stored English rather than the default first row.
        assertEquals(1, rows.getCheckedItemPosition());
        picker.requireDialog().findViewById(R.id.button_accept).performClick();
        AppTestSupport.waitUntil(() -> shown(main, ProgressDialogFragment.class) == null);
        assertEquals("English", language.getText().toString());
        assertEquals("en", Prefs.getSelectedLanguage());
    }

    @Test
    public void pickerOpenWhileTheScreenTurnsStillSetsTheLanguage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's next intent starts the main activity, and the controller is kept because
        // recreate is only available through it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, AppTestSupport.nextStartedActivity(splash)).setup();
        openSettingsLanguage(screen.get()).performClick();
        assertTrue(shown(screen.get(), LanguagePickerDialogFragment.class) != null);

        // the system rebuilds the screen and the open picker
        MainActivity turned = screen.recreate().get();
        // The picker has to be looked up again in the recreated activity, since the old instance
        // is gone.
        LanguagePickerDialogFragment picker = shown(turned, LanguagePickerDialogFragment.class);
        ((ListView) picker.requireDialog().findViewById(R.id.listView_language)).performItemClick(null, 1, 1);
        picker.requireDialog().findViewById(R.id.button_accept).performClick();

        AppTestSupport.waitUntil(() -> "English".equals(((TextView) turned.findViewById(R.id.textViewLanguage)).getText().toString())
                && shown(turned, ProgressDialogFragment.class) == null);
        assertEquals("en", Prefs.getSelectedLanguage());
    }
}
