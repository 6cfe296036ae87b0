/*
 * Builds one row for a user who liked a post: avatar, verified badge, display name and time.
 * Tapping the row opens Profile for that user's id. A fresh row is inflated on every call.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Post.LikeObject;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.profile.Profile;

public class PostLikeElementView {
    static final int LAYOUT_ID = R.layout.post_listitem_like;

    static View createView(LayoutInflater inflater, final LikeObject likeObj, final ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.post_listitem_like, parent, false);

        ImageView profilePic = (ImageView) convertView.findViewById(R.id.post_listitem_image);
        // The download is skipped for a null or empty picture path, leaving the layout's default
        // image.
        if(likeObj.profilePicUrl!=null && likeObj.profilePicUrl.length()>0)
            ImageHandler.download(profilePic, "http://app-host.example/api/" + likeObj.profilePicUrl);

        ImageView verifiedIcon = (ImageView) convertView.findViewById(R.id.verified_license);
        if (likeObj.isVerified)
            verifiedIcon.setVisibility(View.VISIBLE);
        else
            verifiedIcon.setVisibility(View.GONE);

        TextView name = (TextView) convertView.findViewById(R.id.post_listitem_name);
        TextView company = (TextView) convertView.findViewById(R.id.post_listitem_company);
        TextView time = (TextView) convertView.findViewById(R.id.post_listitem_time);

        name.setText(likeObj.displayName);
        // The company field is always blanked.
        company.setText("");
        time.setText(likeObj.getTimeString());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent's context starts the activity, since the listener keeps no other
                // context.
                Intent i = new Intent(parent.getContext(), Profile.class);
                i.putExtra("userId", likeObj.user_id);
                parent.getContext().startActivity(i);
            }
        });
        return convertView;
    }

}
