/*
 * Runs a two-step email sign-up screen. In step one the entered email is checked and sent to
 * System.sendEmailVerificationCode. A status 0 reply stores that email and swaps in the code,
 * username and password fields along with a 60-second resend timer. In step two the inputs are
 * validated, the password is MD5-hashed and MyAccount.registerWithEmail is called with the stored
 * email; on success the returned token is cached and the profile is fetched before the host is
 * told. The host context must implement EmailRegistrationFragmentListener and must push the
 * terms-agreement state in through setAgreeCheckboxChecked; the isSendingCode and isRegistering
 * flags block repeat requests while a call is pending.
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

import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.DataModel.UserRegister;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MD5;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.AccountCache;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ToolUtil.ValidationTool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks: onClick dispatches on view id, so each clickable view only needs this
 * fragment set as its listener.
 */
public class EmailRegistrationFragment extends Fragment implements View.OnClickListener{

    private LinearLayout mobile_regFrame;
    private RelativeLayout backButton;
    private LinearLayout beforeVerifyingBlock;
    private RelativeLayout sendButton;

    private LinearLayout verifyingBlock;
    private RelativeLayout timerButton;
    private RelativeLayout ver_reg_button;
    private TextView ver_reg_buttonTv;
    private EditText ver_code;
    private EditText ver_username;
    private EditText ver_password;
    private EditText confirmPassword;


    private EmailRegistrationFragmentListener emailRegistrationFragmentListener;
    private EditText emailInput;
    /**
     * Holds the address that produced a status 0 reply, not the live input text, so registration
     * always uses the email the code was actually sent to; it stays empty until the first
     * successful send.
     */
    private String emailRegistration = "";
    /**
     * True from the register press until a failure reply; on success it is never cleared, so the
     * register button stays blocked while the host moves on.
     */
    private boolean isRegistering = false;
    /**
     * True while a code request is pending; cleared by every outcome of sendVerificationCode,
     * including the success path through showStepTwo.
     */
    private boolean isSendingCode = false;
    /**
     * Starts false and changes only through setAgreeCheckboxChecked, so registrationValidation
     * rejects every attempt until the host reports the box as checked.
     */
    private boolean isAgreeCheckBoxChecked = false;
    private TextView titleTv;
    private TextView sendButtonTv;
    private TextView timerButtonTv;
    private TextView mobile_reg;

    /**
     * Created lazily on the first successful send and reused afterwards; set to null only in
     * onDestroy.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Whole seconds left, derived in onTick.
     */
    private int countDown;

    public EmailRegistrationFragment() {}

    /**
     * The host reacts to navigation (back, switch to mobile sign-up), to the move into step two,
     * and to a completed registration with the profile already loaded.
     */
    public interface EmailRegistrationFragmentListener {
        void EmailRegistrationFragmentBackButtonClicked();
        void EmailRegistrationFragmentMobileRegistrationButtonClicked();
        void EmailVerificationButtonClicked();
        void EmailRegistrationFragmentRegSuccessfully();
    }


    /**
     * The agreement checkbox lives outside this fragment, so its state must be pushed in here
     * before a register press can pass validation.
     */
    public void setAgreeCheckboxChecked(boolean agreeCheckboxChecked) {
        isAgreeCheckBoxChecked = agreeCheckboxChecked;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement the listener, so a
        // wrong host fails at attach time rather than on the first click.
        emailRegistrationFragmentListener = (EmailRegistrationFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.email_registration_fragment, container, false);
        // initView must run first, because initStaticText and setupListener dereference the view
        // fields it fills.
        initView(view);
        initStaticText();
        setupListener();
        return view;
    }

    private void initStaticText() {
        titleTv.setText(System.getLocalString("registration_page_email_title"));
        emailInput.setHint(System.getLocalString("registration_page_enter_email_hint"));
        sendButtonTv.setText(System.getLocalString("registration_page_email_send_veri_button"));
        ver_code.setHint(System.getLocalString("registration_page_send_veri_hint"));
        ver_username.setHint(System.getLocalString("registration_page_username_hint"));
        ver_password.setHint(System.getLocalString("registration_page_password_hint"));
        confirmPassword.setHint(System.getLocalString("registration_page_confirm_password_hint"));
        ver_reg_buttonTv.setText(System.getLocalString("registration_page_register_button"));
        mobile_reg.setText(System.getLocalString("registration_page_bottom_left_corner_mobile_reg"));
    }

