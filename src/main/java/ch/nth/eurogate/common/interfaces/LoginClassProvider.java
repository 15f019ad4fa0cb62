package ch.nth.eurogate.common.interfaces;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Login activity
 */

public interface LoginClassProvider {

    /**
     * Provide the implementation of LoginActivity
     * @return the class of the custom LoginActivity
     */
    Class<? extends AppCompatActivity> getLoginActivity();

}
