/*
 * Splash screen that prepares the app and then hands over to a next screen chosen by the subclass.
 * onCreate installs a process-wide cookie handler, then a fixed chain runs: language list,
 * translations for the selected language, locations, and a session heartbeat check started after
 * two seconds. Each step starts the next on success and on error alike, so a failed download does
 * not stop startup. The heartbeat result chooses between an anonymous login, whose callback opens
 * the next activity, and opening it directly; the splash activity finishes in each path that opens
 * it.
 */
package ch.nth.eurogate.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.Activities;
import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.Translation;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.session.PersistentCookieStore;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.async.RetrieveLanguageList;
import ch.nth.infogate.async.RetrieveLocationsList;
import ch.nth.infogate.async.RetrieveTranslationsList;
import ch.nth.infogate.async.base.LoginDataAsyncTask;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.LoginUtils;
import ch.nth.trucker.common.activities.TruckerBaseActivity;
import ch.nth.trucker.utils.TruckerUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

public abstract class BaseSplashActivity extends TruckerBaseActivity {
    public static final String TAG = "BaseSplashActivity";
    private ResponseCallback<List<Translation>> translationCallback = new ResponseCallback<List<Translation>>() {
        @Override
        public void onResponse(List<Translation> data) {
            TranslationsHolder.getInstance(BaseSplashActivity.this).reloadData();
            verifySessionHeartBeat();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            verifySessionHeartBeat();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Activities.setLoginActivityClass(getLoginActivity());
        Activities.setSplashActivityClass(getSplashActivityClass());
        
        // Sets the JVM-wide default CookieHandler, accepting every cookie and persisting it
        // through PersistentCookieStore; it is installed before the first request of the chain
        // starts.
        CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(this), CookiePolicy.ACCEPT_ALL));
        retrieveLanguages();
    }

    private void retrieveLanguages() {
        // Translations are requested after the language list, whether or not it succeeds.
        new RetrieveLanguageList(BaseSplashActivity.this, new GenericGetResponseListener() {
            @Override
            public void onSuccess(int statusCode) {
                retrieveTranslations();
            }

            @Override
            public void onResponseError(int statusCode) {
                retrieveTranslations();
            }
        }).run();
    }

    private void retrieveTranslations() {
        // The selected language is read from Prefs at call time, after the language list step has
        // finished.
        new RetrieveTranslationsList(BaseSplashActivity.this, Prefs.getSelectedLanguage(), new GenericGetResponseListener() {

            @Override
            public void onSuccess(int statusCode) {
                downloadLocations();
                
            }

            @Override
            public void onResponseError(int statusCode) {
                downloadLocations();
            }
        }).run();
    }

    private void downloadLocations() {
        // Locations use the same selected language, and both outcomes go on to the heartbeat.
        new RetrieveLocationsList(BaseSplashActivity.this, Prefs.getSelectedLanguage(), new GenericGetResponseListener() {
            @Override
            public void onSuccess(int statusCode) {
                verifySessionHeartBeat();
            }

            @Override
            public void onResponseError(int statusCode) {
                verifySessionHeartBeat();

            }
        }).run();
    }

    private void verifySessionHeartBeat() {
        // Waits 2000 ms before sending the heartbeat request; new Handler() posts to the looper of
        // the thread that calls this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getProvider().getSessionHeartBeat(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        // An anonymous user is logged in again with generated data.
                        // The dummy login callback opens the next activity.
                        if (Prefs.getUserIsDummy()) {
                            loginDummyUser();
                        } else {
                            startActivity(new Intent(BaseSplashActivity.this, resolveNextActivity()));
                            finish();
                        }
                        Log.d(TAG, "session OK");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // These checks are separate ifs, so more than one can apply to a single
                        // failure. Every code but an expired session opens the next activity here.
                        if (!TruckerUtils.isConnectedToInternet()) {
                            TruckerUtils.displayNoConnectionToast(BaseSplashActivity.this);
                        }
                        // For an expired session the flags are reset to an unauthorized dummy user
                        // before the anonymous login, which opens the next activity once it
                        // reports back.
                        if (TruckerUtils.isResponseSessionExpired(errorCode)) {
                            Prefs.setUserAuthorized(false);
                            Prefs.setUserIsDummy(true);
                            loginDummyUser();
                            Log.d(TAG, "session EXPIRED");
                        }
                        // Any other code, including one seen with no connection, shows the
                        // translated server error and opens the next activity with the user marked
                        // unauthorized; the dummy flag keeps its current value.
                        if (!TruckerUtils.isResponseSessionExpired(errorCode)) {
                            String serverErrorText = TranslationsHolder.getInstance(BaseSplashActivity.this).get("error.server.failure");
                            TruckerUtils.doToast(BaseSplashActivity.this, serverErrorText);
                            Log.d(TAG, "server error");
                            Prefs.setUserAuthorized(false);
                            startActivity(new Intent(BaseSplashActivity.this, resolveNextActivity()));
                            finish();
                        }
                    }
                });
            }
        }, 2000);

    }

    private void loginDummyUser() {
        // Only the first two entries of the generated anonymous user data are passed to the login
        // task.
        String[] anonymousUserData = LoginUtils.generateAnonymousUserData(this);
        new LoginDataAsyncTask(this, new LoginResponseListener() {
            @Override
            public int getLoginResultCode(int loginResultCode) {
                showProgressLayout(false);
                Prefs.setUserAuthorized(false);
                Prefs.setUserIsDummy(true);
                startActivity(new Intent(BaseSplashActivity.this, resolveNextActivity()));
                finish();
                return loginResultCode;
            }
        }, anonymousUserData[0], anonymousUserData[1]).execute();
    }

    protected abstract Class<? extends AppCompatActivity> getSplashActivityClass();

    /**
     * Called at the moment of navigation, after the Prefs flags for that path are set, so an
     * implementation can choose the screen from them.
     */
    protected abstract Class<? extends AppCompatActivity> resolveNextActivity();

    protected abstract Class<? extends AppCompatActivity> getLoginActivity();
}
