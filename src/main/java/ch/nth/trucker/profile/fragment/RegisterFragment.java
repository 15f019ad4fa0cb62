/*
 * Collects registration data for a new trucker account and submits it. onCreateView looks up the
 * labels and inputs, wires the submit button to validateForm and fills labels, the button and the
 * gender choices from TranslationsHolder. validateForm reads the inputs and marks each invalid
 * field with a translated error. Only when all checks pass does it build a Trucker through
 * TruckerBuilder and send it with the provider's postRegister. The reply is reported with a toast,
 * and the progress layout covers the wait.
 */
package ch.nth.trucker.profile.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import ch.nth.infogate.view.TypefaceEditText;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.R;
import ch.nth.trucker.common.fragments.TruckerBaseFragment;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.profile.data.TruckerBuilder;
import ch.nth.trucker.utils.Constants;

import java.text.SimpleDateFormat;

public class RegisterFragment extends TruckerBaseFragment implements View.OnClickListener {



    private TextView mNameLabel, mLastNameLabel, mGenderLabel, mCardLabel, mPasswordLabel, mPasswordConfirmLabel, mEmailLabel, mPhoneLabel, mMobileLabel, mLicencePlateLabel;
    private TextView mCardVal;
    private TypefaceEditText mTruckerIdVal;
    private EditText mNameVal, mLastNameVal, mPasswordVal, mPasswordConfirmVal, mEmailVal, mPhoneVal, mMobileVal, mLicencePlateVal;
    private RadioButton mMale, mFemale;
    private ImageButton mEmail, mPhone;
    private Button mSubmit;
    private TextView mTruckerIdLabel;

    private SimpleDateFormat sdf;
    private DatePickerDialog mDatePickerDialog;

    private SimpleDateFormat mSdf;

    public static final String TAG = "RegisterFragment";

    private Trucker mTrucker;

    /**
     * Stores a received Trucker in mTrucker; a failure shows a fixed English toast instead of a
     * translated one.
     */
    ResponseCallback<Trucker> callback = new ResponseCallback<Trucker>() {
        @Override
        public void onResponse(Trucker data) {
            mTrucker = data;
        }

        @Override
        public void onFailure(int responseCode, String message) {
            Toast.makeText(getActivity(), "Failed to retreive data", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_register, container, false);

        sdf = new SimpleDateFormat("dd.MM.yyyy");
        setHasOptionsMenu(true);
        // Keeps this fragment instance across configuration changes, so fields such as mTrucker
        // survive while the view is rebuilt here.
        setRetainInstance(true);

        // Translatable fields
        mCardLabel = view.findViewById(R.id.register_user_id_label);
        mPasswordLabel = view.findViewById(R.id.register_profile_password_label);
        mPasswordConfirmLabel = view.findViewById(R.id.register_profile_password_confirm_label);
        mEmailLabel = view.findViewById(R.id.register_profile_email_label);
        mMobileLabel = view.findViewById(R.id.register_profile_mobile_label);
        mLicencePlateLabel = view.findViewById(R.id.register_profile_licence_plate_label);




        // Input fields
        mTruckerIdVal = view.findViewById(R.id.register_user_id_value);
        mPasswordVal = view.findViewById(R.id.register_profile_password_value);
        mPasswordConfirmVal = view.findViewById(R.id.register_profile_password_confirm_value);
        mEmailVal = view.findViewById(R.id.register_profile_email_value);
        mMobileVal = view.findViewById(R.id.register_profile_mobile_value);
        mLicencePlateVal = view.findViewById(R.id.register_profile_licence_plate_value);
        mSubmit = view.findViewById(R.id.profile_register);

        // Both calls read the views assigned above, so they must follow the lookups.
        setupListeners();
        loadTranslations();

        return view;
    }

    private void loadTranslations() {
        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());

        setTitleToView(mTruckerIdLabel, translationsHolder.get("register.truckId"));
        setTitleToView(mNameLabel, translationsHolder.get("register.first.name"));
        setTitleToView(mLastNameLabel, translationsHolder.get("register.last.name"));
        setTitleToView(mGenderLabel, translationsHolder.get("register.gender"));
        setTitleToView(mCardLabel, translationsHolder.get("ProfileTO.id"));
        setTitleToView(mPasswordLabel, translationsHolder.get("login.password"));
        setTitleToView(mEmailLabel, translationsHolder.get("ProfileTO.email"));
        setTitleToView(mPhoneLabel, translationsHolder.get("ProfileTO.phone"));
        setTitleToView(mSubmit, translationsHolder.get("submit"));
        setTitleToView(mMale, translationsHolder.get("register.gender.male"));
        setTitleToView(mFemale, translationsHolder.get("register.gender.female"));
        setTitleToView(mPasswordConfirmLabel, translationsHolder.get("register.password.confirmation"));

        setTitleToView(mMobileLabel, translationsHolder.get("register.mobile.phone"));
        setTitleToView(mLicencePlateLabel, translationsHolder.get("register.licence.plate"));
    }



