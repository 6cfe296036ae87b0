/*
 * Lets a user request a password reset by mobile number or by email. onCreateView binds the views,
 * sets the localized text, routes every click to onClick and then calls updateUI to draw the
 * current mode. The submit button runs inputValidation and then forgetPasswordSubmit, which calls
 * MyAccount.forgetPassword. A status of 0 puts the screen into a finished state, after which the
 * same button calls the host's forgetPasswordFinished. Four fields decide both the layout and what
 * submit does: isMobileMode, countryCodeSelected, isSubmitting and isSubmitFinish.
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
import com.welvito.co.stockflash.DataModel.ResetPassword;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ToolUtil.ValidationTool;
import com.orhanobut.dialogplus.DialogPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own views and for the rows of the country code dialog, and
 * onClick tells them apart by view id.
 */
public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {
    private ForgetPasswordFragmentListener forgetPasswordFragmentListener;
    private RelativeLayout backButton, submitButton;
    private LinearLayout countryCodeSelector, editTextRow, anotherWayFrame;
    private TextView titleTv, subtitleTv, countryCodeTv, anotherWayTv, submitButtonTv;
    private DialogPlus countryCodeSelectorDialog;
    private EditText emailMobileEt;
    private ImageView rowOneIcon;


    /**
     * Starts in mobile mode, and the another-way frame flips it.
     */
    private boolean isMobileMode = true;
    /**
     * Holds the dialing prefix without the '+'. onClick only ever sets 852, 853 or 86, and 852 is
     * the default. The value drives the length rules in inputValidation and is put in front of the
     * number sent to the server.
     */
    private int countryCodeSelected = 852;

    /**
     * isSubmitting blocks a second request while one is pending. isSubmitFinish is set only on
     * success and is never cleared in this class, so after that the submit button only finishes
     * the flow.
     */
    private boolean isSubmitting = false, isSubmitFinish = false;


    /**
     * The host Activity must implement this. onAttach casts the context to it.
     */
    public interface ForgetPasswordFragmentListener {
        void forgetPasswordFragmentBackButtonClicked();
        void forgetPasswordFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the attaching context does not implement the
        // listener.
        forgetPasswordFragmentListener = (ForgetPasswordFragment.ForgetPasswordFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_password_fragment, container, false);
        // initView must run first, because the calls after it use the fields it fills.
        initView(view);
        setupStaticText();
        setupListener();
        updateUI();
        return view;
    }

    private void setupStaticText(){
        titleTv.setText(System.getLocalString("forget_pw_center_title"));
        subtitleTv.setText(System.getLocalString("forget_pw_center_subtitle"));
        submitButtonTv.setText(System.getLocalString("forget_pw_confirm_button"));
    }

    private void updateUI() {
        // Glide.with needs a context, so a detached fragment returns before changing any view.
        if (getContext() == null) { return; }
        // Clears the field on every redraw, so text typed in one mode is never checked against the
        // other mode's rules.
        emailMobileEt.setText("");
        if (isMobileMode()) {
            // Mobile mode, use mobile country code selector
            Glide
                    .with(getContext())
                    .load(R.drawable.sv_icon_phone_white)
                    .into(rowOneIcon);
            emailMobileEt.setHint(System.getLocalString("forget_pw_mobile_placeholder"));
            // Shows a numeric keypad for phone input.
            emailMobileEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            anotherWayTv.setText(System.getLocalString("forget_pw_left_email_account"));
            countryCodeSelector.setVisibility(View.VISIBLE);
            updateCountryCodeUI();
        } else {
            Glide
                    .with(getContext())
                    .load(R.drawable.sv_icon_email_white)
                    .into(rowOneIcon);

            emailMobileEt.setHint(System.getLocalString("forget_pw_email_placeholder"));
            emailMobileEt.setInputType(InputType.TYPE_CLASS_TEXT);
            anotherWayTv.setText(System.getLocalString("forget_pw_left_mobile_account"));
            // The country code only applies to mobile numbers, so the selector is hidden in email
            // mode.
            countryCodeSelector.setVisibility(View.GONE);
        }
    }

    private void updateCountryCodeUI() {
        // For example, 853 is shown as "+853".
        UITool.setTextViewString(countryCodeTv, ("+" + getCountryCodeSelected()));
    }

    private void setupListener() {
        countryCodeSelector.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        anotherWayFrame.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initView(View view){
        titleTv = (TextView)view.findViewById(R.id.forget_password_fragment_title_tv);
        subtitleTv = (TextView)view.findViewById(R.id.forget_password_fragment_subtitle_tv);

        countryCodeSelector = (LinearLayout) view.findViewById(R.id.forget_password_fragment_mobile_country_code_selector);
        countryCodeTv = (TextView) view.findViewById(R.id.forget_password_fragment_mobile_country_code_tv);
        emailMobileEt = (EditText) view.findViewById(R.id.forget_password_fragment_email_mobile_et);
        submitButton = (RelativeLayout) view.findViewById(R.id.forget_password_fragment_submit_button);
        rowOneIcon = (ImageView) view.findViewById(R.id.forget_password_fragment_row_one_icon);
        anotherWayFrame = (LinearLayout) view.findViewById(R.id.login_fragment_mobile_email_login_frame);
        anotherWayTv = (TextView) view.findViewById(R.id.forget_password_fragment_get_through_mobile_email_tv);
        submitButtonTv = (TextView) view.findViewById(R.id.forget_password_fragment_submit_button_tv);
        backButton = (RelativeLayout) view.findViewById(R.id.forget_password_fragment_back_button);
        editTextRow = (LinearLayout) view.findViewById(R.id.forget_password_fragment_et_row);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // mobile country code selector dialog row
            case R.id.country_code_selector_dialog_mac_row:
                setCountryCodeSelected(853);
                updateCountryCodeUI();
                if (countryCodeSelectorDialog != null) {
                    countryCodeSelectorDialog.dismiss();
                }
                break;
            case R.id.country_code_selector_dialog_hk_row:
                setCountryCodeSelected(852);
                updateCountryCodeUI();
                if (countryCodeSelectorDialog != null) {
                    countryCodeSelectorDialog.dismiss();
                }
                break;
            case R.id.country_code_selector_dialog_cn_row:
                setCountryCodeSelected(86);
                updateCountryCodeUI();
                if (countryCodeSelectorDialog != null) {
                    countryCodeSelectorDialog.dismiss();
                }
                break;
            case R.id.forget_password_fragment_back_button:
                forgetPasswordFragmentListener.forgetPasswordFragmentBackButtonClicked();
                break;
            case R.id.forget_password_fragment_mobile_country_code_selector:
                if (countryCodeSelectorDialog == null) {
                    // The dialog is built once on first tap and then reused. The fragment is
                    // passed for all three listener arguments, so its row clicks come back to this
                    // method.
                    countryCodeSelectorDialog = DialogUtils.CountryCodeSelectorDialog.showDialog(getContext(), this, this, this);
                }
                countryCodeSelectorDialog.show();
                break;
            case R.id.forget_password_fragment_submit_button:

                // Forget password finished
                if (isSubmitFinish()){
                    forgetPasswordFragmentListener.forgetPasswordFinished();
                    break;
                }

                // Checking isSubmitting first means no validation toasts appear while a request is
                // still pending.
                if (!isSubmitting() && inputValidation()) {
                    forgetPasswordSubmit();
                }
                break;
            // switch between mobile / email mode
            case R.id.login_fragment_mobile_email_login_frame:
                setMobileMode(!isMobileMode());
                updateUI();
                break;
        }
    }

    private boolean inputValidation() {
        // Check Mandatory Field
        if (emailMobileEt.getText().length() == 0) {
            Toast.makeText(getContext(), "Please fill in the required field", Toast.LENGTH_SHORT).show();
            return false;
        }

        String payload = emailMobileEt.getText().toString();

        // If is Mobile and Number is not correct
        if (isMobileMode()) {
            // Digits only, and the length depends on the code: 852 or 853 need 8 digits and 86
            // needs 11. For example, "1234567" fails under 852 because it has 7 digits, and
            // "91234567" passes. A string with any non-digit fails whatever the code.
            if (!ValidationTool.isNumberString(payload) || ((getCountryCodeSelected() == 852 || getCountryCodeSelected() == 853) && emailMobileEt.getText().length() != 8) || (getCountryCodeSelected() == 86 && emailMobileEt.getText().length() != 11)) {
                Toast.makeText(getContext(), "Wrong Mobile Format", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        // Email mode only checks the format through ValidationTool.
        if (!isMobileMode() && !ValidationTool.isEmailValid(payload)) {
            Toast.makeText(getContext(), "Wrong Email Format", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void forgetPasswordSubmit(){
        // Set before the request. Every callback path clears it, and the success path also moves
        // the screen to the finished state.
        setSubmitting(true);

        String payload;
        if (isMobileMode()) {
            // Joining an int with a String gives plain digits with no '+', so 852 and "91234567"
            // become "85291234567".
            payload = getCountryCodeSelected() + emailMobileEt.getText().toString();
        } else {
            payload = emailMobileEt.getText().toString();
        }

        // The type argument is 2 for mobile and 1 for email. payload is effectively final, so the
        // callback can show it later.
        MyAccount.forgetPassword(getContext(), (isMobileMode() ? 2 : 1), payload, new Callback<ResetPassword>() {
            @Override
            public void onResponse(@NonNull Call<ResetPassword> call, @NonNull Response<ResetPassword> response) {
                if (response.body() != null) {
                    // Each server status gets its own handling, and every branch clears
                    // isSubmitting.
                    switch (response.body().getStatus()) {
                        case 0:
                            setSubmitting(false);
                            setSubmitFinish(true);
                            // Hides the input row and the mode toggle, so the finished screen has
                            // only the confirmation button.
                            editTextRow.setVisibility(View.GONE);
                            anotherWayFrame.setVisibility(View.GONE);
                            titleTv.setText(System.getLocalString((isMobileMode() ? "forget_pw_sms_sent_successfully" : "forget_pw_email_sent_successfully")));
                            // Shows what was submitted, which in mobile mode includes the country
                            // code prefix.
                            subtitleTv.setText(payload);
                            submitButtonTv.setText(System.getLocalString("forget_pw_confirm_button_sent"));
                            break;
                        case 11001:
                            // The toast is skipped if the fragment detached while the request was
                            // pending.
                            if (getContext() != null) {
                                Toast.makeText(getContext(), System.getLocalString("USER_NOT_FOUND"), Toast.LENGTH_SHORT).show();
                            }
                            setSubmitting(false);
                            break;
                        case 99:
                            // Status 99 opens the maintenance dialog instead of a toast.
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            setSubmitting(false);
                            break;
                        default:
                            // Any other status is treated as a retryable error.
                            UITool.makeRetryToast(getContext());
                            setSubmitting(false);
                            break;
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP responses, and that is
                    // handled the same way as an unknown status.
                    UITool.makeRetryToast(getContext());
                    setSubmitting(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResetPassword> call, @NonNull Throwable t) {
                // Network or conversion failures also show the retry toast and unlock the submit
                // button.
                UITool.makeRetryToast(getContext());
                setSubmitting(false);
            }
        });
    }


    // getter &setter
    public boolean isMobileMode() {
        return isMobileMode;
    }

    /**
     * Does not redraw the screen, so callers call updateUI afterwards, as onClick does.
     */
    public void setMobileMode(boolean mobileMode) {
        isMobileMode = mobileMode;
    }

    public int getCountryCodeSelected() {
        return countryCodeSelected;
    }

    /**
     * Does not update the label, so callers follow it with updateCountryCodeUI.
     */
    public void setCountryCodeSelected(int countryCodeSelected) {
        this.countryCodeSelected = countryCodeSelected;
    }

    public boolean isSubmitting() {
        return isSubmitting;
    }

    public void setSubmitting(boolean submitting) {
        isSubmitting = submitting;
    }

    public boolean isSubmitFinish() {
        return isSubmitFinish;
    }

    public void setSubmitFinish(boolean submitFinish) {
        isSubmitFinish = submitFinish;
    }
}
