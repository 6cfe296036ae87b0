/*
 * Sets up the post section of the main pages: three action bar tab titles from resources, a
 * PostPagesManager bound to the tab toolbar, and a disclaimer text that opens the Disclaimer
 * screen. The constructor stores the instance in a static field so getInstance returns the latest
 * one. updateDisclaimer depends on the static disclaimer view that the constructor assigns.
 */
package com.welvito.sllin.moleculezfinancial.post;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AbstractClass.MainPages;
import com.welvito.sllin.moleculezfinancial.AbstractClass.PagesManager;
import com.welvito.sllin.moleculezfinancial.Disclaimer;
import com.welvito.sllin.moleculezfinancial.R;

public class Post extends MainPages {

    private static String[] actionBarTabs;
    static TextView disclaimer;
    private PagesManager pagesManager;
    private static Post post;

    public static Post getInstance(){
        return post;
    }

    public Post(final AppCompatActivity parent){
        super(parent);

        // The most recently constructed instance wins; getInstance returns null until one exists.
        post = this;

         actionBarTabs = new String[]{
                parent.getResources().getString(R.string.post_actionbar_tab1),
                parent.getResources().getString(R.string.post_actionbar_tab2),
                parent.getResources().getString(R.string.post_actionbar_tab3)};

        super.setActionBarTabs(actionBarTabs);

        pagesManager = new PostPagesManager(parent, super.getTabToolbar());
        super.setPagesManager(pagesManager);

        // Looked up in the parent activity's layout, so that activity must contain
        // market_disclaimer2.
        Post.disclaimer = (TextView) parent.findViewById(R.id.market_disclaimer2);
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent, Disclaimer.class);
                parent.startActivity(intent);
            }
        });

        super.setNewPostAvaliable();
    }

    /**
     * Works only after a Post has been constructed, since disclaimer is assigned only in the
     * constructor.
     */
    public static void updateDisclaimer(){
        disclaimer.setText(APILoader.Terms.Disclaimer.getDisclaimer());
    }
}
