/*
 * Shows a single event. It reads the event id from the launching intent and sets a blue custom
 * action bar with a back button. If the id is valid, it loads the details asynchronously behind a
 * loading dialog. It then looks up the event with that id in LoadEvent's shared static list and
 * fills in the title, the text and an optional image.
 */
package com.welvito.sllin.moleculezfinancial.event;

import APILoader.Event.EventObject;
import APILoader.Event.LoadEvent;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;

import java.util.ArrayList;

public class EventDetail extends AppCompatActivity {
    int eventId;
    TextView title;
    TextView content;
    ImageView img;
    ProgressDialog dialog;
    EventObject eventObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_activity);
        // -1 is used when the intent has no "event_id"; in that case loadData starts no load and
        // the views keep their layout contents.
        eventId = getIntent().getIntExtra("event_id", -1);
        loadActionBar();
        initView();
        loadData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.event_detail_title);
        content = (TextView) findViewById(R.id.event_detail_context);
        img = (ImageView) findViewById(R.id.event_detail_image);
    }

    private void loadData() {
        if (eventId != -1) {
            dialog = ShowLoadingDialog.show(this, null);
            LoadEvent.loadEventDetail(this, eventId, new LoadEvent.LoadingListener() {
                @Override
                public void loadingFinish() {
                    dialog.dismiss();
                    displayData();
                }
            });
        }
    }

    /**
     * Takes the first object in the shared list whose id matches. If there is none, eventObject
     * stays null and nothing is shown.
     */
    private void displayData() {
        ArrayList<EventObject> objects = LoadEvent.eventObjects;
        for (EventObject obj : objects) {
            if (obj.eventId == eventId) {
                eventObject = obj;
                break;
            }
        }
        if (eventObject != null) {
            title.setText(eventObject.title);
            content.setText(eventObject.context);
            // Adds 1 pixel of extra spacing on top of a 1.5x line-height multiplier.
            content.setLineSpacing(1, 1.5f);
            // With no image URL the image view keeps whatever the layout gives it.
            if (eventObject.imgUrl != null && eventObject.imgUrl.length() > 0) {
                ImageHandler.download(img, eventObject.imgUrl);
            }
        }
    }

    private void loadActionBar() {
        // init action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.actionbar_eventdetail, null);
        TextView pageTitle = (TextView) actionBarLayout
                .findViewById(R.id.actionbar_pagetitle_text);
        pageTitle.setText("");

        // WRAP_CONTENT with CENTER gravity keeps the custom view centred in the bar rather than
        // stretched across it.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The parent becomes the action bar's Toolbar only after setCustomView, and clearing its
        // insets removes the leading gap.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // The back button sits in the custom action-bar view, yet the activity's findViewById
        // still finds it because that view is attached to the window.
        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
