/*
 * Lets the user edit one profile item at a time: company, description, password, email or mobile
 * number. The item is chosen by an integer type that must be set before the view is built.
 * onCreateView finds every widget, fills the static labels, shows only the input section for that
 * type and then wires the listeners, so setItemType and setDataContent must be called before the
 * view is created. Confirm runs checkValid for the current type, and only if it passes does
 * saveProfileDetail send one Retrofit call chosen by the same type and react to the returned
 * status code. Finishing and cancelling are reported to the host through the listener captured in
 * onAttach.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.welvito.co.stockflash.DataModel.ProfileEdit;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MD5;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ToolUtil.ValidationTool;
import com.orhanobut.dialogplus.DialogPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, so every clear button, the confirm and cancel buttons,
 * the country code selector and the rows of the country code dialog all go through the single
 * onClick switch.
 */
public class PersonalProfileEditDetailFragment extends Fragment implements View.OnClickListener{

    /**
     * The host activity must implement this callback. onAttach casts the context to it, so
     * attaching to a host that lacks it throws ClassCastException.
     */
    public interface PersonalProfileEditDetailFragmentListener {
        void PersonalProfileEditDetailFragmentFinish();
    }

    /**
     * Set in onAttach. It is used by cancel and by a successful save, and it is passed to the
     * explanation dialogs.
     */
    private PersonalProfileEditDetailFragmentListener personalProfileEditDetailFragmentListener;

    private ImageView clearButton, typeIcon;
    private EditText edittext;
    private RelativeLayout confirmButton, cancelButton;
    private TextView maxLengthTv, textCounterTv, confirmButtonTv, cancelButtonTv;
    private String itemName;
    /**
     * Starts as an empty string rather than null, so onCreateView runs dataSetup and its length()
     * call is safe. The only exception is a caller passing null to setDataContent.
     */
    private String dataContent = "";
    /**
     * Character limit for the plain edit box. dataSetup lowers it to 80 for type 1 and raises it
     * to 350 for type 2; every other type keeps 100.
     */
    private int maxLength = 100;
    // 1 = company, 2 = description, 3 = password, 4 = email, 5 = mobile
    private int itemType = -1;
    /**
     * Length of the plain edit box text, kept up to date by its TextWatcher. It is compared with
     * maxLength both for the counter colour and in validation.
     */
    private int textCounter = 0;

    /**
     * Container shown only for types 1 and 2. The password, email and mobile containers below are
     * shown only for types 3, 4 and 5 respectively.
     */
    private LinearLayout normalSession;

    private LinearLayout passwordSession;
    private TextView currentPwdLabel;
    private EditText currentPwdEt;
    private ImageView currentPwdClearButton;
    private TextView newPwdLabel;
    private EditText newPwdEt;
    private ImageView newPwdClearButton;
    private TextView enterPwdAgainLabel;
    private EditText enterPwdAgainEt;
    private ImageView enterPwdAgainClearButton;

    private LinearLayout emailSession;
    private EditText emailEt;
    private ImageView emailClearButton;

    private LinearLayout mobileSession;
    private LinearLayout mobileCountryCodeSelector;
    private TextView mobileCountryCodeTv;
    private EditText mobileEt;
    private ImageView mobileClearButton;

    /**
     * Dialling prefix for the mobile number. The dialog rows only ever set 852, 86 or 853, and
     * saveProfileDetail prepends it to the number.
     */
    private int countryCodeSelected = 852;

    /**
     * Built on the first tap of the selector and reused for every later tap.
     */
    private DialogPlus countryCodeSelectorDialog;

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.personal_profile_edit_fragment_mobile_clear_button:
                // setText first and hide second. Clearing fires the field's TextWatcher, which
                // makes the clear button visible again, so hiding it afterwards is what leaves it
                // gone.
                this.mobileEt.setText("");
                this.mobileClearButton.setVisibility(View.GONE);
                break;

            case R.id.personal_profile_edit_fragment_email_clear_button:
                this.emailEt.setText("");
                this.emailClearButton.setVisibility(View.GONE);
                break;

