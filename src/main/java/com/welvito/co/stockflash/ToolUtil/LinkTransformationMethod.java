/*
 * Wraps the displayed text of a TextView: each call copies the source into a SpannableString,
 * marks web URLs and app-scheme links, then swaps every URLSpan for a CustomTabsURLSpan built by
 * newSpan. Each constructor stores one listener (the ticks one also a ticks type), and newSpan
 * picks the first non-null one in a fixed order, falling back to a span that holds only the URL.
 * The source itself is never changed.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.welvito.co.stockflash.Post.PostDetailFragment;
import com.welvito.co.stockflash.Post.PostRecyclerViewAdapter;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.Tip.TipDetailFragment;
import com.welvito.co.stockflash.Tip.TipsRecyclerViewAdapter;

import java.util.regex.Pattern;

/**
 * Shows the web links and the app's own links (stockviva://, stockvivadev://) of a text as
 * clickable spans whose taps go to the screen listener given here (see CustomTabsURLSpan).
 */
public class LinkTransformationMethod implements TransformationMethod {

    /**
     * Matches either scheme up to the next whitespace, so any characters stuck to the end of a
     * link become part of its URL.
     */
    private static final Pattern APP_LINK = Pattern.compile("stockviva(dev)?://[^\\s]+");

    private PostDetailFragment.PostDetailFragmentListener postDetailFragmentListener;
    private PostRecyclerViewAdapter.PostRecyclerViewItemListener postRecyclerViewItemListener;
    private TipDetailFragment.TipDetailFragmentListener tipDetailFragmentListener;
    private TipsRecyclerViewAdapter.TipsRecyclerViewAdapterListener tipsRecyclerViewAdapterListener;
    private TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener;
    private int ticksType;

    public LinkTransformationMethod(PostDetailFragment.PostDetailFragmentListener listener) {
        postDetailFragmentListener = listener;
    }

    public LinkTransformationMethod(PostRecyclerViewAdapter.PostRecyclerViewItemListener listener) {
        postRecyclerViewItemListener = listener;
    }

    public LinkTransformationMethod(TipDetailFragment.TipDetailFragmentListener listener) {
        tipDetailFragmentListener = listener;
    }

    public LinkTransformationMethod(TipsRecyclerViewAdapter.TipsRecyclerViewAdapterListener listener) {
        tipsRecyclerViewAdapterListener = listener;
    }

    public LinkTransformationMethod(int ticksType, TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener listener) {
        this.ticksType = ticksType;
        ticksRecyclerViewAdapterListener = listener;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Null text and views that are not TextViews pass through unchanged.
        if (source == null || !(view instanceof TextView)) {
            return source;
        }
        // The copy also carries the spans of a Spanned source, so URL spans already present are
        // replaced by the loop below as well.
        Spannable text = new SpannableString(source);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        Linkify.addLinks(text, APP_LINK, null);
        // getSpans returns an array snapshot, so removing and adding spans while looping does not
        // disturb the iteration.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The plain span is removed before the replacement goes on the same range, so only one
            // link span covers it.
            text.removeSpan(span);
            text.setSpan(newSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private URLSpan newSpan(String url) {
        // Each constructor leaves the other listener fields null, so at most one branch applies;
        // the bare fallback span is used only when the listener given was null.
        if (postDetailFragmentListener != null) {
            return new CustomTabsURLSpan(postDetailFragmentListener, url);
        } else if (postRecyclerViewItemListener != null) {
            return new CustomTabsURLSpan(postRecyclerViewItemListener, url);
        } else if (tipDetailFragmentListener != null) {
            return new CustomTabsURLSpan(tipDetailFragmentListener, url);
        } else if (tipsRecyclerViewAdapterListener != null) {
            return new CustomTabsURLSpan(tipsRecyclerViewAdapterListener, url);
        } else if (ticksRecyclerViewAdapterListener != null) {
            return new CustomTabsURLSpan(ticksType, ticksRecyclerViewAdapterListener, url);
        }
        return new CustomTabsURLSpan(url);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
