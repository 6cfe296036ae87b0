/*
 * Writes an HTTP response body to the app-private file named lang on a background thread and
 * reports the outcome to an optional callback.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.os.AsyncTask;

import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public class DownloadTask extends AsyncTask<ResponseBody,Integer,Void> {
    private GeneralCallback generalCallback;
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public DownloadTask(Context context, GeneralCallback generalCallback) {
        this.generalCallback = generalCallback;
        this.mContext = context;
    }


    @Override
    protected Void doInBackground(ResponseBody... response) {
        // Only the first body is used; with no bodies, nothing is written and neither callback
        // method runs.
        if (response != null && response.length != 0) {




            FileOutputStream fileOutputStream = null;
            try {
                // MODE_PRIVATE overwrites rather than appends, so a successful run leaves only
                // this body's bytes. bytes() reads the whole body into memory first.
                fileOutputStream =  getContext().openFileOutput( "lang", Context.MODE_PRIVATE);
                fileOutputStream.write(response[0].bytes());
                fileOutputStream.flush();
                fileOutputStream.close();
                if(generalCallback!=null)
                    generalCallback.Success();

            } catch (IOException e) {
                // A failure in bytes or write leaves the stream open, so it is closed here before
                // Failed runs and the error is logged.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if(generalCallback!=null)
                    generalCallback.Failed();
                UITool.DebugLog("System","updateLangFile ",e.toString());
            }

        }
        return null;
    }
}