            case R.id.personal_profile_edit_fragment_current_password_clear_button:
                this.currentPwdEt.setText("");
                this.currentPwdClearButton.setVisibility(View.GONE);
                break;

            case R.id.personal_profile_edit_fragment_new_password_clear_button:
                this.newPwdEt.setText("");
                this.newPwdClearButton.setVisibility(View.GONE);
                break;

            case R.id.personal_profile_edit_fragment_enter_password_again_clear_button:
                this.enterPwdAgainEt.setText("");
                this.enterPwdAgainClearButton.setVisibility(View.GONE);
                break;

            case R.id.personal_profile_edit_fragment_mobile_country_code_selector:
                if (countryCodeSelectorDialog == null){
                    // The fragment is passed as each listener argument, so taps inside the dialog
                    // come back into this same switch through the row ids below.
                    this.countryCodeSelectorDialog = com.welvito.co.stockflash.ToolUtil.DialogUtils.CountryCodeSelectorDialog.showDialog(getContext(), this, this, this);
                }
                this.countryCodeSelectorDialog.show();
                break;

            case R.id.country_code_selector_dialog_hk_row:
                // Each country row stores its code, refreshes the "+code" label and then closes
                // the dialog if one has been built.
                setCountryCodeSelected(852);
                updateCountryCodeUI();
                if (this.countryCodeSelectorDialog != null){
                    this.countryCodeSelectorDialog.dismiss();
                }
                break;

            case R.id.country_code_selector_dialog_cn_row:
                setCountryCodeSelected(86);
                updateCountryCodeUI();
                if (this.countryCodeSelectorDialog != null){
                    this.countryCodeSelectorDialog.dismiss();
                }
                break;

            case R.id.country_code_selector_dialog_mac_row:
                setCountryCodeSelected(853);
                updateCountryCodeUI();
                if (this.countryCodeSelectorDialog != null){
                    this.countryCodeSelectorDialog.dismiss();
                }
                break;

            case R.id.personal_profile_edit_detail_fragment_clear_button:
                // Clearing triggers onTextChanged, which shows the clear button and resets the
                // counter to 0. Hiding the button on the next line therefore has to come after the
                // setText call.
                edittext.setText("");
                clearButton.setVisibility(View.GONE);
                break;

            case R.id.personal_profile_edit_detail_fragment_confirm_button:
                // When validation fails nothing is sent, because checkValid has already shown a
                // toast explaining the first problem.
                if (checkValid()){
                    saveProfileDetail();
                }
                break;

            case R.id.personal_profile_edit_detail_fragment_cancel_button:
                // Cancel never saves; it only tells the host to finish.
                personalProfileEditDetailFragmentListener.PersonalProfileEditDetailFragmentFinish();
                break;

