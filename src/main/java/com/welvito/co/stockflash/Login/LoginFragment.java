/*
 * Shows a login form that toggles between mobile and email sign-in, validates the input and passes
 * the credentials to MyAccount.login. It reports back, forgot-password and success to the host
 * through LoginFragmentListener. onCreateView binds views, sets fixed text, wires clicks and then
 * draws the mode-specific UI. The mode flag, selected country code and loading flag are shared by
 * the click handler, validation and login. The fragment is the click listener for both its own
 * views and the country-code dialog rows.
 */
package com.welvito.co.stockflash.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MD5;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ToolUtil.ValidationTool;
import com.orhanobut.dialogplus.DialogPlus;

public class LoginFragment extends Fragment implements View.OnClickListener  {

    private RelativeLayout backButton;
    private TextView loginButtonTv, mobileEmailLoginTv, registration, forgetPasswordTv;
    private TextView loginTitle;
    private RelativeLayout loginButton;
    private LinearLayout mobileEmailLoginFrame, forgetPasswordFrame, countryCodeSelector;
    private EditText mobileEmailEt;
    private EditText passwordEt;
    private ImageView phoneEmailIcon;
    private LoginFragmentListener loginFragmentListener;
    /**
     * Set while a login request is pending; onClick ignores the login button until a callback
     * clears it.
     */
    private Boolean isLoginLoading = false;
    /**
     * True shows the mobile form with a country code; false shows the email form.
     */
    private boolean isMobileLogin = true;

    /**
     * Dialling code prefixed to mobile numbers; starts at 852 and changes only through the dialog
     * rows for 86, 852 and 853.
     */
    private int countryCodeSelected = 852;
    private TextView countryCodeTv;
    private DialogPlus countryCodeSelectorDialog;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The cast requires the host to implement LoginFragmentListener; any other host fails here
        // with a ClassCastException.
        loginFragmentListener = (LoginFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before the text, listener and updateUI steps touch them.
        View convertView =  inflater.inflate(R.layout.login_fragment, container, false);
        initView(convertView);
        setupStaticText();
        initListener();
        updateUI();
        return convertView;
    }

    private void setupStaticText(){
        loginButtonTv.setText(System.getLocalString("login_page_center_trigger_btn"));
        passwordEt.setHint(System.getLocalString("login_page_password_placeholder"));
        forgetPasswordTv.setText(System.getLocalString("login_page_bottom_right_forgot_pw"));
    }

