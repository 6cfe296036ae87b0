/*
 * Adapts a list of ranking items to a list view. The constructor takes the first list, setData
 * swaps in a new list and duration index and asks the view to redraw, and getView hands each row's
 * item, the recycled view and the current duration to ExpertListitemView.load, which builds or
 * rebinds the row.
 */
package com.welvito.sllin.moleculezfinancial.expert;

import APILoader.Ranking.RankingItemObject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Rows of a ranking list, each built by ExpertListitemView for the chosen duration.
 */
public class ExpertListAdepter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<RankingItemObject> list;
    private int duriPos = 0;

    public ExpertListAdepter(Context context, ArrayList<RankingItemObject> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** duriPos: 0 week, 1 month, 2 all. */
    public void setData(ArrayList<RankingItemObject> list, int duriPos) {
        // A null list becomes an empty one, so getCount reports zero rows instead of failing.
        this.list = list == null ? new ArrayList<RankingItemObject>() : list;
        this.duriPos = duriPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are only positions, so the same id can name another item after setData replaces
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ExpertListitemView.load(inflater, convertView, parent, list.get(position), duriPos);
    }
}
