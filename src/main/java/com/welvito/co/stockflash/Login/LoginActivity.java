/*
 * Hosts the sign-in and sign-up screens as two stacked panes. The main pane holds login, mobile or
 * email registration, or password reset. The second pane holds social login, an agreement panel or
 * a statement. Child fragments report clicks through listener interfaces this activity implements,
 * and each handler calls a switch method: it hides or removes the current main fragment, commits,
 * records the new status, then lets updateSecondFragment pick the matching second pane. Every
 * success path ends the activity with result code 99.
 */
package com.welvito.co.stockflash.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements
        AgreeConditionFragment.AgreeConditionFragmentListener,
        EmailRegistrationFragment.EmailRegistrationFragmentListener,
        ForgetPasswordFragment.ForgetPasswordFragmentListener,
        LoginFragment.LoginFragmentListener,
        MobileRegistrationFragment.MobileRegistrationFragmentListener,
        ThirdPartyFragment.ThirdPartyFragmentListener{

    /**
     * Values for startType, which decides whether back from a registration screen returns to login
     * or closes the activity.
     */
    private final static int LOGIN  = 0;
    private final static int REGISTRATION = 1;

    /**
     * Status codes for the main pane; the second pane uses 10 to 12, so the two ranges never
     * overlap.
     */
    private final static int LOGIN_FRAGMENT = 0;
    private final static int MOBILE_REGISTRATION_FRAGMENT = 1;
    private final static int EMAIL_REGISTRATION_FRAGMENT = 2;
    private final static int FORGET_PASSWORD_FRAGMENT = 3;
    private final static int SECOND_AGREE_CONDITION_FRAGMENT = 10;
    private final static int SECOND_THIRD_PARTY_FRAGMENT = 11;
    private final static int SECOND_THIRD_STATEMENT_FRAGMENT = 12;

    private MobileRegistrationFragment mobileRegistrationFragment;
    private EmailRegistrationFragment emailRegistrationFragment;
    private LoginFragment loginFragment;
    private ForgetPasswordFragment forgetPasswordFragment;
    private AgreeConditionFragment agreeConditionFragment;
    private StatementFragment statementFragment;
    private ThirdPartyFragment thirdPartyFragment;

    /**
     * Tracks the visible main-pane fragment; each switch method reads it through
     * hideCurrentFragment before overwriting it, so the old fragment is hidden and not the new
     * one.
     */
    private int current_fragment_status = LOGIN_FRAGMENT;
    /**
     * Starts at the third-party pane to match what initView adds, so the guard in
     * SecondMainFragment_switchToThirdPartyFragment skips a second add.
     */
    private int current_second_fragment_status = SECOND_THIRD_PARTY_FRAGMENT;
    /**
     * Reused for every transaction; the hide helpers add their operations to whatever transaction
     * this holds, so they only take effect between beginTransaction and commit.
     */
    private FragmentTransaction mainFT;
    private ConstraintLayout connectionAlert;
    /**
     * Read once by initView; only 0 adds the login and third-party fragments, and any other value
     * commits an empty transaction.
     */
    private int INITIAL_ACTIVITY_TYPE = 0;
    private int startType = LOGIN;                  //0 - LOGIN   1 - REGISTRATION
    private IWXAPI WeChatAPI;
    private CallbackManager facebookCallbackManager;
    /**
     * Key passed in with the start intent and handed back unchanged in the result when login
     * succeeds.
     */
    private String redirectKey;

    public int getINITIAL_ACTIVITY_TYPE() { return INITIAL_ACTIVITY_TYPE; }

    public void setINITIAL_ACTIVITY_TYPE(int INITIAL_ACTIVITY_TYPE) {
        this.INITIAL_ACTIVITY_TYPE = INITIAL_ACTIVITY_TYPE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        com.welvito.co.stockflash.ToolUtil.Global.System.checkSystemInit(this, this);
        // Passing null keeps the fragment manager from restoring old fragments, so initView can
        // add fresh ones after recreation without duplicates.
        super.onCreate(null);
        setContentView(R.layout.login_activity);

        // A fresh start reads the launch extras, and missing extras mean a plain login start;
        // after recreation the values from onSaveInstanceState are used instead.
        if(savedInstanceState == null){
            Bundle b = getIntent().getExtras();
            if(b == null)
                startType = 0;
            else {
                startType = b.getInt("type");
                redirectKey = b.getString("redirection",null);
            }
        }else{
            // getSerializable returns the Integer boxed by putInt; if the key is absent, startType
            // keeps its LOGIN default.
            if(savedInstanceState.getSerializable("type") != null)
                startType = (int)savedInstanceState.getSerializable("type");
            redirectKey = savedInstanceState.getString("redirection", null);
        }
        // The callback manager must exist before initView hands it to the third-party fragment.
        setupFacebookCallbackManager();
        checkFacebookLoginStatus();
        initView();
        // A registration start still builds the login pane first and then swaps to mobile
        // registration; the second pane is already third-party, so only its text changes to drop
        // the registration prompt.
        if(startType == REGISTRATION) {
            switchToMobileRegistrationFragment();
            if(thirdPartyFragment != null) {
                thirdPartyFragment.setShowRegistrationText(false);
                thirdPartyFragment.updateVariableText();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", startType);
        outState.putString("redirection", redirectKey);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Only when an access token is already stored does it ask the Graph API, in the background,
     * for that user's id and name fields.
     */
    private void checkFacebookLoginStatus(){
        boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null;
        if(isLoggedIn){
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) { }
                    }
            );
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    private void setupFacebookCallbackManager(){
        facebookCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Builds the starting layout in one transaction: login in the main container, and third-party
     * in the second container with the shared Facebook callback manager attached.
     */
    private void initView(){
        connectionAlert = findViewById(R.id.login_connection_alert_box);
        mainFT = getSupportFragmentManager().beginTransaction();

        if(getINITIAL_ACTIVITY_TYPE() == 0) {
            loginFragment = new LoginFragment();
            thirdPartyFragment = new ThirdPartyFragment();
            thirdPartyFragment.setFacebookCallbackManager(facebookCallbackManager);
            mainFT.add(R.id.login_activity_main_fragment, loginFragment);
            mainFT.add(R.id.login_activity_second_fragment, thirdPartyFragment);
            current_fragment_status = LOGIN_FRAGMENT;
            current_second_fragment_status = SECOND_THIRD_PARTY_FRAGMENT;
        }
        mainFT.commit();
    }

    /**
     * Reuses the login fragment when one exists, since hideCurrentFragment only hides it.
     * Afterwards the third-party pane is shown with its registration prompt turned back on.
     */
    private void switchToLoginFragment(){
        mainFT = getSupportFragmentManager().beginTransaction();
        if(loginFragment == null){
            loginFragment = new LoginFragment();
            mainFT.add(R.id.login_activity_main_fragment, loginFragment);
        }else
            mainFT.show(loginFragment);
        hideCurrentFragment();
        mainFT.commit();
        current_fragment_status = LOGIN_FRAGMENT;
        updateSecondFragment();
        if(thirdPartyFragment != null) {
            thirdPartyFragment.setShowRegistrationText(true);
            thirdPartyFragment.updateVariableText();
        }
    }

    /**
     * Builds a new registration fragment each time, because leaving one removes it and clears its
     * field. Going mobile to email removes the mobile fragment, so coming back adds a fresh one
     * with empty input.
     */
    private void switchToMobileRegistrationFragment(){
        mainFT = getSupportFragmentManager().beginTransaction();
        if(mobileRegistrationFragment == null){
            mobileRegistrationFragment = new MobileRegistrationFragment();
            mainFT.add(R.id.login_activity_main_fragment, mobileRegistrationFragment);
        }else
            mainFT.show(mobileRegistrationFragment);
        hideCurrentFragment();
        mainFT.commit();
        current_fragment_status = MOBILE_REGISTRATION_FRAGMENT;
        updateSecondFragment();
    }

    private void switchToEmailRegistrationFragment(){
        mainFT = getSupportFragmentManager().beginTransaction();
        if(emailRegistrationFragment == null){
            emailRegistrationFragment = new EmailRegistrationFragment();
            mainFT.add(R.id.login_activity_main_fragment, emailRegistrationFragment);
        }else
            mainFT.show(emailRegistrationFragment);
        hideCurrentFragment();
        mainFT.commit();
        current_fragment_status = EMAIL_REGISTRATION_FRAGMENT;
        updateSecondFragment();
    }

    private void switchToForgetPasswordFragment(){
        mainFT = getSupportFragmentManager().beginTransaction();
        if(forgetPasswordFragment == null){
            forgetPasswordFragment = new ForgetPasswordFragment();
            mainFT.add(R.id.login_activity_main_fragment, forgetPasswordFragment);
        }else
            mainFT.show(forgetPasswordFragment);
        hideCurrentFragment();
        mainFT.commit();
        current_fragment_status = FORGET_PASSWORD_FRAGMENT;
        updateSecondFragment();
    }

    /**
     * Each second-pane switch does nothing when its target is already showing; otherwise it adds
     * or shows the target and hides the old pane in one transaction.
     */
    private void SecondMainFragment_switchToStatementFragment(){
        if(current_second_fragment_status != SECOND_THIRD_STATEMENT_FRAGMENT) {
            mainFT = getSupportFragmentManager().beginTransaction();
            if (statementFragment == null) {
                statementFragment = new StatementFragment();
                mainFT.add(R.id.login_activity_second_fragment, statementFragment);
            } else
                mainFT.show(statementFragment);
            hideCurrentSecondFragment();
            mainFT.commit();
            current_second_fragment_status = SECOND_THIRD_STATEMENT_FRAGMENT;
        }
    }

    private void SecondMainFragment_switchToAgreeConditionFragment(){
        if(current_second_fragment_status != SECOND_AGREE_CONDITION_FRAGMENT) {
            mainFT = getSupportFragmentManager().beginTransaction();
            if (agreeConditionFragment == null) {
                agreeConditionFragment = new AgreeConditionFragment();
                mainFT.add(R.id.login_activity_second_fragment, agreeConditionFragment);
            } else
                mainFT.show(agreeConditionFragment);
            hideCurrentSecondFragment();
            mainFT.commit();
            current_second_fragment_status = SECOND_AGREE_CONDITION_FRAGMENT;
        }
    }

    private void SecondMainFragment_switchToThirdPartyFragment(){
        if(current_second_fragment_status != SECOND_THIRD_PARTY_FRAGMENT) {
            mainFT = getSupportFragmentManager().beginTransaction();
            if (thirdPartyFragment == null) {
                thirdPartyFragment = new ThirdPartyFragment();
                mainFT.add(R.id.login_activity_second_fragment, thirdPartyFragment);
            } else
                mainFT.show(thirdPartyFragment);
            hideCurrentSecondFragment();
            mainFT.commit();
            current_second_fragment_status = SECOND_THIRD_PARTY_FRAGMENT;
        }
    }

    /**
     * Password reset gets the statement pane and the other three statuses get the third-party
     * pane, which also replaces an agreement panel opened by a verification click.
     */
    private void updateSecondFragment(){
        switch (current_fragment_status){
            case LOGIN_FRAGMENT:
                SecondMainFragment_switchToThirdPartyFragment(); break;
            case MOBILE_REGISTRATION_FRAGMENT:
                SecondMainFragment_switchToThirdPartyFragment(); break;
            case EMAIL_REGISTRATION_FRAGMENT:
                SecondMainFragment_switchToThirdPartyFragment(); break;
            case FORGET_PASSWORD_FRAGMENT:
                SecondMainFragment_switchToStatementFragment(); break;
        }
    }

    /**
     * Only hides, never removes, so second-pane fragments keep their state when switched back.
     */
    private void hideCurrentSecondFragment(){
        switch (current_second_fragment_status){
            case SECOND_AGREE_CONDITION_FRAGMENT:
                mainFT.hide(agreeConditionFragment); break;
            case SECOND_THIRD_STATEMENT_FRAGMENT:
                mainFT.hide(statementFragment); break;
            case SECOND_THIRD_PARTY_FRAGMENT:
                mainFT.hide(thirdPartyFragment); break;
        }
    }

    /**
     * The login fragment is kept hidden, but the three other main fragments are removed and their
     * fields nulled, so the next switch to them builds a new one.
     */
    private void hideCurrentFragment(){
        switch (current_fragment_status){
            case LOGIN_FRAGMENT:
                mainFT.hide(loginFragment); break;
            case MOBILE_REGISTRATION_FRAGMENT:
                mainFT.remove(mobileRegistrationFragment);
                mobileRegistrationFragment = null; break;
            case EMAIL_REGISTRATION_FRAGMENT:
                mainFT.remove(emailRegistrationFragment);
                emailRegistrationFragment = null; break;
            case FORGET_PASSWORD_FRAGMENT:
                mainFT.remove(forgetPasswordFragment);
                forgetPasswordFragment = null; break;
        }
    }

    @Override
    public void onBackPressed() {
        backToPreviousFragment();
    }

    /**
     * Back from login closes the activity. Back from registration returns to login only when the
     * activity started in login mode; a registration start closes it. Back from password reset
     * always returns to login.
     */
    private void backToPreviousFragment(){
        switch (current_fragment_status){
            case LOGIN_FRAGMENT:
                finish();
                break;
            case MOBILE_REGISTRATION_FRAGMENT:
                if(startType == LOGIN)
                    switchToLoginFragment();
                else
                    finish();
                break;
            case EMAIL_REGISTRATION_FRAGMENT:
                if(startType == LOGIN)
                    switchToLoginFragment();
                else
                    finish();
                break;
            case FORGET_PASSWORD_FRAGMENT:
                switchToLoginFragment(); break;
        }
    }

    @Override
    public void LoginFragmentBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void LoginFragmentForgetPasswordButtonClicked() {
        switchToForgetPasswordFragment();
    }

    /**
     * Single exit for social login, both registrations and onResume: result code 99, plus the
     * redirection key when one was given, then finish.
     */
    @Override
    public void LoginSuccessfully() {
        UITool.DebugLog( "LoginFragment",  "LoginSuccessfully: " ,"");
        Intent returnIntent = new Intent();
        if(redirectKey != null)
            returnIntent.putExtra("redirection", redirectKey);
        setResult(99,returnIntent);
        finish();
    }

    @Override
    public void ThirdPartyFragmentSwitchToRegistrationButtonClicked() {
        switchToMobileRegistrationFragment();
    }

    @Override
    public void ThirdPartyFragmentSwitchToLoginButtonClicked() {
        switchToLoginFragment();
    }

    @Override
    public void ThirdPartyFragmentSocialLoginSuccessful() {
        LoginSuccessfully();
    }

    /**
     * Creates the WeChat API object on each click and keeps it in a field so onResume can
     * unregister it. If WeChat is installed, this registers and sends an authorization request for
     * the user-info scope; otherwise it only shows a toast.
     */
    @Override
    public void ThirdPartyFragmentWeChatLoginButtonClicked() {
        WeChatAPI = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        boolean installationStatus = WeChatAPI.isWXAppInstalled();
        if(installationStatus){
            WeChatAPI.registerApp("WECHAT_APP_ID");

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            WeChatAPI.sendReq(req);
        }
        else Toast.makeText(this, "You have not installed WeChat Yet",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void MobileRegistrationFragmentEmailRegistrationButtonClicked() {
        switchToEmailRegistrationFragment();
    }

    /**
     * Verification opens the agreement panel, which stays until the main pane switches again.
     */
    @Override
    public void MobileVerificationButtonClicked() {
        SecondMainFragment_switchToAgreeConditionFragment();
    }

    @Override
    public void MobileRegistrationFragmentRegSuccessfully() {
        LoginSuccessfully();
    }

    @Override
    public void MobileRegistrationFragmentBackButtonClicked() {
        backToPreviousFragment();
    }

    @Override
    public void EmailRegistrationFragmentMobileRegistrationButtonClicked() {
        switchToMobileRegistrationFragment();
    }

    @Override
    public void EmailVerificationButtonClicked() {
        SecondMainFragment_switchToAgreeConditionFragment();
    }

    @Override
    public void EmailRegistrationFragmentRegSuccessfully() {
        LoginSuccessfully();
    }

    @Override
    public void EmailRegistrationFragmentBackButtonClicked() {
        backToPreviousFragment();
    }

    /**
     * Forwards the checkbox state to whichever registration fragment still exists; the null checks
     * skip one that was removed.
     */
    @Override
    public void agreementCheckboxChecked(boolean checked) {
        if (mobileRegistrationFragment != null) {
            mobileRegistrationFragment.setAgreeCheckboxChecked(checked);
        }
        if (emailRegistrationFragment != null) {
            emailRegistrationFragment.setAgreeCheckboxChecked(checked);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results arrive here, so the callback manager must receive them for the
        // third-party fragment's login callback to fire.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UITool.DebugLog( "LoginActivity",  "onActivityResult",
                " requestCode : " + String.valueOf(requestCode) + " resultCode : " +String.valueOf(resultCode));
    }

    @Override
    protected void onResume(){
        UITool.DebugLog( "LoginFragment",  "onResume:" ,"");
        super.onResume();
        // Whenever MyAccount reports a finished login with a non-empty token, returning to the
        // foreground ends the activity through the success path, unregistering WeChat first if it
        // was set up.
        if(MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")){
            if(WeChatAPI != null) WeChatAPI.unregisterApp();
            ThirdPartyFragmentSocialLoginSuccessful();
        }
    }

    @Override
    public void forgetPasswordFragmentBackButtonClicked() {
        // Both leaving and finishing password reset return to login, which also swaps the
        // statement pane back to third-party.
        switchToLoginFragment();
    }

    @Override
    public void forgetPasswordFinished() {
        switchToLoginFragment();
    }
}
