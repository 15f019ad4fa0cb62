/*
 * Runs the login screen: it fills its labels from translation keys, prefills the stored user id
 * and sends the credentials through LoginDataAsyncTask. A successful result is recorded in Prefs,
 * then the locations list is downloaded. Only after that download succeeds does the screen open
 * the subclass's main activity and finish. The progress layout goes up on submit, and each result
 * branch takes it down. Subclasses choose the main activity and whether the skip button appears.
 */
package ch.nth.eurogate.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ch.nth.android.widgets.typeface.TypefaceButton;
import ch.nth.infogate.view.TypefaceEditText;
import ch.nth.android.widgets.typeface.TypefaceTextView;
import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.async.RetrieveLocationsList;
import ch.nth.infogate.async.base.LoginDataAsyncTask;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.InfogateUtils;
import ch.nth.trucker.common.activities.TruckerBaseActivity;
import ch.nth.trucker.login.activity.ResetPasswordActivity;
import ch.nth.trucker.profile.activity.RegisterActivity;
import ch.nth.trucker.utils.TruckerUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;

public abstract class BaseLoginActivity extends TruckerBaseActivity implements View.OnClickListener {

    private static final String TAG = "BaseLoginActivity";
    private TypefaceTextView mTitleText;
    private TypefaceEditText mUsername;
    private TypefaceEditText mPassword;
    private TextInputLayout mUsernameInput;
    private TextInputLayout mPasswordInput;
    private TypefaceButton mSubmit;
    private TypefaceButton mRegister;
    private TypefaceButton mResetPassword;
    private TypefaceButton mSkipLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mTitleText = findViewById(R.id.login_title_text);

        mUsername = findViewById(R.id.login_username);
        mPassword = findViewById(R.id.login_password);
        mUsernameInput = findViewById(R.id.login_username_input_layout);
        mPasswordInput = findViewById(R.id.login_password_input_layout);

        mSubmit = findViewById(R.id.login_submit);
        mRegister = findViewById(R.id.login_register);
        mResetPassword = findViewById(R.id.login_reset_password);
        // The reset-password button is hidden here but still gets its click listener below.
        mResetPassword.setVisibility(View.GONE);

        mSkipLogin = findViewById(R.id.login_skip);
        // This runs inside super.onCreate of a subclass, so a subclass's shouldShowSkipLoginButton
        // must not rely on fields that the subclass sets after calling super.onCreate.
        mSkipLogin.setVisibility(shouldShowSkipLoginButton() ? View.VISIBLE : View.GONE);

        mSubmit.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mSkipLogin.setOnClickListener(this);

        // The prefilled value is the user id saved by the last successful login.
        mUsername.setText(Prefs.getUserId());

