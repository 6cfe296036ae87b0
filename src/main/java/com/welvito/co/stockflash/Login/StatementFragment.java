/*
 * Shows a localized help statement and lets the user tap an email text to open a mail composer
 * addressed to a fixed support mailbox. onCreateView binds the two views, fills in the text and
 * then attaches the click handler, in that order, since the later steps use the bound fields.
 */
package com.welvito.co.stockflash.Login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;

public class StatementFragment extends Fragment {
    private TextView questionTv;
    private TextView emailTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statement_fragment, container, false);
        initView(view);
        initStaticText();
        setupListener();
        return view;
    }

    /**
     * The statement text comes from the localized string table by key.
     */
    private void initStaticText() {
        questionTv.setText(System.getLocalString("forget_pw_help_statement"));
    }

    private void setupListener() {
        emailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the recipient is set; both remaining mailTo arguments are empty strings.
                MiscellTool.mailTo(getContext(), "support@company.example", "", "");
            }
        });
    }

    /**
     * Both views must exist in statement_fragment, or the calls that follow fail on null.
     */
    private void initView(View v) {
        emailTv = v.findViewById(R.id.statement_fragment_email);
        questionTv = v.findViewById(R.id.statement_fragment_question_about_tv);
    }
}
