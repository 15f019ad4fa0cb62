/*
 * Receives positive and negative button clicks from an alert dialog, with the dialog and button
 * id.
 */
package ch.nth.eurogate.common.interfaces;

import android.content.DialogInterface;

/**
 * Click action listener
 *
 */

public interface AlertDialogClickListener {

    void onPositiveBtnClicked(DialogInterface dialog, int id);
    void onNegativeBtnClicked(DialogInterface dialog, int id);
}
