/*
 * Shows the terms-and-privacy agreement line with a checkbox for the registration page. Tapping
 * either link text opens a web dialog whose URL is read from the global config data. Each checkbox
 * change is passed to the host through AgreeConditionFragmentListener, which the host context must
 * implement. The fragment keeps no agreement state of its own, so the host must keep the value it
 * receives.
 */
package com.welvito.co.stockflash.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;

public class AgreeConditionFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private TextView agreeLabel, andLabel, tncTv, privacyTv;
    private CheckBox checkbox;
    private AgreeConditionFragmentListener agreeConditionFragmentListener;

    /**
     * The host gets the new checked state on every toggle, both to checked and to unchecked.
     */
    public interface AgreeConditionFragmentListener {
        void agreementCheckboxChecked(boolean isChecked);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach if the host does not implement
        // AgreeConditionFragmentListener.
        agreeConditionFragmentListener = (AgreeConditionFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_agree_condition_fragment, container, false);
        initView(view);
        initStaticText();
        setupListener();
        return view;
    }

    private void initStaticText() {
        agreeLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("registration_page_agree"));
        tncTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("registration_page_tnc"));
        andLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("registration_page_and"));
        privacyTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("registration_page_privacy"));
    }

    private void setupListener() {
        tncTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        // Registered after initView has bound the checkbox; only changes made after this point
        // reach the host.
        checkbox.setOnCheckedChangeListener(this);
    }

    private void initView(View view) {
        agreeLabel = view.findViewById(R.id.registration_agree_condition_fragment_agree_label);
        andLabel = view.findViewById(R.id.registration_agree_condition_fragment_and_label);
        tncTv = view.findViewById(R.id.registration_agree_condition_fragment_tnc_tv);
        privacyTv = view.findViewById(R.id.registration_agree_condition_fragment_privacy_tv);
        checkbox = view.findViewById(R.id.registration_agree_condition_fragment_agree_checkbox);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registration_agree_condition_fragment_tnc_tv:
                // The terms URL is read from config data at each tap, not cached, so it reflects
                // whatever config is loaded at that moment.
                DialogUtils.WebFragmentDialog.showDialog(getContext(), com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getUrls().getTerms());
                break;
            case R.id.registration_agree_condition_fragment_privacy_tv:
                DialogUtils.WebFragmentDialog.showDialog(getContext(), com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getUrls().getPrivacy());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Forwards every change unchanged; this fragment applies no rule of its own to the value.
        agreeConditionFragmentListener.agreementCheckboxChecked(isChecked);
    }
}
