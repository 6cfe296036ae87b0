/*
 * Turns the entries of the shared System banner list into carousel pages, each showing an image
 * loaded with Glide and, when the entry has a detail URL, a click handler. The adapter keeps no
 * copy of the data; it reads System.getBannerList() on every count, bind and click, so the
 * fragment's updateDataList call after storing a new list is what redraws the pages. Clicks go to
 * the hosting context through the listener interface, either at once or, for event banners when
 * logged in, after an access code is fetched and added to the URL.
 */
package com.welvito.co.stockflash.StatusTab.Banner;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusBannerRecyclerViewAdapter extends RecyclerView.Adapter<StatusBannerRecyclerViewAdapter.StatusBannerRecyclerViewAdapterViewHolder> {


    private StatusBannerRecyclerViewAdapterListener statusBannerRecyclerViewAdapterListener;

    public interface StatusBannerRecyclerViewAdapterListener {

        void bannerItemClicked(int bannerId, String url);
    }

    private Context mContext;

    public StatusBannerRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
        // The context is cast to the listener, so the context passed in must implement
        // StatusBannerRecyclerViewAdapterListener or construction throws ClassCastException.
        statusBannerRecyclerViewAdapterListener = (StatusBannerRecyclerViewAdapterListener) mContext;

    }

    @NonNull
    @Override
    public StatusBannerRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_banner_recyclerview, parent, false);
        return new StatusBannerRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusBannerRecyclerViewAdapterViewHolder holder, int position) {

        // The spinner is shown on each bind and hidden only once Glide delivers the image; a
        // failed load, or an empty list where nothing is loaded, leaves it spinning.
        holder.loadingSpinner.setVisibility(View.VISIBLE);

        if (System.getBannerList() != null && System.getBannerList().size() > 0) {

            // The image is requested through getResizedImageUrl for the screen width, and
            // fitCenterTransform scales it to fit inside the frame without cropping.
            Glide.with(mContext).load(UITool.getResizedImageUrl(System.getBannerList().get(position).getImg_url(), System.getScreenWidth())).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false in both callbacks lets Glide go on to set the image or
                    // handle the failure itself.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.loadingSpinner.setVisibility(View.GONE);
                    return false;
                }
            }).apply(RequestOptions.fitCenterTransform()).into(holder.banner_image);

            if (!System.getBannerList().get(position).getDetail_url().equals("")) {
                holder.bannerFrame.setOnClickListener(view -> {



                    // Position is read at click time with getAdapterPosition, so the lookup
                    // follows the holder's current place in the list. Event type 1 with a
                    // logged-in account goes through the access-code request; every other click
                    // reports the id and detail URL at once.
                    if (System.getBannerList().get(holder.getAdapterPosition()).getEvent_type() == 1 && MyAccount.isLoginSuccess()) {

                        // Captured before the request so the reply reports the banner that was
                        // tapped even if the list is replaced meanwhile.
                        final int clickedBannerId = System.getBannerList().get(holder.getAdapterPosition()).getId();
                        final String clickedDetailUrl = System.getBannerList().get(holder.getAdapterPosition()).getDetail_url();

                        // Each branch of both callbacks below dismisses this dialog once.
                        ProgressDialog progressDialog = DialogUtils.LoadingProgressDialog.getProgressDialog(mContext);
                        progressDialog.show();

                        MyAccount.getEventAccessCodeForURL(mContext, new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {

                                if (response.body() != null) {
                                    switch (response.body().getStatus()) {
                                        case 0:
                                            if (response.body().getData() != null) {

                                                JsonObject jsonObject = response.body().getData();
                                                if (jsonObject.get("code") != null) {
                                                    progressDialog.dismiss();
                                                    // The code is appended as a query: detail URL D and
                                                    // code C give D?code=C.
                                                    statusBannerRecyclerViewAdapterListener.bannerItemClicked(clickedBannerId, clickedDetailUrl + "?code=" + jsonObject.get("code").getAsString());

                                                } else {
                                                    progressDialog.dismiss();
                                                    UITool.makeRetryToast(mContext);
                                                }
                                            } else {
                                                progressDialog.dismiss();
                                                UITool.makeRetryToast(mContext);
                                            }
                                            break;
                                        // Status 99 shows the maintenance dialog instead of the
                                        // retry toast used for every other failure.
                                        case 99:
                                            progressDialog.dismiss();
                                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(mContext);
                                            break;
                                        default:
                                            progressDialog.dismiss();
                                            UITool.makeRetryToast(mContext);
                                            break;
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    UITool.makeRetryToast(mContext);
                                }

                            }

                            @Override
                            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                                progressDialog.dismiss();
                                UITool.makeRetryToast(mContext);
                            }
                        });
                    } else {
                        statusBannerRecyclerViewAdapterListener.bannerItemClicked(
                                System.getBannerList().get(holder.getAdapterPosition()).getId(),
                                System.getBannerList().get(holder.getAdapterPosition()).getDetail_url());

                    }
                });
            } else {
                // Holders are reused across positions, so a listener set for an earlier clickable
                // banner is cleared here, or this banner would still respond to taps.
                holder.bannerFrame.setOnClickListener(null);
            }
        }
    }


    @Override
    public int getItemCount() {

        // With an empty list three placeholder pages are reported; onBindViewHolder skips loading
        // for an empty list, so each shows only the spinner.
        return System.getBannerList().size() == 0 ? 3 : System.getBannerList().size();
    }


    /**
     * Rebinds every visible page from the current shared list, reloading each image.
     */
    public void updateDataList() {
        notifyDataSetChanged();
    }


    class StatusBannerRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {

        private ImageView banner_image;
        private ContentLoadingProgressBar loadingSpinner;
        private FrameLayout bannerFrame;

        public StatusBannerRecyclerViewAdapterViewHolder(View view) {
            super(view);
            loadingSpinner = view.findViewById(R.id.status_banner_recyclerview_banner_loading_spin);

            banner_image = view.findViewById(R.id.status_banner_recyclerview_banner_image);
            bannerFrame = view.findViewById(R.id.banner_frame);
        }

    }
}
