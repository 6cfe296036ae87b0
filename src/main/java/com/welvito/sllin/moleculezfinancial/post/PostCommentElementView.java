/*
 * Inflates and fills one comment row with avatar, verified badge, name, time and text from a
 * CommentObject. Clicking the row opens the commenter's Profile. A new view is inflated on every
 * call; nothing is recycled.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Post.CommentObject;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.profile.Profile;

public class PostCommentElementView {
	/**
	 * Same layout that createView inflates directly.
	 */
	static final int LAYOUT_ID = R.layout.post_listitem_comment;

	static View createView(LayoutInflater inflater, final CommentObject commentObject, final ViewGroup parent) {

		// attachToRoot is false: the parent supplies layout params, and the caller adds the row.
		View convertView = inflater.inflate(R.layout.post_listitem_comment, parent, false);
		ImageView profilePic = (ImageView) convertView
				.findViewById(R.id.post_listitem_image);

        // A relative picture path is appended to the server base; with no path, the layout's own
        // image stays.
        if(commentObject.profilePicUrl != null && commentObject.profilePicUrl.length() > 0){
            ImageHandler.download(profilePic, "http://app-server.example/app_api/" + commentObject.profilePicUrl);
        }

        ImageView verifiedIcon = (ImageView) convertView
                .findViewById(R.id.verified_license);
        if(commentObject.isVerified){
            verifiedIcon.setVisibility(View.VISIBLE);
        }else{
            verifiedIcon.setVisibility(View.GONE);
        }

		TextView name = (TextView) convertView
				.findViewById(R.id.post_listitem_name);
		TextView company = (TextView) convertView
				.findViewById(R.id.post_listitem_company);
		TextView time = (TextView) convertView
				.findViewById(R.id.post_listitem_time);
		TextView comment = (TextView) convertView
				.findViewById(R.id.post_listitem_comment_content);

		name.setText(commentObject.displayName);
		// The company field is always cleared for comments.
		company.setText("");
		time.setText(commentObject.getTimeString());
		comment.setText(commentObject.content);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent's context starts the activity; only userId is passed, without the
                // isMinePage extra that the header link sends.
                Intent i = new Intent(parent.getContext(),Profile.class);
                i.putExtra("userId",commentObject.user_id);
                parent.getContext().startActivity(i);
            }
        });
		return convertView;
	}
}
