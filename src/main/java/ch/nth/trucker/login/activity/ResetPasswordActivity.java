/*
 * Screen where a user types a user name and asks for a password reset. All visible texts come from
 * the translation store through the private getString(String). Submitting with a non-empty name
 * sends it to the provider, and a success reply shows a short toast. The toolbar's up arrow closes
 * the screen.
 */
package ch.nth.trucker.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;


import ch.nth.android.widgets.typeface.TypefaceButton;
import ch.nth.infogate.view.TypefaceEditText;
import ch.nth.android.widgets.typeface.TypefaceTextView;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.R;
import ch.nth.trucker.common.activities.TruckerBaseActivity;

public class ResetPasswordActivity extends TruckerBaseActivity {

    /**
     * Views mapped to XML layout
     */
    private TypefaceTextView mLabel;
    /**
     * Holds the user name typed by the user; it is read only when the submit button is clicked.
     */
    private TypefaceEditText mValue;
    private TypefaceButton mSubmitPasswordButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLabel = findViewById(R.id.profile_reset_password_label);
        mValue = findViewById(R.id.profile_reset_password_value);

        mLabel.setText(getString("login.user"));
        // Text and hint use the same translation key.
        mLabel.setHint(getString("login.user"));

        mSubmitPasswordButton = findViewById(R.id.profile_submit_password_reset_button);
        mSubmitPasswordButton.setText(getString("submit"));
        mSubmitPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = mValue.getText().toString();

                // Only the empty case is blocked, which puts an error on the field and sends
                // nothing; input such as " " passes because it is not trimmed.
                if (!TextUtils.isEmpty(userId)) {
                    postPasswordReset(userId);
                }else{
                    mValue.setError(getString("error.mandatory.field.missing"));
                }

            }
        });
    }

    private void postPasswordReset(String userName){
        // The name goes to the provider unchanged; onResponse receives the reply and shows a
        // success toast built from a translation.
        getProvider().postPasswordReset(userName, new ResponseCallback<String>() {
            @Override
            public void onResponse(String data) {
                Toast.makeText(ResetPasswordActivity.this, getString("reset.password.success"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int error, String message) {

            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen; the item is still passed on to the superclass below.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Overloads Activity.getString with a translation key; a missing or empty translation comes
     * back as an empty string, so callers never get null.
     */
    private String getString(String key) {
        String string = TranslationsHolder.getInstance(this).get(key);

        if (TextUtils.isEmpty(string)) {
            string = "";
        }

        return string;
    }
}
