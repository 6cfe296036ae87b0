/*
 * Builds the settings screen by inflating its layout, filling an 11-entry array of localized
 * titles by key, and handing that array to a PersonalSettingItemAdapter shown in a vertical
 * RecyclerView. onCreateView runs these steps in a fixed order because setupData needs both the
 * RecyclerView found by initView and the titles filled by initStaticText.
 */
package com.welvito.co.stockflash.PersonalTab.Setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.R;

public class PersonalSettingFragment extends Fragment{

    private RecyclerView recyclerView;
    /**
     * Holds one title per settings row. Its 11 slots line up with the adapter's positions 0 to 10,
     * and the adapter picks each row's behaviour by index, so adding or reordering titles means
     * changing the adapter's switch too.
     */
    private String[] settingListString = new String[11];

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_page_setting_fragment, container, false);
        initView(view);
        initStaticText();
        setupData();
        return view;
    }

    /**
     * Each title is looked up once, when the view is created. The adapter keeps this same array
     * and reads it at bind time.
     */
    private void initStaticText() {
        settingListString[0] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_new_message_notification");
        settingListString[1] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_badge");
        settingListString[2] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_send_gift_history");
        settingListString[3] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_langauge");
        settingListString[4] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_rise_fall_color");
        settingListString[5] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_about_app");
        settingListString[6] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_feedback");
        settingListString[7] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_privacy");
        settingListString[8] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_terms_of_use");
        settingListString[9] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_version");
        settingListString[10] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_logout");
    }

    private void setupData() {
        // The adapter casts getContext() to
        // PersonalSettingItemAdapter.PersonalSettingItemAdapterListener. The host context must
        // implement that interface, or the constructor throws ClassCastException.
        PersonalSettingItemAdapter personalSettingItemAdapter = new PersonalSettingItemAdapter(getContext(), settingListString);
        recyclerView.setAdapter(personalSettingItemAdapter);
        // Passing false stops RecyclerView from assuming that its own size is unaffected by
        // changes in the adapter's contents.
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.setting_page_recycler_view);
    }
}
