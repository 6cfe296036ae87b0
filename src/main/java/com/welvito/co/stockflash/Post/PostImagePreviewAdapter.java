/*
 * Shows remote images from Img objects, one per row, each requested through a URL that UITool
 * resizes to the screen width and then fit-centred. A progress spinner is shown at the start of
 * every bind and hidden when Glide reports the image ready. A null list passed to the constructor
 * is replaced by an empty one, so the item count is then 0 rather than throwing.
 */
package com.welvito.co.stockflash.Post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.List;

public class PostImagePreviewAdapter extends RecyclerView.Adapter<PostImagePreviewAdapter.PostImagePreviewAdapterViewHolder> {
    /**
     * The default empty list keeps getItemCount at 0 when the constructor receives null.
     */
    private List<Img> imageList = new ArrayList<Img>();
    private Context mContext;

    public PostImagePreviewAdapter(Context context, List<Img> imageList) {
        mContext = context;
        if (imageList != null) {
            this.imageList = imageList;
        }
    }

    @NonNull
    @Override
    public PostImagePreviewAdapter.PostImagePreviewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View postImagePreviewRecyclerSingleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_image_preview_recycler_view_single_view, parent, false);

        return new PostImagePreviewAdapter.PostImagePreviewAdapterViewHolder(postImagePreviewRecyclerSingleView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PostImagePreviewAdapterViewHolder holder, int position) {


        if (getImageList().size() > 0) {
            // The spinner is shown again on every bind because holders are recycled, and an
            // earlier bind may have hidden it.
            holder.loadingProgressBar.setVisibility(View.VISIBLE);
            // The request URL is built from the image URL and the current screen width, so a
            // different screen width yields a different URL and a separate Glide cache entry.
            Glide.with(getContext())
                    .load(UITool.getResizedImageUrl(getImageList().get(position).getUrl(), System.getScreenWidth()))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.loadingProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still place the drawable into the target;
                            // returning true would mean the listener handled it.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false hands the failure back to Glide's normal handling;
                            // nothing in this callback touches the spinner.
                            return false;
                        }
                    })
                    .apply(RequestOptions.fitCenterTransform())
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return getImageList().size();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public List<Img> getImageList() {
        return imageList;
    }

    /**
     * Holds the image view and the spinner for one row; both ids must exist in
     * post_image_preview_recycler_view_single_view.
     */
    public class PostImagePreviewAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ContentLoadingProgressBar loadingProgressBar;

        public PostImagePreviewAdapterViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_photo);
            loadingProgressBar = v.findViewById(R.id.post_image_loading_spinner);
        }
    }
}
