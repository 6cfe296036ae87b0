/*
 * Shared UI helpers: a login prompt that can open the login screen, and a routine that shrinks a
 * TextView's text until it fits.
 */
package com.welvito.sllin.moleculezfinancial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;

public class AppHelper {

    public static void needLoginPopup(final Context context, final boolean finishClass) {
        Log.i("appHelper", "isActivity" + context.getClass());
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(context.getString(R.string.need_login))
                .setPositiveButton(context.getString(R.string.login), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(context, LoginEntryActivity.class);
                        context.startActivity(i);
                        // The caller's screen is finished only when the flag is set and the
                        // context is an Activity; with any other Context the login screen still
                        // opens.
                        if (finishClass && context instanceof Activity)
                            ((Activity) context).finish();
                    }
                })
                .setNegativeButton(context.getString(R.string.seesee), null)
                .setCancelable(true)
                .show();
    }

    /**
     * Shrinks the text by 2 px per pass until it fits on one line or cannot shrink further.
     */
    public static void textResize(final TextView tv) {
        // Requiring a size above 2 stops shrinking before the size can reach zero or go negative.
        if (tv.getLineCount() > 1 && tv.getTextSize() > 2) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() - 2);
            Log.i("resize", tv.getText().toString() + "\tSize: " + tv.getTextSize() + "\tLineCount: " + tv.getLineCount());
            // Posting the next pass lets the view lay out at the new size first, so getLineCount
            // reflects it; example: 30 px text on two lines becomes 28, then 26, until it fits on
            // one line or the size guard stops it.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    AppHelper.textResize(tv);
                }
            });
        }
    }
}