        // This has to come after the findViewById calls, because setTranslations writes into every
        // one of those views.
        setTranslations();
    }

    public abstract boolean shouldShowSkipLoginButton();

    public abstract Class<? extends AppCompatActivity> getMainActivity();

    /**
     * Calls the private getString(String) below, not Activity.getString(int), so a missing key
     * gives an empty label instead of an exception.
     */
    private void setTranslations() {
        mTitleText.setText(getString("login.header"));
        mUsername.setHint(getString("login.user"));
        mPassword.setHint(getString("login.password"));
        mSubmit.setText(getString("login.login"));
        mResetPassword.setText(getString("login.reset.password"));
        mRegister.setText(getString("login.register"));
        mSkipLogin.setText(getString("login.skipLogin"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.login_submit:

                // Checking connectivity before the progress layout goes up means that when
                // offline, no task starts and nothing has to be hidden again.
                if(!TruckerUtils.isConnectedToInternet()){
                    TruckerUtils.doToast(this, TranslationsHolder.getInstance(this).get("noconnection"));
                    return;
                }

                showProgressLayout(true);

                // The text is sent untrimmed, and empty fields are sent as they are.
                performLogin(mUsername.getText().toString(), mPassword.getText().toString());

                break;

            case R.id.login_reset_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;

            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.login_skip:
                startMainActivity();
                break;
        }
    }


    private void performLogin(final String userId, String password) {
        final LoginResponseListener loginResponseListener = new LoginResponseListener() {

            @Override
            public int getLoginResultCode(int resultCode) {
                TranslationsHolder translationsHolder = TranslationsHolder.getInstance(BaseLoginActivity.this);
                // login failed because of no connection
                if (!InfogateUtils.isConnectedToInternet(BaseLoginActivity.this)) {
                    showProgressLayout(false);
                    InfogateUtils.displayNoConnectionToast(BaseLoginActivity.this);
                    return resultCode;
                }

                if (InfogateUtils.checkSuccessfulResponse(resultCode)) {
                    // These flags are set before the locations download, so the user stays
                    // authorized even if that download later fails and the screen stays open.
                    Prefs.setUserAuthorized(true);
                    Prefs.setUserIsDummy(false);
                    // This stores the field's current text, not the userId argument captured at
                    // submit time.
                    Prefs.setUserId(mUsername.getText().toString());
                    downloadLocations();
                }

                // A 401 puts the same message on both inputs, so neither field is singled out.
                if(resultCode ==HttpURLConnection.HTTP_UNAUTHORIZED){
                    mUsernameInput.setError(translationsHolder.get("error.username.or.password.incorrect"));
                    mPasswordInput.setError(translationsHolder.get("error.username.or.password.incorrect"));
                    showProgressLayout(false);

                }

                // Any other failure, a server error or no answer at all (-1), ends the progress
                // with the server message.
                if(resultCode != HttpURLConnection.HTTP_UNAUTHORIZED && !InfogateUtils.checkSuccessfulResponse(resultCode)){
                    showProgressLayout(false);
                    InfogateUtils.displayServerNotRespondingToast(BaseLoginActivity.this);


                }

                return resultCode;
            }
        };

        // The listener is called with the HTTP result code, and navigation happens from inside it.
        new LoginDataAsyncTask(BaseLoginActivity.this,
                loginResponseListener,
                userId,
                password).execute();

    }


    /**
     * Example: for a key with no translation, the holder returns null or "", TextUtils.isEmpty is
     * true, and "" comes back. Every lookup is logged at debug level.
     */
    private String getString(String key) {
        String result = TranslationsHolder.getInstance(this).get(key);

        if (TextUtils.isEmpty(result)) {
            result = "";
        }

        Log.d(TAG, "getString() returned: " + result);

        return result;
    }

    private void downloadLocations() {
        // The progress layout is shown again here so it stays up between the login result and the
        // locations result.
        showProgressLayout(true);

        GenericGetResponseListener genericGetResponseListener = new GenericGetResponseListener() {
            @Override
            public void onSuccess(int requestId) {
                showProgressLayout(false);
                startMainActivity();
            }

            @Override
            public void onResponseError(int requestId) {
                showProgressLayout(false);
            }
        };

        // The list is requested in the language currently selected in Prefs.
        new RetrieveLocationsList(BaseLoginActivity.this, Prefs.getSelectedLanguage(), genericGetResponseListener).run();
    }

    private void startMainActivity() {
        startActivity(new Intent(BaseLoginActivity.this, getMainActivity()));
        // Finishing removes the login screen from the back stack, so Back from the main activity
        // does not return here.
        finish();
    }

    /**
     * A callback-style login handler. On a response it opens the main activity, stores the
     * authorization flag and the user id, then finishes. On failure it shows the no-connection
     * toast when offline, or marks both inputs on a 401.
     */
    private final ResponseCallback<String> mLoginCallback = new ResponseCallback<String>() {

        @Override
        public void onResponse(String data) {
            showProgressLayout(false);
            startActivity(new Intent(BaseLoginActivity.this, getMainActivity()));

            Prefs.setUserAuthorized(true);
            Prefs.setUserId(mUsername.getText().toString());

            finish();
        }

        @Override
        public void onFailure(int responseCode, String response) {
            showProgressLayout(false);

            TranslationsHolder translationsHolder = TranslationsHolder.getInstance(BaseLoginActivity.this);
            if (!TruckerUtils.isConnectedToInternet()) {
                TruckerUtils.doToast(BaseLoginActivity.this, translationsHolder.get("noconnection"));
                return;
            }

            if(TruckerUtils.isResponseSessionExpired(responseCode)){
                String errorNotAuthorized = translationsHolder.get("error.not.authorized");

            }

            if(responseCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                mUsernameInput.setError(translationsHolder.get("error.username.or.password.incorrect"));
                mPasswordInput.setError(translationsHolder.get("error.username.or.password.incorrect"));
            }
        }
    };
}