    /**
     * timerButton is deliberately left out; it only gets this listener when the countdown
     * finishes.
     */
    private void setupListener() {
        mobile_regFrame.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        ver_reg_button.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initView(View view) {
        titleTv = view.findViewById(R.id.email_registration_fragment_title_tv);
        backButton = view.findViewById(R.id.email_registration_fragment_back_button);
        beforeVerifyingBlock = view.findViewById(R.id.email_registration_fragment_before_verifying_block);
        emailInput = view.findViewById(R.id.email_registration_fragment_email_input);
        sendButton = view.findViewById(R.id.email_registration_fragment_send_button);
        sendButtonTv = view.findViewById(R.id.email_registration_fragment_send_button_tv);
        mobile_reg = view.findViewById(R.id.email_registration_fragment_mobile_reg_text);
        mobile_regFrame = view.findViewById(R.id.email_registration_fragment_mobile_reg_frame);
        verifyingBlock = view.findViewById(R.id.email_registration_fragment_verifying_block);
        timerButton = view.findViewById(R.id.email_registration_fragment_timer_button);
        timerButtonTv = view.findViewById(R.id.email_registration_fragment_timer_button_tv);

        ver_code = view.findViewById(R.id.email_registration_fragment_verifying_block_code);
        ver_username = view.findViewById(R.id.email_registration_fragment_verifying_block_username);
        ver_password = view.findViewById(R.id.email_registration_fragment_verifying_block_password);
        confirmPassword = view.findViewById(R.id.email_registration_fragment_confirm_password);
        ver_reg_button = view.findViewById(R.id.email_registration_fragment_verifying_block_registration_button);
        ver_reg_buttonTv = view.findViewById(R.id.email_registration_fragment_verifying_block_registration_button_tv);
    }

    /**
     * Sets the sending flag before the request so a second tap is ignored. Status 0 goes to
     * showStepTwo, which clears the flag; each other reply, a null body and a network failure
     * clear it here. For example, status 10000 shows the duplicated-email message and clears the
     * flag so the user can change the address and retry.
     */
    public void sendVerificationCode(){

        setSendingCode(true);
        // Captured as final so the callback stores exactly the address that was sent, even if the
        // field changes meanwhile.
        final String email = emailInput.getText().toString();
        System.sendEmailVerificationCode(email, new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                if(response.body()!=null){
                    switch (response.body().getStatus()){
                        case 0:
                            emailRegistration = email;
                            // Toasts need a context; after the fragment is detached the text is
                            // skipped but the step change still runs.
                            if(getContext()!=null)
                                Toast.makeText(getContext(),"Verification Code Sent",Toast.LENGTH_SHORT).show();

                            showStepTwo();
                            break;
                        case 1:
                            // Status 1, the default branch and a missing body all fall back to the
                            // same retry toast.
                            UITool.makeRetryToast(getContext());
                            setSendingCode(false);
                            break;
                        case 99:
                            // Status 99 means maintenance mode and shows a dialog instead of a
                            // toast.
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            setSendingCode(false);
                            break;
                        case 10000:
                            if(getContext()!=null)
                                Toast.makeText(getContext(), System.getLocalString("USER_REG_DUPLICATED_EMAIL"),Toast.LENGTH_SHORT).show();
                            setSendingCode(false);
                            break;
                        case 10007:
                            if(getContext()!=null)
                                Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_EMAIL_FORMAT"),Toast.LENGTH_SHORT).show();
                            setSendingCode(false);
                            break;
                        default:
                            UITool.makeRetryToast(getContext());
                            setSendingCode(false);
                            break;
                    }
                } else {
                    UITool.makeRetryToast(getContext());
                    setSendingCode(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                UITool.makeRetryToast(getContext());
                setSendingCode(false);
            }
        });
    }

    /**
     * Also shows its own toast on failure, so callers only need the boolean result.
     */
    public boolean checkEmailValidation(){
        if(!ValidationTool.isEmailValid(emailInput.getText().toString())){
            Toast.makeText(getContext(), "Please enter correct email",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.email_registration_fragment_back_button:
                emailRegistrationFragmentListener.EmailRegistrationFragmentBackButtonClicked();
                break;
            case R.id.email_registration_fragment_mobile_reg_frame:
                emailRegistrationFragmentListener.EmailRegistrationFragmentMobileRegistrationButtonClicked();
                break;
            case R.id.email_registration_fragment_send_button:
                // The && evaluates the email check first, so an invalid address is reported even
                // while a send is pending.
                if(checkEmailValidation() && !isSendingCode())
                    sendVerificationCode();
                break;
            // This case is reachable only after the countdown has finished, since the listener is
            // added in onFinish and removed again below. A resend greys the button and restarts
            // the timer at once; a status 0 reply then reaches showStepTwo, which starts the same
            // timer again from 60 seconds.
            case R.id.email_registration_fragment_timer_button:
                if(!isSendingCode()){
                    sendVerificationCode();
                    setTimerButtonUIActiviated(false);
                    countDownTimer.start();
                    timerButton.setOnClickListener(null);
                }

                break;
            case R.id.email_registration_fragment_verifying_block_registration_button:
                // Validation runs before the in-flight check, and the flag is set before the call
                // so a double tap sends only one registration.
                if(registrationValidation() && !isRegistering()) {
                    setRegistering(true);
                        // Arguments go in this order: code, username, MD5 hash of the password,
                        // and the email stored from step one. The plain password is never passed
                        // on.
                        MyAccount.registerWithEmail(
                            ver_code.getText().toString(),
                            ver_username.getText().toString(),
                            MD5.stringToMD5(ver_password.getText().toString()),
                            emailRegistration,
                            new Callback<UserRegister>() {
                                @Override
                                public void onResponse(@NonNull Call<UserRegister> call, @NonNull Response<UserRegister> response) {
                                    if (response.body() != null) {
                                        switch (response.body().getStatus()) {
                                            case 0:
                                                // Success needs both a live context, for the cache,
                                                // and a data payload; if either is missing the
                                                // attempt is treated as a failure.
                                                if (getContext() != null && response.body().getData() != null) {
                                                    AccountCache.updateMyAccountTokenInfo(
                                                            getContext(),
                                                            response.body().getData().getUid(),
                                                            response.body().getData().getHashId(),
                                                            response.body().getData().getToken(),
                                                            response.body().getData().getName());

                                                    // Runs only after the token info is cached, and the
                                                    // host is told only once the profile loads, so a
                                                    // profile failure leaves the user on this screen
                                                    // with the flag cleared for a retry.
                                                    MyAccount.fetchMyProfileInfo(getContext(), new GeneralCallback() {
                                                        @Override
                                                        public void Success() {
                                                            emailRegistrationFragmentListener.EmailRegistrationFragmentRegSuccessfully();
                                                        }

                                                        @Override
                                                        public void Failed() {
                                                            UITool.makeRetryToast(getContext());
                                                            setRegistering(false);
                                                        }
                                                    });

                                                } else {
                                                    UITool.makeRetryToast(getContext());
                                                    setRegistering(false);
                                                }
                                                break;
                                            // Each error status below shows its own localized
                                            // message (or the retry toast) and clears the flag so
                                            // the form can be submitted again.
                                            case 1:
                                                UITool.makeRetryToast(getContext());
                                                setRegistering(false);
                                                break;
                                            case 99:
                                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                                setRegistering(false);
                                                break;
                                            case 10000:
                                                if (getContext() != null)
                                                    Toast.makeText(getContext(), System.getLocalString("USER_REG_DUPLICATED_EMAIL"), Toast.LENGTH_SHORT).show();
                                                setRegistering(false);
                                                break;
                                            case 10005:
                                                if (getContext() != null)
                                                    Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_USER_NAME"), Toast.LENGTH_SHORT).show();
                                                setRegistering(false);
                                                break;
                                            case 10007:
                                                if (getContext() != null)
                                                    Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_EMAIL_FORMAT"), Toast.LENGTH_SHORT).show();
                                                setRegistering(false);
                                                break;
                                            case 10009:
                                                if (getContext() != null)
                                                    Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_VERIF_CODE"), Toast.LENGTH_SHORT).show();
                                                setRegistering(false);
                                                break;
                                            default:
                                                UITool.makeRetryToast(getContext());
                                                setRegistering(false);
                                                break;
                                        }
                                    } else {
                                        UITool.makeRetryToast(getContext());
                                        setRegistering(false);
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<UserRegister> call, @NonNull Throwable t) {
                                    // A transport failure only clears the flag, which lets the
                                    // user press register again.
                                    setRegistering(false);
                                }
                            }
                    );
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from updating the timer views after the fragment is
        // destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * true gives the active look (white-outlined background, white text). false gives the disabled
     * look (gray background, text at alpha 0x7f, about half opacity).
     */
    public void setTimerButtonUIActiviated(boolean set){
        // ContextCompat.getDrawable needs a context, so nothing changes once the fragment is
        // detached.
        if(getContext() == null){return;}
        if(timerButton!=null && timerButtonTv!=null){
            if(set){
                timerButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.radius_white_button_transparent_bg));
                timerButtonTv.setTextColor(Color.WHITE);
            }
            else{
                timerButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.radius_gray_button_transparent_bg));
                timerButtonTv.setTextColor(Color.parseColor("#7fffffff"));
            }
        }
    }

    /**
     * Called only from a status 0 send reply. It starts the countdown, tells the host, and
     * replaces the email block with the verification block.
     */
    private void showStepTwo(){
        if(getContext() == null){return;}
        if(countDownTimer == null){
            // Runs for 60000 ms with a tick every 1000 ms; onTick gets the milliseconds left.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division truncates, so 59990 ms left shows as "59s" and anything
                    // under 1000 ms gives 0.
                    countDown = (int)(l/1000);
                    timerButtonTv.setText(countDown + "s");
                    // A tick with under one second left finishes early, so the label never sits at
                    // "0s".
                    if(countDown == 0){
                        onFinish();
                    }
                }
                @Override
                public void onFinish() {
                    setTimerButtonUIActiviated(true);
                    timerButtonTv.setText(System.getLocalString("registration_page_counter_ready"));
                    // Making the timer button clickable only here is what enforces the 60-second
                    // gap between resends.
                    timerButton.setOnClickListener(EmailRegistrationFragment.this);
                    // Cancelling drops the timer's own scheduled finish, so this body runs once
                    // even when onTick has already called it.
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                    }
                }
            };
        }
        // start() on an already running CountDownTimer restarts it, so each successful send resets
        // the countdown to 60 seconds.
        countDownTimer.start();
        emailRegistrationFragmentListener.EmailVerificationButtonClicked();
        // Once the code is sent, switching to mobile registration is both hidden and disconnected.
        mobile_regFrame.setOnClickListener(null);
        mobile_regFrame.setVisibility(View.GONE);
        beforeVerifyingBlock.setVisibility(View.GONE);
        verifyingBlock.setVisibility(View.VISIBLE);
        // Cleared last, after the UI has switched, which re-allows sending.
        setSendingCode(false);
    }



    /**
     * Checks run in order and stop at the first failure with a toast: agreement, a code of exactly
     * 6 characters, a username of at least 2, a password of at least 8, then a matching
     * confirmation. For example, a 5-character code fails at the code check even if everything
     * else is filled in.
     */
    private boolean registrationValidation(){
        if(!isAgreeCheckBoxChecked()){
            Toast.makeText(getContext(),"Please agree the terms and conditions",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(ver_code.getText().length()!=6){
            Toast.makeText(getContext(),"please enter the correct verification code",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(ver_username.getText().length()<2){
            Toast.makeText(getContext(),"The length of username must be greater than 2 digit",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(ver_password.getText().length()<8){
            Toast.makeText(getContext(),"The length of password must be greater than 8 digit",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Compares the raw texts exactly, so case and spaces count; the hashing happens only after
        // this check passes.
        if(!ver_password.getText().toString().equals(confirmPassword.getText().toString())){
            Toast.makeText(getContext(),"password != confirm password",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean isSendingCode() {
        return isSendingCode;
    }

    /**
     * Flags are plain fields without locking; they rely on the click handlers and the Retrofit
     * callbacks both running on Android's main thread.
     */
    public void setSendingCode(boolean sendingCode) {
        isSendingCode = sendingCode;
    }

    public boolean isRegistering() {
        return isRegistering;
    }

    public void setRegistering(boolean registering) {
        isRegistering = registering;
    }

    public boolean isAgreeCheckBoxChecked() {
        return isAgreeCheckBoxChecked;
    }

}
