/*
 * Maps a menu entry's Type to a newly created Fragment; the concrete menus extend it and supply
 * only their item lists and position lookup. Each call builds a fresh fragment, so nothing is
 * reused between calls. The SETTINGS case reads Prefs at call time, so one menu can yield
 * different settings screens as the dummy-user flag changes.
 */
package ch.nth.eurogate.main.adapter.data;

import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.fragments.BeaconDetailsFragment;
import ch.nth.infogate.fragments.ContainerInformationsFragment;
import ch.nth.infogate.fragments.NewsFragment;
import ch.nth.infogate.fragments.SailingListFragment;
import ch.nth.infogate.fragments.SettingsFragment;
import ch.nth.infogate.fragments.TerminalInfoFragment;
import ch.nth.infogate.fragments.WebcamsFragment;
import ch.nth.infogate.fragments.AboutFragment;
import ch.nth.trucker.message.fragment.MessageFragment;
import ch.nth.trucker.profile.fragment.ProfileFragment;
import ch.nth.trucker.tour.fragment.TourFragment;

abstract class BaseMenu implements Menu {

    /**
     * Resolves the id through Type.findByOrdinal and switches on the result; the title argument is
     * not read. Types with no case, such as LOGIN and LOGOUT, leave fragment null, and the method
     * returns null.
     */
    @Override
    public Fragment findFragmentByOrdinal(int id, String title) {
        Fragment fragment = null;
        Type type = Type.findByOrdinal(id);
        switch (type) {
            case TERMINAL_INFO:
                fragment = new TerminalInfoFragment();
                break;
            case WEBCAMS:
                fragment = new WebcamsFragment();
                break;
            case SAILING_LIST:
                fragment = new SailingListFragment();
                break;
            case CONTAINER_INFO:
                fragment = new ContainerInformationsFragment();
                break;
            case NEWS:
                fragment = new NewsFragment();
                break;
            case BEACONS:
                fragment = new BeaconDetailsFragment();
                break;
            case SETTINGS:
                // anonymous users get the infogate settings, logged-in truckers the trucker settings
                fragment = Prefs.getUserIsDummy() ? new SettingsFragment() : new ch.nth.trucker.settings.fragment.SettingsFragment();
                break;

            case ABOUT:
                fragment = new AboutFragment();
                break;

            case TOUR_INFORMATION:
                fragment = new TourFragment();
                break;

            case MESSAGES:
                fragment = new MessageFragment();
                break;

            case PROFILE:
                fragment = new ProfileFragment();
                break;
        }
        return fragment;
    }
}
