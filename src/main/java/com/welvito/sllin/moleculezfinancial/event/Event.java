/*
 * Backs the event list page inside a host activity. It finds the event ListView in the parent's
 * layout, shows a loading dialog and starts an asynchronous load through LoadEvent. When loading
 * finishes, it copies LoadEvent's shared static list into its adapter. Each row shows a title, a
 * time and an image, and a tap opens EventDetail with that event's id.
 */
package com.welvito.sllin.moleculezfinancial.event;

import APILoader.Event.EventObject;
import APILoader.Event.LoadEvent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AbstractClass.MainPages;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;

import java.util.ArrayList;

public class Event extends MainPages {
    ListView eventList;
    EventAdapter adapter;
    Activity activity;
    ProgressDialog dialog;

    /**
     * The empty array gives this page no action-bar tabs. init must run after the activity is
     * stored, because it looks up views through it.
     */
    public Event(AppCompatActivity parent) {
        super(parent);
        String[] actionBarTabs = {};
        setActionBarTabs(actionBarTabs);
        activity = parent;
        init();
    }

    private void init() {
        eventList = (ListView) activity.findViewById(R.id.event_list);
        // Puts a 10dp gap between list items.
        eventList.setDividerHeight((int) DataConverter.convertDpToPixel(eventList.getContext(), 10));
        adapter = new EventAdapter();
        eventList.setAdapter(adapter);
        loadList();
    }

    /**
     * The dialog is dismissed inside the completion callback, before the list is refreshed. Each
     * call starts a new load and a new dialog.
     */
    public void loadList() {
        dialog = ShowLoadingDialog.show(activity, null);
        LoadEvent.loadEventList(activity, new LoadEvent.LoadingListener() {
            @Override
            public void loadingFinish() {
                dialog.dismiss();
                onListLoadingFinished();
            }
        });
    }

    /**
     * Hands the adapter a copy of LoadEvent's static list, so rows don't change when that shared
     * list is next changed, only on the next refresh.
     */
    public void onListLoadingFinished() {
        ArrayList<EventObject> list = LoadEvent.eventObjects;
        adapter.setData((ArrayList<EventObject>) list.clone());
        adapter.notifyDataSetChanged();
    }

    class EventAdapter extends BaseAdapter {
        ArrayList<EventObject> eventObjects;
        LayoutInflater inflater;

        public EventAdapter() {
            eventObjects = new ArrayList<>();
            inflater = LayoutInflater.from(activity);
        }

        /**
         * Replaces the contents of the adapter's own list rather than keeping the caller's
         * reference.
         */
        public void setData(ArrayList<EventObject> list) {
            eventObjects.clear();
            eventObjects.addAll(list);
        }

        @Override
        public int getCount() {
            return eventObjects.size();
        }

        @Override
        public Object getItem(int i) {
            return eventObjects.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row view when one is given, and inflates a new one only when there
            // is none.
            if (view == null) {
                view = inflater.inflate(R.layout.event_listitem, null);
            }
            TextView title = (TextView) view.findViewById(R.id.event_listitem_title);
            TextView time = (TextView) view.findViewById(R.id.event_listitem_time);
            ImageView image = (ImageView) view.findViewById(R.id.event_listitem_image);
            final EventObject eventObject = eventObjects.get(i);

            title.setText(eventObject.title);
            time.setText(eventObject.getTimeString());
            // A null or empty URL shows the default drawable. Setting it explicitly also stops a
            // recycled row from keeping the previous item's image.
            if (eventObject.imgUrl != null && eventObject.imgUrl.length() > 0) {
                ImageHandler.download(image, eventObject.imgUrl);
            } else {
                image.setImageResource(R.drawable.event_default);
            }
            // The listener is set again on every bind, so a recycled row opens the event it
            // currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, EventDetail.class);
                    // The "event_id" key must match the one EventDetail reads.
                    i.putExtra("event_id", eventObject.eventId);
                    activity.startActivity(i);
                }
            });
            return view;
        }
    }
}
