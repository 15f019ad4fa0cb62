/*
 * Screen for editing the logged-in trucker's profile. onCreateView inflates and binds the form,
 * requests the trucker from the provider, wires the submit button and fills the labels from
 * translations. The shared callback stores the returned Trucker in mTrucker and fills the fields.
 * Submit then validates every field, builds a new Trucker with TruckerBuilder and posts it.
 * Success shows a toast and leaves the screen; failure hides the progress view and reports session
 * expiry, lost connectivity or a server error.
 */
package ch.nth.trucker.profile.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.R;
import ch.nth.trucker.common.fragments.TruckerBaseFragment;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.profile.data.TruckerBuilder;
import ch.nth.trucker.utils.Constants;
import ch.nth.trucker.utils.TruckerUtils;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class EditProfileFragment extends TruckerBaseFragment {

	public static final String TAG = "EditProfileFragment";

	private TextView mNameLabel;
	private TextView mLastNameLabel;
	private TextView mCardLabel;
	private TextView mPasswordLabel;
	private TextView mEmailLabel;
	private TextView mPhoneLabel;
	private TextView mMobileLabel;

	private TextView mNameVal;
	private EditText mLastNameVal;
	private TextView mCardVal;
	private TextView mPasswordVal;
	private TextView mEmailVal;
	private TextView mPhoneVal;
	private EditText mMobileVal;
	private EditText mLicencePlateVal;

	private ImageButton mEmail;
	private ImageButton mPhone;
	private Button mSubmit;
	private TextView mLicencePlateLabel;
	private Trucker mTrucker;
	private SimpleDateFormat mSdf;
	private SimpleDateFormat sdf;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Used by refreshData. A null result leaves the form as it was, and a failure only shows a
	 * toast, so mTrucker stays null and submit will then send nothing.
	 */
	final ResponseCallback<Trucker> callback =
		new ResponseCallback<Trucker>() {
		@Override
		public void onResponse(Trucker data) {
			mTrucker = data;
			if (mTrucker != null) {
				setupTexts();
			}
		}

		@Override
		public void onFailure(int responseCode, String message) {
			Toast.makeText(getActivity(),
				   "Failed to retreive data",
				   Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			   Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v =
			inflater.inflate(R.layout.fragment_profile_edit,
					   container, false);
		sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		mNameLabel = v.findViewById(R.id.profile_name_label);
		mLastNameLabel = v.findViewById(R.id.profile_last_name_label);
		mCardLabel = v.findViewById(R.id.user_id_label);
		mPasswordLabel = v.findViewById(R.id.profile_password_label);
		mEmailLabel = v.findViewById(R.id.profile_email_label);
		mPhoneLabel = v.findViewById(R.id.profile_phone_label);
		mMobileLabel = v.findViewById(R.id.profile_mobile_label);
		mLicencePlateLabel = v.findViewById(R.id.profile_licence_plate_label);

		mNameVal = v.findViewById(R.id.profile_name_value);
		mLastNameVal = v.findViewById(R.id.profile_last_name_value);
		mCardVal = v.findViewById(R.id.user_id_value);
		mPasswordVal = v.findViewById(R.id.profile_password_value);
		mEmailVal = v.findViewById(R.id.profile_email_value);
		mPhoneVal = v.findViewById(R.id.profile_phone_value);
		mMobileVal = v.findViewById(R.id.profile_mobile_value);
		mLicencePlateVal = v.findViewById(R.id.profile_licence_plate_value);

		mEmail = v.findViewById(R.id.profile_email_button);
		mPhone = v.findViewById(R.id.profile_phone_button);
		mSubmit = v.findViewById(R.id.profile_logout);

		// Only the data request starts here; the fields are filled later when the callback runs,
		// while the labels are set at once by loadTranslations.
		refreshData();
		setupListeners();
		loadTranslations();
		return v;
	}

	private void refreshData() {
		// Results arrive through callback, which is the only place mTrucker is assigned.
		getProvider().getTrucker(true, callback);
	}

	private void setupTexts() {
		setTitleToView(mNameVal, mTrucker.getFirstname());
		setTitleToView(mLastNameVal, mTrucker.getLastname());
		setTitleToView(mCardVal, mTrucker.getTruckerId());
		// The password is cleared rather than shown, so an untouched field stays empty and skips
		// the length check on submit.
		setTitleToView(mPasswordVal, null);
		setTitleToView(mEmailVal, mTrucker.getEmail());
		setTitleToView(mPhoneVal, mTrucker.getPhone());
		setTitleToView(mMobileVal, mTrucker.getMobile());
		setTitleToView(mLicencePlateVal, mTrucker.getCarCode());
		// The action bar title is set only once data has arrived, using the menu.profile
		// translation.
		TruckerUtils.setActionBarTitle(getActivity(),
				   TranslationsHolder.getInstance(
							   getActivity())
				   .get("menu.profile"));
	}

	private void loadTranslations() {
		TranslationsHolder holder =
			TranslationsHolder.getInstance(getActivity());
		// Each label text is looked up by its translation key in TranslationsHolder.
		setTitleToView(mNameLabel, holder.get("ProfileTO.name"));
		setTitleToView(mLastNameLabel,
				   holder.get("register.last.name"));
		setTitleToView(mCardLabel, holder.get("ProfileTO.id"));
		setTitleToView(mPasswordLabel,
				   holder.get("login.password"));
		setTitleToView(mEmailLabel, holder.get("ProfileTO.email"));
		setTitleToView(mPhoneLabel, holder.get("ProfileTO.phone"));
		setTitleToView(mMobileLabel,
				   holder.get("register.mobile.phone"));
		setTitleToView(mSubmit, holder.get("submit"));
		setTitleToView(mLicencePlateLabel,
				   holder.get("register.licence.plate"));
	}

	/**
	 * Submit only triggers validation; posting happens inside validateForm once all checks pass.
	 */
	private void setupListeners() {
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateForm();
			}
		});
	}

	private void validateForm() {
		// Every check runs even after one fails, so all invalid fields show their error at once
		// rather than only the first.
		boolean valid = true;
		TranslationsHolder holder =
			TranslationsHolder.getInstance(getActivity());

		if (TextUtils.isEmpty(mCardVal.getText())) {
			mCardVal.setError(holder
				   .get("error.mandatory.field.missing"));
			valid = false;
		}

		if (TextUtils.isEmpty(mNameVal.getText())) {
			mNameVal.setError(holder
				   .get("error.mandatory.field.missing"));
			valid = false;
		}

		if (TextUtils.isEmpty(mLastNameVal.getText())) {
			mLastNameVal.setError(holder
				   .get("error.mandatory.field.missing"));
			valid = false;
		}
		// The password is optional: empty passes, but any non-empty value shorter than
		// Constants.MIN_PASSWORD_LENGTH fails. For example, a 3-character entry fails whenever the
		// minimum is above 3.
		if (!TextUtils.isEmpty(mPasswordVal.getText())
			   && mPasswordVal.getText().length() < Constants.MIN_PASSWORD_LENGTH) {
			mPasswordVal.setError(holder
				   .get("error.password.length"));
			valid = false;
		}
		if (TextUtils.isEmpty(mEmailVal.getText())) {
			mEmailVal.setError(holder
				   .get("error.mandatory.field.missing"));
			valid = false;
		}

		if (TextUtils.isEmpty(mPhoneVal.getText())) {
			mPhoneVal.setError(holder
				   .get("error.mandatory.field.missing"));
			valid = false;
		}

		if (TextUtils.isEmpty(mMobileVal.getText())) {
			mMobileVal.setError(holder
				   .get("error.mandatory.field.missing"));
			valid = false;
		}

		if (valid) {
			// Submit is ignored until the profile has loaded, because the trucker id sent comes
			// from mTrucker rather than from the card field.
			if (mTrucker != null) {
				TruckerBuilder truckerBuilder =
					new TruckerBuilder();
				truckerBuilder
				.setTruckerId(mTrucker.getTruckerId())
				.setFirstname(
				mNameVal.getText().toString())
				.setSurname(
				mLastNameVal.getText().toString())
				.setPassword(
				mPasswordVal.getText().toString())
				.setEmail(
				mEmailVal.getText().toString())
				.setPhone(mPhoneVal.getText().toString())
				.setMobile(mMobileVal.getText().toString())
				.setCarCode(
				mLicencePlateVal.getText().toString());
				// The password is sent as typed, including an empty string when the field was left
				// blank.
				Trucker trucker = truckerBuilder.createTrucker();
				// Progress stays visible on success because the screen is then closed; only
				// onFailure hides it.
				showProgressLayout(true);
				getProvider()
				.postProfileEdit(
				trucker,
				new ResponseCallback<Trucker>() {
					@Override
					public void onResponse(
						   Trucker data) {
						Toast.makeText(
						getActivity(),
						holder.get("profile.edit.success"),
						Toast.LENGTH_SHORT).show();
						// Leaves the edit screen once the server accepts the change.
						getActivity()
						.onBackPressed();
					}

					@Override
					public void onFailure(
						   int responseCode,
						   String message) {
						showProgressLayout(false);
						// These checks are independent ifs, so more than one message can appear
						// for a single failure. After a session expiry the login screen is shown
						// and this activity finished.
						if (TruckerUtils
							.isResponseSessionExpired(responseCode)) {
							TruckerUtils
							.showLoginActivity(getActivity());
							getActivity()
							.finish();
						}
						if (!TruckerUtils
							.isConnectedToInternet()) {
							TruckerUtils
							.displayNoConnectionToast(getActivity());
						}
						// Only HTTP 500 gets the server failure toast; other codes show nothing
						// beyond the checks above.
						if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
							Toast.makeText(
							getActivity(),
							holder.get("error.server.failure"),
							Toast.LENGTH_SHORT)
							.show();
					}
				});
			}
		}
	}

}
