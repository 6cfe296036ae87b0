/*
 * Lists the user's notifications and opens the related post when one is tapped. onCreate adds a
 * ListView, builds the action bar, starts LoadNoticification and attaches a NoticeAdapter. The
 * loader's listener then calls displayData, which copies the loader's static noticificationObjects
 * list into the adapter. The inner NoticeAdapter binds each NoticificationObject to a
 * notification_listitem row.
 */
package com.welvito.sllin.moleculezfinancial.profile.entry;

import APILoader.Profile.LoadNoticification;
import APILoader.Profile.NoticificationObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.post.PostDetailsActivity;

import java.util.ArrayList;

public class NoticificationActivity extends AppCompatActivity {
    int userId;
    ListView listView;
    NoticeAdapter adepter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is -1 when none is stored.
        userId = SharedPreferencesManager.getInt(this, "userID", -1);
        listView = new ListView(this);
        addContentView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadActionBar();
        loadData();
        // displayData, called from the loader's listener, fills this adapter, so the listener
        // needs it assigned before it runs.
        adepter = new NoticeAdapter(this);
        listView.setAdapter(adepter);
    }

    private void loadData() {
        LoadNoticification.load(userId, new LoadNoticification.LoadingListener() {
            @Override
            public void onFinished() {
                displayData();
            }
        });
    }

    public void displayData() {
        // The result is read from the static list of LoadNoticification, not passed through the
        // listener.
        adepter.setData(LoadNoticification.noticificationObjects);
    }

    private void loadActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView center_textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        center_textView.setText(R.string.profile_entry_notification);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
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


    /**
     * Keeps its own list, so the rows change only when setData is called.
     */
    class NoticeAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        public ArrayList<NoticificationObject> listData;

        /**
         * Starts with an empty list, so getCount is 0 until the first setData.
         */
        public NoticeAdapter(Activity activity) {
            super();
            context = activity;
            inflater = LayoutInflater.from(context);
            listData = new ArrayList<>();
        }

        public void setData(ArrayList<NoticificationObject> listData) {
            // Clears and refills the adapter's own list instead of keeping the caller's list, then
            // notifies the ListView so it redraws with the new count.
            this.listData.clear();
            this.listData.addAll(listData);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids follow list order and can change
            // after setData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            final NoticificationObject item = listData.get(position);

            // Recycled rows are reused; a row with no id (-1, View.NO_ID) or no row at all gets a
            // freshly inflated layout.
            if (convertView == null || convertView.getId() == -1) {
                convertView = inflater.inflate(R.layout.notification_listitem, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.notice_title);
            TextView name = (TextView) convertView.findViewById(R.id.notice_name);
            TextView action = (TextView) convertView.findViewById(R.id.notice_action);
            TextView time = (TextView) convertView.findViewById(R.id.notice_time);
            ImageView pic = (ImageView) convertView.findViewById(R.id.notice_image);

            title.setText(item.postTitle);
            name.setText(item.displayName);
            time.setText(item.getTime());
            ImageHandler.download(pic, item.pic_url);

            // Type 0 shows the first action text and every other type value shows the second.
            if (item.type == 0) {
                action.setText(R.string.notice0);
            } else {
                action.setText(R.string.notice1);
            }

            // The listener is set on every bind, so a recycled row opens the post of the item it
            // now shows, passed as post_id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, PostDetailsActivity.class);
                    i.putExtra("post_id", item.postId);
                    startActivity(i);
                }
            });

            ImageView verifiedIcon = (ImageView) convertView.findViewById(R.id.verified_license);
            // Both branches are needed because a recycled row may still show the badge from an
            // earlier item.
            if (item.isVerified) verifiedIcon.setVisibility(View.VISIBLE);
            else verifiedIcon.setVisibility(View.GONE);
            return convertView;
        }


    }

}
