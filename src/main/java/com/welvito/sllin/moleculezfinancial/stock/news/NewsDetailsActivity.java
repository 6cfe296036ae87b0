/*
 * Shows one news item on its own screen. onCreate reads a news id from the launching intent's
 * extras, looks the item up in InfocastDataHolder and binds the views. It then builds a centred
 * custom action bar, wires the click handlers and fills the content. loadData renders the body in
 * the WebView: as an HTML document when the detail contains "<", otherwise as escaped plain text.
 * It also hides the list-item header, tabs and preview that the shared layout contains. The title
 * string is read before loadActionBar because that method puts it in the bar.
 */
package com.welvito.sllin.moleculezfinancial.stock.news;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.News;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;

import org.apache.commons.lang3.StringUtils;

public class NewsDetailsActivity extends AppCompatActivity {
    /**
     * Its lower-cased name, "news_id", is the extras key that NewsElementView writes when it
     * starts this screen.
     */
    enum BUNDLE_TAG{
        NEWS_ID,
    }

    private String TITLE;
    private Bundle bundle;
    RelativeLayout contentLayout;
    LinearLayout commentLikeList;
    TextView comment;
    TextView like;
    WebView webView;
    News news;
    int newsId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_detail_main);

        TITLE = getResources().getString(R.string.post_details_title);
        bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the key is absent, so the lookup then asks for id 0.
        newsId = bundle.getInt(BUNDLE_TAG.NEWS_ID.toString().toLowerCase());
        news = InfocastDataHolder.getNews(newsId);

        comment = (TextView)findViewById(R.id.post_detail_comment);
        like = (TextView)findViewById(R.id.post_detail_like);
        commentLikeList = (LinearLayout)findViewById(R.id.post_detail_comment_like_list);
        contentLayout = (RelativeLayout)findViewById(R.id.post_content_layout);
        webView = (WebView)findViewById(R.id.postlistitem_webview);

        LinearLayout tabsLayout = (LinearLayout)findViewById(R.id.post_detail_tabs);
        tabsLayout.setVisibility(View.GONE);

        inflater = LayoutInflater.from(NewsDetailsActivity.this);
        loadActionBar();
        setListener();
        loadData();
    }

    private void loadData(){
        TextView preview = (TextView)findViewById(R.id.post_listitem_news_preview);
        TextView title = (TextView)findViewById(R.id.post_listitem_news_title);
        TextView time = (TextView)findViewById(R.id.post_listitem_news_time);
        LinearLayout header = (LinearLayout)findViewById(R.id.post_listitem_news_header);
        LinearLayout tabs = (LinearLayout)findViewById(R.id.post_listitem_news_cm_like);
        webView.setVisibility(View.VISIBLE);

        // With no news found, the WebView stays empty and the time text keeps its layout value,
        // but the label and hidden sections below are still set.
        if (news != null){
            // Any "<" in the detail is taken as markup, so the detail is inserted unescaped after
            // a bold title.
            if(news.getDetail().contains("<")){
                String webString = "<!DOCTYPE html><body><b>"+news.getTitle() +"</b><br/><br/>"+news.getDetail()+"</body></html>";
                webView.loadData(webString, "text/html; charset=utf-8", null);
            }else{
                String webString = news.getTitle()+"\n\n"+news.getDetail();
                // countMatches counts non-overlapping runs of ten spaces, so twenty consecutive
                // spaces count as 2. More than five such runs switch on the wide viewport, so the
                // page can be laid out wider than the screen.
                if (StringUtils.countMatches(news.getDetail(),"          ") > 5){
                    webView.getSettings().setUseWideViewPort(true);
                }
                // Newlines and spaces are escaped so HTML whitespace collapsing keeps the layout,
                // e.g. "A  B\nC" becomes "A&nbsp;&nbsp;B<br>C".
                webView.loadDataWithBaseURL(null, webString.replaceAll("\\n", "<br>").replaceAll(" ","&nbsp;"), "text/html", "utf-8", "utf-8");
            }

            time.setText(news.getTimeString());
        }
        // The shared title view shows a fixed source label here, because the news title already
        // opens the WebView body.
        title.setText(getString(R.string.post_news_infocast));
        title.setTextColor(getResources().getColor(R.color.black));
        header.setVisibility(View.GONE);
        tabs.setVisibility(View.GONE);

        preview.setVisibility(View.GONE);
    }
    private LayoutInflater inflater;

    private void setListener(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button has an action; it delegates to normal back navigation,
                // which finishes this activity.
                switch (v.getId()) {
                    case R.id.action_bar_back:
                        NewsDetailsActivity.this.onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        };


        LinearLayout commentBtn = (LinearLayout)findViewById(R.id.post_detail_button_comment);
        LinearLayout likeBtn = (LinearLayout)findViewById(R.id.post_detail_button_like);
        ImageView backButton = (ImageView)findViewById(R.id.action_bar_back);

        commentBtn.setOnClickListener(listener);
        likeBtn.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
    }

    // load the action bar
    private void loadActionBar(){
        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        // Inflated without a parent; the action bar attaches it in setCustomView below.
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView title = (TextView)actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);

        title.setText(TITLE);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // Setting DISPLAY_SHOW_CUSTOM alone turns off the title and home options, so only the
        // custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The parent exists only after setCustomView, and the cast requires a support Toolbar
        // host. Clearing its content insets lets the custom view span the full bar width instead
        // of starting after the default inset.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }
}
