package ch.nth.eurogate.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.eurogate.common.interfaces.AlertDialogClickListener;

/**
 * UI helper methods
 */
public class UiHelper {
    private static final String TAG = "UiHelper";
    /**
     * One lock serves every show and dismiss call, so the null and type checks and the show or
     * dismiss that follows cannot interleave between threads.
     */
    private static final Object lock = new Object();

    public static ProgressDialogFragment showDialog(ProgressDialogFragment dialog, FragmentManager fragmentManager)
    {
        return showDialog(dialog, fragmentManager, 0);
    }

    /**
     * Returns the given dialog unchanged if it is non-null, and creates one only when both it is
     * null and a manager is present; callers must keep the returned reference and pass it back
     * next time.
     */
    public static ProgressDialogFragment showDialog(ProgressDialogFragment dialog, FragmentManager fragmentManager, int requesterId)
    {
        synchronized (lock) {
            ProgressDialogFragment dialogFragment = dialog;

            // only if progress dialog is not created and fragment manager is not null
            if (fragmentManager != null && dialogFragment == null)
            {
                dialogFragment = ProgressDialogFragment.newInstance(requesterId);
                dialogFragment.show(fragmentManager, null);
            }

            return dialogFragment;
        }
    }

    public static ProgressDialogFragment dismissDialog(ProgressDialogFragment dialog)
    {
        return dismissDialog(dialog, 0);
    }

    /**
     * Returns null once dismissed; otherwise returns the dialog so the caller keeps its reference.
     */
    public static ProgressDialogFragment dismissDialog(ProgressDialogFragment dialog, int requesterId)
    {
        synchronized (lock) {
            if (null != dialog) {
                // even if progress dialog was started by the other object it still is in valid state,
                // just needs to wait, dialog will be dismissed when executed requests will finish.
                if (dialog.getType() != requesterId)
                {
                    return dialog;
                }

                try {
                    // Allows dismissal after the host's state has been saved, when a plain dismiss
                    // would throw.
                    dialog.dismissAllowingStateLoss();
                    // Skipped if dismissal throws, so a failed dismiss still hands back the
                    // dialog.
                    dialog = null;
                } catch (Exception ex) {
                    Log.e(TAG, "dismissDialog: exception", ex);
                }
            }

            return dialog;
        }
    }

    /**
     * Generates alert dialog with optional positive and negative buttons and shows it
     * @param context current context
     * @param header dialog header message
     * @param text dialog message
     * @param positiveBtnText positive button text
     * @param negativeBtnText negative button text
     * @param listener dialog click listener
     */
    public static void showAlertDialog(Context context, String header, String text, String positiveBtnText, String negativeBtnText, final AlertDialogClickListener listener) {
        // A null context returns silently, while an empty message below throws.
        if (null == context) {
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Alert dialog must contain message!");
        }

        alertDialog.setMessage(text);
        if (!TextUtils.isEmpty(header)) {
            alertDialog.setTitle(header);
        }

        // set positive button if available
        if (!TextUtils.isEmpty(positiveBtnText)) {
            alertDialog.setPositiveButton(positiveBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onPositiveBtnClicked(dialog, which);
                            }
                        }
                    });
        }

        // set negative button if available
        if (!TextUtils.isEmpty(negativeBtnText)) {
            alertDialog.setNegativeButton(negativeBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onNegativeBtnClicked(dialog, which);
                            }
                        }
                    });
        }

        alertDialog.show();
    }
}
