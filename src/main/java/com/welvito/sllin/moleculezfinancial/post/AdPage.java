/*
 * One ad page. It shows the image for its position from AdLoader.imgLink and, on click, opens
 * EventDetail for the AdLoader.eventId entry at the same position. setPos sets the position before
 * the fragment is attached, and the position is saved under "pos" when the fragment is recreated.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Event.AdLoader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.event.EventDetail;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;

public class AdPage extends Fragment {

    ImageView img;
    /**
     * -1 means no position has been set; onCreateView then shows the default event picture.
     */
    int pos = -1;

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets no setPos call, so the saved value restores its
        // position.
        if (savedInstanceState != null) pos = savedInstanceState.getInt("pos", pos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pos", pos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        img = new ImageView(inflater.getContext());
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // With no links loaded yet, the page is an empty image.
        if (AdLoader.imgLink == null)
            return img;
        // The position must be set and inside the link list; otherwise the default event image is
        // used.
        if (pos != -1 && AdLoader.imgLink.size() > pos) {
            // The stored link is relative and is appended to the server base path.
            String url = "http://app-server.example/app_api/" + AdLoader.imgLink.get(pos);
            ImageHandler.download(img, url);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), EventDetail.class);
                    // eventId is read at the same index as imgLink, so the two lists must stay
                    // aligned.
                    int id = AdLoader.eventId.get(pos);
                    intent.putExtra("event_id", id);
                    startActivity(intent);
                }
            });
        } else
            img.setImageResource(R.drawable.event_default);
        return img;
    }
}
