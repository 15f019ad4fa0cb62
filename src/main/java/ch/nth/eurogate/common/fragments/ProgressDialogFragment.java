/*
 * Shows a dialog that holds only a spinner and cannot be cancelled. The int given to newInstance
 * is stored in the fragment arguments, so getType still returns it after the fragment is
 * recreated.
 */
package ch.nth.eurogate.common.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog with an indeterminate progress indicator. The type tells which requester showed it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_TYPE = "type";

    public static ProgressDialogFragment newInstance(int type) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        // Back presses and outside taps do not close it, so whoever shows it must dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    public int getType() {
        // Falls back to 0 when the fragment has no arguments, for example when it was not made
        // through newInstance.
        return getArguments() != null ? getArguments().getInt(ARG_TYPE) : 0;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setView(new ProgressBar(requireContext())).create();
    }
}
