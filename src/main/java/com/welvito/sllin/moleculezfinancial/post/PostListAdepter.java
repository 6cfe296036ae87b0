/*
 * Feeds a list view with a mix of sentiment, post and news rows, optionally preceded by one
 * advertisement row. When the ad slot is on, every position is shifted by one: getCount adds a
 * row, getItem maps position p to list index p-1, and getView inflates the ad layout for position
 * 0. For data rows, getView picks a row builder by the item's exact runtime class, then sets
 * vertical padding so only the last row carries extra bottom space.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Event.AdLoader;
import APILoader.Post.PostObject;
import APILoader.SentimentObject;

import InfocastLoader.News;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.stock.news.NewsElementView;

import java.util.ArrayList;

public class PostListAdepter extends BaseAdapter {

    /**
     * Used only to build the ad row; the fragment constructor sets it and the activity constructor
     * leaves it null.
     */
    PostFragment postFragment;
    private Context context;
    boolean isAdPagerAvaliable = false;
    private LayoutInflater inflater;
    public ArrayList<Object> listData;

    View adView;
    public PostListAdepter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        listData = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference, so later setData calls clear and refill that same
     * list.
     */
    public PostListAdepter(PostFragment context, ArrayList data, boolean adPagerAvaliable) {
        this.postFragment = context;
        this.context = context.getActivity();
        inflater = LayoutInflater.from(this.context);
        listData = data;
        isAdPagerAvaliable = adPagerAvaliable;
    }

    /**
     * Inflates a new ad view on every call rather than reusing convertView; any exception from the
     * ad manager is printed and the bare layout is still shown.
     */
    private void setAdPager(ViewGroup parent) {
        adView = inflater.inflate(R.layout.ad_listitem, parent, false);
        try {
            new AdManager(postFragment,adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(ArrayList<PostObject> data) {
        listData.clear();
        listData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Example: five items with the ad slot on give six rows; with it off, five.
     */
    @Override
    public int getCount() {
        int size = 0;
        if (isAdPagerAvaliable)
            size = listData.size()+1;
        else size = listData.size();
        return size;
    }

    @Override
    public Object getItem(int position) {
        Object item;
        if (isAdPagerAvaliable) {
            if (position == 0)
                item = new AdLoader();
            else
                item = listData.get(position-1);
        } else {
            item = listData.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View newview;
        if (position == 0 && isAdPagerAvaliable) {
            setAdPager(parent);
            newview = adView;
        } else {
            Object dataObj = getItem(position);
            int userID = SharedPreferencesManager.getInt((Activity) context, "userID", -1);
            int isIncreaseRed = SharedPreferencesManager.getInt((Activity) context, "color", 1);
            // Classes are compared exactly, so a subclass of these types matches no branch.
            if (dataObj.getClass().equals(SentimentObject.class)) {
                // Position 1 is the first data row when the ad slot is on and the second
                // otherwise; the tutorial is requested there only while the stored tutorial flag,
                // which defaults to true, is still set.
                if (position == 1 && SharedPreferencesManager.getBoolean((Activity) context, "tutorial", true))
                    newview = SentimentElementView.createView(inflater, (SentimentObject) dataObj, convertView, parent, true, true, isIncreaseRed, true);
                else
                    newview = SentimentElementView.createView(inflater, (SentimentObject) dataObj, convertView, parent, true, true, isIncreaseRed);
            } else if (dataObj.getClass().equals(PostObject.class)) {
                newview = PostElementView.createView(inflater, (PostObject) dataObj, convertView, parent, userID);
            } else if (dataObj.getClass().equals(News.class)) {
                newview = NewsElementView.createView(inflater, (News) dataObj, convertView, parent);
            } else
                return null;
            // The last row keeps half its top padding and gets 100 dp of bottom padding; every
            // other row has its top and bottom padding zeroed, which also resets recycled views.
            if (position == getCount() -1)
                newview.setPadding(newview.getPaddingLeft(),newview.getPaddingTop()/2,newview.getPaddingRight(),
                        DataConverter.convertDpToPixel(context,100));
            else
                newview.setPadding(newview.getPaddingLeft(),0,newview.getPaddingRight(), 0);
        }

        return newview;
    }

    /**
     * Only clears the flag; the row count and position mapping change on their next query.
     */
    public void setAdsNotAvailable() {
        isAdPagerAvaliable = false;
    }

}
