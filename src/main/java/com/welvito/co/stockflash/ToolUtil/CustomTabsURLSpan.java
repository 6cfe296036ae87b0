/*
 * A link span that sends a click to one callback chosen at construction, for post or tip detail
 * screens or for post, tip or ticks lists, and falls back to URLSpan's own handling when none was
 * given. Each listener constructor fills exactly one listener field, and the ticks variant also
 * stores a type that is passed back with the URL.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.text.style.URLSpan;
import android.view.View;

import com.welvito.co.stockflash.Post.PostDetailFragment;
import com.welvito.co.stockflash.Post.PostRecyclerViewAdapter;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.Tip.TipDetailFragment;
import com.welvito.co.stockflash.Tip.TipsRecyclerViewAdapter;

public class CustomTabsURLSpan extends URLSpan {

    private PostDetailFragment.PostDetailFragmentListener postDetailFragmentListener = null;
    private TipDetailFragment.TipDetailFragmentListener tipDetailFragmentListener = null;
    private TipsRecyclerViewAdapter.TipsRecyclerViewAdapterListener tipsRecyclerViewAdapterListener = null;
    private PostRecyclerViewAdapter.PostRecyclerViewItemListener postRecyclerViewItemListener = null;
    private TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener = null;
    /**
     * Only the ticks constructor sets this; it stays 0 otherwise and is read only when the ticks
     * listener handles the click.
     */
    private int mTicksType =0;
    public CustomTabsURLSpan(String url) {
        super(url);
    }

    public CustomTabsURLSpan(PostDetailFragment.PostDetailFragmentListener listener,String url) {
        super(url);
        postDetailFragmentListener = listener;
    }

    public CustomTabsURLSpan(TipDetailFragment.TipDetailFragmentListener listener,String url) {
        super(url);
        tipDetailFragmentListener = listener;
    }

    public CustomTabsURLSpan(TipsRecyclerViewAdapter.TipsRecyclerViewAdapterListener listener,String url) {
        super(url);
        tipsRecyclerViewAdapterListener = listener;
    }

    public CustomTabsURLSpan(PostRecyclerViewAdapter.PostRecyclerViewItemListener listener,String url) {
        super(url);
        postRecyclerViewItemListener = listener;
    }

    public CustomTabsURLSpan(int ticksType,TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener listener,String url) {
        super(url);
        mTicksType = ticksType;
        ticksRecyclerViewAdapterListener = listener;
    }


    @Override
    public void onClick(View widget) {
        String url = this.getURL();
        UITool.DebugLog("CustomTabsURLSpan","onclicked",url);
        // Listeners are checked in this fixed order and the first non-null one gets the URL. When
        // all are null, as after the plain String constructor or a null listener argument,
        // URLSpan.onClick handles the click by opening the URL through an ACTION_VIEW intent.
        if (postDetailFragmentListener!= null){
            postDetailFragmentListener.PostDetailFragmentUrlClicked(url);
        }else if (tipDetailFragmentListener!= null){
            tipDetailFragmentListener.TipDetailFragmentUrl(url);
        }else if (tipsRecyclerViewAdapterListener!= null){
            tipsRecyclerViewAdapterListener.TipUrlClicked(url);
        }else if (postRecyclerViewItemListener!= null){
            postRecyclerViewItemListener.PostRecyclerViewUrlClicked(url);
        }else if (ticksRecyclerViewAdapterListener!= null){
            ticksRecyclerViewAdapterListener.TicksUrlClicked(mTicksType,url);
        }else {
            super.onClick(widget);
        }
    }
}
