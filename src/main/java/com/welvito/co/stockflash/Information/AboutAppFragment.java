/*
 * Shows an about-the-app page whose title and labels come from localized strings looked up by key.
 * Tapping a linked text view opens an external link or an email composer. onCreateView inflates
 * the layout, then runs initView, initStaticText and setupListener in that order, because the last
 * two use the fields that initView binds. The fragment itself is the click listener for the linked
 * views, and onClick routes each tap by view id to MiscellTool.
 */
package com.welvito.co.stockflash.Information;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;

public class AboutAppFragment extends Fragment implements View.OnClickListener {

    private TextView titleTv;
    private TextView appVersionTv;
    /**
     * Tappable views that open a link or mail target; each is registered with this fragment as
     * click listener in setupListener.
     */
    private TextView fbTv, wbTv, wcTv, webTv, emailTv;
    /**
     * Caption views next to the tappable ones; their text is set from localized strings in
     * initStaticText.
     */
    private TextView fbLabel, wbLabel, wcLabel, webLabel, emailLabel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so that the fragment manager, not the inflater, adds the returned
        // view to the container.
        View view = inflater.inflate(R.layout.about_app_fragment, container, false);
        initView(view);
        initStaticText();
        setupListener();
        return view;
    }

    /**
     * Looks up each label by a fixed key through the global System helper, so the captions follow
     * the app's own language setting rather than Android string resources.
     */
    private void initStaticText() {
        titleTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_about_app_detail_page_title"));
        fbLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_about_app_detail_page_facebook"));
        wbLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_about_app_detail_page_weibo"));
        wcLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_about_app_detail_page_wechat_public"));
        webLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_about_app_detail_page_offical"));
        emailLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_about_app_detail_page_email"));

    }

    private void setupListener() {
        fbTv.setOnClickListener(this);
        wbTv.setOnClickListener(this);
        wcTv.setOnClickListener(this);
        webTv.setOnClickListener(this);
        emailTv.setOnClickListener(this);
    }

    /**
     * Binds every view field and must run first; initStaticText or setupListener running before it
     * would hit null fields. The version text is set here directly, not from a localized string.
     */
    private void initView(View view) {
        titleTv = view.findViewById(R.id.about_app_fragment_title);
        appVersionTv = view.findViewById(R.id.about_app_fragment_app_version_tv);
        appVersionTv.setText("2.5.0");

        fbTv = view.findViewById(R.id.about_app_fragment_fb_tv);
        wbTv = view.findViewById(R.id.about_app_fragment_wb_tv);
        wcTv = view.findViewById(R.id.about_app_fragment_wechat_tv);
        webTv = view.findViewById(R.id.about_app_fragment_web_tv);
        emailTv = view.findViewById(R.id.about_app_fragment_email_tv);

        fbLabel = view.findViewById(R.id.about_app_fragment_fb_label);
        wbLabel = view.findViewById(R.id.about_app_fragment_wb_label);
        wcLabel = view.findViewById(R.id.about_app_fragment_wechat_label);
        webLabel = view.findViewById(R.id.about_app_fragment_web_label);
        emailLabel = view.findViewById(R.id.about_app_fragment_email_label);

    }

    @Override
    public void onClick(View view) {
        // A click can arrive after the fragment detaches, when getContext() returns null;
        // returning early keeps a null context out of the MiscellTool helpers.
        if (getContext() == null) {
            return;
        }
        // Matches the clicked view's id against the cases below; an id with no matching case does
        // nothing.
        switch (view.getId()) {
            case R.id.about_app_fragment_fb_tv:
                MiscellTool.goToUrl(getContext(), "https://www.facebook.com/ExamplePage");
                break;
            case R.id.about_app_fragment_wb_tv:
                MiscellTool.goToUrl(getContext(), "https://www.weibo.com/examplepage");
                break;
            case R.id.about_app_fragment_web_tv:
                MiscellTool.goToUrl(getContext(), "https://www.company.example");
                break;
            case R.id.about_app_fragment_email_tv:
                MiscellTool.mailTo(getContext(), "support@company.example", "", "");
                break;
        }
    }
}
