/*
 * Binds a list of image Uris to preview rows, loading each one with Glide and fitting it to the
 * row's ImageView. The list is held by reference and replaced as a whole through updateUriList,
 * which rebinds every row. The Context passed to the constructor is cast to
 * PostImagePreviewAdapterListener, so it must implement that interface.
 */
package com.welvito.co.stockflash.Post;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.R;

import java.util.List;

public class PostCreationImagePreviewAdapter extends RecyclerView.Adapter<PostCreationImagePreviewAdapter.PostImagePreviewAdapterViewHolder> {

    private Context mContext;
    private List<Uri> uriList;
    private PostImagePreviewAdapterListener postImagePreviewAdapterListener;

    /**
     * Implemented by the Context given to the constructor; the cast there ties the adapter to such
     * a host.
     */
    public interface PostImagePreviewAdapterListener {
        public void lastOnePostImagePreviewDeleted();

        public void removeAndUpdateUriListInPostCreation(int position);
    }

    public List<Uri> getUriList() {
        return uriList;
    }

    /**
     * Swaps the reference instead of merging, and notifyDataSetChanged rebinds every row because
     * no per-item change is computed.
     */
    public void updateUriList(List<Uri> imageUriList) {
        this.uriList = imageUriList;
        this.notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public PostCreationImagePreviewAdapter(Context context, List<Uri> uriList) {
        this.mContext = context;
        this.uriList = uriList;
        // Throws ClassCastException if the context does not implement
        // PostImagePreviewAdapterListener.
        this.postImagePreviewAdapterListener = (PostImagePreviewAdapterListener) context;
    }

    @NonNull
    @Override
    public PostCreationImagePreviewAdapter.PostImagePreviewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View postCreationImagePreviewRecyclerSingleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_creation_image_preview_recycler_view_single_view, parent, false);

        return new PostCreationImagePreviewAdapter.PostImagePreviewAdapterViewHolder(postCreationImagePreviewRecyclerSingleView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PostImagePreviewAdapterViewHolder holder, int position) {
        // The guard skips loading when the list is empty; with an empty list getItemCount is 0
        // anyway.
        if (getUriList().size() > 0) {
            Glide.with(getContext()).load(getUriList().get(position)).apply(RequestOptions.fitCenterTransform()).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list on each call, so after updateUriList the new size takes effect on
        // the next layout.
        return getUriList().size();
    }

    public class PostImagePreviewAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PostImagePreviewAdapterViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.post_creation_image_preview_image_view);

        }
    }
}
