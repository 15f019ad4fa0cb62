/*
 * Runs the location permission flow one step at a time. start checks the current grants and either
 * explains and requests the next missing permission or, when all are granted, sets the geofences
 * and warns if location services are off. The activity hands its permission results to
 * onRequestPermissionsResult. A grant calls start again for the next step. A denial picks one of
 * three alerts, depending on whether coarse location was granted instead and whether the system
 * would still show the request. Every dialog text is looked up through TranslationsHolder.
 */
package ch.nth.eurogate.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import ch.nth.eurogate.common.data.translations.Translations;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.interfaces.AlertDialogClickListener;
import ch.nth.eurogate.common.utils.UiHelper;
import ch.nth.trucker.location.GeofenceManager;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Asks a logged-in trucker for the location permissions the geofences need, each step explained
 * with the locationAlert texts: fine and coarse location first, then, from Android Q on,
 * background location. Once all are granted the geofences are set.
 */
class LocationPermissionRequest {

    /**
     * These codes must not be used by other requests of the host activity, because results
     * carrying them are handled here and never reach super.
     */
    static final int REQUEST_FOREGROUND = 101;
    static final int REQUEST_BACKGROUND = 102;

    /**
     * Koin resolves the manager on the first getValue, returning the single made in
     * startAppModule.
     */
    private final Lazy<GeofenceManager> geofenceManager = KoinJavaComponent.inject(GeofenceManager.class);
    private final Activity mActivity;

    LocationPermissionRequest(Activity activity) {
        mActivity = activity;
    }

    void start() {
        // Fine and coarse are requested together, so the user can grant only approximate location;
        // that case gets its own alert in the result handler.
        if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            explain(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FOREGROUND);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // Background location is asked for only after foreground location is granted. Below Q
            // this step is skipped and foreground access is enough.
            explain(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_BACKGROUND);
        } else {
            // Runs each time start reaches this branch, including after every grant, so geofences
            // are set again on each call.
            geofenceManager.getValue().setGeofences();
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            // The geofences are set even when location services are off; this alert only offers
            // the location source settings.
            if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
                alert(get(Translations.location_alert_title), get(Translations.location_alert_location_services_disabled),
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }

    /**
     * Returns false for the results of other requests.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_FOREGROUND && requestCode != REQUEST_BACKGROUND) {
            return false;
        }
        // Only the first result is checked. For the foreground request that is fine location, so
        // granting only approximate location fails here and falls to the next branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else if (requestCode == REQUEST_FOREGROUND && isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            alert(get(Translations.location_alert_title), get(Translations.location_alert_accuracy_disabled), null);
        } else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
            alert(get(Translations.location_alert_permission_permanently_denied_title),
                    get(Translations.location_alert_permission_permanently_denied_message),
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.getPackageName(), null)));
        } else {
            // A plain denial ends the flow until start is called again.
            alert(get(Translations.location_alert_title), get(Translations.location_alert_permission_denied), null);
        }
        // Both request codes are consumed here, whatever the outcome.
        return true;
    }

    private void explain(final String[] permissions, final int requestCode) {
        UiHelper.showAlertDialog(mActivity, get(Translations.location_alert_title), get(Translations.location_alert_permission_required),
                get("dialog.positive.button"), get("dialog.negative.button"), new AlertDialogClickListener() {
                    @Override
                    public void onPositiveBtnClicked(DialogInterface dialog, int id) {
                        // The request is made only from the positive button; the negative button
                        // leaves the flow stopped with nothing requested.
                        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
                    }

                    @Override
                    public void onNegativeBtnClicked(DialogInterface dialog, int id) {
                    }
                });
    }

    /**
     * With a settings intent the positive button opens those settings; without one it only closes
     * the dialog.
     */
    private void alert(String title, String message, final Intent settings) {
        // With a settings intent the positive label is the open-settings text; otherwise it is the
        // generic positive label.
        String positive = get(settings != null ? Translations.location_alert_open_settings : "dialog.positive.button");
        UiHelper.showAlertDialog(mActivity, title, message, positive, settings != null ? get("dialog.negative.button") : null,
                new AlertDialogClickListener() {
                    @Override
                    public void onPositiveBtnClicked(DialogInterface dialog, int id) {
                        if (settings != null) {
                            mActivity.startActivity(settings);
                        }
                    }

                    @Override
                    public void onNegativeBtnClicked(DialogInterface dialog, int id) {
                    }
                });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private String get(String key) {
        // The holder is looked up for every text rather than kept in a field.
        return TranslationsHolder.getInstance(mActivity).get(key);
    }
}
