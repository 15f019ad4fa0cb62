/*
 * Shows a borderless dialog where the user enters a tour ID and an optional container ID, which
 * may be prefilled and may show field errors. newInstance stores the four strings in the
 * arguments, and onCreate copies them into fields. onCreateView binds the views and then applies
 * texts and click handling. Send checks that the tour ID is not empty, passes both values to the
 * AddTourListener given to setConfirmListener, and closes the dialog; the dismiss button only
 * closes it.
 */
package ch.nth.trucker.tour.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ch.nth.android.widgets.typeface.TypefaceButton;
import ch.nth.android.widgets.typeface.TypefaceTextView;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.trucker.R;
import ch.nth.trucker.tour.listener.AddTourListener;

import com.google.android.material.textfield.TextInputLayout;

public class AddTourDialogFragment extends DialogFragment implements View.OnClickListener{

    public static final String EXTRA_TOUR_ID = "extra_tour_id";
    public static final String EXTRA_CONTAINER_ID = "extra_container_id";
    public static final String EXTRA_TOUR_ERROR_MESSAGE = "extra_tour_error_message";
    public static final String EXTRA_CONTAINER_ERROR_MESSAGE = "extra_container_error_message";

    private String mTourId;
    private String mCtrId;
    private String mTourIdErrorMsg;
    private String mCtrIdErrorMsg;

    private AddTourListener mConfirmListener;

    private TypefaceButton mButtonSend;
    private ImageButton mButtonDismiss;
    private EditText mTourIdValue;
    private EditText mContainerIdValue;

    private TextInputLayout mTourIdInputLayout;
    private TextInputLayout mContainerIdInputLayout;

    private TypefaceTextView mTourIdLabel;
    private TypefaceTextView mContainerIdLabel;

    /**
     * Arguments survive recreation of the fragment, unlike constructor parameters; a null or empty
     * value leaves its field blank or without an error.
     */
    public static AddTourDialogFragment newInstance(String tourId, String containerId, String tourIdErrorMessage, String containerIdErrorMsg) {

        Bundle args = new Bundle();
        args.putString(EXTRA_TOUR_ID, tourId);
        args.putString(EXTRA_CONTAINER_ID, containerId);
        args.putString(EXTRA_TOUR_ERROR_MESSAGE, tourIdErrorMessage);
        args.putString(EXTRA_CONTAINER_ERROR_MESSAGE, containerIdErrorMsg);

        AddTourDialogFragment fragment = new AddTourDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // The title bar is removed and the window background made transparent, so only the
        // inflated layout's own drawing is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are null only when the fragment was built without newInstance; then all four
        // fields stay null and setupTexts skips them.
        if(arguments != null) {
            mTourId = arguments.getString(EXTRA_TOUR_ID);
            mCtrId = arguments.getString(EXTRA_CONTAINER_ID);
            mTourIdErrorMsg = arguments.getString(EXTRA_TOUR_ERROR_MESSAGE);
            mCtrIdErrorMsg= arguments.getString(EXTRA_CONTAINER_ERROR_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_tour_dialog, container, false);
        mTourIdLabel = view.findViewById(R.id.tour_id_label);
        mTourIdInputLayout = view.findViewById(R.id.tour_id_input_layout);
        mTourIdValue = view.findViewById(R.id.tour_id_value);

        mContainerIdLabel = view.findViewById(R.id.container_id_label);
        mContainerIdInputLayout = view.findViewById(R.id.container_id_input_layout);
        mContainerIdValue = view.findViewById(R.id.container_id_value);
        mButtonSend = view.findViewById(R.id.button_send);
        mButtonDismiss = view.findViewById(R.id.button_dismiss);

        // setupTexts and setupListeners use the view fields assigned above, so they run only after
        // every findViewById.
        setupTexts();
        setupListeners();

        return view;
    }

    private void setupListeners(){
        mButtonSend.setOnClickListener(this);
        mButtonDismiss.setOnClickListener(this);
    }

    private void setupTexts() {
        // Labels and the Send text are looked up in TranslationsHolder by key, so their wording
        // follows the loaded translations.
        mTourIdLabel.setText(TranslationsHolder.getInstance(getActivity()).get("add.tour.number"));
        mContainerIdLabel.setText(TranslationsHolder.getInstance(getActivity()).get("add.container.id"));
        mButtonSend.setText(TranslationsHolder.getInstance(getActivity()).get("ok"));

        if (!TextUtils.isEmpty(mTourId)) {
            mTourIdValue.setText(mTourId);
        }

        // An error is shown only for a non-empty message; TextUtils.isEmpty also treats null as
        // empty.
        if (!TextUtils.isEmpty(mTourIdErrorMsg)) {
            mTourIdInputLayout.setError(mTourIdErrorMsg);
        }

        if (!TextUtils.isEmpty(mCtrId)) {
            mContainerIdValue.setText(mCtrId);
        }

        if (!TextUtils.isEmpty(mCtrIdErrorMsg)) {
            mContainerIdInputLayout.setError(mCtrIdErrorMsg);
        }
    }

    /**
     * The listener is kept only in this field, not in the arguments, so a fragment recreated by
     * the system starts with it null until it is set again.
     */
    public void setConfirmListener(AddTourListener listener){
        mConfirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_dismiss) {
            // Dismiss closes without calling the listener, so nothing entered is passed on.
            getDialog().dismiss();
        } else if (id == R.id.button_send) {
            notifyListener();
        }

    }

    private void notifyListener(){
        // With no listener set, Send does nothing at all: no check, no toast, and the dialog stays
        // open.
        if(mConfirmListener != null){
            if(TextUtils.isEmpty(getString(mTourIdValue))){
                Toast.makeText(getActivity(), "Tour ID can't be empty", Toast.LENGTH_SHORT).show();
                mTourIdValue.requestFocus();
                return;
            }

            // The container ID is not checked and may be passed as an empty string.
            mConfirmListener.addTour(getString(mTourIdValue), getString(mContainerIdValue));
            getDialog().dismiss();
        }
    }

    /**
     * Overloads Fragment.getString with an EditText parameter and returns the field's current text
     * as typed, without trimming.
     */
    private String getString(EditText editText){
        return editText.getText().toString();
    }
}
