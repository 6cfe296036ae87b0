/*
 * Shows an indeterminate, untitled progress dialog with either the default loading text or the
 * given text. The back key dismisses it and notifies an optional cancel listener. The overloads
 * differ only in which of the text and the listener they pass as null.
 */
package com.welvito.sllin.moleculezfinancial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ShowLoadingDialog {

  public static ProgressDialog show(final Context activity) {
    return show(activity, null, null);
  }

  public static ProgressDialog show(final Context activity, final CancelListener listener) {
    return show(activity, null, listener);

  }

  public static ProgressDialog show(final Context activity, String text,
      final CancelListener listener) {

    String loadString;
    if (text == null) {
      loadString = activity.getResources().getString(R.string.general_loading);
    } else {
      loadString = text;
    }

    // The last argument makes the progress indeterminate; the title is empty.
    final ProgressDialog dialog = ProgressDialog.show(activity, "", loadString, true);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        // Only the back key dismisses the dialog; the listener, when given, is called after the
        // dismissal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dialog.dismiss();
          if (listener != null) {
            listener.onCancel();
          }
        }
        // Returns true for every key, so no key reaches the dialog's default handling.
        return true;
      }
    });
    return dialog;
  }

  public interface CancelListener {

    void onCancel();
  }
}
