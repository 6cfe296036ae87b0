/*
 * Runs a two-step sign-up by mobile number. In the first step the user picks a dialing prefix,
 * types a number and asks for a verification code. Once the server accepts that request, the
 * number block is hidden and the code, username and password fields appear, with a 60-second
 * countdown before a resend is allowed. Registration checks those fields locally, then submits
 * them with the MD5 of the password and the prefixed number. It stores the returned account token,
 * loads the profile and reports success to the host. Every click goes through one onClick switch,
 * and the isSendingCode flag stops code requests from overlapping.
 */
package com.welvito.co.stockflash.Login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.co.stockflash.DataModel.GetVerificationCode;
import com.welvito.co.stockflash.DataModel.UserRegister;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MD5;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.AccountCache;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.orhanobut.dialogplus.DialogPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileRegistrationFragment extends Fragment implements View.OnClickListener {

    /**
     * Callbacks the host gets for navigation (back, or switching to email sign-up), for entering
     * the verification step, and for a finished registration.
     */
    public interface MobileRegistrationFragmentListener {
        void MobileRegistrationFragmentBackButtonClicked();
        void MobileVerificationButtonClicked();
        void MobileRegistrationFragmentEmailRegistrationButtonClicked();
        void MobileRegistrationFragmentRegSuccessfully();
    }
    /**
     * Set in onAttach from the host context, so every call through it assumes the fragment is
     * attached to a host that implements the interface.
     */
    private MobileRegistrationFragmentListener mobileRegistrationFragmentListener;

    private TextView titleTv;
    private RelativeLayout backButton;
    private LinearLayout beforeVerifyBlock;
    private EditText mobile_input;
    private RelativeLayout sendButton;
    private TextView sendButtonTv;
    private LinearLayout countryCodeSelector;
    private TextView countryCodeTv;
    private RelativeLayout timerButton;
    private TextView timerButtonTv;
    /**
     * Whole seconds left in the resend countdown, recomputed on every tick.
     */
    private int countDown;
    private LinearLayout VerifyingBlock;
    private EditText verifyCode;
    private EditText username;
    private EditText password;
    private EditText confirmPassword;
    private RelativeLayout registrationButton;
    private TextView registrationButtonTv;
    private TextView email_reg;
    private LinearLayout email_regFrame;

    /**
     * True from the moment a code request goes out until its response or failure is handled; both
     * send paths check it, so a second tap does not start a parallel request.
     */
    private boolean isSendingCode = false;
    /**
     * Dialing prefix stored without the plus sign and prepended directly to the typed digits, so
     * 852 with 91234567 is sent as 85291234567.
     */
    private int countryCodeSelected = 852;
    /**
     * Read by registrationValidation, which refuses to submit while it is false.
     */
    private boolean isAgreeCheckBoxChecked = false;
    /**
     * Created lazily the first time step two is shown and reused for every resend; onDestroy
     * cancels it.
     */
    private CountDownTimer mCountDownTimer = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement
        // MobileRegistrationFragmentListener.
        mobileRegistrationFragmentListener = (MobileRegistrationFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_registration_fragment, container, false);
        // Order matters: initView binds the fields that initStaticText and setupListener then
        // dereference.
        initView(view);
        initStaticText();
        setupListener();
        return view;
    }

    /**
     * Every visible label and hint is looked up by key in the app's localized string table.
     */
    private void initStaticText() {
        titleTv.setText(System.getLocalString("registration_page_mobile_title"));
        mobile_input.setHint(System.getLocalString("registration_page_enter_mobile_hint"));
        sendButtonTv.setText(System.getLocalString("registration_page_mobile_send_veri_button"));
        verifyCode.setHint(System.getLocalString("registration_page_send_veri_hint"));
        username.setHint(System.getLocalString("registration_page_username_hint"));
        password.setHint(System.getLocalString("registration_page_password_hint"));
        confirmPassword.setHint(System.getLocalString("registration_page_confirm_password_hint"));
        registrationButtonTv.setText(System.getLocalString("registration_page_register_button"));
        email_reg.setText(System.getLocalString("registration_page_bottom_left_corner_email_reg"));
    }

    /**
     * The timer button is left out on purpose; it only gets this listener when a countdown
     * finishes, so it cannot be tapped before one has run.
     */
    private void setupListener(){
        email_regFrame.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        registrationButton.setOnClickListener(this);
        countryCodeSelector.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initView(View v){
        titleTv = v.findViewById(R.id.mobile_registration_fragment_title_tv);
        backButton = v.findViewById(R.id.mobile_fragment_back_button);
        beforeVerifyBlock = v.findViewById(R.id.mobile_registration_fragment_before_verifying_block);
        mobile_input = v.findViewById(R.id.mobile_registration_fragment_mobile_input);
        sendButton = v.findViewById(R.id.mobile_registration_fragment_send_button);
        sendButtonTv = v.findViewById(R.id.mobile_registration_fragment_send_button_tv);
        countryCodeSelector = v.findViewById(R.id.mobile_registration_fragment_mobile_country_code_selector);
        countryCodeTv = v.findViewById(R.id.mobile_registration_fragment_mobile_country_code_tv);
        timerButton = v.findViewById(R.id.mobile_registration_fragment_timer_button);
        timerButtonTv = v.findViewById(R.id.mobile_registration_fragment_timer_button_tv);
        VerifyingBlock = v.findViewById(R.id.mobile_registration_fragment_verifying_block);
        verifyCode = v.findViewById(R.id.mobile_registration_fragment_verification_code);
        username = v.findViewById(R.id.mobile_registration_fragment_username);
        password = v.findViewById(R.id.mobile_registration_fragment_password);
        confirmPassword = v.findViewById(R.id.mobile_registration_fragment_confirm_password);
        registrationButton = v.findViewById(R.id.mobile_registration_fragment_registration_button);
        registrationButtonTv = v.findViewById(R.id.mobile_registration_fragment_registration_button_tv);
        email_reg = v.findViewById(R.id.mobile_registration_fragment_email_reg_text);
        email_regFrame = v.findViewById(R.id.mobile_registration_fragment_email_reg_frame);

        // Shows the starting prefix label and gives the resend button its grayed look from the
        // start.
        updateCountryCodeUI();
        setTimerButtonUIActiviated(false);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops later ticks from writing to views after the fragment is destroyed.
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Called only after the server accepts a code request. Starts the shared 60-second timer,
     * which ticks once a second. Tells the host, hides and disconnects the email sign-up link, and
     * swaps the number block for the verification block. Clearing the sending flag last is what
     * lets the resend button work later.
     */
    private void showStepTwo() {
        final long scoreInterval = 1000;
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(60000, scoreInterval) {
                @Override
                public void onTick(long millis) {
                    // Integer division truncates, so a tick at 59,400 ms shows 59s.
                    countDown = (int) (millis / 1000);
                    timerButtonTv.setText(countDown + "s");
                    if (countDown == 0) {
                        this.onFinish();
                    }
                }
                @Override
                public void onFinish() {
                    // Lights the resend button again and gives it this fragment as click listener;
                    // it stays clickable until the next resend removes the listener.
                    setTimerButtonUIActiviated(true);
                    timerButtonTv.setText(System.getLocalString("registration_page_counter_ready"));
                    timerButton.setOnClickListener(MobileRegistrationFragment.this);
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                }
            };
        }
        mCountDownTimer.start();
        mobileRegistrationFragmentListener.MobileVerificationButtonClicked();
        // The listener is removed as well as the frame being hidden, so the email switch cannot
        // fire once verification has begun.
        email_regFrame.setOnClickListener(null);
        email_regFrame.setVisibility(View.GONE);
        beforeVerifyBlock.setVisibility(View.GONE);
        VerifyingBlock.setVisibility(View.VISIBLE);
        setSendingCode(false);
    }

    /**
     * Does nothing while detached, because drawables need a context. True gives a white background
     * and white text; false gives a gray background and half-transparent white text.
     */
    public void setTimerButtonUIActiviated(boolean activiated) {
        if (getContext() == null) {
            return;
        }
        if (activiated) {
            if (timerButtonTv != null && timerButton != null) {
                timerButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.radius_white_button_transparent_bg));
                timerButtonTv.setTextColor(Color.WHITE);
            }
        } else {
            if (timerButtonTv != null && timerButton != null) {
                timerButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.radius_gray_button_transparent_bg));
                // Alpha byte 7f is 127 of 255, about 50% opacity over white.
                timerButtonTv.setTextColor(Color.parseColor("#7fffffff"));
            }
        }
    }



    /**
     * Built on the first open and then reused; this fragment is passed as the rows' click
     * listener, so row taps come back through onClick.
     */
    private DialogPlus countryCodeSelectorDialog;
    @Override
    public void onClick(View v) {
        // Handles clicks both from this fragment's own views and from the country code dialog
        // rows, matched by view id.
        switch (v.getId()) {
            case R.id.mobile_registration_fragment_mobile_country_code_selector:
                if (countryCodeSelectorDialog == null) {
                    countryCodeSelectorDialog = DialogUtils.CountryCodeSelectorDialog.showDialog(getContext(), this, this, this);
                }
                countryCodeSelectorDialog.show();
                break;
            // Each dialog row sets its prefix, refreshes the +prefix label and closes the dialog.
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
            case R.id.country_code_selector_dialog_mac_row:
                setCountryCodeSelected(853);
                updateCountryCodeUI();
                if (countryCodeSelectorDialog != null) {
                    countryCodeSelectorDialog.dismiss();
                }
                break;

            // A first send needs a number that passes mobileValidation and no request already in
            // flight.
            case R.id.mobile_registration_fragment_send_button:
                if (mobileValidation() && !isSendingCode()) {
                    sendVerificationCode();
                }
                break;
            // A resend skips mobileValidation and reuses whatever number is in the field. It grays
            // the button, restarts the same timer and removes the listener until onFinish adds it
            // back.
            case R.id.mobile_registration_fragment_timer_button:
                if (!isSendingCode()) {
                    sendVerificationCode();
                    setTimerButtonUIActiviated(false);
                    mCountDownTimer.start();
                    timerButton.setOnClickListener(null);
                }
                break;
            case R.id.mobile_registration_fragment_registration_button:
                if (registrationValidation()) {
                    registerWithMobile();
                }
                break;
            case R.id.mobile_registration_fragment_email_reg_frame:
                mobileRegistrationFragmentListener.MobileRegistrationFragmentEmailRegistrationButtonClicked();
                break;
            case R.id.mobile_fragment_back_button:
                mobileRegistrationFragmentListener.MobileRegistrationFragmentBackButtonClicked();
                break;
            default :
                break;
        }
    }
    /**
     * Sends the prefixed number with the argument 2, the same value registerWithMobile passes.
     * Status 0 moves to step two, and the statuses listed below show a localized message or the
     * maintenance dialog. Anything else asks the user to retry. Every branch except status 0
     * clears the sending flag here; for 0, showStepTwo clears it.
     */
    private void sendVerificationCode() {
        setSendingCode(true);
        String fullMobile = String.valueOf(getCountryCodeSelected()) + mobile_input.getText().toString();
        MyAccount.sendVerifCode(getContext(), 2, fullMobile, new Callback<GetVerificationCode>() {
            @Override
            public void onResponse(@NonNull Call<GetVerificationCode> call, @NonNull Response<GetVerificationCode> response) {
                // An empty body, or a fragment that has lost its context or view, only resets the
                // flag and leaves the UI alone.
                if (response.body() == null || getContext() == null || getView() == null) {
                    setSendingCode(false);
                    return;
                }
                switch (response.body().getStatus()){
                    case 0:
                        Toast.makeText(getContext(), "驗證碼已發出", Toast.LENGTH_SHORT).show();
                        showStepTwo();
                        break;
                    case 10001:
                        Toast.makeText(getContext(), System.getLocalString("USER_REG_DUPLICATED_MOBILE"), Toast.LENGTH_SHORT).show();
                        setSendingCode(false);
                        break;
                    case 10008:
                        Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_MOBILE_FORMAT"), Toast.LENGTH_SHORT).show();
                        setSendingCode(false);
                        break;
                    case 99:
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                        setSendingCode(false);
                        break;
                    default:
                        UITool.makeRetryToast(getContext());
                        setSendingCode(false);
                        break;
                }
            }
            @Override
            public void onFailure(@NonNull Call<GetVerificationCode> call, @NonNull Throwable t) {
                // A network failure also clears the flag, so the user can tap send again.
                setSendingCode(false);
                UITool.makeRetryToast(getContext());
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure with a toast: the agreement flag, a code
     * of exactly 6 characters, a username of at least 2, a password of at least 8, and a
     * confirmation that matches exactly. For example, username "ab" passes because 2 is not less
     * than 2.
     */
    private boolean registrationValidation() {
        if(!isAgreeCheckBoxChecked()) {
            Toast.makeText(getContext(),"Please agree the terms and conditions", Toast.LENGTH_SHORT).show();
            return false;
        } else if (verifyCode.getText().length() != 6) {
            Toast.makeText(getContext(), "please enter the correct verification code", Toast.LENGTH_SHORT).show();
            return false;
        } else if (username.getText().length() < 2) {
            Toast.makeText(getContext(), "The length of username must be greater than 2 digit", Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.getText().length() < 8) {
            Toast.makeText(getContext(), "The length of password must be greater than 8 digit", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            Toast.makeText(getContext(), "password != confirm password", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Sends the code, username, the MD5 of the password and the prefixed number, with the same 2
     * used for the code request. The host is told of success only after the profile fetch also
     * succeeds.
     */
    private void registerWithMobile() {
        MyAccount.register(getContext(),
                2,
                verifyCode.getText().toString(),
                username.getText().toString(),
                MD5.stringToMD5(password.getText().toString()),
                String.valueOf(getCountryCodeSelected()) + mobile_input.getText().toString(),
                new Callback<UserRegister>() {
                    @Override
                    public void onResponse(@NonNull Call<UserRegister> call, @NonNull Response<UserRegister> response) {
                        // A missing body still shows the retry toast, which is passed the current
                        // context even when it is null.
                        if (response.body() == null || getContext() == null) {
                            UITool.makeRetryToast(getContext());
                            return;
                        }
                        // Each listed error status shows its localized message or the maintenance
                        // dialog; a status not listed shows nothing.
                        switch (response.body().getStatus()) {
                            case 0:
                                // A success status with no data ends here silently, without
                                // storing anything or notifying the host.
                                if (getContext() == null || response.body().getData() == null) {
                                    return;
                                }
                                // The uid, hash id, token and name from the response are saved in
                                // AccountCache before the profile is fetched.
                                AccountCache.updateMyAccountTokenInfo(getContext(), response.body().getData().getUid(), response.body().getData().getHashId(), response.body().getData().getToken(), response.body().getData().getName());
                                MyAccount.fetchMyProfileInfo(getContext(), new GeneralCallback() {
                                    @Override
                                    public void Success() {
                                        mobileRegistrationFragmentListener.MobileRegistrationFragmentRegSuccessfully();
                                    }
                                    @Override
                                    public void Failed() {
                                        UITool.makeRetryToast(getContext());
                                    }
                                });
                                break;
                            case 10005:
                                Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_USER_NAME"), Toast.LENGTH_SHORT).show();
                                break;
                            case 10006:
                                Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_PASSWORD_FORMAT"), Toast.LENGTH_SHORT).show();
                                break;
                            case 10001:
                                Toast.makeText(getContext(), System.getLocalString("USER_REG_DUPLICATED_MOBILE"), Toast.LENGTH_SHORT).show();
                                break;
                            case 10009:
                                Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_VERIF_CODE"), Toast.LENGTH_SHORT).show();
                                break;
                            case 10008:
                                Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_MOBILE_FORMAT"), Toast.LENGTH_SHORT).show();
                                break;
                            case 99:
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                break;

                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<UserRegister> call, @NonNull Throwable t) {
                        UITool.makeRetryToast(getContext());
                    }
                });
    }

    /**
     * An empty field gets its own message. Otherwise the character count must fit the prefix: 11
     * for 86, and 8 for 852 or 853. A prefix outside these three passes at any non-empty length.
     */
    private boolean mobileValidation() {
        int mobile_input_length = mobile_input.getText().length();
        if (mobile_input_length == 0) {
            Toast.makeText(getContext(), "please enter your mobile number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (
                (getCountryCodeSelected() == 86 && mobile_input_length != 11) ||
                (getCountryCodeSelected() == 852 && mobile_input_length != 8) ||
                (getCountryCodeSelected() == 853 && mobile_input_length != 8)
                ) {
            Toast.makeText(getContext(), "請輸入正確的手機號碼", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Shows the prefix with a leading plus, e.g. 853 becomes +853.
     */
    private void updateCountryCodeUI() {
        UITool.setTextViewString(countryCodeTv, "+" + String.valueOf(getCountryCodeSelected()));
    }

    public int getCountryCodeSelected() {
        return countryCodeSelected;
    }

    public void setCountryCodeSelected(int countryCodeSelected) {
        this.countryCodeSelected = countryCodeSelected;
    }

    public boolean isSendingCode() {
        return isSendingCode;
    }

    /**
     * Besides the send paths above, showStepTwo and every non-success branch of the code response
     * reset this to false.
     */
    public void setSendingCode(boolean sendingCode) {
        isSendingCode = sendingCode;
    }

    public boolean isAgreeCheckBoxChecked() {
        return isAgreeCheckBoxChecked;
    }

    /**
     * Nothing in this class sets the agreement flag to true except this setter, so registration
     * stays blocked until it is called.
     */
    public void setAgreeCheckboxChecked(boolean isAgreeCheckBoxChecked) {
        this.isAgreeCheckBoxChecked = isAgreeCheckBoxChecked;
    }
}