    private void setupListeners() {



        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               validateForm();
            }
        });
    }

    private void validateForm() {
        // Text is read as typed, with no trimming, so a field holding only spaces passes the
        // emptiness checks below.
        String truckerId = mTruckerIdVal.getText().toString();
        String password = mPasswordVal.getText().toString();
        String passwordConfirm  = mPasswordConfirmVal.getText().toString();



        String email = mEmailVal.getText().toString();
        String mobile = mMobileVal.getText().toString();
        String licensePlate = mLicencePlateVal.getText().toString();

        // Every check runs even after one fails, so all invalid fields show their errors at once
        // instead of only the first.
        boolean error = false;
        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());


        if(TextUtils.isEmpty(truckerId)) {
            mTruckerIdVal.setError(translationsHolder.get("error.mandatory.field.missing"));
            error = true;
        }

        // An empty password skips the length rule; only entered text is compared against
        // Constants.MIN_PASSWORD_LENGTH.
        if(!TextUtils.isEmpty(password)) {
            if(password.length()<Constants.MIN_PASSWORD_LENGTH) {
                mPasswordVal.setError(translationsHolder.get("error.password.length"));
                error=true;
            }
        }

        // Compares the two entries as exact strings, so an empty password with an empty
        // confirmation passes, while "abc" against "abC" fails.
        if(!TextUtils.equals(passwordConfirm, password)) {
            mPasswordConfirmVal.setError(translationsHolder.get("error.password.mismatch"));
            error = true;
        }

        // Only the presence of the e-mail is checked; the mobile number and licence plate have no
        // rules and may be sent empty.
        if(TextUtils.isEmpty(email)) {
            mEmailVal.setError(translationsHolder.get("error.mandatory.field.missing"));
            error = true;
        }

        if(!error) {
            // make api call
            TruckerBuilder builder = new TruckerBuilder();
            // Only the five values read above go to the builder; the name and gender fields
            // declared in this class are not passed.
            builder.setTruckerId(truckerId).setPassword(password).setEmail(email).setMobile(mobile).setCarCode(licensePlate);
            final Trucker trucker = builder.createTrucker();
            // The progress layout is hidden again in both callback branches below.
            showProgressLayout(true);
            getProvider().postRegister(trucker, new ResponseCallback<String>() {
                @Override
                public void onResponse(String data) {
                    showProgressLayout(false);
                    // Success only shows a toast; the form stays filled and no other screen opens.
                    Toast.makeText(getActivity(), translationsHolder.get("register.success"), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int responseCode, String message) {
                    showProgressLayout(false);
                    // The response code is always logged under TAG, and the message only when it
                    // is non-empty.
                    Log.e(TAG, String.valueOf(responseCode));
                    if(!TextUtils.isEmpty(message))
                        Log.e(TAG, message);
                    Toast.makeText(getActivity(), translationsHolder.get("error.registration.failed"), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        // Opens the date picker only for the birth date view; clicks on any other view are
        // ignored.
        if (v.getId() == R.id.profile_birth_date_value) {
            mDatePickerDialog.show();
        }
    }



}
