/*
 * Shows and dismisses a progress dialog fragment whose reference the caller keeps and passes back
 * in. Both operations run under one shared static lock.
 */
package ch.nth.infogate.utils;

import androidx.fragment.app.FragmentManager;

import ch.nth.eurogate.common.fragments.ProgressDialogFragment;

public class UiHelper {

  private static final Object lock = new Object();

  public static ProgressDialogFragment showDialog(ProgressDialogFragment dialog, FragmentManager fm) {
    return showDialog(dialog, fm, 0);
  }

  /**
   * Creates and shows a new dialog only when none is passed and fm is non-null; otherwise it
   * returns the given dialog. Callers must store the result.
   */
  public static ProgressDialogFragment showDialog(ProgressDialogFragment dialog, FragmentManager fm, int type) {
    synchronized (lock) {
      if (fm != null && dialog == null) {
        dialog = ProgressDialogFragment.newInstance(type);
        dialog.show(fm, null);
      }
      return dialog;
    }
  }

  public static ProgressDialogFragment dismissDialog(ProgressDialogFragment dialog) {
    return dismissDialog(dialog, 0);
  }

  /**
   * Dismisses only when the dialog's type matches. It returns null after a successful dismiss, and
   * otherwise returns the same reference, including when dismiss throws.
   */
  public static ProgressDialogFragment dismissDialog(ProgressDialogFragment dialog, int type) {
    synchronized (lock) {
      if (dialog != null) {
        if (dialog.getType() == type) {
          try {
            dialog.dismiss();
            dialog = null;
          } catch (Exception e) {
            InfogateUtils.doLogException(e);
          }
        }
      }
      return dialog;
    }
  }
}
