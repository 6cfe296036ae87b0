/*
 * Shows the current user's bookmarked posts in a full-screen list. onCreate reads the stored user
 * id, adds a ListView, builds a titled action bar with a back button, starts LoadBookmarkPost and
 * attaches a PostListAdepter. When loading finishes, displayData hands the loader's static
 * postObjects list to the adapter.
 */
package com.welvito.sllin.moleculezfinancial.profile.entry;

import APILoader.Profile.LoadBookmarkPost;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.post.PostListAdepter;

public class BookmarkActivity extends AppCompatActivity {
    int userId;
    ListView listView;
    PostListAdepter postListAdepter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is -1 when none is stored, and it is passed to the loader as it is.
        userId = SharedPreferencesManager.getInt(this, "userID", -1);
        listView = new ListView(this);
        // The list is added with addContentView and no layout resource, so it makes up the whole
        // content.
        addContentView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadActionBar();
        loadData();
        // displayData, called from the loader's listener, fills this adapter, so the listener
        // needs the adapter assigned before it runs.
        postListAdepter = new PostListAdepter(this);
        listView.setAdapter(postListAdepter);
    }

    private void loadData() {
        LoadBookmarkPost.load(userId, new LoadBookmarkPost.LoadingListener() {
            @Override
            public void onFinished() {
                displayData();
            }
        });
    }

    public void displayData() {
        // Reads the result from a static field of LoadBookmarkPost instead of the listener, so it
        // shows whatever the last load stored there.
        postListAdepter.setData(LoadBookmarkPost.postObjects);
    }


    private void loadActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView center_textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        center_textView.setText(R.string.profile_entry_bookmark);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // Zeroing the Toolbar insets lets the centred title use the full width of the bar.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