    /**
     * Runs on creation and on each mode toggle, clearing both fields each time so input from one
     * mode does not carry over. Returns early when detached, since Glide needs a context.
     */
    private void updateUI(){
        if(getContext() == null) {
            return;
        }

        mobileEmailEt.setText("");
        passwordEt.setText("");

        if(isMobileLogin()){
            loginTitle.setText( System.getLocalString("login_page_mobile_title"));
            mobileEmailEt.setHint( System.getLocalString("login_page_mobile_placeholder"));
            mobileEmailLoginTv.setText( System.getLocalString("login_page_bottom_left_corner_email_login"));
            // Numeric keyboard and a visible country selector in mobile mode only.
            mobileEmailEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            countryCodeSelector.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sv_icon_phone_white).into(phoneEmailIcon);
            updateCountryCodeUI();
        } else {
            loginTitle.setText( System.getLocalString("login_page_email_title"));
            mobileEmailEt.setHint( System.getLocalString("login_page_email_placeholder"));
            mobileEmailLoginTv.setText( System.getLocalString("login_page_bottom_left_corner_mobile_login"));
            Glide.with(getContext()).load(R.drawable.sv_icon_email_white).into(phoneEmailIcon);
            mobileEmailEt.setInputType(InputType.TYPE_CLASS_TEXT);
            countryCodeSelector.setVisibility(View.GONE);
        }
    }

    private void initListener(){
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forgetPasswordFrame.setOnClickListener(this);
        mobileEmailLoginFrame.setOnClickListener(this);
        countryCodeSelector.setOnClickListener(this);
    }


    private void initView(View convertView){
        mobileEmailEt = convertView.findViewById(R.id.login_page_email_mobile_et);
        passwordEt = convertView.findViewById(R.id.login_page_password_edittext);
        loginButton = convertView.findViewById(R.id.login_page_login_button);
        loginButtonTv =  convertView.findViewById(R.id.login_page_login_button_tv);
        backButton = convertView.findViewById(R.id.login_fragment_back_button);
        phoneEmailIcon = convertView.findViewById(R.id.login_page_row_one_icon);
        mobileEmailLoginTv = convertView.findViewById(R.id.login_fragment_mobile_email_login_text);
        mobileEmailLoginFrame = convertView.findViewById(R.id.login_fragment_mobile_email_login_frame);
        forgetPasswordTv = convertView.findViewById(R.id.login_fragment_forget_password_text);
        forgetPasswordFrame = convertView.findViewById(R.id.login_fragment_forget_password_frame);
        loginTitle = convertView.findViewById(R.id.login_fragment_title);
        countryCodeSelector = convertView.findViewById(R.id.login_page_mobile_country_code_selector);
        countryCodeTv = convertView.findViewById(R.id.login_page_mobile_country_code_tv);
    }

    @Override
    public void onClick(View view) {

        // Dialog row ids share this switch because the fragment is the dialog's click listener;
        // each row stores its code, refreshes the label and closes the dialog.
        switch (view.getId()){
            case R.id.country_code_selector_dialog_cn_row:
                setCountryCodeSelected(86);
                updateCountryCodeUI();
                if( countryCodeSelectorDialog != null )
                    countryCodeSelectorDialog.dismiss();
                break;
            case R.id.country_code_selector_dialog_hk_row:
                setCountryCodeSelected(852);
                updateCountryCodeUI();
                if( countryCodeSelectorDialog != null )
                    countryCodeSelectorDialog.dismiss();
                break;
            case R.id. country_code_selector_dialog_mac_row:
                setCountryCodeSelected(853);
                updateCountryCodeUI();
                if( countryCodeSelectorDialog != null )
                    countryCodeSelectorDialog.dismiss();
                break;
            case R.id.login_fragment_back_button:
                loginFragmentListener.LoginFragmentBackButtonClicked();
                break;
            case R.id.login_page_login_button:
                // A click while a request is pending, or with invalid input, goes no further than
                // validation's toast.
                if(!isLoginLoading && loginValidation())
                    login();
                break;
            case R.id.login_fragment_forget_password_frame:
                loginFragmentListener.LoginFragmentForgetPasswordButtonClicked();
                break;
            case R.id.login_fragment_mobile_email_login_frame:
                // Toggling the mode also wipes both fields through updateUI.
                setMobileLogin(!isMobileLogin());
                updateUI();
                break;
            case R.id.login_page_mobile_country_code_selector:
                // The dialog is built once on first use and reused afterwards.
                if(countryCodeSelectorDialog == null)
                    countryCodeSelectorDialog = DialogUtils.CountryCodeSelectorDialog.showDialog(getContext(), this, this, this);
                countryCodeSelectorDialog.show();
                break;
        }
    }

    /**
     * Type is 1 for mobile and 0 for email. A mobile username joins the country code to the
     * digits, so 852 and 91234567 give 85291234567; an email is sent as typed. Only the MD5 hash
     * of the password is passed on.
     */
    private void login(){
        setLoginLoading(true);
        String firstInput = mobileEmailEt.getText().toString();
        String passwordInput = passwordEt.getText().toString();
        int type = (isMobileLogin()? 1:0);
        String username = (isMobileLogin()? String.valueOf(getCountryCodeSelected()) + firstInput:firstInput);

        MyAccount.login(getContext(), type, username, MD5.stringToMD5(passwordInput), new GeneralCallback() {
            @Override
            public void Success() {
                // The listener is called before the loading flag is cleared.
                loginFragmentListener.LoginSuccessfully();
                isLoginLoading = false;
                setLoginLoading(false);
            }
            @Override
            public void Failed() {
                setLoginLoading(false);
            }
        });
    }

    /**
     * Stops at the first failure with a toast: both fields must be non-empty, then mobile input
     * must be digits only and email input must pass the email check.
     */
    private boolean loginValidation(){
        if(mobileEmailEt.getText().length() == 0 || passwordEt.getText().length() == 0){
            Toast.makeText(getContext(), "Please fill in the required field", Toast.LENGTH_SHORT).show();
            return false;
        }

        String firstInput = mobileEmailEt.getText().toString();
        if(isMobileLogin() && ! ValidationTool.isNumberString(firstInput)){
            Toast.makeText(getContext(), "Wrong Mobile Format", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!isMobileLogin() && !ValidationTool.isEmailValid(firstInput)){
            Toast.makeText(getContext(), "Wrong Email Format", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the selected code with a leading plus, so 852 becomes +852.
     */
    private void updateCountryCodeUI(){
        String countryCode =  "+" + String.valueOf(getCountryCodeSelected());
        UITool.setTextViewString( countryCodeTv, countryCode);
    }

    public interface LoginFragmentListener{
        public void LoginFragmentBackButtonClicked();
        public void LoginFragmentForgetPasswordButtonClicked();
        public void LoginSuccessfully();
    }

    public boolean isMobileLogin() {
        return isMobileLogin;
    }

    public void setMobileLogin(boolean mobileLogin) {
        isMobileLogin = mobileLogin;
    }

    public Boolean isLoginLoading() {
        return isLoginLoading;
    }

    public void setLoginLoading(Boolean loginLoading) {
        isLoginLoading = loginLoading;
    }

    public int getCountryCodeSelected() { return countryCodeSelected; }

    public void setCountryCodeSelected(int countryCodeSelected) { this.countryCodeSelected = countryCodeSelected; }
}