            default:
                break;
        }

    }

    /**
     * Shows the stored code with a leading plus sign; for example, 853 is displayed as "+853".
     */
    private void updateCountryCodeUI(){
        UITool.setTextViewString(this.mobileCountryCodeTv, "+" + String.valueOf(getCountryCodeSelected()));
    }

    /**
     * Checks only the inputs that belong to the current item type and returns false at the first
     * problem, after showing a toast for it. Types 1 and 2, and any other value, fall to the
     * default branch, which checks only the plain text length against maxLength.
     */
    private boolean checkValid(){
        switch (getItemType()){
            case 5:
                int mobileNumberLength = this.mobileEt.getText().length();
                if (mobileNumberLength == 0){
                    Toast.makeText(getContext(), "please enter your mobile number", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Exact length per code: 86 needs 11 characters, while 852 and 853 each need 8.
                // For example, code 852 with 9 characters is rejected. A code outside these three
                // would pass with any non-empty length.
                if ((getCountryCodeSelected() == 86 && mobileNumberLength != 11) || (getCountryCodeSelected() == 852 && mobileNumberLength != 8) || (getCountryCodeSelected() == 853 && mobileNumberLength != 8)){
                    Toast.makeText(getContext(), "請輸入正確的手機號碼", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            case 4:
                if (this.emailEt.getText().length() == 0){
                    Toast.makeText(getContext(), "Please enter your email", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The empty check runs first, so the format check only ever receives non-empty
                // text.
                if (!ValidationTool.isEmailValid(this.emailEt.getText().toString())){
                    Toast.makeText(getContext(), "Please enter the correct email", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            case 3:
                if (this.currentPwdEt.getText().length() == 0){
                    Toast.makeText(getContext(), "Please enter your current password", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (this.newPwdEt.getText().length() == 0){
                    Toast.makeText(getContext(), "Please enter your new password", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // A length of 6 or less is rejected, so the shortest accepted new password has 7
                // characters.
                if (this.newPwdEt.getText().length() <= 6){
                    Toast.makeText(getContext(), "The length of the password must be more than 6", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (this.enterPwdAgainEt.getText().length() == 0){
                    Toast.makeText(getContext(), "Please enter your new password again to confirm", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Compares the two texts exactly, so a difference in case or spacing counts as a
                // mismatch.
                if (!this.newPwdEt.getText().toString().equals(this.enterPwdAgainEt.getText().toString())){
                    Toast.makeText(getContext(), "Please confirm your new password", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            default:
                // Uses the counter kept by the TextWatcher instead of reading the field. With
                // maxLength 80, a text of 81 characters is rejected and one of 80 is accepted.
                if (getTextCounter() > getMaxLength()){
                    Toast.makeText(getContext(), "The text length exceed the limited size", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Widgets must be found before static text, data and listeners touch them. dataSetup runs
        // before setupListener, so filling the box with the initial text does not fire the
        // watcher, and the counter is set by hand there instead.
        View view = inflater.inflate(R.layout.personal_profile_edit_detail_fragment, container, false);
        initView(view);
        initStaticText();

        // dataContent starts empty, so this skips dataSetup only when a caller stored null.
        if (getDataContent() != null){
            dataSetup();
        }

        setupListener();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here rather than in onCreateView, so the listener is available to callbacks as
        // long as the fragment is attached.
        personalProfileEditDetailFragmentListener = (PersonalProfileEditDetailFragmentListener) context;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    /**
     * Configures the visible section, limit, hint and icon for the current type, then seeds the
     * plain box and its counter from dataContent.
     */
    private void dataSetup() {
        // Returns early when no context is attached, because Glide and the colour lookups need
        // one.
        if (getContext() == null){
            return;
        }

        switch (getItemType()){
            case 1:
                normalSession.setVisibility(View.VISIBLE);
                emailSession.setVisibility(View.GONE);
                passwordSession.setVisibility(View.GONE);
                mobileSession.setVisibility(View.GONE);
                // Applies the limit before the "/limit" label and the counter colour are set at
                // the end of this method, so both reflect 80.
                setMaxLength(80);
                edittext.setHint(System.getLocalString("personal_info_edit_page_company_hint"));
                Glide.with(getContext()).load(R.drawable.sv_icon_work_grey).into(typeIcon);
                break;

            case 2:
                normalSession.setVisibility(View.VISIBLE);
                emailSession.setVisibility(View.GONE);
                passwordSession.setVisibility(View.GONE);
                mobileSession.setVisibility(View.GONE);
                setMaxLength(350);
                edittext.setHint(System.getLocalString("personal_info_edit_page_description_title"));
                Glide.with(getContext()).load(R.drawable.sv_icon_people_grey).into(typeIcon);
                break;

            case 5:
                normalSession.setVisibility(View.GONE);
                emailSession.setVisibility(View.GONE);
                passwordSession.setVisibility(View.GONE);
                mobileSession.setVisibility(View.VISIBLE);
                // The "save" label set by initStaticText is replaced with fixed text for types 5
                // and 4.
                this.confirmButtonTv.setText("發送認證");
                break;

            case 4:
                normalSession.setVisibility(View.GONE);
                emailSession.setVisibility(View.VISIBLE);
                passwordSession.setVisibility(View.GONE);
                mobileSession.setVisibility(View.GONE);
                this.confirmButtonTv.setText("發送認證");
                break;

            case 3:
                normalSession.setVisibility(View.GONE);
                emailSession.setVisibility(View.GONE);
                passwordSession.setVisibility(View.VISIBLE);
                mobileSession.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Runs for every type, so the plain box is filled even when its section is hidden. For
        // type 1 with a 20-character company, the counter shows 20 and the limit label shows /80.
        edittext.setText(getDataContent());
        maxLengthTv.setText("/" + String.valueOf(getMaxLength()));
        // Set by hand because the watcher that normally keeps the counter in step is added later,
        // in setupListener.
        setTextCounter(getDataContent().length());
        updateTextCounterTv();
    }

    private void updateTextCounterTv(){
        if (textCounterTv == null || maxLengthTv == null){
            return;
        }
        textCounterTv.setText(String.valueOf(getTextCounter()));
        // Turns red only once the counter exceeds the limit. With maxLength 350, 350 characters
        // keep the inactive colour and 351 turn red, which is the same point at which checkValid
        // refuses.
        if (textCounter <= maxLength){
            textCounterTv.setTextColor(MyColorScheme.getInactiveTextColor(getContext()));
        } else {
            textCounterTv.setTextColor(MyColorScheme.getRedTextColor(getContext()));
        }
    }

    /**
     * Clear buttons, the selector, confirm, cancel and the plain box watcher are wired for every
     * type. The watchers that reveal clear buttons on the password and mobile fields are added
     * only when that type is active.
     */
    private void setupListener() {
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including clearing to empty, shows the clear button; the clear
                // handler in onClick hides it again afterwards.
                clearButton.setVisibility(View.VISIBLE);
                setTextCounter(s.length());
                updateTextCounterTv();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.currentPwdClearButton.setOnClickListener(this);
        this.newPwdClearButton.setOnClickListener(this);
        this.enterPwdAgainClearButton.setOnClickListener(this);
        this.emailClearButton.setOnClickListener(this);
        this.mobileCountryCodeSelector.setOnClickListener(this);
        this.mobileClearButton.setOnClickListener(this);

        // Keyed on the same item type as dataSetup, so only the fields in the visible section get
        // watchers.
        switch (getItemType()){
            case 3:
                this.currentPwdEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        currentPwdClearButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                this.newPwdEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        newPwdClearButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                this.enterPwdAgainEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        enterPwdAgainClearButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;

            case 5:
                this.mobileEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mobileClearButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;

            case 4:
                this.emailEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Fills labels and hints with localized strings looked up by key through
     * System.getLocalString. It runs before dataSetup, which may then override the confirm label
     * and the plain box hint.
     */
    private void initStaticText() {
        this.confirmButtonTv.setText(System.getLocalString("general_button_save"));
        this.cancelButtonTv.setText(System.getLocalString("general_button_cancel"));
        this.emailEt.setHint(System.getLocalString("personal_info_edit_page_email_hint"));
        this.mobileEt.setHint(System.getLocalString("personal_info_edit_page_tel_hint"));
        this.currentPwdLabel.setText(System.getLocalString("personal_info_edit_page_current_password_title"));
        this.currentPwdEt.setHint(System.getLocalString("personal_info_edit_page_current_password_hint"));
        this.newPwdLabel.setText(System.getLocalString("personal_info_edit_page_new_password_title"));
        this.newPwdEt.setHint(System.getLocalString("personal_info_edit_page_new_password_hint"));
        this.enterPwdAgainLabel.setText(System.getLocalString("personal_info_edit_page_again_password_title"));
        this.enterPwdAgainEt.setHint(System.getLocalString("personal_info_edit_page_again_password_hint"));
    }

    /**
     * Looks up every widget for all five sections at once, whatever the type, so the other methods
     * can reference any field without a null check of their own.
     */
    private void initView(View view) {
        this.normalSession = (LinearLayout) view.findViewById(R.id.personal_profile_edit_fragment_normal_session);
        this.typeIcon = (ImageView) view.findViewById(R.id.personal_profile_edit_detail_fragment_type_icon);
        this.edittext = (EditText) view.findViewById(R.id.personal_profile_edit_detail_fragment_edit_text);
        this.clearButton = (ImageView) view.findViewById(R.id.personal_profile_edit_detail_fragment_clear_button);
        this.textCounterTv = (TextView) view.findViewById(R.id.personal_profile_edit_detail_fragment_text_counter_tv);
        this.confirmButton = (RelativeLayout) view.findViewById(R.id.personal_profile_edit_detail_fragment_confirm_button);
        this.confirmButtonTv = (TextView) view.findViewById(R.id.personal_profile_edit_detail_fragment_confirm_button_tv);
        this.cancelButton = (RelativeLayout) view.findViewById(R.id.personal_profile_edit_detail_fragment_cancel_button);
        this.cancelButtonTv = (TextView) view.findViewById(R.id.personal_profile_edit_detail_fragment_cancel_button_tv);
        this.maxLengthTv = (TextView) view.findViewById(R.id.personal_profile_edit_detail_fragment_text_max_tv);

        this.passwordSession = (LinearLayout) view.findViewById(R.id.personal_profile_edit_fragment_password_session);
        this.currentPwdLabel = (TextView) view.findViewById(R.id.personal_profile_edit_fragment_current_password_label);
        this.currentPwdEt = (EditText) view.findViewById(R.id.personal_profile_edit_fragment_current_password_et);
        this.currentPwdClearButton = (ImageView) view.findViewById(R.id.personal_profile_edit_fragment_current_password_clear_button);
        this.newPwdLabel = (TextView) view.findViewById(R.id.personal_profile_edit_fragment_new_password_label);
        this.newPwdEt = (EditText) view.findViewById(R.id.personal_profile_edit_fragment_new_password_et);
        this.newPwdClearButton = (ImageView) view.findViewById(R.id.personal_profile_edit_fragment_new_password_clear_button);
        this.enterPwdAgainLabel = (TextView) view.findViewById(R.id.personal_profile_edit_fragment_enter_password_again_label);
        this.enterPwdAgainEt = (EditText) view.findViewById(R.id.personal_profile_edit_fragment_enter_password_again_et);
        this.enterPwdAgainClearButton = (ImageView) view.findViewById(R.id.personal_profile_edit_fragment_enter_password_again_clear_button);

        this.emailSession = (LinearLayout) view.findViewById(R.id.personal_profile_edit_fragment_email_session);
        this.emailEt = (EditText) view.findViewById(R.id.personal_profile_edit_fragment_email_et);
        this.emailClearButton = (ImageView) view.findViewById(R.id.personal_profile_edit_fragment_email_clear_button);

        this.mobileSession = (LinearLayout) view.findViewById(R.id.personal_profile_edit_fragment_mobile_session);
        this.mobileCountryCodeSelector = (LinearLayout) view.findViewById(R.id.personal_profile_edit_fragment_mobile_country_code_selector);
        this.mobileCountryCodeTv = (TextView) view.findViewById(R.id.personal_profile_edit_fragment_mobile_country_code_tv);
        this.mobileEt = (EditText) view.findViewById(R.id.personal_profile_edit_fragment_mobile_et);
        this.mobileClearButton = (ImageView) view.findViewById(R.id.personal_profile_edit_fragment_mobile_clear_button);
    }

    /**
     * Builds one API call from the item type, each carrying MyAccount.getTOKEN() and the relevant
     * field value. It then enqueues the call so the result arrives asynchronously in the callback
     * below.
     */
    public void saveProfileDetail(){

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ProfileEdit> updateProfileCall = null;
        switch (this.itemType) {
            case 1:
                // Types 1 and 2 both send the plain edit box text, differing only in the endpoint
                // used.
                updateProfileCall = apiService.saveProfileComapny(MyAccount.getTOKEN(), this.edittext.getText().toString());
                break;

            case 2:
                updateProfileCall = apiService.saveProfileBio(MyAccount.getTOKEN(), this.edittext.getText().toString());
                break;

            case 4:
                updateProfileCall = apiService.saveProfileEmail(MyAccount.getTOKEN(), this.emailEt.getText().toString());
                break;

            case 5:
                // Country code and number are joined with no separator; for example, 86 followed
                // by an 11-digit number gives a 13-character string.
                updateProfileCall = apiService.saveProfileMobile(MyAccount.getTOKEN(), String.valueOf(getCountryCodeSelected()) + this.mobileEt.getText().toString());
                break;

            case 3:
                // Both the current and the new password pass through MD5.stringToMD5 before
                // sending. The repeat field is used only in checkValid.
                updateProfileCall = apiService.updatePassword(MyAccount.getTOKEN(), MD5.stringToMD5(this.currentPwdEt.getText().toString()), MD5.stringToMD5(this.newPwdEt.getText().toString()));
                break;

            default:
                break;
        }

        // A type that matches no case produces no call, so the method returns without any
        // feedback.
        if (updateProfileCall == null){
            return;
        }

        updateProfileCall.enqueue(new Callback<ProfileEdit>() {
            @Override
            public void onResponse(@NonNull Call<ProfileEdit> call, @NonNull Response<ProfileEdit> response) {
                // A null body, or a fragment no longer attached to a context, ends handling
                // without showing anything for that response.
                if (response.body() == null || getContext() == null){
                    return;
                }
                UITool.DebugLog("PersonalProfileEditDetailFragment", "saveProfileDetail onResponse", response.toString());
                // Status 0 means success. The other listed codes map to localized toasts or the
                // maintenance dialog, and any unlisted value shows the retry toast.
                switch (response.body().getStatus()){
                    case 0:
                        // On success, types 5 and 4 open an explanation dialog with argument 1 or
                        // 2 and hand it the listener instead of finishing at once. Every other
                        // type finishes directly.
                        switch (getItemType()){
                            case 5:
                                DialogUtils.ExplanationDialog.showExplanationDialog(getContext(), 1, personalProfileEditDetailFragmentListener);
                                break;

                            case 4:
                                DialogUtils.ExplanationDialog.showExplanationDialog(getContext(), 2, personalProfileEditDetailFragmentListener);
                                break;

                            default:
                                personalProfileEditDetailFragmentListener.PersonalProfileEditDetailFragmentFinish();
                                break;
                        }
                        break;

                    case 10000:
                        Toast.makeText(getContext(), System.getLocalString("USER_REG_DUPLICATED_EMAIL"), Toast.LENGTH_SHORT).show();
                        break;

                    case 10001:
                        Toast.makeText(getContext(), System.getLocalString("USER_REG_DUPLICATED_MOBILE"), Toast.LENGTH_SHORT).show();
                        break;

                    case 99:
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                        break;

                    case 11002:
                        Toast.makeText(getContext(), System.getLocalString("USER_INVALID_PASSWORD"), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        UITool.makeRetryToast(getContext());
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProfileEdit> call, @NonNull Throwable t) {
                // A failed call shows the same retry toast as an unrecognised status, and the
                // fragment stays open so the user can confirm again.
                UITool.makeRetryToast(getContext());
            }
        });
    }

    public int getTextCounter() {
        return textCounter;
    }

    /**
     * Only stores the value; callers follow it with updateTextCounterTv to refresh the display.
     */
    public void setTextCounter(int textCounter) {
        this.textCounter = textCounter;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Does not refresh maxLengthTv; dataSetup writes that label after it has chosen the limit.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getCountryCodeSelected() {
        return countryCodeSelected;
    }

    /**
     * Only stores the code; onClick calls updateCountryCodeUI right after to show it.
     */
    public void setCountryCodeSelected(int countryCodeSelected) {
        this.countryCodeSelected = countryCodeSelected;
    }
}
