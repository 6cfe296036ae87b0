/*
 * Builds one news row for a list and opens the detail screen when the row is tapped. createView
 * reuses the given row view or inflates a new one. It fills in the time and a preview made of the
 * bold title plus the tag-free detail, hides the controls and the "more" label, and attaches a
 * click listener. showPostDetail passes the news id under "news_id" to NewsDetailsActivity.
 */
package com.welvito.sllin.moleculezfinancial.stock.news;

import InfocastLoader.News;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;

public class NewsElementView {

    public static View createView(LayoutInflater inflater, final News dataObj, View convertView, ViewGroup parent) {
        // A view whose id is -1 (View.NO_ID) is not treated as a reusable row, so a fresh one is
        // inflated.
        if (convertView == null|| convertView.getId() == -1) {
            convertView = inflater.inflate(R.layout.post_listitem_news, parent, false);
        }

        TextView title = (TextView)convertView.findViewById(R.id.post_listitem_news_title);
        TextView time = (TextView)convertView.findViewById(R.id.post_listitem_news_time);
        TextView contentPreview = (TextView)convertView.findViewById(R.id.post_listitem_news_preview);
        RelativeLayout contentLayout = (RelativeLayout)convertView.findViewById(R.id.post_listitem_content_layout);

        LinearLayout controls = (LinearLayout)convertView.findViewById(R.id.post_listitem_news_controler);
        title.setTextColor(Color.BLACK);
        time.setText(dataObj.getTimeString());
        contentPreview.setText(Html.fromHtml("<b>"+ dataObj.getTitle() + "</b>\n" + dataObj.getDetailWithoutTags()));
        controls.setVisibility(View.GONE);

        TextView moreTag = (TextView)convertView.findViewById(R.id.post_listitem_news_more);
        moreTag.setVisibility(View.GONE);

        // This copy is needed because the anonymous listener can capture only effectively final
        // locals, and convertView may be reassigned above.
        final View finalConvertView = convertView;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Only taps on the content area open the detail; the same listener on the
                    // hidden "more" label matches no case.
                    case R.id.post_listitem_content_layout:
                        showPostDetail(finalConvertView, dataObj);
                        break;
                    default:
                }
            }
        };
        moreTag.setOnClickListener(onClickListener);
        contentLayout.setOnClickListener(onClickListener);
        return convertView;
    }

    // show specific post
    public static void showPostDetail(View itemView, News dataObj) {
        Bundle bundle = new Bundle();
        // This key must equal NewsDetailsActivity's lower-cased BUNDLE_TAG.NEWS_ID name, or the
        // detail screen reads id 0.
        bundle.putInt("news_id", dataObj.getId());
        // The row's context is cast to Activity to start the screen, so rows must be inflated from
        // an Activity context or a ClassCastException follows.
        Intent intent = new Intent(itemView.getContext(), NewsDetailsActivity.class);
        intent.putExtras(bundle);
        ((Activity) itemView.getContext()).startActivityForResult(intent, 0);
    }
}
