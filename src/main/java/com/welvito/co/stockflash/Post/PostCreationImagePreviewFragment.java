/*
 * Fragment showing the Uri list as a horizontal preview that snaps one item at a time, starting at
 * a chosen index. setUriList must run before the view is created, because initView reads the list
 * and the start position only once. updateUriList calls into the adapter, which exists only after
 * onCreateView. getAdapterFocusedPosition reports the first visible item, falling back to 0 before
 * the view exists.
 */
package com.welvito.co.stockflash.Post;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.R;

import java.util.ArrayList;
import java.util.List;

public class PostCreationImagePreviewFragment extends Fragment {

    private PostCreationImagePreviewAdapter postCreationImagePreviewAdapter;
    private int imageSelectionPosition;
    private LinearLayoutManager mLinearLayoutManager;
    private List<Uri> uriList = new ArrayList<>();

    public List<Uri> getUriList() {
        return uriList;
    }

    public int getUriListSize() {
        // Null-safe size: a null list counts as 0 items instead of throwing.
        return uriList != null ? uriList.size() : 0;
    }

    public int getImageSelectionPosition() {
        return imageSelectionPosition;
    }

    /**
     * Only takes effect if called before onCreateView; afterwards it changes the fields but
     * neither refreshes the adapter nor scrolls.
     */
    public void setUriList(List<Uri> uriList, int imageSelectionPosition) {
        this.uriList = uriList;
        this.imageSelectionPosition = imageSelectionPosition;
    }

    /**
     * Requires onCreateView to have run, since postCreationImagePreviewAdapter is null before
     * initView and the call would throw NullPointerException.
     */
    public void updateUriList(List<Uri> uriList) {
        this.uriList = uriList;
        postCreationImagePreviewAdapter.updateUriList(getUriList());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_creation_image_preview_fragment, container, false);

        initView(view);

        return view;
    }

    /**
     * findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when the list is empty.
     * Before the layout manager exists, the method returns 0.
     */
    public int getAdapterFocusedPosition() {
        if (mLinearLayoutManager != null) {
            return mLinearLayoutManager.findFirstVisibleItemPosition();
        } else {
            return 0;
        }
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.post_creation_image_preview_recycler_view);

        // The adapter gets this same list reference, so items changed in place show up after
        // refreshAdapter.
        postCreationImagePreviewAdapter = new PostCreationImagePreviewAdapter(getContext(), getUriList());
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        //pagerSnapHelper is for center the item when scrolling finish
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // The snap helper is attached before the adapter is set, so scrolling settles on one item
        // per page from the first layout.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(postCreationImagePreviewAdapter);

        //Scroll to previous clicked image selection position
        recyclerView.scrollToPosition(getImageSelectionPosition());

    }

    /**
     * The null check makes this a no-op before the view is created; otherwise every row is rebound
     * from the list the adapter holds.
     */
    public void refreshAdapter(){
        if (postCreationImagePreviewAdapter != null){
            postCreationImagePreviewAdapter.notifyDataSetChanged();
        }
    }

}
