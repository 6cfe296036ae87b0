/*
 * Fetches the vote-down and vote-up icon bitmaps named in the app config and appends them to lists
 * held by System. The config's support-icon list must hold exactly two entries, each an array of
 * URL strings; the first feeds the down list and the second the up list. Each URL is loaded with
 * Glide at a square size taken from UITool. An empty or absent array falls back to a bundled
 * drawable.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.IconDownloadListener;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.concurrent.ExecutionException;

public class DownloadSupportIconTask extends AsyncTask<Void,Integer,String> {

  private Context mContext ;
  private IconDownloadListener iconDownloadListener;
  public DownloadSupportIconTask(Context mContext,IconDownloadListener iconDownloadListener) {
    this.mContext = mContext;
    this.iconDownloadListener = iconDownloadListener;
  }

  @Override
  protected String doInBackground(Void... voids) {

    // If the list is absent or has any count other than two, every download is skipped and only an
    // error is reported; downloadFinished is not called.
    if(System.getConfigData().getConfig().getSupportIcons() != null && System.getConfigData().getConfig().getSupportIcons().size() == 2)
    {
            /*Get Bitmaps from the url string array*/
      int size = UITool.getVoteIconSdp(mContext);
      // Each entry is cast to String[]. For example, arrays of three and one URLs yield up to
      // three down bitmaps and one up bitmap.
      String [] urls =  (String[]) System.getConfigData().getConfig().getSupportIcons().get(0);
      String [] urlUps =  (String[]) System.getConfigData().getConfig().getSupportIcons().get(1);
      if(urls != null && urls.length>0 )
      {
        for(String url : urls)
        {
          Bitmap bitmap = null;
          try {
            // get() blocks this worker thread until Glide delivers the bitmap. A failed URL
            // reports an error, adds nothing to the list, and the loop moves on to the next URL.
            bitmap = Glide.with(mContext).
                asBitmap()
                .load(url)
                .into(size,size).
                get();
            System.getVoteDownBitmaps().add(bitmap);
          } catch (InterruptedException e) {
            iconDownloadListener.downloadErrorThrow();
            e.printStackTrace();
          } catch (ExecutionException e) {
            iconDownloadListener.downloadErrorThrow();
            e.printStackTrace();
          }
        }
      }
      else
      {
        System.getVoteDownBitmaps().add(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.down));
      }


      if(urlUps != null && urlUps.length>0)
      {
        for(String url : urlUps)
        {
          Bitmap bitmap = null;
          try {

            bitmap = Glide.with(mContext).
                asBitmap()
                .load(url)
                .into(size,size).
                get();
            System.getVoteUpBitmaps().add(bitmap);
          } catch (InterruptedException e) {
            iconDownloadListener.downloadErrorThrow();
            e.printStackTrace();
          } catch (ExecutionException e) {
            iconDownloadListener.downloadErrorThrow();
            e.printStackTrace();
          }
        }
      }else
      {
        System.getVoteUpBitmaps().add(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.up));
      }
      // This is reached even when some URLs failed, so the listener may get error calls before
      // this finished call.
      iconDownloadListener.downloadFinished();
    }else
    {
      iconDownloadListener.downloadErrorThrow();
    }

    return null;
  }
}
